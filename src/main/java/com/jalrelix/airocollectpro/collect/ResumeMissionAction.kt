/*
 * Callable that only delegates to the activity's resumeMission when invoked.
 */
package com.jalrelix.airocollectpro.collect

internal class ResumeMissionAction(private val activity: FlyActivity) : () -> Unit {
    override fun invoke() {
        activity.resumeMission()
    }
}
