package com.jalrelix.airocollectpro

import com.jalrelix.airocollectpro.StandInAircraft.LAT
import com.jalrelix.airocollectpro.StandInAircraft.LNG
import com.jalrelix.airocollectpro.StandInAircraft.at
import com.jalrelix.airocollectpro.StandInAircraft.yaw
import com.jalrelix.airocollectpro.collect.AutoCaptureApp
import com.jalrelix.airocollectpro.collect.DroneApplication
import com.jalrelix.airocollectpro.collect.FlightActivity
import com.jalrelix.airocollectpro.collect.FlightControlApp
import com.jalrelix.airocollectpro.collect.MissionApplication as M
import com.jalrelix.airocollectpro.collect.OfflineStore
import com.jalrelix.airocollectpro.helpers.MissionWaypoint
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.key.FlightControllerKey as FC
import dji.sdk.keyvalue.key.KeyTools
import dji.sdk.keyvalue.value.camera.CameraMode
import dji.sdk.keyvalue.value.camera.CameraWhiteBalanceInfo
import dji.sdk.keyvalue.value.camera.CameraWhiteBalanceMode
import dji.sdk.keyvalue.value.camera.PhotoFileFormat
import dji.sdk.keyvalue.value.camera.PhotoRatio
import dji.sdk.keyvalue.value.common.Attitude
import dji.sdk.keyvalue.value.common.LocationCoordinate2D
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import dji.sdk.keyvalue.value.flightcontroller.FlightMode
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel
import dji.v5.manager.KeyManager
import dji.v5.manager.aircraft.virtualstick.VirtualStickManager
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.abs

/** The stand-in aircraft, moved only by setting the keys it would report. */
object StandInAircraft {
    const val LAT = 50.0
    const val LNG = 5.0

    /** Product connected, on the ground at LAT/LNG (also home), heading north, good GPS, virtual-stick mode. */
    fun connect() {
        TestSupport.connectProduct()
        TestSupport.setKey(FC.KeyGPSSignalLevel, GPSSignalLevel.LEVEL_5)
        TestSupport.setKey(FC.KeyFlightMode, FlightMode.VIRTUAL_STICK)
        TestSupport.setKey(FC.KeyHomeLocation, LocationCoordinate2D(LAT, LNG))
        TestSupport.setKey(FC.KeyAreMotorsOn, false)
        at(LAT, LNG, 0.0)
        yaw(0.0)
    }

    fun at(lat: Double, lng: Double, alt: Double = 30.0) = TestSupport.setKey(FC.KeyAircraftLocation3D, LocationCoordinate3D(lat, lng, alt))
    fun yaw(degrees: Double) = TestSupport.setKey(FC.KeyAircraftAttitude, Attitude(0.0, 0.0, degrees))
}

/** Job 15: a mission planned and started as the plan and fly screens do flies on the stand-in aircraft. */
@RunWith(RobolectricTestRunner::class)
class MissionFlightTest {
    private val sticks get() = VirtualStickManager.getInstance().lastAdvancedParam
    private val east = LNG + 0.0002
    private val north = LAT + 0.0002

    // As the plan screen builds them: gimbal down on each survey point, then back home inactive.
    private val plan = listOf(LAT to east, north to east).map { MissionWaypoint(LocationCoordinate3D(it.first, it.second, 30.0), -90f, 0.0, true) } +
        MissionWaypoint(LocationCoordinate3D(LAT, LNG, 30.0), 0f, 0.0, false)

    @Before
    fun setUp() = StandInAircraft.connect()

    @After
    fun stopLoops() {
        M.getInstance()!!.stopTimer()
        FlightControlApp.getInstance()!!.cancelTimer()
        AutoCaptureApp.getInstance()!!.stopTimer()
    }

    @Test
    fun plannedMissionFliesItsPhasesPausesResumesAndFinishes() {
        OfflineStore.mission = FlightActivity(null, "mission-1", "PLANNED", 0, "company", "pilot", null, listOf(), null)
        val camera = mutableSetOf<Any?>()
        listOf(CameraKey.KeyCameraMode, CameraKey.KeyPhotoRatio, CameraKey.KeyPhotoFileFormat)
            .forEach { KeyManager.getInstance().listen(KeyTools.createKey(it), this) { _, v -> camera.add(v) } }
        TestSupport.setKey(CameraKey.KeyCameraSDCardInserted, true)
        TestSupport.setKey(CameraKey.KeySDCardAvailablePhotoCount, 500)
        // A manual white balance the camera reports is sent back to it as auto.
        val whiteBalance = mutableListOf<CameraWhiteBalanceMode>()
        KeyManager.getInstance().listen(KeyTools.createKey(CameraKey.KeyWhiteBalance), this) { _, v -> whiteBalance.add(v!!.whiteBalanceMode) }
        TestSupport.setKey(CameraKey.KeyWhiteBalance, CameraWhiteBalanceInfo(CameraWhiteBalanceMode.MANUAL))
        assertEquals(listOf(CameraWhiteBalanceMode.AUTO, CameraWhiteBalanceMode.AUTO), whiteBalance)   // what the app sent, then the reading
        val mission = M.getInstance()!!
        val flight = FlightControlApp.getInstance()!!
        mission.setAltitudeThreshold(30f)
        mission.loadMission(plan)
        flight.setVirtualStickActive(true)   // "you have control"; start is offered only then
        TestSupport.idleUntil { flight.isVirtualStickEnabled() }
        mission.startTimer()

        // Takeoff with the camera set up, then the climb to the planned altitude.
        // (the loop reports on its own thread just after it moves on, so the tests wait for the report)
        TestSupport.idleUntil { mission.phase == M.PHASE_HOVER && OfflineStore.mission!!.progress == 40 }
        assertEquals(setOf(CameraMode.PHOTO_NORMAL, PhotoRatio.RATIO_4COLON3, PhotoFileFormat.JPEG), camera)
        TestSupport.idleUntil { sticks.verticalThrottle == 3.0 }
        at(LAT, LNG, 29.5)
        TestSupport.idleUntil { sticks.verticalThrottle == 0.75 }
        at(LAT, LNG)

        // Hover: one full turn at the yaw rate sent, then the gimbal points down.
        TestSupport.idleUntil { mission.phase == M.PHASE_GIMBAL_ROTATE && flight.subState == 5 }
        var heading = 0.0
        TestSupport.idleUntil(20000) {
            Thread.sleep(40)
            heading = (heading + sticks.yaw * 0.05) % 360
            yaw(if (heading > 180) heading - 360 else heading)
            flight.subState != 5
        }
        yaw(0.0)
        TestSupport.idleUntil { mission.waypointIndex == 1 }
        assertEquals(-90.0, DroneApplication.gimbalPitch, 0.0)

        // To the first waypoint (east): turn first, then forward; capturing starts there.
        TestSupport.idleUntil { sticks.yaw == 60.0 && sticks.pitch == -0.0 }
        yaw(90.0)
        TestSupport.idleUntil { sticks.pitch == -2.5 && sticks.yaw == 0.0 }
        at(LAT, east)
        TestSupport.idleUntil { mission.waypointIndex == 2 && OfflineStore.mission!!.progress == 60 }

        // North: the camera fires by distance.
        TestSupport.idleUntil { sticks.yaw == -60.0 }
        yaw(0.0)
        TestSupport.idleUntil { sticks.pitch == -2.5 }
        at(LAT + 0.00003, east)
        TestSupport.idleUntil { DroneApplication.sdCardState() == 499 }

        // "I have control": held, position saved, the index back on the waypoint being flown to.
        flight.disableVirtualStick()
        mission.holdMission()
        flight.setVirtualStickEnabled(false)
        TestSupport.idleUntil { flight.stage == 1 }
        at(LAT + 0.00003, east + 0.00007)   // the pilot moves it 5 m east
        Thread.sleep(500)
        assertEquals(listOf(M.MISSION_HELD, M.PHASE_IMAGE_CAPTURED, 1), listOf(mission.state, mission.phase, mission.waypointIndex))

        // Resume: back to the saved position, then on to the waypoint again.
        flight.setVirtualStickActive(true)
        TestSupport.idleUntil { flight.isVirtualStickEnabled() }
        mission.startTimer()
        TestSupport.idleUntil { abs(flight.bearing - 270) < 0.5 && abs(flight.distance - 5.0) < 0.1 }
        at(LAT + 0.00003, east)
        TestSupport.idleUntil { mission.waypointIndex == 2 && flight.distance > 15 }
        at(north, east)
        TestSupport.idleUntil { mission.waypointIndex == 3 }   // the last waypoint: back where it started

        // Home and landing.
        at(LAT, LNG)
        TestSupport.idleUntil { mission.state == M.MISSION_IDLE && OfflineStore.mission!!.status == "FINISHED" }
        assertEquals(M.PHASE_IDLE, mission.phase)
        assertFalse(DroneApplication.motorsOn)
        assertEquals(7, flight.subState)   // landing in progress, not idle
        val done = OfflineStore.mission!!
        assertEquals("FINISHED" to 100, done.status to done.progress)
        assertEquals(
            listOf("TakeOFF", "CLIMB TO ALTITUDE", "START CAPTURING IMAGES & MAPPING", "START CAPTURING IMAGES & MAPPING", "FINISHED Successfully"),
            done.activities!!.map { it.report.substringAfter("Mission ").substringAfter("PROGRESS! ") }
        )
    }

    @Test
    fun resumePicksThePhaseTheAircraftNeedsAndAbortClears() {
        TestSupport.setKey(FC.KeyGPSSignalLevel, GPSSignalLevel.LEVEL_1)   // no takeoff in these ticks
        val mission = M.getInstance()!!
        mission.setAltitudeThreshold(30f)
        mission.loadMission(plan)
        val tick = mission.MissionTask()
        tick.run()   // finds the flight and capture controllers
        fun pauseThenResumeAt(altitude: Double): Int {
            at(LAT, LNG, altitude)
            mission.holdMission()
            mission.requestResume()   // what startTimer does while the mission is held
            tick.run()
            return mission.phase
        }

        mission.waypointIndex = 2
        assertEquals(M.PHASE_TAKEOFF, pauseThenResumeAt(0.0))   // motors off: take off again
        assertEquals(1, mission.waypointIndex)                   // one step back per pause
        TestSupport.setKey(FC.KeyAreMotorsOn, true)
        assertEquals(M.PHASE_CLIMB, pauseThenResumeAt(27.5))      // planned 30 m, 2 m either way
        assertEquals(0, mission.waypointIndex)
        assertEquals(M.PHASE_GIMBAL_ROTATE, pauseThenResumeAt(31.0))
        assertEquals(M.PHASE_CLIMB, pauseThenResumeAt(32.5))
        assertEquals(listOf(M.MISSION_WAYPOINT, 0), listOf(mission.state, mission.waypointIndex))

        mission.resetMission()   // abort
        assertEquals(listOf(M.MISSION_IDLE, M.PHASE_IDLE, 0), listOf(mission.state, mission.phase, mission.waypointIndex))
    }
}
