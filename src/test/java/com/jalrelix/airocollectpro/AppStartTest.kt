/*
 * Checks under Robolectric that starting the application makes MApplication the Hilt singleton
 * host, registers it with Helper and with its own static accessor, and creates the three service
 * singletons that MApplication also keeps in private fields. The first test then sends one request
 * through AndroidNetworking to the TestSupport backend and opens LoginActivity to read its version
 * text and its Hilt-supplied LoginViewModel. The second test runs onCreate again so the crash
 * handler is installed over a recording handler. It feeds the same exception twice and expects
 * both to be handed on but only one ERROR activity to be logged.
 */
package com.jalrelix.airocollectpro

import android.widget.TextView
import com.androidnetworking.interfaces.JSONObjectRequestListener
import com.androidnetworking.error.ANError
import com.jalrelix.airocollectpro.collect.AutoCaptureApp
import com.jalrelix.airocollectpro.collect.FlightActivity
import com.jalrelix.airocollectpro.collect.FlightControlApp
import com.jalrelix.airocollectpro.collect.HiltComponents
import com.jalrelix.airocollectpro.collect.MApplication
import com.jalrelix.airocollectpro.collect.MissionApplication
import com.jalrelix.airocollectpro.collect.OfflineStore
import androidx.lifecycle.ViewModelProvider
import com.jalrelix.airocollectpro.login.LoginActivity
import com.jalrelix.airocollectpro.login.LoginViewModel
import com.shell.loader.Helper
import com.androidnetworking.AndroidNetworking
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Job 1: the host starts the app, then its launcher screen. */
@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    @Test
    fun hostStartsTheAppAndTheLoginScreen() {
        val app = RuntimeEnvironment.getApplication() as MApplication
        assertTrue(app.generatedComponent() is HiltComponents.SingletonComponent)
        assertSame(app, Helper.installedApplication)
        assertSame(app, MApplication.getAppContext())
        assertNotNull(FlightControlApp.getInstance())
        assertNotNull(MissionApplication.getInstance())
        assertNotNull(AutoCaptureApp.getInstance())
        // The services MApplication started are the ones their callers reach.
        for ((field, service) in listOf("flightControlApp" to FlightControlApp.getInstance(),
                "missionApplication" to MissionApplication.getInstance(), "autoCaptureApp" to AutoCaptureApp.getInstance())) {
            // The fields are private, so they are read by reflection. assertSame checks identity,
            // so the object MApplication holds must be the very instance getInstance returns, not
            // just an equal one.
            assertSame(MApplication::class.java.getDeclaredField(field).apply { isAccessible = true }.get(app), service)
        }

        // The HTTP client that MApplication initialised carries the app's requests.
        val backend = TestSupport.startBackend()
        var reply: JSONObject? = null
        // The base address comes from the collect.backend system property, which the code expects
        // startBackend to have set. The request completes asynchronously, so reply stays null
        // until the looper is idled.
        AndroidNetworking.get(System.getProperty("collect.backend") + "boxControl/open").build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                override fun onResponse(response: JSONObject) { reply = response }
                // Rethrowing the ANError makes a failed request surface as an error instead of
                // leaving reply null.
                override fun onError(error: ANError) { throw error }
            })
        TestSupport.idleUntil { reply != null }
        // The backend is stopped only after the reply has arrived; stopping it earlier would cut
        // off the pending request.
        backend.stop()
        assertEquals("open", reply!!.getString("box"))

        val activity = Robolectric.buildActivity(LoginActivity::class.java).setup().get()
        assertEquals("Version 1.8.1", activity.findViewById<TextView>(R.id.version_text).text.toString())
        // Hilt's factory gives the screen its view model, built with the application context.
        assertEquals(true, ViewModelProvider(activity)[LoginViewModel::class.java].enabled.value)
    }

    @Test
    fun crashHandlerReportsOneCrashThenHandsOn() {
        val app = RuntimeEnvironment.getApplication() as MApplication
        val handedOn = mutableListOf<Throwable>()
        // This recording handler is installed before onCreate. The assertion below expects
        // MApplication's crash handler to pass each crash on to it, so handedOn ends up holding
        // every forwarded throwable.
        Thread.setDefaultUncaughtExceptionHandler { _, e -> handedOn.add(e) }
        app.onCreate()
        // A fresh mission with an empty activities list, so the ERROR filter below counts only
        // entries written by the two crashes.
        OfflineStore.mission = FlightActivity(null, "mission-1", "LOGGEDIN", 0, "company", "pilot", null, listOf(), null)
        val crash = IllegalStateException("boom")
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)
        Thread.getDefaultUncaughtExceptionHandler()!!.uncaughtException(Thread.currentThread(), crash)

        // Both crashes reach the previous handler in order, yet only one ERROR report is written.
        // The report text starts with "App crashed:" followed by the exception line.
        assertEquals(listOf<Throwable>(crash, crash), handedOn)
        val errors = OfflineStore.mission!!.activities!!.filter { it.activity == "ERROR" }
        assertEquals(1, errors.size)
        assertTrue(errors[0].report.startsWith("App crashed:\njava.lang.IllegalStateException: boom"))
    }
}
