/*
 * Drives ConnectionActivity under Robolectric from its permission request through SDK start,
 * product connection and the box-control buttons. Before each test, reset() clears
 * DroneApplication's static instance and installs a fresh mission, so listeners and reports start
 * empty. open() then builds the screen, answers its permission request as granted or denied, and
 * drains the main looper. After a connect, the tests push aircraft keys through TestSupport.setKey
 * and check that DroneApplication's static fields follow them. The box test points the screen at
 * the TestSupport backend through shared preferences and waits for the backend's box state to
 * change.
 */
package com.jalrelix.airocollectpro

import android.Manifest
import android.content.pm.PackageManager
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.preference.PreferenceManager
import com.jalrelix.airocollectpro.collect.ConnectionActivity
import com.jalrelix.airocollectpro.collect.DroneApplication
import com.jalrelix.airocollectpro.collect.FlightActivity
import com.jalrelix.airocollectpro.collect.FlyActivity
import com.jalrelix.airocollectpro.collect.OfflineStore
import dji.sdk.keyvalue.key.BatteryKey
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.key.ProductKey
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel
import dji.sdk.keyvalue.value.product.ProductType
import dji.v5.manager.SDKManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast

/** Job 8: the connection screen as sign-in opens it; SDK start, product connect, box control. */
@RunWith(RobolectricTestRunner::class)
class ConnectionActivityTest {
    /**
     * These are getters rather than stored values, so each access reads the current Robolectric
     * application and its default preferences.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val prefs get() = PreferenceManager.getDefaultSharedPreferences(app)

    @Before
    fun reset() {
        // The SDK layer keeps the first screen as its listener for the process; each test starts a fresh one.
        DroneApplication::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
        // A mission with an empty activities list, so activities.last() in the denied test is the
        // entry this screen wrote.
        OfflineStore.mission = FlightActivity(null, "mission-1", "LOGGEDIN", 0, "company", "pilot", null, listOf(), null)
    }

    /** Opens the screen and answers its permission request as the system would. */
    private fun open(granted: Boolean): ConnectionActivity {
        val activity = Robolectric.buildActivity(ConnectionActivity::class.java).setup().get()
        val request = shadowOf(activity).lastRequestedPermission
        // Robolectric records the permission dialog as a started activity. Taking it here keeps
        // later nextStartedActivity checks, such as the assertNull in the granted test, from
        // seeing it.
        shadowOf(activity).nextStartedActivity // the system's permission dialog
        // Granting in the shadow application as well keeps the screen's own permission checks
        // consistent with the GRANTED results passed below.
        if (granted) shadowOf(app).grantPermissions(*request.requestedPermissions)
        val result = if (granted) PackageManager.PERMISSION_GRANTED else PackageManager.PERMISSION_DENIED
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { result })
        // Runs the work the result handler posted, such as SDK registration and its toast, before
        // the caller asserts.
        shadowOf(Looper.getMainLooper()).idle()
        return activity
    }

    @Test
    fun grantedPermissionsStartTheSdkAndAConnectOpensTheFlyScreen() {
        val activity = open(granted = true)
        assertEquals("Version 1.8.1", activity.findViewById<TextView>(R.id.textView2).text.toString())
        assertTrue(shadowOf(activity).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_MEDIA_IMAGES))
        assertEquals(View.GONE, activity.findViewById<View>(R.id.openBox).visibility)
        assertEquals(View.GONE, activity.findViewById<View>(R.id.closeBox).visibility)
        // Registration reports failure in this runtime, yet the screen stays put and starts no
        // other activity.
        assertEquals("Register sdk fails", ShadowToast.getTextOfLatestToast())
        assertNull(shadowOf(activity).nextStartedActivity)

        // The product type is set before productConnected so the connect handler can copy it into
        // deviceModel and into the mission's drone field.
        TestSupport.setKey(ProductKey.KeyProductType, ProductType.DJI_MINI_4_PRO)
        SDKManager.getInstance().productConnected(1)
        assertEquals("Remote Controller Connected", activity.findViewById<TextView>(R.id.text_connection_status).text.toString())
        assertEquals(FlyActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        // The SDK's next status message opens no second fly screen.
        SDKManager.getInstance().productConnected(1)
        assertNull(shadowOf(activity).nextStartedActivity)
        assertTrue(DroneApplication.productConnected)
        assertEquals("DJI_MINI_4_PRO", DroneApplication.deviceModel)
        assertEquals("DJI_MINI_4_PRO", OfflineStore.mission!!.flightapp!!.drone)

        // The aircraft's values reach the fields the screens read.
        val location = LocationCoordinate3D(52.1, 4.3, 30.0)
        TestSupport.setKey(FlightControllerKey.KeyAircraftLocation3D, location)
        TestSupport.setKey(FlightControllerKey.KeyAreMotorsOn, true)
        TestSupport.setKey(FlightControllerKey.KeyGPSSignalLevel, GPSSignalLevel.LEVEL_5)
        TestSupport.setKey(BatteryKey.KeyChargeRemainingInPercent, 87)
        TestSupport.setKey(CameraKey.KeyCameraSDCardInserted, true)
        TestSupport.setKey(CameraKey.KeySDCardAvailablePhotoCount, 420)
        assertEquals(location, DroneApplication.aircraftLocation)
        assertTrue(DroneApplication.motorsOn)
        assertEquals(GPSSignalLevel.LEVEL_5, DroneApplication.gpsSignalLevel)
        assertEquals(87, DroneApplication.batteryPercent)
        assertTrue(DroneApplication.sdCardPresent)
        // With a card inserted, sdCardState returns the available photo count set above, 420.
        assertEquals(420, DroneApplication.sdCardState())
    }

    @Test
    fun aDeniedPermissionShowsAToastAndReportsAnError() {
        open(granted = false)
        assertEquals("Please check, some permissions are not granted", ShadowToast.getTextOfLatestToast())
        val last = OfflineStore.mission!!.activities!!.last()
        assertEquals("ERROR" to "Some permissions are not granted", last.activity to last.report)
    }

    @Test
    fun boxButtonsSendOpenAndCloseToTheBoxController() {
        val backend = TestSupport.startBackend()
        // Only the authority, in host:port form, of the backend address is stored. is_drone_in_box
        // makes both box buttons visible. commit() writes synchronously, so the values are in
        // place before open() builds the screen.
        prefs.edit().putBoolean("is_drone_in_box", true).putString("text_live_url", java.net.URI(System.getProperty("collect.backend")).authority).commit()
        val activity = open(granted = true)
        val open = activity.findViewById<View>(R.id.openBox)
        val close = activity.findViewById<View>(R.id.closeBox)
        assertEquals(View.VISIBLE to View.VISIBLE, open.visibility to close.visibility)
        open.performClick()
        // Each click reaches the backend asynchronously. Waiting on boxState checks that open
        // arrives before close is sent.
        TestSupport.idleUntil { backend.boxState == "open" }
        close.performClick()
        TestSupport.idleUntil { backend.boxState == "closed" }
        backend.stop()
    }
}
