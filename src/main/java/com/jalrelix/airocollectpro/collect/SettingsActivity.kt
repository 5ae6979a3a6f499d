/*
 * Hosts the preference screen as the activity's whole content area.
 */
package com.jalrelix.airocollectpro.collect

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Shows SettingsFragment, the preferences of xml/prefs.
 */
class SettingsActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Runs on every create, recreation included, and replace removes any fragment restored
        // into the container.
        supportFragmentManager.beginTransaction()
            .replace(android.R.id.content, SettingsFragment())
            .commit()
    }
}
