/*
 * Listener for the box-open GET request: it writes either the JSON response or the network error
 * to the log under tag BOX.
 */
package com.jalrelix.airocollectpro.collect

import android.util.Log
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.error.ANError
import org.json.JSONObject

class BoxOpenCallback : JSONObjectRequestListener {
    override fun onError(error: ANError) {
        Log.e("BOX", error.toString())
    }

    override fun onResponse(response: JSONObject) {
        Log.e("BOX", response.toString())
        Log.e("BOX", "OPEN")
    }
}
