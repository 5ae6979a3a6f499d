/*
 * Singleton callable whose invoke does nothing, for places that need an action.
 */
package com.jalrelix.airocollectpro.collect

internal object StartNoOpAction : () -> Unit {
    override fun invoke() {}
}
