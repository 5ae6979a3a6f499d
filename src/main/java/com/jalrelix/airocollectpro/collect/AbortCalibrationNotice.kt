/*
 * Callable action that, when invoked, shows a fixed aborted-mission calibration message.
 */
package com.jalrelix.airocollectpro.collect

internal class AbortCalibrationNotice(private val activity: FlyActivity) : () -> Unit {
    override fun invoke() {
        activity.showMessage("Mission Aborted, Please Start Calibration")
    }
}
