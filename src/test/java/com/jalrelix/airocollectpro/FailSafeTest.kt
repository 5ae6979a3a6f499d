/*
 * Exercises FlyActivity's fail-safe reactions during a mission, using FlyScreen to open the
 * screen, load a mission, take virtual-stick control and start it. Inputs arrive as key changes
 * through TestSupport.setKey, and results are read from the mission's reports, the latest alert
 * dialog and toasts. FailSafeTest follows the down-link quality through weak, lost and restored.
 * FailSafeTriggersTest runs go-home, RC mode switch, wind, fly-safe notices and compass and IMU
 * failures on a screen that was stopped and restarted, and expects each to act once.
 * FailSafeGuardsTest checks that without app control, or with a one-waypoint mission, the same
 * inputs warn without pausing.
 */
package com.jalrelix.airocollectpro

import android.view.View
import android.widget.TextView
import com.jalrelix.airocollectpro.collect.DroneApplication
import com.jalrelix.airocollectpro.collect.FlightControlApp
import com.jalrelix.airocollectpro.collect.MissionApplication
import com.jalrelix.airocollectpro.collect.PlanActivity
import dji.sdk.keyvalue.key.AirLinkKey
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.value.flightcontroller.CompassCalibrationState
import dji.sdk.keyvalue.value.flightcontroller.GoHomeState
import dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationInfo
import dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationState
import dji.sdk.keyvalue.value.flightcontroller.RemoteControllerFlightMode
import dji.sdk.keyvalue.value.flightcontroller.WindWarning
import dji.v5.manager.aircraft.flysafe.FlyZoneManager
import dji.v5.manager.aircraft.flysafe.info.FlySafeSeriousWarningInformation
import dji.v5.manager.aircraft.flysafe.info.FlySafeTipInformation
import dji.v5.manager.aircraft.flysafe.info.FlySafeWarningInformation
import android.app.AlertDialog
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowToast

/**
 * Fails with ClassCastException if the latest dialog is not a platform AlertDialog; callers need
 * that type for its message and buttons.
 */
private fun latestDialog() = ShadowAlertDialog.getLatestAlertDialog() as AlertDialog

/** Job 12: the down-link fail-safe during a mission flown by the app. */
@RunWith(RobolectricTestRunner::class)
class FailSafeTest {
    @Test
    fun weakThenLostLinkPausesTheMissionAndSendsTheAircraftHome() {
        val activity = FlyScreen.open().get()
        val mission = FlyScreen.loadMission(2)
        FlyScreen.takeControl(activity)
        FlyScreen.startMission(activity, mission)
        // This value becomes the return-home altitude, shown by the "Setting RTHAlt to 60 m" toast
        // checked below.
        DroneApplication.maxFlightLevel = 60

        TestSupport.setKey(AirLinkKey.KeyDownLinkQuality, 60)
        assertTrue(FlyScreen.reports("PAUSED").isEmpty())
        // Quality 60 pauses nothing. A single change to 10 both pauses the mission, once, and runs
        // the lost-link path, which raises the alert, logs the ERROR and activates go-home.
        TestSupport.setKey(AirLinkKey.KeyDownLinkQuality, 10)
        assertEquals(listOf("Mission PAUSED Successfully! Fail Safe Event Triggered! Weak signal detected of the RC (remote control)"),
            FlyScreen.reports("PAUSED"))
        assertEquals(MissionApplication.MISSION_HELD, mission.state)
        assertTrue(ShadowToast.showedToast("Setting RTHAlt to 60 m"))
        val lost = "Lost connection to RC! The aircraft will automatically return home"
        assertEquals(lost, FlyScreen.message(DroneApplication.alertDialog))
        assertEquals(listOf(lost), FlyScreen.reports("ERROR"))
        assertTrue(DroneApplication.goHomeActive)
        // The fail-safe turns itself off asynchronously after go-home, so the link changes below
        // run with it disabled.
        TestSupport.idleUntil { !DroneApplication.isFailSafeEnabled() }

        TestSupport.setKey(AirLinkKey.KeyDownLinkQuality, 70)
        assertFalse(FlyScreen.reports("INFO").contains("RC connection restored"))
        // Recovery needs more than leaving the weak range: 70 restores nothing, while 85 logs "RC
        // connection restored", toasts it and closes the lost-link dialog.
        TestSupport.setKey(AirLinkKey.KeyDownLinkQuality, 85)
        assertTrue(FlyScreen.reports("INFO").contains("RC connection restored"))
        assertEquals("RC connection restored", ShadowToast.getTextOfLatestToast())
        assertFalse(DroneApplication.alertDialog!!.isShowing)
        // The whole episode produced exactly one PAUSED report.
        assertEquals(1, FlyScreen.reports("PAUSED").size)

        // A later weak link is a new episode: the pilot is warned again.
        TestSupport.setKey(AirLinkKey.KeyDownLinkQuality, 40)
        // The new warning comes in a fresh dialog, so it is read from latestDialog rather than
        // DroneApplication.alertDialog.
        assertEquals("Warning: Weak signal detected of the RC (remote control).", FlyScreen.message(latestDialog()))
    }
}

/** Job 12: wind, go-home, RC switch, fly-safe and calibration triggers during a mission, each acting once. */
@RunWith(RobolectricTestRunner::class)
class FailSafeTriggersTest {
    @Test
    fun triggersPauseOnceAbortOrWarn() {
        // The screen was left and came back (stopped and started): its listeners still act once each.
        val activity = FlyScreen.open().pause().stop().restart().resume().get()
        val mission = FlyScreen.loadMission(2)
        FlyScreen.takeControl(activity)
        FlyScreen.startMission(activity, mission)
        // Removes the common prefix so the reasons can be compared directly, for example "Return
        // to HOME Triggered".
        val paused = { FlyScreen.reports("PAUSED").map { it.removePrefix("Mission PAUSED Successfully! ") } }

        TestSupport.setKey(FlightControllerKey.KeyGoHomeStatus, GoHomeState.RETURNING_TO_HOME)
        assertEquals("AUTOMATIC RETURN HOME ACTIVATED", FlyScreen.message(latestDialog()))
        // Repeating RETURNING_TO_HOME and then moving to LANDING adds no second pause: paused()
        // still holds one entry, while landingInProgress is set.
        TestSupport.setKey(FlightControllerKey.KeyGoHomeStatus, GoHomeState.RETURNING_TO_HOME)
        TestSupport.setKey(FlightControllerKey.KeyGoHomeStatus, GoHomeState.LANDING)
        assertTrue(DroneApplication.landingInProgress)
        assertEquals(listOf("Return to HOME Triggered"), paused())
        // Takes control back and resumes the held mission, so the next trigger finds a flying
        // mission to pause.
        FlyScreen.resume(activity)

        TestSupport.setKey(FlightControllerKey.KeyRemoteControllerFlightMode, RemoteControllerFlightMode.T)
        // The repeated T mode adds nothing, so exactly one "RC switch Triggered" pause follows the
        // go-home one.
        TestSupport.setKey(FlightControllerKey.KeyRemoteControllerFlightMode, RemoteControllerFlightMode.T)
        assertEquals(listOf("Return to HOME Triggered", "RC switch Triggered"), paused())
        TestSupport.setKey(FlightControllerKey.KeyRemoteControllerFlightMode, RemoteControllerFlightMode.P)
        FlyScreen.resume(activity)

        TestSupport.setKey(FlightControllerKey.KeyWindWarning, WindWarning.LEVEL_2)
        val wind = latestDialog()
        assertTrue(FlyScreen.message(wind).startsWith("Strong Wind Speed!"))
        // The repeated LEVEL_2 does not pause twice: the count reaches 3 in total. Unlike the two
        // earlier reasons, this one carries the "Fail Safe Event Triggered!" prefix.
        TestSupport.setKey(FlightControllerKey.KeyWindWarning, WindWarning.LEVEL_2)
        assertEquals(3, paused().size)
        assertEquals("Fail Safe Event Triggered! Wind Speed Triggered", paused().last())
        // Wind also releases virtual-stick control asynchronously. Dropping to LEVEL_1 afterwards
        // closes the wind dialog.
        TestSupport.idleUntil { !FlightControlApp.getInstance()!!.isVirtualStickEnabled() }
        TestSupport.setKey(FlightControllerKey.KeyWindWarning, WindWarning.LEVEL_1)
        TestSupport.idleUntil { !wind.isShowing }

        // single() throws unless exactly one fly-safe listener is registered, so a second
        // registration after the restart would fail here.
        val flySafe = FlyZoneManager.getInstance().flySafeNotificationListeners.single()
        flySafe.onTipNotificationUpdate(FlySafeTipInformation("Airport nearby"))
        assertEquals("FlySafeTip: Airport nearby.", ShadowToast.getTextOfLatestToast())
        flySafe.onWarningNotificationUpdate(FlySafeWarningInformation("Altitude limit"))
        assertEquals("⚠️ FlySafeWarning: Altitude limit", ShadowToast.getTextOfLatestToast())
        assertEquals(View.VISIBLE, activity.findViewById<View>(R.id.warning_template).visibility)
        // The banner shows the warning followed by a newline.
        assertEquals("⚠️ FlySafeWarning: Altitude limit\n", activity.findViewById<TextView>(R.id.warning_text).text.toString())
        // A serious warning pauses the mission. Confirming its dialog opens the plan screen.
        flySafe.onSeriousWarningNotificationUpdate(FlySafeSeriousWarningInformation("Restricted zone"))
        assertEquals("FlySafeSeriousWarning: Restricted zone", paused().last())
        FlyScreen.confirm(latestDialog())
        assertEquals(PlanActivity::class.java.name, FlyScreen.nextScreen(activity))

        // A compass failure aborts rather than pauses: the state returns to MISSION_IDLE and one
        // ABORTED report is logged.
        TestSupport.setKey(FlightControllerKey.KeyCompassCalibrationStatus, CompassCalibrationState.FAILED)
        assertEquals(MissionApplication.MISSION_IDLE, mission.state)
        assertEquals(1, FlyScreen.reports("ABORTED").size)
        assertEquals("Compass Error, Please use the Dji Fly App to calibrate compass.", FlyScreen.message(latestDialog()))
        // An UNKNOWN IMU state counts as a failure. It logs a second ABORTED even though the
        // mission is already idle, and its report lacks the dialog's final full stop.
        TestSupport.setKey(FlightControllerKey.KeyIMUCalibrationInfo, IMUCalibrationInfo(IMUCalibrationState.UNKNOWN))
        assertEquals("IMUCalibration Failed, Please use the Dji fly App to calibrate.", FlyScreen.message(latestDialog()))
        assertEquals(listOf("Compass Error, Please use the Dji Fly App to calibrate compass.",
            "IMUCalibration Failed, Please use the Dji fly App to calibrate"), FlyScreen.reports("ERROR"))
        assertEquals(2, FlyScreen.reports("ABORTED").size)
    }
}

/** Job 12: the guards; nothing pauses without fail-safe (the app not flying), or with a one-waypoint mission. */
@RunWith(RobolectricTestRunner::class)
class FailSafeGuardsTest {
    @Test
    fun noPauseWithoutFailSafeOrWithOneWaypoint() {
        // takeControl is not called here, so the fail-safe stays off while the inputs arrive.
        val activity = FlyScreen.open().get()
        FlyScreen.loadMission(2)
        // A weak link only opens the warning dialog. The wind, go-home and mode changes that
        // follow open no newer dialog and log no ERROR.
        TestSupport.setKey(AirLinkKey.KeyDownLinkQuality, 10)
        assertEquals("Warning: Weak signal detected of the RC (remote control).", FlyScreen.message(latestDialog()))
        TestSupport.setKey(FlightControllerKey.KeyWindWarning, WindWarning.LEVEL_2)
        TestSupport.setKey(FlightControllerKey.KeyGoHomeStatus, GoHomeState.RETURNING_TO_HOME)
        TestSupport.setKey(FlightControllerKey.KeyRemoteControllerFlightMode, RemoteControllerFlightMode.T)
        assertEquals("Warning: Weak signal detected of the RC (remote control).", FlyScreen.message(latestDialog()))
        assertTrue(FlyScreen.reports("ERROR").isEmpty())
        // All keys return to calm values so the next part starts from fresh transitions.
        TestSupport.setKey(AirLinkKey.KeyDownLinkQuality, 90)
        TestSupport.setKey(FlightControllerKey.KeyGoHomeStatus, GoHomeState.IDLE)
        TestSupport.setKey(FlightControllerKey.KeyWindWarning, WindWarning.LEVEL_0)
        TestSupport.setKey(FlightControllerKey.KeyRemoteControllerFlightMode, RemoteControllerFlightMode.P)

        // With control taken but only one waypoint, the triggers below warn without pausing, and
        // virtual stick stays enabled.
        FlyScreen.loadMission(1)
        FlyScreen.takeControl(activity)
        TestSupport.setKey(AirLinkKey.KeyDownLinkQuality, 40)
        TestSupport.setKey(FlightControllerKey.KeyGoHomeStatus, GoHomeState.RETURNING_TO_HOME)
        TestSupport.setKey(FlightControllerKey.KeyWindWarning, WindWarning.LEVEL_2)
        assertTrue(FlyScreen.message(latestDialog()).startsWith("Strong Wind Speed!"))
        assertTrue(FlyScreen.reports("PAUSED").isEmpty())
        assertTrue(FlightControlApp.getInstance()!!.isVirtualStickEnabled())

        // Still weak, then lost while the app flies: the aircraft is sent home.
        TestSupport.setKey(AirLinkKey.KeyDownLinkQuality, 10)
        // The lost link still sends the aircraft home, logged as the only ERROR.
        assertEquals(listOf("Lost connection to RC! The aircraft will automatically return home"), FlyScreen.reports("ERROR"))
    }
}
