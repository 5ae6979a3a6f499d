package com.jalrelix.airocollectpro.collect

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.util.Log

/**
 * Receives the app's connection-change broadcast on the plan screen; it only logs it.
 */
class ConnectionChangeReceiver : BroadcastReceiver() {
    override fun onReceive(context: Context, intent: Intent) {
        Log.v("PlanActivity", "ConnectionChangeReceiver: onReceive")
    }
}
