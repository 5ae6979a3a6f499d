/*
 * Callable that shows a fixed paused-mission message on the activity when invoked.
 */
package com.jalrelix.airocollectpro.collect

internal class PauseNoticeAction(private val activity: FlyActivity) : () -> Unit {
    override fun invoke() {
        activity.showMessage("Mission en pause")
    }
}
