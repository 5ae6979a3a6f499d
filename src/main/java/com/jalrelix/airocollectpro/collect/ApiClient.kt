/*
 * Builds three Retrofit services from the same ApiService interface: one for the API host, one for
 * the license host and one for the nexus host, whose requests carry Basic Auth. It also runs the
 * in-app update flow and mission reporting on top of them. checkForUpdate reads metadata from
 * nexus, stores notes and version in "update_prefs" and, for a newer version, opens the update
 * dialog. Download enqueues a DownloadManager request and hands polling to DownloadPoller, which
 * calls back into startInstall, showInstallPermissionDialog or showErrorDialog. The "Later" limit
 * is a counter in the same preferences file, shared by getLaterClickCount,
 * incrementLaterClickCount and resetLaterClickCount. reportMissionStatus sends an activity online,
 * or appends it to the OfflineStore mission when there is no network.
 */
package com.jalrelix.airocollectpro.collect

import android.annotation.SuppressLint
import android.app.DownloadManager
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.Uri
import android.os.Environment
import android.os.Handler
import android.os.Looper
import android.provider.Settings
import android.util.Log
import com.afollestad.materialdialogs.MaterialDialog
import com.jalrelix.airocollectpro.R
import com.google.gson.Gson
import java.util.Date
import java.util.concurrent.TimeUnit
import okhttp3.Credentials
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import org.json.JSONObject
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object ApiClient {
    // The system property collect.backend (e.g. http://127.0.0.1:8080/) points the three hosts at one
    // server of this machine; without it they stay as written.
    private val backend: String? = System.getProperty("collect.backend")
    private val apiBaseUrl = backend?.let { it + "api/" } ?: "https://api.example/api/"
    private val licenseBaseUrl = backend?.let { it + "license/" } ?: "https://license.example/"
    private val nexusBaseUrl = backend?.let { it + "nexus/" } ?: "https://nexus.example/repository/build-results/android-app-pro/"
    private val connectTimeoutSeconds = 15L
    private val readTimeoutSeconds = 15L
    /**
     * Kept across calls so that showUpdateDialog can refuse to open a second dialog while one is
     * still showing; it keeps the Context of the last dialog.
     */
    @SuppressLint("StaticFieldLeak")
    private var updateDialog: MaterialDialog? = null
    /**
     * All update state lives in this one private preferences file; checkForUpdate writes the
     * release notes and latest version keys, and the Later counter is read and written by the
     * three counter methods.
     */
    private const val updatePrefsName = "update_prefs"
    private const val laterClickCountKey = "later_click_count"
    private const val releaseNotesKey = "release_notes"
    private const val latestVersionKey = "latest_version"
    private const val buildVersionKey = "build_version"
    // Reusable OkHttp client
    private val httpClient: OkHttpClient = OkHttpClient.Builder()
        .connectTimeout(connectTimeoutSeconds, TimeUnit.SECONDS)
        .readTimeout(readTimeoutSeconds, TimeUnit.SECONDS)
        .build()

    // Lazy creation of main Retrofit instance
    private val retrofitApi: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(apiBaseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    /**
     * Shares the plain httpClient and its 15 s timeouts with the API instance and differs only in
     * base URL.
     */
    private val retrofitLicense: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(licenseBaseUrl)
            .client(httpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    // Basic Auth for the nexus client. The credentials are settings of the build or device
    // (system properties collect.update.user and collect.update.password), not part of the app.
    val basicAuthCredentials: String = Credentials.basic(System.getProperty("collect.update.user", ""), System.getProperty("collect.update.password", ""))

    /**
     * The interceptor sets the Authorization header on every request, replacing any existing one;
     * only retrofitNexus uses this client, so the API and license hosts never receive these
     * credentials.
     */
    private val authHttpClient: OkHttpClient = OkHttpClient.Builder()
        .addInterceptor { chain ->
            val request = chain.request().newBuilder()
                .header("Authorization", basicAuthCredentials)
                .build()
            chain.proceed(request)
        }
        .build()
    // Lazily loaded retrofit for nexus
    private val retrofitNexus: Retrofit by lazy {
        Retrofit.Builder()
            .baseUrl(nexusBaseUrl)
            .client(authHttpClient)
            .addConverterFactory(GsonConverterFactory.create())
            .build()
    }
    // Lazily loaded API services
    val apiService: ApiService by lazy {
        // All three services are created from the same ApiService interface, so any endpoint can
        // be called on any host; the caller's choice of service decides which base URL and client
        // are used.
        retrofitApi.create(ApiService::class.java)
    }
    val licenseService: ApiService by lazy {
        retrofitLicense.create(ApiService::class.java)
    }
    val nexusService: ApiService by lazy {
        retrofitNexus.create(ApiService::class.java)
    }

    /**
     * Used by startInstall and DownloadPoller for every failure along the download and install
     * path.
     */
    internal fun showErrorDialog(context: Context, message: String) {
        MaterialDialog(context).show {
            title(text = "Installation Error")
            message(text = message)
            positiveButton(text = "OK")
        }
    }
    /**
     * Before the settings screen opens, the uri is kept on MApplication so that the install can be
     * picked up after the user returns; if the application context is not an MApplication, the
     * safe cast yields null and the uri is not kept.
     */
    internal fun showInstallPermissionDialog(context: Context, uri: Uri) {
        MaterialDialog(context).show {
            title(text = "Install Permission Needed")
            message(text = "Please allow installation of apps from this source")
            positiveButton(text = "Settings") {
                val mApplication = context.applicationContext as? MApplication
                mApplication?.uri = uri
                Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES).apply {
                    data = Uri.parse("package:${context.packageName}")
                    context.startActivity(this)
                }
            }
            negativeButton(text = "Cancel")
            cancelable(false)
        }
    }
    /**
     * FLAG_GRANT_READ_URI_PERMISSION lets the installer read the DownloadManager content uri, and
     * FLAG_ACTIVITY_NEW_TASK allows starting from a non-Activity context; checking resolveActivity
     * first shows a dialog instead of throwing ActivityNotFoundException.
     */
    internal fun startInstall(context: Context, uri: Uri) {
        Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, "application/vnd.android.package-archive")
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
            addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        }.let { intent ->
            if (intent.resolveActivity(context.packageManager) != null) {
                context.startActivity(intent)
            } else {
                showErrorDialog(context, "No app available to handle installation")
            }
        }
    }
    fun showUpdateDialog(
        context: Context,
        downloadUrl: String,
        newVersion: String,
        filename: String,
        notes: String,
        callback: (Boolean) -> Unit
    ) {
        // The count decides the Later button: 0 shows "Later (2)", 1 shows "Later (1)", and 2 or
        // more hides it and replaces the title, so the non-cancelable dialog can then only be
        // closed with Download.
        val clickCount = getLaterClickCount(context)
        // Prevent showing multiple dialogs
        if (updateDialog?.isShowing == true) return
        // The dialog is assigned to updateDialog before show(), so the isShowing guard above sees
        // it on the next call.
        updateDialog = MaterialDialog(context).apply {
            cancelOnTouchOutside(false)
            cancelable(false)
            title(text = "New Version Available $newVersion")
            message(text = notes)
            // Download reports true to the callback; Later first increments the stored count and
            // then reports false.
            positiveButton(text = "Download") {
                downloadUpdate(context, downloadUrl, filename)
                dismiss()
                callback(true)
            }
            // Show "Later" only while it has been clicked fewer than 2 times
            Log.e("laterClickCount", clickCount.toString())
            if (clickCount < 2) {
                negativeButton(text = "Later (${2 - clickCount})") {
                    incrementLaterClickCount(context)
                    dismiss()
                    callback(false)
                }
            } else {
                title(text = "To continue using our application download latest version $newVersion")
            }
            show()
        }
    }
    /**
     * The progress dialog cannot be cancelled and is dismissed only by DownloadPoller once the
     * download succeeds, fails or disappears. The file goes to the app-specific external Downloads
     * directory under the given filename. The poller is posted on the main looper, so its dialog
     * work runs on the UI thread.
     */
    @SuppressLint("InlinedApi")
    fun downloadUpdate(context: Context, downloadUrl: String, filename: String) {
        val progress = MaterialDialog(context).apply {
            title(text = "Downloading Update")
            message(text = "Please wait...")
            cancelable(false)
            show()
        }
        val request = DownloadManager.Request(Uri.parse(downloadUrl)).apply {
            setTitle("${context.getString(R.string.app_name)} Update")
            setDescription("Downloading new version")
            setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED)
            setAllowedOverMetered(true)
            setAllowedOverRoaming(true)
            setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, filename)
        }
        val manager = context.getSystemService(Context.DOWNLOAD_SERVICE) as DownloadManager
        val downloadId = manager.enqueue(request)
        val handler = Handler(Looper.getMainLooper())
        val checkProgressRunnable = DownloadPoller(downloadId, manager, progress, context, handler)
        handler.post(checkProgressRunnable)
    }
    /**
     * Twelve random bytes, each written as two lowercase hex digits, so the id is always 24
     * characters; for example, byte 10 becomes "0a".
     */
    fun generateMissionId(): String {
        return (1..12).joinToString("") {
            (0..255).random().toString(16).padStart(2, '0') // Random hex bytes
        }
    }
    /**
     * Returns 0 until Later has been clicked at least once.
     */
    fun getLaterClickCount(context: Context): Int {
        val prefs = context.getSharedPreferences(updatePrefsName, Context.MODE_PRIVATE)
        return prefs.getInt(laterClickCountKey, 0)
    }
    /**
     * apply() writes to disk asynchronously but updates the in-memory preferences at once, so a
     * following getLaterClickCount already sees count + 1.
     */
    fun incrementLaterClickCount(context: Context) {
        val prefs = context.getSharedPreferences(updatePrefsName, Context.MODE_PRIVATE)
        val count = getLaterClickCount(context)
        prefs.edit().putInt(laterClickCountKey, count + 1).apply()
    }
    /**
     * Parts are compared as integers, with non-numeric parts counted as 0. The loop runs over the
     * parts of latest only, and missing parts of current count as 0. For "1.9.0" against "1.8.1",
     * 1 equals 1 and 9 > 8 gives true. For "1.8" against "1.8.1", the two parts are equal and the
     * loop ends, giving false. Equal versions give false.
     */
    fun isNewerVersion(latest: String, current: String): Boolean {
        val latestParts = latest.split(".").map { it.toIntOrNull() ?: 0 }
        val currentParts = current.split(".").map { it.toIntOrNull() ?: 0 }
        Log.e("UPDATE", "Version: $latestParts, $currentParts")
        for (i in latestParts.indices) {
            val latestPart = latestParts[i]
            val currentPart = currentParts.getOrElse(i) { 0 }
            if (latestPart > currentPart) return true
            if (latestPart < currentPart) return false
        }
        return false
    }
    /**
     * Runs asynchronously through the nexus service. The metadata must contain filename, version,
     * build_version, download_url, release_notes and release_overview, because getString throws on
     * a missing key; that exception, like any parse error, ends in the catch and reports false.
     */
    fun checkForUpdate(context: Context, callback: (Boolean) -> Unit) {
        val prefs = context.getSharedPreferences(updatePrefsName, Context.MODE_PRIVATE)

        nexusService.getMetaData().enqueue(object : Callback<ResponseBody> {
            override fun onResponse(call: Call<ResponseBody>, response: Response<ResponseBody>) {
                if (!response.isSuccessful) {
                    Log.e("UPDATE", "Unsuccessful response: ${response.code()} - ${response.message()}")
                    callback(false)
                }
                try {
                    val rawJson = response.body()?.string() ?: return

                    val json = JSONObject(rawJson)
                    val filename = json.getString("filename")
                    val version = json.getString("version")
                    val buildVersion = json.getString("build_version") // Unused
                    val downloadUrl = json.getString("download_url")
                    val releaseNotes = json.getString("release_notes")
                    val releaseOverview = json.getString("release_overview")

                    // The notes and latest version are stored whether or not the version turns out
                    // to be newer.
                    prefs.edit().putString(releaseNotesKey, releaseNotes).apply()
                    prefs.edit().putString(latestVersionKey, version).apply()

                    // The metadata version is compared with this fixed string, the same one
                    // handleOfflineLogin sends as the app version.
                    val appVersion = "1.8.1"
                    if (isNewerVersion(version, appVersion)) {
                        // release_overview becomes the dialog text, while release_notes is only
                        // stored; the user's Download or Later choice is passed straight to the
                        // callback.
                        showUpdateDialog(context, downloadUrl, version, filename, releaseOverview) { callback(it) }
                    } else {
                        callback(false)
                    }

                } catch (e: Exception) {
                    Log.e("UPDATE", "Error parsing response", e)
                    callback(false)
                }
            }
            // Network errors and timeouts after the 15 s limits also report false.
            override fun onFailure(call: Call<ResponseBody>, t: Throwable) {
                Log.e("UPDATE", "Error checking for update", t)
                callback(false)
            }
        })
    }
    /**
     * Parses the user JSON, saves it as the logged-in user in OfflineStore, then builds a new
     * FlightActivity with a fresh 24-character mission id, status LOGGEDIN, progress 0 and a
     * single offline login entry. If the user has no _id, no mission is built or stored.
     */
    fun handleOfflineLogin(userstring: String, context: Context){
        val userresponse = Gson().fromJson(userstring, UserResponse::class.java)
        OfflineStore.setUserAndSave(LoggedInUser(userresponse), context)

        val eventDate = Date()
        val offlineMsg = ActivityEntry("LOGGEDIN", "User (Offline) logged in successfully.", eventDate)
        var myApp = DroneApplication.deviceModel
        val flightApp = FlightApp("app_pro", "1.8.1", myApp)

        val existingMission = userresponse._id?.let {
            FlightActivity(
                null,
                missionId = generateMissionId(),
                status = "LOGGEDIN",
                0,
                companyId = userresponse.companyId,
                authorId = it,
                flightapp = flightApp,
                activities = listOf(offlineMsg),
                null
            )
        }
        if (existingMission != null) {
            OfflineStore.updateMission(context, existingMission)
        }
    }
    /**
     * Setting the count back to 0 makes the Later button available twice again.
     */
    fun resetLaterClickCount(context: Context) {
        val prefs = context.getSharedPreferences(updatePrefsName, Context.MODE_PRIVATE)
        prefs.edit().putInt(laterClickCountKey, 0).apply()
    }
    /**
     * This only checks that the active network reports internet capability, not that it is
     * validated, so a captive or dead network still counts as available.
     */
    fun isNetworkAvailable(context: Context): Boolean {
        val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return false
        val capabilities = cm.getNetworkCapabilities(network) ?: return false
        return capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
    }
    /**
     * Does nothing when OfflineStore holds no mission or the mission has no missionId. When
     * online, the activity is posted and MissionProgressCallback replaces the stored mission with
     * the server's result. When offline, the stored mission is changed in place and saved.
     */
    fun reportMissionStatus(action: String, report: String, progress: Int?, context: Context, flightApp: FlightApp? = null) {
        val mission = OfflineStore.mission
        val activity = ActivityEntry(action, report, Date())
        if (mission != null && mission.missionId != null) {
            val body = MissionBodyRequest(
                activity = MissionRequest(
                    missionId = mission.missionId,
                    activity = activity,
                    status = action,
                    progress = progress,
                    null,
                    flightapp = flightApp
                ),
                null
            )
            if (isNetworkAvailable(context)) {
                apiService.createFlightActivity(body)
                    .enqueue(MissionProgressCallback())
            } else {
                // The status is always overwritten, while a null flightApp or progress leaves the
                // stored value as it was.
                mission.status = action
                if (flightApp != null) {
                    mission.flightapp = flightApp
                }
                if (progress != null) {
                    mission.progress = progress
                }
                // Copying into a new mutable list lets the activities grow even when the stored
                // list is read-only, such as the listOf built in handleOfflineLogin.
                mission.activities = (mission.activities?.toMutableList() ?: ArrayList()).apply {
                    add(activity)
                }
                OfflineStore.updateMission(context, mission)
                // Marks that the stored mission holds changes the server has not received.
                OfflineStore.isSynced = false
            }
        }
    }
}
