/*
 * Keeps a first-run flag in the private prefs file; it reads true until setFirstRun(false) is
 * saved, and writes go through asynchronous apply().
 */
package com.jalrelix.airocollectpro.collect.utils

import android.content.Context
import android.content.SharedPreferences

class FirstRunManager(context: Context) {
    private val prefs: SharedPreferences = context.getSharedPreferences("prefs", Context.MODE_PRIVATE)

    fun isFirstRun(): Boolean {
        return prefs.getBoolean("isFirstRun", true)
    }

    fun setFirstRun(firstRun: Boolean) {
        prefs.edit().putBoolean("isFirstRun", firstRun).apply()
    }
}
