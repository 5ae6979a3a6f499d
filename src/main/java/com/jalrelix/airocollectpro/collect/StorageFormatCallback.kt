package com.jalrelix.airocollectpro.collect

import android.util.Log
import dji.sdk.keyvalue.value.common.EmptyMsg
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError

internal class StorageFormatCallback(private val activity: FlyActivity) : CommonCallbacks.CompletionCallbackWithParam<EmptyMsg> {
    override fun onSuccess(msg: EmptyMsg?) {
        // The flag is set on the callback thread, before the UI work is posted.
        DroneApplication.sdFormatPending = true
        activity.runOnUiThread {
            val dialog = DroneApplication.progressDialog
            // progressDialog must be set before success arrives, or this throws.
            dialog!!.hide()
            activity.showMessage("Storage formatted successfully")
        }
    }

    /**
     * Failure is logged, the dialog hidden and the user told.
     */
    override fun onFailure(error: IDJIError) {
        Log.v(activity.tag, error.toString())
        activity.runOnUiThread {
            DroneApplication.progressDialog?.hide()
            activity.showMessage("Storage format failed")
        }
    }

}
