/*
 * Exercises LoginActivity's start-up and sign-in paths under Robolectric against a local backend
 * on the port from the collect.backend property. Where the backend's answers are not wanted, a
 * MockWebServer takes over the same port. Each test opens the activity, waits for the latest
 * dialog or status text, fills the MaterialDialog sheet through fill, and checks the message, the
 * next started activity, the default preferences and OfflineStore's static user and mission. reset
 * clears that static state and sets the device online before every test, and stop shuts down
 * whichever server is still held, so a test nulls its field after stopping a server itself.
 */
package com.jalrelix.airocollectpro

import android.app.DownloadManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.net.Uri
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.WhichButton
import com.afollestad.materialdialogs.actions.getActionButton
import com.jalrelix.airocollectpro.collect.ConnectionActivity
import com.jalrelix.airocollectpro.collect.FlightActivity
import com.jalrelix.airocollectpro.collect.OfflineStore
import com.jalrelix.airocollectpro.login.LoginActivity
import com.google.gson.Gson
import java.nio.file.Files
import java.nio.file.Paths
import java.time.Duration
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import standin.BackendServer

/** Jobs 2 to 7: update check, email sign-in, register, reset password, verification link, stored and offline sign-in. */
@RunWith(RobolectricTestRunner::class)
class SignInTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)
    private val hostPort = System.getProperty("collect.backend")!!.substringAfterLast(':').trimEnd('/').toInt()
    /**
     * Both servers bind hostPort, so a test stops and nulls one before starting the other.
     */
    private var backend: BackendServer? = null
    private var own: MockWebServer? = null
    private val id = "64b7f0c2a1d3e4f5a6b7c8d9"
    private val pilot = "pilot@collect.example"
    private val apk = "application/vnd.android.package-archive"

    @Before
    fun reset() {
        OfflineStore.user = null
        OfflineStore.mission = null
        TestSupport.setOnline(true)
    }

    @After
    fun stop() {
        backend?.stop()
        own?.shutdown()
    }

    /**
     * With no intent the activity starts normally; the verification test passes a VIEW intent
     * carrying the link.
     */
    private fun open(intent: Intent? = null) = Robolectric.buildActivity(LoginActivity::class.java, intent).setup().get()
    /**
     * Casts whatever dialog was shown last, so it fails with a ClassCastException if that dialog
     * is not a MaterialDialog.
     */
    private fun sheet() = ShadowDialog.getLatestDialog() as MaterialDialog
    private fun started(): String {
        var next: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call reports a given launch
        // only once and the next call waits for a new one.
        TestSupport.idleUntil { next = shadowOf(app).nextStartedActivity; next != null }
        return next!!.component!!.className
    }
    private fun LoginActivity.version() = findViewById<TextView>(R.id.version_text).text.toString()
    /**
     * Collects visible, non-empty texts depth first; a hidden view hides its whole subtree, which
     * is why the forced sheet at 183 lists no Later button.
     */
    private fun texts(v: View): List<String> = when {
        v.visibility != View.VISIBLE -> listOf()
        v is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        v is TextView && v.text.isNotEmpty() -> listOf(v.text.toString())
        else -> listOf()
    }
    private fun fill(sheet: MaterialDialog, vararg fields: Pair<Int, String>): TextView {
        fields.forEach { (id, text) -> sheet.view.findViewById<EditText>(id).setText(text) }
        // Takes whichever message view the sheet has, trying login, then register, then reset
        // password; first() throws if none is present.
        val msg = sheet.view.findViewById<TextView>(listOf(R.id.loginmsg, R.id.registermsg, R.id.resetpasswordmsg).first { sheet.view.findViewById<View>(it) != null })
        // Emptying the message first lets the wait below notice an answer even when it repeats the
        // previous text.
        msg.text = ""
        sheet.view.findViewById<Button>(R.id.submit).performClick()
        TestSupport.idleUntil { msg.text.isNotEmpty() }
        return msg
    }

    @Test
    fun updateCheckCountsLaterThenForcesDownload() {
        // A fresh data folder holds the usual users.json plus metadata offering 1.10.0, newer than
        // the 1.8.1 the login screen shows at 169.
        val data = Files.createTempDirectory("update")
        Files.copy(Paths.get(System.getProperty("collect.data"), "users.json"), data.resolve("users.json"))
        Files.writeString(data.resolve("metadata.json"), """{"filename": "c.apk", "version": "1.10.0", "build_version": "20",
            "download_url": "http://127.0.0.1/c.apk", "release_notes": "notes", "release_overview": "overview"}""")
        backend = BackendServer(data).start(hostPort)
        // Two opens show the Later button counting down from 2 to 1; from the third open on, the
        // sheet at 183 offers only Download.
        for (later in listOf("Later (2)", "Later (1)")) {
            val login = open()
            TestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals(listOf("New Version Available 1.10.0", "overview", "Download", later).sorted(), texts(sheet().view).sorted())
            sheet().getActionButton(WhichButton.NEGATIVE).performClick()
            // After Later, start-up goes on and shows the version text.
            assertEquals("Version 1.8.1", login.version())
        }
        val update = app.getSharedPreferences("update_prefs", Context.MODE_PRIVATE)
        // The Later count and the offered notes and version are kept in a separate update_prefs
        // file, not the default preferences.
        assertEquals(listOf(2, "notes", "1.10.0"), listOf(update.getInt("later_click_count", 0), update.getString("release_notes", null), update.getString("latest_version", null)))
        val manager = shadowOf(app.getSystemService(DownloadManager::class.java))
        // Registers an activity that accepts VIEW for the APK MIME type, so the install intent
        // after a successful download has a target to resolve to.
        val installer = ComponentName("installer.example", "installer.example.Install")
        shadowOf(app.packageManager).addActivityIfNotPresent(installer)
        shadowOf(app.packageManager).addIntentFilterForActivity(installer, IntentFilter(Intent.ACTION_VIEW, apk).apply { addCategory(Intent.CATEGORY_DEFAULT) })
        // Downloaded without, then with, the install permission; then a failed download.
        for ((status, allowed, shown) in listOf(Triple(DownloadManager.STATUS_SUCCESSFUL, false, "Install Permission Needed"),
                Triple(DownloadManager.STATUS_SUCCESSFUL, true, apk), Triple(DownloadManager.STATUS_FAILED, true, "Download failed"))) {
            // Whether install requests are allowed decides between the permission notice and
            // starting the install intent.
            shadowOf(app.packageManager).setCanRequestPackageInstalls(allowed)
            val login = open()
            TestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
            assertEquals(listOf("Download", "To continue using our application download latest version 1.10.0", "overview"), texts(sheet().view).sorted())
            sheet().getActionButton(WhichButton.POSITIVE).performClick()
            // Once Download is pressed on the forced sheet, start-up does not go on, so the
            // version text stays empty.
            assertEquals("", login.version())
            // Picks the most recent download request by the id requestCount - 1 and checks that it
            // fetches the advertised URL.
            val request = manager.getRequest(manager.requestCount - 1L)
            assertEquals(Uri.parse("http://127.0.0.1/c.apk"), shadowOf(request).uri)
            shadowOf(request).status = status
            // Advancing the main looper by a second lets the app's download poller read the status
            // set just above.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            // The expected text is looked for both in the sheet and as the MIME type of any
            // started intent; the successful, allowed case only shows up as the latter.
            assertTrue(shown in texts(sheet().view) + listOfNotNull(shadowOf(app).nextStartedActivity?.type))
            sheet().dismiss()
        }
        // The download removed from the queue: the poller stops and says so.
        open()
        TestSupport.idleUntil { ShadowDialog.getLatestDialog()?.isShowing == true }
        sheet().getActionButton(WhichButton.POSITIVE).performClick()
        // Removing the request leaves the poller nothing to query, and the sheet must then report
        // a failed download.
        app.getSystemService(DownloadManager::class.java).remove(manager.requestCount - 1L)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        assertTrue("Download failed" in texts(sheet().view))
    }

    @Test
    fun emailSignIn() {
        backend = TestSupport.startBackend()
        val login = open()
        // Waiting for the version text lets the update check finish before the sign-in button is
        // pressed.
        TestSupport.idleUntil { login.version().isNotEmpty() }
        login.findViewById<Button>(R.id.btn_email_sign_in).performClick()
        val sheet = sheet()
        // An empty submit sets an error on the email field and a red password message in loginmsg.
        sheet.view.findViewById<Button>(R.id.submit).performClick()
        val msg = sheet.view.findViewById<TextView>(R.id.loginmsg)
        assertEquals("Email can not be empty", sheet.view.findViewById<EditText>(R.id.login_email).error.toString())
        assertEquals(listOf("Password can not be empty", Color.RED), listOf(msg.text.toString(), msg.currentTextColor))
        assertEquals("Incorrect login", fill(sheet, R.id.login_email to pilot, R.id.login_password to "wrong").text.toString())
        assertEquals("Email not known, register for free", fill(sheet, R.id.login_email to "x@collect.example").text.toString())
        // With the backend stopped, a correct login must end in the no-connection message.
        backend!!.stop()
        assertEquals("No internet connection", fill(sheet, R.id.login_email to pilot, R.id.login_password to "fly-safe-2026").text.toString())
        backend = TestSupport.startBackend()
        // The fields still hold the values filled at 216, so the submit is repeated without fill
        // and the started activity is awaited instead of a message.
        sheet.view.findViewById<Button>(R.id.submit).performClick()
        assertEquals(ConnectionActivity::class.java.name, started())
        // The token stored in preferences must equal the one OfflineStore holds in memory.
        assertEquals(listOf(id, OfflineStore.token), listOf(prefs.getString("user_id", null), prefs.getString("token", null)))
        assertEquals(id, Gson().fromJson(prefs.getString("user_obj", null), Map::class.java)["_id"])
        assertEquals(id, OfflineStore.user!!.user._id)
        // The backend's own mission record for the in-memory mission id must be LOGGEDIN, so
        // sign-in created it on the server side.
        assertEquals("LOGGEDIN", backend!!.missions[OfflineStore.mission!!.missionId]!!.get("status").asString)
    }

    @Test
    fun registerMeetsTheRefusingLicenceHost() {
        backend = TestSupport.startBackend()
        val login = open()
        TestSupport.idleUntil { login.version().isNotEmpty() }
        login.findViewById<Button>(R.id.btn_email_register).performClick()
        val sheet = sheet()
        val submit = sheet.view.findViewById<Button>(R.id.submit)
        fun register(email: String, confirm: String, password: String, again: String) = fill(sheet, R.id.register_email to email,
            R.id.register_confirmemail to confirm, R.id.register_password to password, R.id.register_confirmpassword to again).text.toString()
        // The checks run in order: empty fields first, then email mismatch, then password
        // mismatch.
        assertEquals("Please fill empty fields.", register("a@x.example", "", "p", "p"))
        assertEquals("Emails do not match.", register("a@x.example", "b@x.example", "p", "p"))
        assertEquals("Passwords do not match.", register("a@x.example", "a@x.example", "p", "q"))
        // Against the usual backend the register call ends in the connection message, and submit
        // stays enabled for a retry.
        assertEquals("Something went wrong, please check your internet connection", register("a@x.example", "a@x.example", "p", "p"))
        assertTrue(submit.isEnabled)
        // The licence host's own answers: 202 for a known email, 200 for a new one.
        backend!!.stop()
        backend = null
        // Queued answers are served in order: 202 to the first submit, 200 to the second.
        own = MockWebServer().apply { enqueue(MockResponse().setResponseCode(202).setBody("\"known\"")); enqueue(MockResponse().setBody("\"ok\"")); start(hostPort) }
        assertEquals("This email already exists, please login or reset password", register("a@x.example", "a@x.example", "p", "p"))
        assertTrue(submit.isEnabled)
        assertEquals("Verify your inbox to continue", register("a@x.example", "a@x.example", "p", "p"))
        // Only a successful registration disables submit.
        assertFalse(submit.isEnabled)
        // The password awaiting the verification link is not written to the preferences.
        assertEquals(listOf("a@x.example", null), listOf(prefs.getString("unverified_email", null), prefs.getString("unverified_password", null)))
        // takeRequest returns the first recorded request, the one answered with 202.
        assertEquals("/license/users/register", own!!.takeRequest().path)
    }

    @Test
    fun resetPassword() {
        backend = TestSupport.startBackend()
        val login = open()
        TestSupport.idleUntil { login.version().isNotEmpty() }
        login.findViewById<Button>(R.id.btn_email_sign_in).performClick()
        // Forgot password replaces the sign-in sheet, so the latest dialog is fetched again.
        sheet().view.findViewById<Button>(R.id.forgotpassword).performClick()
        val sheet = sheet()
        sheet.view.findViewById<Button>(R.id.submit).performClick()
        // An empty email gives a field error rather than a message.
        assertEquals("Please enter valid email address", sheet.view.findViewById<EditText>(R.id.resetpassword_email).error.toString())
        // A known email succeeds, while an unknown one gets the connection message.
        assertEquals("Verify your inbox to continue", fill(sheet, R.id.resetpassword_email to pilot).text.toString())
        assertEquals("Something went wrong, please check your internet connection", fill(sheet, R.id.resetpassword_email to "x@collect.example").text.toString())
        // The reset link the backend mails points at the app's web address.
        backend!!.stop()
        backend = null
        // One empty 200 answer is queued, enough for the single reset request that follows.
        own = MockWebServer().apply { enqueue(MockResponse()); start(hostPort) }
        assertEquals("Verify your inbox to continue", fill(sheet, R.id.resetpassword_email to pilot).text.toString())
        // The request body's url field must carry the app's web address.
        assertEquals("https://collect.example", Gson().fromJson(own!!.takeRequest().body.readUtf8(), Map::class.java)["url"])
    }

    @Test
    fun verificationLinkSignsIn() {
        // Registered through the sheet, the licence host answering 200.
        TestSupport.setOnline(false)
        own = MockWebServer().apply { enqueue(MockResponse().setBody("\"ok\"")); start(hostPort) }
        open().findViewById<Button>(R.id.btn_email_register).performClick()
        assertEquals("Verify your inbox to continue", fill(sheet(), R.id.register_email to pilot, R.id.register_confirmemail to pilot,
            R.id.register_password to "fly-safe-2026", R.id.register_confirmpassword to "fly-safe-2026").text.toString())
        // Nulling the field keeps stop from shutting the server a second time.
        own!!.shutdown()
        own = null
        // Offline, the backend unreachable: the failure shows in red on the screen.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://app.example/verify?verified=true"))
        val msg = open(link).findViewById<TextView>(R.id.loginmsg)
        TestSupport.idleUntil { msg.text.isNotEmpty() }
        // The red message carries the connection error text, including the port from the property.
        assertEquals(listOf("Failed to connect to /127.0.0.1:$hostPort", Color.RED), listOf(msg.text.toString(), msg.currentTextColor))
        backend = TestSupport.startBackend()
        // Opened again with the backend up and online, the same link signs in, stores user_id and
        // clears both unverified keys.
        TestSupport.setOnline(true)
        open(link)
        assertEquals(ConnectionActivity::class.java.name, started())
        assertEquals(listOf(id, null, null), listOf("user_id", "unverified_email", "unverified_password").map { prefs.getString(it, null) })
        assertEquals("LOGGEDIN", OfflineStore.mission!!.status)
    }

    @Test
    fun storedSignInOnlineThenLimitedOffline() {
        backend = TestSupport.startBackend()
        // With user_id, token and user_obj already stored, opening the activity signs in straight
        // away without the sheet.
        prefs.edit().putString("user_id", id).putString("token", "t")
            .putString("user_obj", """{"_id": "$id", "companyId": "64b7f0c2a1d3e4f5a6b7c800"}""").commit()
        open()
        assertEquals(ConnectionActivity::class.java.name, started())
        assertTrue(ShadowToast.showedToast("Online Login Success"))
        // The mission created on the backend carries the stored user id as its author.
        assertEquals(id, backend!!.missions[OfflineStore.mission!!.missionId]!!.get("authorId").asString)
        // Update host and backend unreachable: the sign-in views still come up, then offline logins 2, 1, none.
        backend!!.stop()
        backend = null
        // Each offline open uses one allowance, 2 then 1 left, and stores the mission in
        // offline_mission with a LOGGEDIN report.
        for (left in listOf(2, 1)) {
            open()
            assertEquals(ConnectionActivity::class.java.name, started())
            assertTrue(ShadowToast.showedToast("Offline login success ($left left)"))
            // The stored JSON is read back as a FlightActivity to check its status and first
            // activity.
            val stored = Gson().fromJson(prefs.getString("offline_mission", null), FlightActivity::class.java)
            assertEquals(listOf("LOGGEDIN", "User (Offline) logged in successfully."), listOf(stored.status, stored.activities!![0].report))
        }
        // A third offline open is refused: no activity starts and the counter reads 0.
        open()
        TestSupport.idleUntil { ShadowToast.showedToast("Offline logins expired") }
        assertNull(shadowOf(app).nextStartedActivity)
        // The fallback of 3 differs from the expected 0, so a missing key fails.
        assertEquals(0, prefs.getInt("logins_unverified", 3))
        // After the refusal the email sign-in sheet is showing.
        assertTrue(sheet().isShowing && sheet().view.findViewById<View>(R.id.login_email) != null)
    }
}
