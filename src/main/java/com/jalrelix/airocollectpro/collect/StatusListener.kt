/*
 * Callback for user messages; failure and state callbacks default to doing nothing.
 */
package com.jalrelix.airocollectpro.collect

interface StatusListener {
    fun showMessage(msg: String)

    fun reportFailure(msg: String, reason: String){}

    fun onStateChanged(state: String){}


}
