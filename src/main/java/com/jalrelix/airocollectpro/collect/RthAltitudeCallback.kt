/*
 * Completion callback for the RTHAlt setting: failure only logs the SDK error description, while
 * success logs and shows DroneApplication.maxFlightLevel in metres.
 */
package com.jalrelix.airocollectpro.collect

import android.util.Log
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError

internal class RthAltitudeCallback(private val activity: FlyActivity) : CommonCallbacks.CompletionCallback {
    override fun onFailure(error: IDJIError) { Log.d(activity.tag, "Error Setting Alt " + error.description()) }
    override fun onSuccess() { Log.d(activity.tag, "Success Setting Alt"); activity.showMessage("Setting RTHAlt to " + DroneApplication.maxFlightLevel + " m") }
}
