/*
 * Drives the settings screen under Robolectric. Values seeded in the default shared preferences
 * must show in the text preferences' summaries once the fly screen's settings button has led to
 * SettingsActivity. Text edits fed through each preference's change listener must reach both the
 * stored value and the summary. Each click on either switch must flip its checked state and the
 * stored boolean together. The same preferences object is read after every step, so the fragment
 * has to write to the default store the test seeded.
 */
package com.jalrelix.airocollectpro

import android.view.View
import androidx.preference.EditTextPreference
import androidx.preference.PreferenceManager
import androidx.preference.SwitchPreference
import com.jalrelix.airocollectpro.collect.FlyActivity
import com.jalrelix.airocollectpro.collect.SettingsActivity
import com.jalrelix.airocollectpro.collect.SettingsFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** Job 9: the settings screen shows, stores and edits the live-stream and box settings. */
@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun settingsShowStoredValuesAndStoreEachEdit() {
        val prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication())
        // commit writes synchronously, so both values are stored before FlyActivity and the
        // fragment are built and read them.
        prefs.edit().putString("text_live_id", "drone-7").putString("text_live_url", "stream.example:1935").commit()
        // The fly screen's settings button opens the settings screen.
        val fly = Robolectric.buildActivity(FlyActivity::class.java).setup().get()
        fly.findViewById<View>(R.id.btn_settings).performClick()
        // Robolectric only records the started intent, so the settings activity is built by hand
        // from that same intent, and its component is checked first.
        val intent = shadowOf(fly).nextStartedActivity
        assertEquals(SettingsActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(SettingsActivity::class.java, intent).setup().get()
        // single() fails unless the activity holds exactly one fragment.
        val fragment = activity.supportFragmentManager.fragments.single() as SettingsFragment
        val liveId = fragment.findPreference<EditTextPreference>("text_live_id")!!
        val liveUrl = fragment.findPreference<EditTextPreference>("text_live_url")!!
        // Only the end of the summary is checked, so any text the fragment puts before the current
        // value does not matter.
        assertTrue(liveId.summary.toString().endsWith("Current Value: drone-7"))
        assertTrue(liveUrl.summary.toString().endsWith("Current Value: stream.example:1935"))

        // An edit confirmed in the text dialog goes through the change listener.
        liveId.callChangeListener("drone-9")
        // callChangeListener only invokes the listener and returns its result, so the stored
        // values checked next prove the fragment's listener saves them itself.
        liveUrl.callChangeListener("10.0.0.2:8080")
        assertEquals("drone-9", prefs.getString("text_live_id", null))
        assertEquals("10.0.0.2:8080", prefs.getString("text_live_url", null))
        assertTrue(liveId.summary.toString().endsWith("Current Value: drone-9"))
        assertTrue(liveUrl.summary.toString().endsWith("Current Value: 10.0.0.2:8080"))

        val inBox = fragment.findPreference<SwitchPreference>("is_drone_in_box")!!
        // A click on a SwitchPreference toggles it and persists the new boolean under its key.
        inBox.performClick()
        assertTrue(inBox.isChecked && prefs.getBoolean("is_drone_in_box", false))
        inBox.performClick()
        // The fallback default is the opposite of the expected value in each check (false at 50,
        // true here), so a missing key fails both assertions.
        assertFalse(inBox.isChecked || prefs.getBoolean("is_drone_in_box", true))

        val liveShare = fragment.findPreference<SwitchPreference>("live_share")!!
        liveShare.performClick()
        assertTrue(liveShare.isChecked && prefs.getBoolean("live_share", false))
        // Unlike the text preferences, the live share summary must match exactly and change with
        // each toggle.
        assertEquals("Live share Enabled", liveShare.summary)
        liveShare.performClick()
        assertFalse(liveShare.isChecked || prefs.getBoolean("live_share", true))
        assertEquals("Live share Disabled", liveShare.summary)
    }
}
