/*
 * Handles the reply to reportMissionStatus's online post. A successful response with a body
 * replaces OfflineStore.mission with the server's result, so later reports use the server's
 * mission. Error responses, exceptions and network failures only log, and leave the stored mission
 * unchanged.
 */
package com.jalrelix.airocollectpro.collect

import android.util.Log
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class MissionProgressCallback : Callback<FlightActivityBody> {
    override fun onResponse(
        call: Call<FlightActivityBody>,
        response: Response<FlightActivityBody>
    ) {
        try {
            if (response.isSuccessful && response.body() != null) {
                val body = response.body()!!
                OfflineStore.mission = body.result
            } else {
                Log.d("API SERVICE", "Error Saving mission progress")
            }
        }catch (ex: Exception){
            Log.d("API SERVICE", "Error Saving mission progress")
        }

    }

    override fun onFailure(call: Call<FlightActivityBody>, t: Throwable) {
        Log.d("API SERVICE", "Error Saving mission progress")
    }

}
