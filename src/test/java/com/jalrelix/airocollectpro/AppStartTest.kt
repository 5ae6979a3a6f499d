package com.jalrelix.airocollectpro

import android.content.Context
import android.net.ConnectivityManager
import android.widget.TextView
import com.jalrelix.airocollectpro.collect.AutoCaptureApp
import com.jalrelix.airocollectpro.collect.FlightControlApp
import com.jalrelix.airocollectpro.collect.HiltComponents
import com.jalrelix.airocollectpro.collect.MApplication
import com.jalrelix.airocollectpro.collect.MissionApplication
import com.jalrelix.airocollectpro.login.LoginActivity
import com.shell.loader.Helper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun hostStartsTheAppAndTheLoginScreen() {
        val app = RuntimeEnvironment.getApplication() as MApplication
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        println("active=" + cm.activeNetwork + " caps=" + cm.activeNetwork?.let { cm.getNetworkCapabilities(it) })
        assertTrue(app.generatedComponent() is HiltComponents.SingletonComponent)
        assertSame(app, Helper.installedApplication)
        assertNotNull(FlightControlApp.getInstance())
        assertNotNull(MissionApplication.getInstance())
        assertNotNull(AutoCaptureApp.getInstance())
        shadowOf(cm).setActiveNetworkInfo(null)
        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("Version 1.8.1", activity.findViewById<TextView>(R.id.version_text).text.toString())
    }
}
