/*
 * Callable that shows a "Canceled" message on the activity when invoked.
 */
package com.jalrelix.airocollectpro.collect

internal class FormatCancelAction(private val activity: FlyActivity) : () -> Unit {
    override fun invoke() {
        activity.showMessage("Canceled")
    }
}
