/*
 * Sets up process-wide state when the app process starts. It stores the instance, application
 * context, locale language and version name in the companion, and initialises AndroidNetworking.
 * It then creates three sub-application objects and calls their onCreate. Finally it installs a
 * crash handler that sends one error report through ApiClient before passing the crash on. The
 * companion only returns what onCreate writes, so getInstance throws and getAppContext returns
 * null if called earlier.
 */
package com.jalrelix.airocollectpro.collect

import android.content.Context
import android.net.Uri
import android.os.Build
import android.util.Log
import com.shell.loader.Helper
import dagger.hilt.android.HiltAndroidApp
import com.androidnetworking.AndroidNetworking

@HiltAndroidApp
class MApplication : HiltBaseApplication() {
    var uri: Uri? = null

    // Sub-application components created and started in onCreate
    private var flightControlApp: FlightControlApp? = null
    private var missionApplication: MissionApplication? = null
    private var autoCaptureApp: AutoCaptureApp? = null

    /**
     * Plain static fields with no synchronisation, so a value written on one thread has no
     * visibility guarantee on another.
     */
    companion object StateAccessor {
        /**
         * Read once, when the companion is first initialised.
         */
        val osRelease = Build.VERSION.RELEASE
        /**
         * Accessing this before onCreate assigns it throws UninitializedPropertyAccessException.
         */
        private lateinit var instance: MApplication
        private var language: String? = null
        private var enabled: Boolean = true
        private var online: Boolean = false
        private var appContext: Context? = null
        /**
         * Empty until onCreate loads it from the package info; setVersionName can overwrite it
         * later.
         */
        private var versionName: String = ""
        fun getAppContext(): Context? = appContext
        fun getVersionName(): String = versionName
        fun setVersionName(value: String) {
            versionName = value
        }

        fun getInstance(): MApplication {
            return instance
        }

        fun isEnabled(): Boolean {
            return enabled
        }

        fun setEnabled(enabled: Boolean) {
            // The parameter shadows the field, so the companion name is needed to reach the field.
            StateAccessor.enabled = enabled
        }

        fun setOnline(online: Boolean) {
            StateAccessor.online = online
        }

        fun getLanguage(): String? {
            return language
        }

        fun setLanguage(lang: String?) {
            language = lang
        }
    }

    /**
     * Runs before onCreate, so Helper.install receives the application before any onCreate setup.
     */
    override fun attachBaseContext(base: Context) {
        super.attachBaseContext(base)
        Helper.install(
            this
        )
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        appContext = this.applicationContext;
        // Takes only the language code of the first preferred locale, e.g. "en" from en-US.
        language = resources.configuration.locales.get(0).language
        // Load versionName from PackageManager
        val packageInfo = packageManager.getPackageInfo(packageName, 0)
        MApplication.versionName = packageInfo.versionName
        AndroidNetworking.initialize(appContext)
        // Initialize services
        flightControlApp = FlightControlApp().apply { onCreate() }
        missionApplication = MissionApplication().apply { onCreate() }
        autoCaptureApp = AutoCaptureApp().apply { onCreate() }

        val crashLogger = ApiClient
        // Captured by the handler so repeated uncaught exceptions, such as a second thread
        // crashing, send only the first report.
        var isReported = false
        // Saved before replacement so the crash still reaches it; when it is null, nothing runs
        // after the report.
        val previousHandler = Thread.getDefaultUncaughtExceptionHandler()

        // Set a custom crash handler
        Thread.setDefaultUncaughtExceptionHandler { thread, throwable ->
            if (!isReported) { // avoid duplicate reports
                isReported = true
                val stacktrace = Log.getStackTraceString(throwable)
                crashLogger.reportMissionStatus(
                    "ERROR",
                    "App crashed:\n$stacktrace",
                    null,
                    this
                )
                // Blocks the crashing thread for one second, giving the report time before the
                // previous handler runs.
                Thread.sleep(1000)
            }
            // Let the previously installed handler process the crash afterwards
            previousHandler?.uncaughtException(thread, throwable)
        }
    }
}
