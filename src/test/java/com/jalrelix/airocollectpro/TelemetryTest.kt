/*
 * Runs FlyActivity's live stream and telemetry flow against the local backend. connectAircraft
 * seeds the preferences and a connected product with fixed flight-controller and battery key
 * values, so each telemetry message the backend records can be compared field by field with them.
 * command builds a CommandMessage and has the backend send it over the telemetry link, and the
 * tests then watch FlightControlApp and DroneApplication state change or stay put. The last test
 * builds DroneTelemetryUploader directly to check that is_drone_in_box chooses plain or TLS URLs.
 */
package com.jalrelix.airocollectpro

import android.view.View
import androidx.preference.PreferenceManager
import com.jalrelix.airocollectpro.collect.DroneApplication
import com.jalrelix.airocollectpro.collect.FlightControlApp
import com.jalrelix.airocollectpro.collect.FlyActivity
import com.jalrelix.helpers.DroneTelemetryUploader
import com.jalrelix.helpers.LiveStreamController
import dji.sdk.keyvalue.key.BatteryKey
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.value.common.Attitude
import dji.sdk.keyvalue.value.common.LocationCoordinate2D
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import dji.sdk.keyvalue.value.common.Velocity3D
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel
import dji.v5.manager.datacenter.livestream.LiveStreamManager
import dronedata.DroneData.CommandMessage
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowToast
import standin.BackendServer

/** Job 13: live stream and telemetry from the fly screen, commands back from the telemetry server. */
@RunWith(RobolectricTestRunner::class)
class TelemetryTest {
    private lateinit var backend: BackendServer
    private val host = System.getProperty("collect.backend")!!.removePrefix("http://").trimEnd('/')

    @Before
    fun connectAircraft() {
        backend = TestSupport.startBackend()
        // The settings must be stored before the fly screen is built, and they put the drone in
        // the box with live share on.
        prefs(inBox = true)
        TestSupport.connectProduct()
        TestSupport.setKey(FlightControllerKey.KeyGPSSignalLevel, GPSSignalLevel.LEVEL_5)
        TestSupport.setKey(FlightControllerKey.KeyAircraftAttitude, Attitude(-2.0, 1.0, 90.0))
        TestSupport.setKey(FlightControllerKey.KeyAircraftLocation3D, LocationCoordinate3D(52.1, 5.2, 30.0))
        TestSupport.setKey(FlightControllerKey.KeyAircraftVelocity, Velocity3D(1.5, 0.5, -0.25))
        TestSupport.setKey(FlightControllerKey.KeyHomeLocation, LocationCoordinate2D(52.0, 5.1))
        TestSupport.setKey(BatteryKey.KeyChargeRemainingInPercent, 87)
        TestSupport.setKey(BatteryKey.KeyVoltage, 15400)
    }

    @After
    fun stopBackend() = backend.stop()

    /**
     * commit writes synchronously; called with false at 643, it changes only the in-box flag.
     */
    private fun prefs(inBox: Boolean) = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
        .putString("text_live_url", host).putString("text_live_id", "drone-7")
        .putBoolean("is_drone_in_box", inBox).putBoolean("live_share", true).commit()

    /**
     * Axes that are not given are sent as 0.0.
     */
    private fun command(command: Int, x: Double = 0.0, y: Double = 0.0, z: Double = 0.0, w: Double = 0.0) =
        backend.sendCommand(CommandMessage.newBuilder().setCommand(command).setX(x).setY(y).setZ(z).setW(w).build())

    @Test
    fun startLiveStreamsSendsTelemetryTakesCommandsAndStops() {
        // Start: RTMP settings and stream, login and websocket (the stand-in checks its two headers), one message a tick.
        val fly = Robolectric.buildActivity(FlyActivity::class.java).setup().get()
        fly.findViewById<View>(R.id.btn_start_live).performClick()
        // Waiting for at least two messages makes last() a regular tick rather than the first one
        // sent.
        TestSupport.idleUntil { LiveStreamManager.getInstance().isStreaming && backend.telemetry.size >= 2 }
        // The RTMP URL is built from text_live_url and text_live_id.
        assertEquals("rtmp://$host/live/drone-7", LiveStreamManager.getInstance().liveStreamSettings.rtmpSettings.url)
        val sent = backend.telemetry.last()
        assertEquals("drone-7", sent.droneId)
        assertEquals(52.1, sent.latitude, 0.0)
        assertEquals(5.2, sent.longitude, 0.0)
        assertEquals(30.0, sent.altitude, 0.0)
        assertEquals(52.0, sent.homeLatitude, 0.0)
        assertEquals(-2.0, sent.pitch, 0.0)
        assertEquals(90.0, sent.yaw, 0.0)
        assertEquals(1.5, sent.velocityX, 0.0)
        assertEquals(87.0, sent.batteryPercent, 0.0)
        assertEquals(15400.0, sent.batteryVoltage, 0.0)

        // Armed (virtual stick on), mission idle and linked: flight commands reach the flight controller.
        val fc = FlightControlApp.getInstance()!!
        fc.setVirtualStickEnabled(true)
        command(1)
        command(4, x = 40.0)
        command(6, x = 20.0)
        command(9, x = 0.5, y = 1.0)
        // The wait is on the effect of the last command sent, and the earlier effects are then
        // checked.
        TestSupport.idleUntil { fc.yawRate == 60f }
        assertTrue(DroneApplication.motorsOn)
        assertEquals(40f, fc.targetAltitude)
        assertEquals(110.0, fc.targetHeading, 0.0)
        assertEquals(1.5f, fc.verticalVelocity)

        // Not armed: a flight command is refused, a capture still runs.
        fc.setVirtualStickEnabled(false)
        command(4, x = 60.0)
        command(5, x = -45.0)
        // The altitude is checked only after the later command 5 has taken effect, so a
        // still-unchanged 40 shows command 4 was refused.
        TestSupport.idleUntil { DroneApplication.gimbalPitch == -45.0 }
        assertEquals(40f, fc.targetAltitude)

        // The live id setting cleared while streaming: telemetry still goes out, with an empty drone id.
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit().remove("text_live_id").commit()
        // The cleared id shows up in later messages, so the setting is read again on each tick.
        TestSupport.idleUntil { backend.telemetry.last().droneId.isEmpty() }

        // Stop: the stream ends and the socket closes, so no telemetry goes out and no command comes in.
        fly.findViewById<View>(R.id.btn_stop_live).performClick()
        TestSupport.idleUntil { !LiveStreamManager.getInstance().isStreaming }
        // The pauses give any stray telemetry or command time to arrive; an unchanged count and
        // gimbal pitch show that neither got through.
        Thread.sleep(300)
        val count = backend.telemetry.size
        command(5, x = -30.0)
        Thread.sleep(300)
        TestSupport.idleUntil { true }
        assertEquals(count, backend.telemetry.size)
        assertEquals(-45.0, DroneApplication.gimbalPitch, 0.0)
    }

    @Test
    fun startLiveWithoutManagerOrAlreadyStreaming() {
        val fly = Robolectric.buildActivity(FlyActivity::class.java).setup().get()
        // The controller is a private field, so it is read by reflection to swap its manager.
        val field = FlyActivity::class.java.getDeclaredField("liveStreamController").apply { isAccessible = true }
        val controller = field.get(fly) as LiveStreamController
        controller.setStreamManager(null)
        fly.toggleLiveStream()
        TestSupport.idleUntil { ShadowToast.showedToast("No live stream manager") }

        controller.setStreamManager(LiveStreamManager.getInstance())
        // Starting the stream behind the activity's back while liveStarted is false leads the
        // toggle into the already-streaming branch.
        LiveStreamManager.getInstance().startStream(LiveStreamController.StartStreamCallback())
        fly.liveStarted = false
        fly.toggleLiveStream()
        TestSupport.idleUntil { ShadowToast.showedToast("Live Already Started") }
        // Neither refused start sent any telemetry.
        assertTrue(backend.telemetry.isEmpty())
    }

    @Test
    fun telemetryUrlsForTheBoxAndTheCloud() {
        val box = DroneTelemetryUploader().apply { connect() }
        // In the box the uploader uses plain http and ws; out of the box, at 645, https and wss on
        // the same host.
        assertEquals("http://$host/login", box.loginUrl)
        assertEquals("ws://$host", box.socketUrl)
        prefs(inBox = false)
        val cloud = DroneTelemetryUploader().apply { connect() }
        assertEquals("https://$host/login", cloud.loginUrl)
        assertEquals("wss://$host", cloud.socketUrl)
    }
}
