/*
 * Preference screen where onCreatePreferences loads R.xml.prefs, fills the HTML summaries of the
 * two text preferences from the default SharedPreferences, syncs the drone-in-box switch and
 * registers this fragment as change listener on all four preferences. onPreferenceChange then
 * handles every edit itself. It commits values synchronously where it writes them and always
 * returns false, so the framework never applies a change on its own.
 */
package com.jalrelix.airocollectpro.collect

import android.os.Bundle
import android.text.Html
import androidx.preference.Preference
import androidx.preference.PreferenceFragmentCompat
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.jalrelix.airocollectpro.R

class SettingsFragment : PreferenceFragmentCompat(),
    Preference.OnPreferenceChangeListener {
    /**
     * Returning false stops the framework from applying the value, so each branch updates the
     * checked state or summary itself to match what it stores.
     */
    override fun onPreferenceChange(preference: Preference, newValue: Any): Boolean {
        if (preference.key == "is_drone_in_box") {
                // Any value other than false is stored as true.
                if (newValue != false) {
                    MApplication.getAppContext()?.let { appCtx ->
                        PreferenceManager.getDefaultSharedPreferences(appCtx)
                            .edit()
                            .putBoolean(preference.key, true)
                            .commit()
                    }
                    val switchPreference = findPreference<SwitchPreference>("is_drone_in_box")
                    // The !! throws if the key is missing from R.xml.prefs.
                    switchPreference!!.setChecked(true)
                    switchPreference.summary = ""
                } else {
                    MApplication.getAppContext()?.let { appCtx ->
                        PreferenceManager.getDefaultSharedPreferences(appCtx)
                            .edit()
                            .putBoolean(preference.key, false)
                            .commit()
                    }
                    val switchPreference = findPreference<SwitchPreference>("is_drone_in_box")
                    switchPreference!!.setChecked(false)
                    switchPreference.summary = ""
            }
        } else if (preference.key == "live_share") {
            // This branch makes no explicit SharedPreferences write; it only updates the checked
            // state and the on/off summary.
            val switchPreference = findPreference<SwitchPreference>("live_share")
            if (newValue == true) {
                switchPreference!!.setChecked(true)
                switchPreference.summary = "Live share Enabled"
            } else {
                switchPreference!!.setChecked(false)
                switchPreference.summary = "Live share Disabled"
            }
        } else {
            // The string form is committed before the key is checked, so even a key that reaches
            // the early return below has already been stored.
            MApplication.getAppContext()?.let { appCtx ->
                PreferenceManager.getDefaultSharedPreferences(appCtx)
                    .edit()
                    .putString(preference.key, newValue.toString())
                    .commit()
            }
            var summary: String? = ""
            if (preference.key == "text_live_id") {
            // Same help text as in onCreatePreferences with the new value in blue, e.g. entering
            // abc shows Current Value: abc.
            summary += "Enter the characters found in your cloud platform<br/>"+
                    "For portal.example: admin --> drones --> Livestream ID<br/><br/>"+
                    "Current Value: <font color=\"#2c98f1\">" + newValue.toString() + "</font>"
            } else if (preference.key == "text_live_url") {
                summary += "Enter the domain from the cloud api<br/>"+
                        "For portal.example: stream.portal.example<br/><br/>"+
                        "Current Value: <font color=\"#2c98f1\">" + newValue.toString() + "</font>"
            } else {
                return false
            }
            preference.summary = Html.fromHtml(summary)
        }

        return false
    }

    override fun onCreatePreferences(savedInstanceState: Bundle?, rootKey: String?) {
        val preferences = MApplication.getAppContext()?.let {
            PreferenceManager.getDefaultSharedPreferences(
                it
            )
        }
        addPreferencesFromResource(R.xml.prefs)

        // With no application context, preferences is null and the summary interpolates the text
        // null.
        val droneId = preferences?.getString("text_live_id", "")
        val dronePreference = findPreference<Preference>("text_live_id")
        dronePreference!!.onPreferenceChangeListener = this
        val droneIdText = "Enter the characters found in your cloud platform<br/>"+
                "For portal.example: admin --> drones --> Livestream ID<br/><br/>"+
                "Current Value: <font color=\"#2c98f1\">$droneId</font>"
        dronePreference.summary = Html.fromHtml(droneIdText)


        val droneUrl = preferences?.getString("text_live_url", "")
        val dronePreferenceUrl = findPreference<Preference>("text_live_url")
        dronePreferenceUrl!!.onPreferenceChangeListener = this
        val droneUrlText = "Enter the domain from the cloud api<br/>"+
                "For portal.example: stream.portal.example<br/><br/>"+
                "Current Value: <font color=\"#2c98f1\">$droneUrl</font>"
        dronePreferenceUrl.summary = Html.fromHtml(droneUrlText)

        val switchPreference = findPreference<SwitchPreference>("is_drone_in_box")
        val isDroneInBox = preferences?.getBoolean("is_drone_in_box", false)
        // Skipped only when preferences is null, leaving the switch at its XML default.
        isDroneInBox?.let {
            switchPreference!!.setChecked(isDroneInBox)
        }
        switchPreference?.summary  = ""

        switchPreference?.onPreferenceChangeListener = this
        // live_share gets its listener but no initial sync or summary here.
        findPreference<SwitchPreference>("live_share")?.onPreferenceChangeListener = this


    }

}
