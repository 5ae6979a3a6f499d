/*
 * Callable that, when formatNeeded is true, asks the SDK layer to format the given camera storage
 * and shows a progress dialog; otherwise it opens the plan screen.
 */
package com.jalrelix.airocollectpro.collect

import com.jalrelix.airocollectpro.collect.utils.showProgressDialog
import dji.sdk.keyvalue.value.camera.CameraStorageLocation

internal class FormatStorageAction(
    private val formatNeeded: Boolean,
    private val activity: FlyActivity,
    private val key: CameraStorageLocation
) : () -> Unit {
    override fun invoke() {
        // The format request is sent before the dialog appears, and this branch does not navigate.
        if (formatNeeded) {
            activity.djiSDKLayer.formatStorage(key)
            activity.showProgressDialog("Formatting Storage ...")
        } else {
            activity.openPlanScreen()
        }
    }
}
