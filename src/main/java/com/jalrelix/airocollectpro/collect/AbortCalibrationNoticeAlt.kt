/*
 * Invoking this action shows the same aborted-mission calibration message on the activity.
 */
package com.jalrelix.airocollectpro.collect

internal class AbortCalibrationNoticeAlt(private val activity: FlyActivity) : () -> Unit {
    override fun invoke() {
        activity.showMessage("Mission Aborted, Please Start Calibration")
    }
}
