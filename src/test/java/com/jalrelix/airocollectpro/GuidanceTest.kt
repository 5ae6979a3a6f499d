/*
 * Checks the guidance, altitude-hold, yaw-alignment and capture-trigger rules of FlightControlApp
 * and AutoCaptureApp one control step at a time. Each test moves the aircraft with at or yaw, runs
 * a single step directly, then reads the velocities, yaw rate or free photo count that step left.
 * setUp must run first, so the aircraft is connected and sits at the 30 m every target uses.
 */
package com.jalrelix.airocollectpro

import com.jalrelix.airocollectpro.StandInAircraft.LAT
import com.jalrelix.airocollectpro.StandInAircraft.LNG
import com.jalrelix.airocollectpro.StandInAircraft.at
import com.jalrelix.airocollectpro.StandInAircraft.yaw
import com.jalrelix.airocollectpro.collect.AutoCaptureApp
import com.jalrelix.airocollectpro.collect.DroneApplication
import com.jalrelix.airocollectpro.collect.FlightControlApp
import dji.sdk.keyvalue.key.CameraKey
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import kotlin.math.cos

/** The rules the flight-control and capture loops rest on, one tick at a time on the stand-in aircraft. */
@RunWith(RobolectricTestRunner::class)
class GuidanceTest {
    private lateinit var flight: FlightControlApp

    /**
     * Converts metres to degrees at 111319.49 m per degree of latitude. East also divides by
     * cos(latitude), because a degree of longitude shrinks away from the equator: at LAT = 50 one
     * metre east is about 1/71555 degree.
     */
    private fun north(m: Double) = LAT + m / 111319.49
    private fun east(m: Double) = LNG + m / (111319.49 * cos(Math.toRadians(LAT)))
    /**
     * Sets a 30 m target and runs one guidance step. The result is true while the aircraft still
     * has to move and false once it is inside both dead bands at the planned altitude.
     */
    private fun guide(lat: Double, lng: Double, headingOffset: Double = 0.0, turnFirst: Boolean = false): Boolean {
        flight.setTarget(lat, lng, 30.0, turnFirst)
        return flight.computeGuidance(turnFirst, headingOffset)
    }

    @Before
    fun setUp() {
        StandInAircraft.connect()
        // connect leaves the aircraft on the ground, so raising it to the default 30 m leaves only
        // the horizontal offsets to steer by.
        at(LAT, LNG)
        flight = FlightControlApp.getInstance()!!
        flight.targetAltitude = 30f
    }

    @Test
    fun guidanceSplitsTheLegRampsItAndTurnsTheShortWayFirst() {
        assertTrue(guide(north(100.0), LNG))
        assertEquals(listOf(100.0, 0.0, 100.0), listOf(flight.distance, flight.bearing, flight.forwardOffset).map { Math.round(it * 100) / 100.0 })
        assertEquals(2.5f to 0f, flight.pitchVelocity to flight.rollVelocity)

        // 0.9 m ahead and 1 m to the right of a north-facing aircraft: both inside their ramps.
        assertTrue(guide(north(0.9), east(1.0)))
        // atan2(1.0 east, 0.9 north) is about 48.0 degrees.
        assertEquals(48.0, flight.bearing, 0.1)
        assertEquals(0.9, flight.forwardOffset, 0.001)
        assertEquals(1.0, flight.sideOffset, 0.001)
        assertEquals(1.13f to 0.34f, flight.pitchVelocity to flight.rollVelocity)
        assertTrue(guide(north(-0.9), east(-1.0)))
        assertEquals(-1.13f to -0.34f, flight.pitchVelocity to flight.rollVelocity)
        // Inside both dead bands at the planned altitude: the target is reached.
        assertFalse(guide(north(0.25), east(0.45)))
        assertEquals(0f to 0f, flight.pitchVelocity to flight.rollVelocity)

        // Turning first: no pitch or roll until the heading is within 3 degrees, the shorter way round 0/360.
        yaw(-10.0)
        assertTrue(guide(north(100.0), LNG, 10.0, true))
        // Bearing 0 plus the 10 degree offset. The 20 degree error from -10 gives a rate of 26.67,
        // half the 53.34 sent below for 40 degrees.
        assertEquals(10.0, flight.targetHeading, 0.0)
        assertEquals(26.67f to 0f, flight.yawRate to flight.pitchVelocity)
        yaw(30.0)
        // From 30 degrees a -10 offset aims at 350, reached by turning 40 degrees left through 0
        // instead of 320 right.
        assertTrue(guide(north(100.0), LNG, -10.0, true))
        assertEquals(350.0, flight.targetHeading, 0.0)
        assertEquals(-53.34f to 0f, flight.yawRate to flight.pitchVelocity)
        yaw(1.0)
        assertTrue(guide(north(100.0), LNG, 0.0, true))
        assertEquals(0f to 2.5f, flight.yawRate to flight.pitchVelocity)
    }

    @Test
    fun altitudeHoldRampsToThePlannedHeight() {
        // Errors of 5, 1, -0.3, -1 and -3 m against the 30 m target give throttles of 3, 1.5, 0,
        // -1.5 and -3, and only the 0.3 m error counts as holding.
        val throttle = listOf(25.0, 29.0, 30.3, 31.0, 33.0).map { at(LAT, LNG, it); flight.updateAltitudeHold() to flight.verticalVelocity }
        assertEquals(listOf(false to 3f, false to 1.5f, true to 0f, false to -1.5f, false to -3f), throttle)
    }

    @Test
    fun fullTurnStartsFromTheHeadingAndTurnsAlignTheShortWay() {
        yaw(0.0)
        flight.startFullTurn()
        assertEquals(360.0, flight.targetHeading, 0.0)

        yaw(-170.0)
        // The reported -170 is read as 190, so adding 20 aims at 210, and -151 (209) is within
        // alignment.
        flight.turnYawBy(20f)
        assertEquals(210.0, flight.targetHeading, 0.0)
        assertFalse(flight.alignYaw())
        assertEquals(26.67f, flight.yawRate)
        yaw(-151.0)
        assertTrue(flight.alignYaw())
        assertEquals(0f, flight.yawRate)

        yaw(10.0)
        flight.turnYawBy(-40f)
        assertFalse(flight.alignYaw())
        assertEquals(-53.34f, flight.yawRate)
    }

    @Test
    fun captureFiresByDistanceOnALegAndByTime() {
        TestSupport.setKey(CameraKey.KeyCameraSDCardInserted, true)
        TestSupport.setKey(CameraKey.KeySDCardAvailablePhotoCount, 100)
        flight.setVirtualStickEnabled(true)
        flight.subState = 3   // flying a leg
        val capture = AutoCaptureApp.getInstance()!!
        val tick = capture.CaptureTimerTask()
        tick.run()   // finds the flight controller
        fun photosLeftAt(metresNorth: Double): Int? { at(north(metresNorth), LNG); tick.run(); return DroneApplication.sdCardState() }

        capture.startCapture(30f, 0, 1, false)   // one photo every 30 m * tan(32.5°) / 8 = 2.39 m
        assertEquals(100, photosLeftAt(2.3))
        assertEquals(99, photosLeftAt(2.4))
        assertEquals(99, photosLeftAt(4.7))      // 2.3 m since the last one
        flight.subState = 2
        assertEquals(99, photosLeftAt(7.2))      // off a leg the trigger passes without a photo
        flight.subState = 3
        // The trigger passed off the leg at 7.2 m still resets the spacing, so 9.5 m is only 2.3 m
        // beyond it and nothing fires.
        assertEquals(99, photosLeftAt(9.5))

        capture.startCapture(30f, 1000, 2, false)   // one photo a second: every fifth 200 ms tick
        assertEquals(listOf(99, 99, 99, 99, 98), List(5) { photosLeftAt(9.5) })
    }
}
