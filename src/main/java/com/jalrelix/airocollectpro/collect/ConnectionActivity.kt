/*
 * Runs the connection screen. onCreate binds views, extends the shared permission list by Android
 * release, and requests any permissions that are missing. Once all permissions are granted, either
 * at once or through onRequestPermissionsResult, the DroneApplication SDK is started. As a
 * StatusListener, state changes become toasts posted to the UI thread, and messages become status
 * text plus one launch of FlyActivity, guarded by the flyOpened flag that onResume clears. The
 * open and close buttons, made visible when a stored preference marks the drone as in the box,
 * send HTTP GETs to a host read from preferences.
 */
package com.jalrelix.airocollectpro.collect

import android.Manifest
import android.annotation.SuppressLint
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.appcompat.app.AppCompatActivity
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.preference.PreferenceManager
import com.jalrelix.airocollectpro.R
import com.androidnetworking.common.Priority
import com.androidnetworking.AndroidNetworking

/**
 * Connection screen, opened after sign-in: asks for runtime permissions, starts the SDK once all
 * are granted, and offers box open and close buttons.
 */
class ConnectionActivity : AppCompatActivity(), View.OnClickListener, StatusListener {
    private var ready = false
    /**
     * True after setStatusText has started FlyActivity, so later messages only update the text.
     */
    private var flyOpened = false

    private var versionText: TextView? = null
    private var handler: Handler? = null
    private var statusText: TextView? = null
    private var openBoxButton: Button? = null
    private var closeBoxButton: Button? = null
    /**
     * Obtained when the activity is constructed; setDroneApp replaces the instance that both
     * initSdk calls use.
     */
    private var droneApp : DroneApplication = DroneApplication.obtainInstance(this)

    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    private fun requestPermissions() {
        val missingPermission = mutableListOf<String>()
        for (permission in PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED
            ) {
                missingPermission.add(permission)
            }
        }
        if (missingPermission.isNotEmpty()) {
            ActivityCompat.requestPermissions(
                this,
                missingPermission.toTypedArray(),
                REQUEST_CODE_PERMISSIONS
            )
        } else {
            droneApp.initSdk()
        }
    }

    @SuppressLint("SetTextI18n")
    private fun bindViews() {
        statusText = findViewById(R.id.text_connection_status)
        versionText = findViewById(R.id.textView2)
        // Fills the app_version string resource with a fixed version literal.
        versionText!!.text = resources.getString(R.string.app_version, "1.8.1")
        openBoxButton = findViewById(R.id.openBox)
        closeBoxButton = findViewById(R.id.closeBox)
        openBoxButton!!.setOnClickListener(this)
        closeBoxButton!!.setOnClickListener(this)
        // A null app context gives null preferences, which reads as not in the box and leaves the
        // buttons' layout visibility unchanged.
        val sharedPreferences = MApplication.getAppContext()?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        val is_in_box: Boolean? = sharedPreferences?.getBoolean("is_drone_in_box", false)
        if(is_in_box == true){
            findViewById<Button>(R.id.openBox).visibility = View.VISIBLE
            findViewById<Button>(R.id.closeBox).visibility = View.VISIBLE
        }
    }

    private fun showToast(activity: ConnectionActivity, msg: String) {
        Toast.makeText(activity.applicationContext, msg, Toast.LENGTH_LONG).show()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    fun getDroneApp(): DroneApplication {
        return droneApp
    }

    fun setDroneApp(droneApp: DroneApplication) {
        this.droneApp = droneApp
    }

    private fun sendCloseBoxRequest() {
        val sp = MApplication.getAppContext()?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        AndroidNetworking.get(String.format("http://%s/boxControl/close", sp?.getString("text_live_url",null)))
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(BoxCloseCallback())
    }

    private fun sendOpenBoxRequest() {
        val sp = MApplication.getAppContext()?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        AndroidNetworking.get("http://" + sp?.getString("text_live_url", null) +"/boxControl/open")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(BoxOpenCallback())
    }

    private fun setStatusText(state: String?) {
        statusText!!.text = state
        // Status text is set first; FlyActivity is then started once, until this screen resumes
        // again.
        if (!flyOpened) {
            val intent = Intent(this, FlyActivity::class.java)
            startActivity(intent)
            flyOpened = true
        }
    }

    private fun postToast(toastMsg: String) {
        // Switches to the UI thread so status callbacks can raise toasts from any thread.
        runOnUiThread { showToast(this@ConnectionActivity, toastMsg) }
    }

    /**
     * Failure reports are dropped here; only state changes and messages reach the user.
     */
    override fun reportFailure(msg: String, reason: String) {}

    override fun onStateChanged(content: String) {
        postToast(content)
    }

    override fun showMessage(state: String) {
        // Each message updates the status text; only the first one since the last onResume also
        // opens FlyActivity.
        setStatusText(state)
    }

    override fun onClick(v: View) {
        // Dispatches by view id; clicks on any other view do nothing.
        when (v.id) {
            R.id.closeBox -> {
                this.sendCloseBoxRequest()
            }
            R.id.openBox -> {
                this.sendOpenBoxRequest()
            }
        }
    }

    /**
     * The order matters: views are bound before permissions are requested, and the media or
     * storage entries are appended to PERMISSIONS before requestPermissions reads it.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        handler = Handler(Looper.getMainLooper())
        setContentView(R.layout.activity_connection)
        // Keeps the display awake while this screen is in front.
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        bindViews()
        // Android 13 and newer use the granular media permissions
        PERMISSIONS += if(MApplication.osRelease.toInt() >= 13){
            arrayOf(
                Manifest.permission.READ_MEDIA_IMAGES,
                Manifest.permission.READ_MEDIA_VIDEO,
                Manifest.permission.READ_MEDIA_AUDIO)
        }
        else {
            arrayOf(
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
        }
        requestPermissions()
    }

    override fun onDestroy() {
        Log.e(TAG, "onDestroy")
        super.onDestroy()
    }

    override fun onPause() {
        Log.e(TAG, "onPause")
        super.onPause()
    }

    /**
     * Handles only REQUEST_CODE_PERMISSIONS results. If grantResults is empty, the loop is skipped
     * and initSdk still runs.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == REQUEST_CODE_PERMISSIONS) {
            for (result in grantResults) {
                // One denial is enough to stop: the user gets a toast, the error is reported, and
                // initSdk is skipped.
                if (result == PackageManager.PERMISSION_DENIED) {
                    postToast("Please check, some permissions are not granted")
                    // Reports an ERROR mission status through ApiClient, asserting that the app
                    // context is non-null.
                    ApiClient.reportMissionStatus("ERROR","Some permissions are not granted",null, MApplication.getAppContext()!!)
                    return
                }
            }
            droneApp.initSdk()
        }
    }

    override fun onResume() {
        Log.e(TAG, "onResume")
        super.onResume()
        // Clearing the flag here lets the next showMessage after returning to this screen start
        // FlyActivity again.
        flyOpened = false
    }

    override fun onStart() {
        Log.e(TAG, "onStart ")
        super.onStart()
    }

    override fun onStop() {
        Log.e(TAG, "onStop")
        super.onStop()
    }

    companion object {
        private val TAG = ConnectionActivity::class.java.name
        /**
         * Must match the code checked in onRequestPermissionsResult, or granted results never
         * start the SDK.
         */
        private const val REQUEST_CODE_PERMISSIONS = 12345
        /**
         * Base permissions requested on every release; onCreate appends the storage or media
         * entries to this array.
         */
        @RequiresApi(Build.VERSION_CODES.TIRAMISU)
        private var PERMISSIONS = arrayOf(
            Manifest.permission.INTERNET,
            Manifest.permission.ACCESS_WIFI_STATE,
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.BLUETOOTH,
            Manifest.permission.CAMERA,
            Manifest.permission.RECORD_AUDIO
        )
    }
}
