/*
 * Callable that shows a "Dismissed" message on the activity when invoked.
 */
package com.jalrelix.airocollectpro.collect

internal class RcDismissAction(private val activity: FlyActivity) : () -> Unit {
    override fun invoke() { activity.showMessage("Dismissed") }
}
