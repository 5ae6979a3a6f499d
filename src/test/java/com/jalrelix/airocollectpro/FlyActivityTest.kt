/*
 * FlyScreen holds the steps shared by the fail-safe tests and FlyActivityTest. They open the fly
 * screen with a connected product and a fresh mission, click buttons only once the screen's
 * refresh loop shows and enables them, take virtual-stick control, load and start missions, and
 * read reports and dialogs. FlyActivityTest follows the pilot's path: the map marker and button
 * backgrounds, control handover with its GPS and flight-mode checks, start, pause, resume and
 * abort, a second mission, the FPV/map toggle, and the storage checks behind the plan and
 * SD-format buttons. connect() opens a fresh screen for each test and close() tears it down.
 */
package com.jalrelix.airocollectpro

import android.app.AlertDialog
import android.app.Dialog
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import com.jalrelix.airocollectpro.collect.DroneApplication
import com.jalrelix.airocollectpro.collect.FlightActivity
import com.jalrelix.airocollectpro.collect.FlightControlApp
import com.jalrelix.airocollectpro.collect.FlyActivity
import com.jalrelix.airocollectpro.collect.MapState
import com.jalrelix.airocollectpro.collect.MissionApplication
import com.jalrelix.airocollectpro.collect.OfflineStore
import com.jalrelix.airocollectpro.collect.PlanActivity
import com.jalrelix.airocollectpro.collect.SettingsActivity
import com.jalrelix.airocollectpro.helpers.MissionWaypoint
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.value.common.Attitude
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel
import dji.sdk.keyvalue.value.flightcontroller.RemoteControllerFlightMode
import dji.v5.manager.diagnostic.DJIDeviceStatus
import dji.v5.manager.diagnostic.DeviceStatusManager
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
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** The fly screen as the connection screen opens it, with the stand-in aircraft connected (shared by the fail-safe tests). */
object FlyScreen {
    /**
     * The mission and product are set before setup so the screen starts against them. The keys set
     * afterwards give the refresh loop a location, heading 90, normal P mode and a weak LEVEL_1
     * GPS.
     */
    fun open(): ActivityController<FlyActivity> {
        OfflineStore.mission = FlightActivity(null, "mission-1", "LOGGEDIN", 0, "company", "pilot", null, listOf(), null)
        TestSupport.connectProduct()
        val controller = Robolectric.buildActivity(FlyActivity::class.java).setup()
        TestSupport.setKey(FlightControllerKey.KeyAircraftLocation3D, LocationCoordinate3D(50.8, 5.2, 20.0))
        TestSupport.setKey(FlightControllerKey.KeyAircraftAttitude, Attitude(0.0, 0.0, 90.0))
        TestSupport.setKey(FlightControllerKey.KeyRemoteControllerFlightMode, RemoteControllerFlightMode.P)
        TestSupport.setKey(FlightControllerKey.KeyGPSSignalLevel, GPSSignalLevel.LEVEL_1)
        return controller
    }

    /**
     * Returns the reports of one activity type in logged order. Throws if no mission or activities
     * list is set.
     */
    fun reports(action: String) = OfflineStore.mission!!.activities!!.filter { it.activity == action }.map { it.report }

    /** Taps a button as the pilot can: once the refresh loop shows and enables it, and fails if it never does. */
    fun click(activity: FlyActivity, id: Int) {
        val button = activity.findViewById<View>(id)
        TestSupport.idleUntil(2000) { button.isShown && button.isEnabled }
        button.performClick()
    }

    fun takeControl(activity: FlyActivity) {
        // GPS is raised to LEVEL_5 first, because at LEVEL_1 the control button answers "Waiting
        // For Good GPS" and grants nothing.
        TestSupport.setKey(FlightControllerKey.KeyGPSSignalLevel, GPSSignalLevel.LEVEL_5)
        click(activity, R.id.btn_you_have_control)
        // Control is granted asynchronously; callers continue only once virtual stick is enabled.
        TestSupport.idleUntil { FlightControlApp.getInstance()!!.isVirtualStickEnabled() }
    }

    /** Loads a mission as the plan screen does. */
    fun loadMission(count: Int): MissionApplication {
        val mission = MissionApplication.getInstance()!!
        mission.setAltitudeThreshold(20f)
        // Waypoint n lies n/10000 degrees north of 50.8 at 20 m, with -90f, 5.0 and true as its
        // other arguments. For example, count 2 gives latitudes 50.8001 and 50.8002.
        mission.loadMission((1..count).map { MissionWaypoint(LocationCoordinate3D(50.8 + it / 10000.0, 5.2, 20.0), -90f, 5.0, true) })
        return mission
    }

    /** Takes control back, waits for the screen to offer the held mission (phase 3), and resumes it. */
    fun resume(activity: FlyActivity) {
        takeControl(activity)
        // The start button enables again only once the screen offers the held mission, so the
        // click below resumes rather than starts.
        TestSupport.idleUntil { activity.findViewById<View>(R.id.btn_start_mission).isEnabled }
        click(activity, R.id.btn_start_mission)
        TestSupport.idleUntil { MissionApplication.getInstance()!!.state == MissionApplication.MISSION_WAYPOINT }
    }

    /** Start, confirm, and wait for the mission loop to take off. */
    fun startMission(activity: FlyActivity, mission: MissionApplication) {
        click(activity, R.id.btn_start_mission)
        // The start button only asks for confirmation; nothing starts until its positive button is
        // clicked.
        confirm(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        // Returns once the mission loop has left the takeoff phase.
        TestSupport.idleUntil { mission.phase != MissionApplication.PHASE_TAKEOFF }
    }

    fun confirm(dialog: AlertDialog, button: Int = AlertDialog.BUTTON_POSITIVE) {
        dialog.getButton(button).performClick()
        // The always-true condition ends the wait at its first check, so this only lets pending
        // work run before the caller asserts.
        TestSupport.idleUntil { true }
    }

    /**
     * Fails if the dialog is null or not an AlertDialog.
     */
    fun message(dialog: Dialog?) = shadowOf(dialog as AlertDialog).message.toString()

    /**
     * Robolectric removes the intent it returns, so each started screen is reported once. The
     * result is null when nothing has started since the last call.
     */
    fun nextScreen(activity: FlyActivity) = shadowOf(activity).nextStartedActivity?.component?.className
}

/** Jobs 10 and 11: control handover, mission buttons, FPV toggle; storage checks, plan, SD format and settings buttons. */
@RunWith(RobolectricTestRunner::class)
class FlyActivityTest {
    private lateinit var controller: ActivityController<FlyActivity>

    @Before
    fun connect() {
        controller = FlyScreen.open()
        // Clears a static flag a previous test may have left set;
        // planButtonStorageBranchesAndSettings sets it to true.
        DroneApplication.sdFormatPending = false
    }

    @After
    fun close() {
        // Takes the screen through pause, stop and destroy, so each test's screen is finished
        // before the next opens.
        controller.pause().stop().destroy()
    }

    @Test
    fun controlAndMission() {
        val activity = controller.get()
        val flight = FlightControlApp.getInstance()!!
        val start = activity.findViewById<Button>(R.id.btn_start_mission)
        // The refresh loop draws the aircraft where the stand-in says, turned to its yaw, and paints no-GPS colours.
        TestSupport.idleUntil { MapState.INSTANCE.map?.markers?.size == 1 }
        TestSupport.setKey(FlightControllerKey.KeyAircraftLocation3D, LocationCoordinate3D(50.801, 5.201, 20.0))
        TestSupport.setKey(FlightControllerKey.KeyAircraftAttitude, Attitude(0.0, 0.0, 45.0))
        // The marker follows the new location, and yaw 45 becomes marker rotation 45f.
        TestSupport.idleUntil { MapState.INSTANCE.map!!.markers.single().position.latitude == 50.801 }
        assertEquals(45f, MapState.INSTANCE.map!!.markers.single().rotation)
        // The LEVEL_1 GPS from open() gives the start button the no-GPS background.
        assertEquals(R.drawable.round_btn_nogps, shadowOf(start.background).createdFromResId)

        // Plan: the plan screen opens and hands the mission 3 waypoints.
        TestSupport.setKey(CameraKey.KeyCameraSDCardInserted, true)
        // 250 photos of space is enough for the plan button to open PlanActivity with no storage
        // dialog.
        TestSupport.setKey(CameraKey.KeySDCardAvailablePhotoCount, 250)
        FlyScreen.click(activity, R.id.btn_plan_mission)
        assertEquals(PlanActivity::class.java.name, FlyScreen.nextScreen(activity))
        val mission = FlyScreen.loadMission(3)

        FlyScreen.click(activity, R.id.btn_you_have_control)
        // GPS is still LEVEL_1, so control is refused with a toast, and the refusal is logged once
        // as INFO.
        assertEquals("Waiting For Good GPS", ShadowToast.getTextOfLatestToast())
        assertEquals(listOf("Waiting for good GPS"), FlyScreen.reports("INFO").filter { it.startsWith("Waiting") })
        TestSupport.setKey(FlightControllerKey.KeyGPSSignalLevel, GPSSignalLevel.LEVEL_4)
        // LEVEL_4 passes the GPS check, but mode S is refused until the switch is back at P.
        TestSupport.setKey(FlightControllerKey.KeyRemoteControllerFlightMode, RemoteControllerFlightMode.S)
        FlyScreen.click(activity, R.id.btn_you_have_control)
        assertEquals("PLease switch to Normal flight mode", ShadowToast.getTextOfLatestToast())
        assertFalse(flight.isVirtualStickEnabled())
        TestSupport.setKey(FlightControllerKey.KeyRemoteControllerFlightMode, RemoteControllerFlightMode.P)
        FlyScreen.takeControl(activity)
        // Taking control turns the fail-safe on. The start button then gets round_btn, and the
        // control button shows the in-progress drawable.
        assertTrue(DroneApplication.isFailSafeEnabled())
        TestSupport.idleUntil { shadowOf(start.background).createdFromResId == R.drawable.round_btn }
        assertEquals(R.drawable.round_btn_inprogress,
            shadowOf(activity.findViewById<View>(R.id.btn_you_have_control).background).createdFromResId)

        FlyScreen.click(activity, R.id.btn_start_mission)
        // Start first shows a warning dialog and logs nothing until it is confirmed.
        assertEquals("MISSION START WARNING", FlyScreen.message(ShadowAlertDialog.getLatestAlertDialog()))
        assertTrue(FlyScreen.reports("STARTED").isEmpty())
        FlyScreen.confirm(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        assertEquals(listOf("Mission STARTED Successfully"), FlyScreen.reports("STARTED"))
        assertEquals(MissionApplication.MISSION_WAYPOINT, mission.state)
        TestSupport.idleUntil { mission.phase != MissionApplication.PHASE_TAKEOFF }

        // "I have control": control back to the pilot, the mission held (phase 3 on the screen).
        FlyScreen.click(activity, R.id.btn_i_have_control)
        // The pause shows right after the click, as MISSION_HELD and one PAUSED report, while the
        // fail-safe switches off only later.
        assertEquals(MissionApplication.MISSION_HELD, mission.state)
        assertEquals(listOf("Mission PAUSED Successfully! UI Pause Triggered"), FlyScreen.reports("PAUSED"))
        TestSupport.idleUntil { !DroneApplication.isFailSafeEnabled() }
        assertEquals("Resume mission", start.text.toString())

        FlyScreen.resume(activity)
        assertEquals(1, FlyScreen.reports("RESUMED").size)

        FlyScreen.click(activity, R.id.btn_abort_mission)
        // Abort uses a custom dialog, whose btn_confirm is clicked directly rather than through an
        // AlertDialog button.
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btn_confirm).performClick()
        assertEquals(listOf("Mission ABORTED Successfully By User!"), FlyScreen.reports("ABORTED"))
        assertEquals(MissionApplication.MISSION_IDLE, mission.state)
        // Abort clears all waypoints and releases control, and the button label returns to "Start
        // mission".
        assertEquals(0, mission.getWaypointCount())
        TestSupport.idleUntil { !flight.isVirtualStickEnabled() }
        assertEquals("Start mission", start.text.toString())

        // A second mission is planned and started the same way.
        FlyScreen.click(activity, R.id.btn_plan_mission)
        assertEquals(PlanActivity::class.java.name, FlyScreen.nextScreen(activity))
        FlyScreen.loadMission(4)
        FlyScreen.takeControl(activity)
        FlyScreen.startMission(activity, mission)
        // STARTED reports build up across the test, one per mission, giving 2.
        assertEquals(2, FlyScreen.reports("STARTED").size)
        // The SDK reports no device status for a while: the control loop keeps running.
        DeviceStatusManager.getInstance().setCurrentDJIDeviceStatus(null)
        // A real sleep rather than looper idling, so a background loop runs for a while against
        // the null status.
        Thread.sleep(200)
        DeviceStatusManager.getInstance().setCurrentDJIDeviceStatus(DJIDeviceStatus.NORMAL)

        // FPV/map toggle swaps the two views' sizes, and back.
        val fpv = activity.findViewById<View>(R.id.widget_primary_fpv)
        val map = activity.findViewById<View>(R.id.map)
        // ViewToggle makes the FPV view widthLarge wide and the map full width. toggle_cam then
        // swaps back: FPV full width and the map heightLarge tall.
        FlyScreen.click(activity, R.id.ViewToggle)
        assertEquals(activity.widthLarge, fpv.layoutParams.width)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, map.layoutParams.width)
        FlyScreen.click(activity, R.id.toggle_cam)
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, fpv.layoutParams.width)
        assertEquals(activity.heightLarge, map.layoutParams.height)
        assertTrue(FlyScreen.reports("ERROR").isEmpty()) // no loop crashed (the crash handler reports one)
    }

    @Test
    fun fullSdCardIsFormattedFromThePlanButtonAndTheFormatButton() {
        val activity = controller.get()
        val mission = FlyScreen.loadMission(3)
        FlyScreen.takeControl(activity)
        TestSupport.setKey(CameraKey.KeyCameraSDCardInserted, true)
        // Card inserted with 0 photos of space left, so the card counts as full.
        TestSupport.setKey(CameraKey.KeySDCardAvailablePhotoCount, 0)

        FlyScreen.click(activity, R.id.btn_plan_mission)
        // With a full card, the plan button leaves the mission at PHASE_IDLE, drops control,
        // offers a format and logs one INFO.
        assertEquals(MissionApplication.PHASE_IDLE, mission.phase)
        TestSupport.idleUntil { !FlightControlApp.getInstance()!!.isVirtualStickEnabled() }
        assertEquals("Not enough space, Format SD Card?", FlyScreen.message(ShadowAlertDialog.getLatestAlertDialog()))
        assertEquals(listOf("Not enough space on SD card"), FlyScreen.reports("INFO").filter { it.startsWith("Not enough") })
        FlyScreen.confirm(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        // Formatting runs asynchronously; the success toast ends the wait, and the progress dialog
        // is closed by then.
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "Storage formatted successfully" }
        assertFalse(DroneApplication.progressDialog!!.isShowing)
        // The photo count is still 0 after formatting, so the card stays low. The plan screen is
        // not opened from this click.
        assertTrue(DroneApplication.isSdCardLow())
        assertNull(FlyScreen.nextScreen(activity))

        FlyScreen.click(activity, R.id.sdcard_format)
        assertEquals("Formatting SD Card ?", FlyScreen.message(ShadowAlertDialog.getLatestAlertDialog()))
        // The negative button cancels with a "Canceled" toast and starts no format.
        FlyScreen.confirm(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog, AlertDialog.BUTTON_NEGATIVE)
        assertEquals("Canceled", ShadowToast.getTextOfLatestToast())
        FlyScreen.click(activity, R.id.sdcard_format)
        FlyScreen.confirm(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        // The progress dialog shows this message while the format runs.
        assertEquals("Formatting Storage ...", shadowOf(DroneApplication.progressDialog).message.toString())
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "Storage formatted successfully" }
        assertFalse(DroneApplication.progressDialog!!.isShowing)

        // The card taken out while the confirm shows: the format fails, the dialog goes and the pilot is told.
        FlyScreen.click(activity, R.id.sdcard_format)
        TestSupport.setKey(CameraKey.KeyCameraSDCardInserted, false)
        FlyScreen.confirm(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "Storage format failed" }
        assertFalse(DroneApplication.progressDialog!!.isShowing)
    }

    @Test
    fun planButtonStorageBranchesAndSettings() {
        val activity = controller.get()
        val plan = PlanActivity::class.java.name
        TestSupport.setKey(CameraKey.KeyCameraSDCardInserted, true)
        TestSupport.setKey(CameraKey.KeySDCardAvailablePhotoCount, 250)
        FlyScreen.click(activity, R.id.btn_plan_mission)
        assertEquals(plan, FlyScreen.nextScreen(activity))

        // Formatted and still full: no format offered; cancelling goes on to the plan screen.
        TestSupport.setKey(CameraKey.KeySDCardAvailablePhotoCount, 0)
        DroneApplication.sdFormatPending = true
        FlyScreen.click(activity, R.id.btn_plan_mission)
        assertEquals("Not Enough Space", FlyScreen.message(ShadowAlertDialog.getLatestAlertDialog()))
        FlyScreen.confirm(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog)
        // The positive button here keeps the screen in place, so no plan screen is started.
        assertNull(FlyScreen.nextScreen(activity))
        FlyScreen.click(activity, R.id.btn_plan_mission)
        FlyScreen.confirm(ShadowAlertDialog.getLatestAlertDialog() as AlertDialog, AlertDialog.BUTTON_NEGATIVE)
        assertEquals(plan, FlyScreen.nextScreen(activity))

        // No SD card: the internal storage decides.
        TestSupport.setKey(CameraKey.KeyCameraSDCardInserted, false)
        // With no card, the format button only toasts.
        FlyScreen.click(activity, R.id.sdcard_format)
        assertEquals("No SD card inserted.", ShadowToast.getTextOfLatestToast())
        TestSupport.setKey(CameraKey.KeyIsInternalStorageSupported, true)
        // Without a card, supported internal storage decides: 0 photos offers an internal format,
        // while 40 opens the plan screen.
        TestSupport.setKey(CameraKey.KeyInternalStorageAvailablePhotoCount, 0)
        FlyScreen.click(activity, R.id.btn_plan_mission)
        assertEquals("Internal Storage: No more space left, Format Internal Storage?",
            FlyScreen.message(ShadowAlertDialog.getLatestAlertDialog()))
        TestSupport.setKey(CameraKey.KeyInternalStorageAvailablePhotoCount, 40)
        FlyScreen.click(activity, R.id.btn_plan_mission)
        assertEquals(plan, FlyScreen.nextScreen(activity))
        TestSupport.setKey(CameraKey.KeyIsInternalStorageSupported, false)
        FlyScreen.click(activity, R.id.btn_plan_mission)
        // With neither a card nor internal storage, the plan button only toasts and starts
        // nothing.
        assertEquals("Cannot Resolve Storage", ShadowToast.getTextOfLatestToast())
        assertNull(FlyScreen.nextScreen(activity))

        FlyScreen.click(activity, R.id.btn_settings)
        // The settings button opens SettingsActivity.
        assertEquals(SettingsActivity::class.java.name, FlyScreen.nextScreen(activity))
    }
}
