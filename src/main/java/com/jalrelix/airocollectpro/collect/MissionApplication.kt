/*
 * A waypoint mission state machine kept on the Application singleton: a Timer runs MissionTask
 * every 200 ms, and each tick runs at most one step for the current phase by calling
 * FlightControlApp and AutoCaptureApp. state decides whether a tick acts at all, and phase says
 * which step it takes. Most steps run only when the flight controller reports
 * SUB_STATE_READY_TO_EXECUTE, so a phase waits over as many ticks as needed. Callers load
 * waypoints with loadMission and then call startTimer; holdMission and requestResume pause and
 * continue. Fields such as phase and waypointIndex are written both by these calls and by the
 * timer thread.
 */
package com.jalrelix.airocollectpro.collect

import android.app.Application
import android.util.Log
import com.jalrelix.airocollectpro.helpers.MissionWaypoint
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs

class MissionApplication: Application() {
    /**
     * Replaced whole by loadMission and emptied by clearMission; the capture steps read it by
     * waypointIndex.
     */
    var mission: List<MissionWaypoint> = mutableListOf()

    // Keep references to flight controllers
    private var droneController: FlightControlApp? = null
    /**
     * This and droneController stay null until a tick fetches both; holdMission dereferences
     * droneController with !!, so it throws if called before that tick.
     */
    private var captureController: AutoCaptureApp? = null

    companion object {
        /**
         * Set in onCreate, so getInstance returns null until the Application has been created.
         */
        private var instance: MissionApplication? = null

        fun getInstance(): MissionApplication? {
            return instance
        }

        // Mission states
        const val MISSION_IDLE = 1
        const val MISSION_WAYPOINT = 2
        /**
         * RESUMING lasts one tick, which turns it into WAYPOINT after choosing a phase; while
         * HELD, ticks do nothing.
         */
        const val MISSION_RESUMING = 4
        const val MISSION_HELD = 10

        // Mission sub-states
        const val SUB_STATE_READY_TO_EXECUTE = 2

        // Mission phases
        const val PHASE_IDLE = 0
        /**
         * The numeric order matters: holdMission tests phase < PHASE_HOME to tell a flight in
         * progress from the return home.
         */
        const val PHASE_TAKEOFF = 1
        const val PHASE_CLIMB = 2
        const val PHASE_HOVER = 3
        const val PHASE_GIMBAL_ROTATE = 4
        const val PHASE_GIMBAL_WAIT = 5
        const val PHASE_CAPTURE = 6
        const val PHASE_IMAGE_CAPTURED = 7
        const val PHASE_HOME = 8
        const val PHASE_LANDING = 9
    }

    var state = MISSION_IDLE
        private set
    var phase = PHASE_IDLE
        private set
    /**
     * Index of the next waypoint to send; it grows by one after each setWaypoint, and reaching
     * mission.size sends the mission home.
     */
    var waypointIndex = 0
    /**
     * Set by holdMission so the next capture step flies back to heldWaypoint before sending
     * mission waypoints again.
     */
    private var returnToHeldPosition = false
    private var gimbalRotating = false
    private var missionTask: MissionTask? = null
    private var timer: Timer? = null
    /**
     * True while a capture started by startCapture runs; it decides whether the shot mode is reset
     * before the next waypoint.
     */
    private var captureStarted = false
    private var targetGimbalPitch = 0f
    var checkpointReached = false
    /**
     * Used as the hold altitude, as the capture altitude and as the centre of the ±2 band when
     * resuming.
     */
    var altitudeThreshold = 20f
        private set

    // Waypoint tracking
    private lateinit var heldLocation: LocationCoordinate3D
    private var heldWaypoint: MissionWaypoint? = null

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    // Mission control functions
    fun reset(): Boolean {
        // Only state changes; phase, waypointIndex and mission keep their values.
        state = MISSION_IDLE
        return true
    }

    fun holdMission(): Boolean {
        state = MISSION_HELD
        droneController!!.subState = SUB_STATE_READY_TO_EXECUTE
        // Steps back so the waypoint last sent is sent again after resuming. For example, index 3
        // means waypoint 2 was sent last; it becomes 2. Index 0 or the home and landing phases
        // leave it unchanged.
        if (waypointIndex > 0 && phase < PHASE_HOME) {
            waypointIndex -= 1
            returnToHeldPosition = true
        }
        // Throws if no aircraft location is known yet.
        heldLocation = DroneApplication.aircraftLocation!!
        heldWaypoint = MissionWaypoint(heldLocation, 0f, 0.0, false)
        return true
    }

    fun requestResume(): Boolean {
        if (state == MISSION_HELD) {
            // From any state other than HELD nothing changes, yet true is still returned.
            state = MISSION_RESUMING
        }
        return true
    }

    fun setAltitudeThreshold(altitude: Float): Float {
        altitudeThreshold = altitude
        return altitudeThreshold
    }

    /**
     * Acts as a toggle: while held it asks the next tick to resume, otherwise it moves to waypoint
     * stepping and makes sure the timer exists.
     */
    fun startTimer(): Boolean {
        if (state == MISSION_HELD) {
            requestResume()
        } else {
            state = MISSION_WAYPOINT
            // The timer is created only once; later calls just set the state, until stopTimer
            // clears it.
            if (timer == null) {
                missionTask = MissionTask()
                timer = Timer()
                timer!!.schedule(missionTask, 0, 200) // Mission state checked 5 times/second
            }
        }
        return true
    }

    fun stopMissionStep(): Boolean {
        if (state == MISSION_WAYPOINT) {
            // The timer keeps running; its ticks do nothing until the state becomes WAYPOINT
            // again.
            state = MISSION_IDLE
        }
        return true
    }

    fun loadMission(waypoints: List<MissionWaypoint>): Boolean {
        mission = waypoints
        // Neither state nor waypointIndex changes here; stepping begins only after startTimer.
        phase = PHASE_TAKEOFF
        return true
    }

    fun resetMission(): Boolean {
        state = MISSION_IDLE
        phase = PHASE_IDLE
        waypointIndex = 0
        // Before the first tick has fetched the controller, the gimbal call is skipped.
        captureController?.rotateGimbal(0.0)
        MapState.polylineOptions = null // Clear any existing polyline
        return true
    }

    fun clearMission(): Boolean {
        mission = mutableListOf()
        return resetMission()
    }

    fun stopTimer() {
        timer?.let {
            // missionTask and timer are always set and cleared together, so the !! holds whenever
            // timer is non-null.
            missionTask!!.cancel()
            missionTask = null
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
    }

    /**
     * An inner class, so each run reads and writes the outer mission fields directly.
     */
    inner class MissionTask(): TimerTask() {

        override fun run() {

            // If either getInstance still returns null, the next tick tries again.
            if (droneController == null || captureController == null) {
                droneController = FlightControlApp.getInstance()
                captureController = AutoCaptureApp.getInstance()
                return
            }

            // In debug mode, every tick goes only to enabling the simulator until it reports
            // enabled.
            if (!droneController!!.isSimulatorEnabled() && DroneApplication.debugMode) {
                droneController!!.enableSimulator()
                return
            }

            if (state == MISSION_RESUMING) {
                // Chooses where to resume. Sub-state 0 means take off again. An altitude outside
                // the threshold ±2 means climb again, and anything else means rotate the gimbal.
                // For example, a threshold of 20 accepts altitudes from 18 to 22.
                phase =
                    if (droneController!!.updateSubState() == 0) {
                        PHASE_TAKEOFF
                    } else if (DroneApplication.aircraftLocation?.altitude!! < (altitudeThreshold - 2)
                        || DroneApplication.aircraftLocation?.altitude!! > (altitudeThreshold + 2)
                    ) {
                        PHASE_CLIMB
                    } else PHASE_GIMBAL_ROTATE

                // The next tick carries on from the chosen phase.
                state = MISSION_WAYPOINT
            } else if (state == MISSION_WAYPOINT) {

                // Check takeoff conditions
                if (phase == PHASE_TAKEOFF && droneController!!.hasGoodGps()) {
                    if (droneController!!.updateSubState() == 0 && droneController!!.startTakeoff()) {
                        captureController!!.configureCamera()
                        captureController!!.rotateGimbal(0.0)
                        captureController!!.configureCamera()
                        MApplication.getAppContext()?.let {
                            ApiClient.reportMissionStatus(
                                "PROGRESS",
                                "Mission PROGRESS! TakeOFF",
                                30,
                                it
                            )
                        }
                    }
                    phase = PHASE_CLIMB
                    return
                }

                // For stage values 1 or 3, each ready tick only activates virtual stick and waits;
                // hover needs stage 2.
                if (phase == PHASE_CLIMB && (droneController!!.stage == 3 || droneController!!.stage == 1) && droneController!!.updateSubState() == SUB_STATE_READY_TO_EXECUTE) {
                    droneController!!.setVirtualStickActive(true)
                    return
                }

                if (phase == PHASE_CLIMB && droneController!!.stage == 2 && droneController!!.subState == SUB_STATE_READY_TO_EXECUTE) {
                    // A non-zero target altitude marks the checkpoint, which lets hover skip
                    // startFullTurn.
                    if (droneController!!.targetAltitude.toInt() != 0)
                        checkpointReached = true
                    // If the hold does not start, phase stays CLIMB and the next tick retries it.
                    if (droneController!!.startAltitudeHold(altitudeThreshold)) {
                        phase = PHASE_HOVER
                        MApplication.getAppContext()?.let {
                            ApiClient.reportMissionStatus(
                                "PROGRESS",
                                "Mission PROGRESS! CLIMB TO ALTITUDE",
                                40,
                                it
                            )
                        }
                    }
                    return
                }

                // Hover moves on when the checkpoint is set, or otherwise only once startFullTurn
                // succeeds.
                if (phase == PHASE_HOVER && droneController!!.updateSubState() == SUB_STATE_READY_TO_EXECUTE) {
                    // Maintain position, then go to gimbal rotation
                    if (checkpointReached) phase = PHASE_GIMBAL_ROTATE
                    else if (droneController!!.startFullTurn()) phase = PHASE_GIMBAL_ROTATE
                    return
                }

                if ((phase == PHASE_GIMBAL_ROTATE || phase == PHASE_GIMBAL_WAIT) && droneController!!.updateSubState() == SUB_STATE_READY_TO_EXECUTE) {
                    // mission[waypointIndex] throws when the index is out of range, for example on
                    // an empty mission.
                    targetGimbalPitch = mission[waypointIndex].gimbalPitch

                    // The gimbalRotating flag makes sure rotateGimbal is issued once. It stays
                    // set until the pitch is within tolerance.
                    if (!gimbalRotating) {
                        // A false result leaves the flag clear, so the next tick issues
                        // rotateGimbal again.
                        gimbalRotating = captureController!!.rotateGimbal(targetGimbalPitch.toDouble())
                        phase = PHASE_GIMBAL_WAIT
                    }
                    // Absolute values are compared with a tolerance of 0.5. For example, a target
                    // of -90 and a reading of -89.7 give 89.7, which lies between 89.5 and 90.5,
                    // so the capture phase starts.
                    if (abs(DroneApplication.gimbalPitch) > abs(targetGimbalPitch) - 0.5 && abs(DroneApplication.gimbalPitch) < abs(targetGimbalPitch) + 0.5) {
                        gimbalRotating = false
                        phase = PHASE_CAPTURE
                    }
                    return
                }

                if ((phase == PHASE_CAPTURE || phase == PHASE_IMAGE_CAPTURED) && droneController!!.updateSubState() == SUB_STATE_READY_TO_EXECUTE) {
                    if (waypointIndex <= mission.size - 1)  {
                        if (phase != PHASE_IMAGE_CAPTURED || captureStarted || !mission[waypointIndex].active) {
                            if (phase == PHASE_IMAGE_CAPTURED && captureStarted && !mission[waypointIndex].active) {
                                captureController!!.resetShotMode()
                                captureStarted = false
                            } else {
                                // If the gimbal pitch differs from the one the gimbal was rotated to,
                                // the gimbal rotates again before anything else.
                                if (targetGimbalPitch != mission[waypointIndex].gimbalPitch)
                                    // targetGimbalPitch still holds the previous waypoint's pitch,
                                    // so a waypoint with a new pitch goes back through rotation
                                    // first.
                                    phase = PHASE_GIMBAL_ROTATE
                                else if (returnToHeldPosition) {
                                    phase = PHASE_IMAGE_CAPTURED

                                    heldWaypoint?.let {
                                        // waypointIndex is not advanced, so the next capture tick
                                        // sends mission[waypointIndex] again after the held
                                        // position.
                                        droneController!!.setWaypoint(heldWaypoint!!)
                                    }

                                    returnToHeldPosition = false
                                    captureStarted = false

                                    captureController!!.resetShotMode()
                                    if (!DroneApplication.goHomeActive) {
                                        DroneApplication.pitchBiasActive = true
                                    } else DroneApplication.goHomeActive = false
                                } else {
                                    phase = PHASE_IMAGE_CAPTURED
                                    droneController!!.setWaypoint(mission[waypointIndex])
                                    waypointIndex += 1
                                }
                            }
                            return
                        } else {

                            // Only a gimbal pitch of exactly 90 passes true as the last capture
                            // argument.
                            if (mission[waypointIndex].gimbalPitch == 90f) {
                                // A false result leaves captureStarted false, so the next ready
                                // tick retries startCapture and reports progress again.
                                captureStarted =
                                    captureController!!.startCapture(altitudeThreshold, 0, 1, true)
                            } else captureStarted =
                                captureController!!.startCapture(altitudeThreshold, 0, 1, false)

                            MApplication.getAppContext()?.let {
                                ApiClient.reportMissionStatus(
                                    "PROGRESS",
                                    "Mission PROGRESS! START CAPTURING IMAGES & MAPPING",
                                    60,
                                    it
                                )
                            }

                        }
                    } else phase = PHASE_HOME
                    // Reached only after a capture attempt or when no waypoints remain; every
                    // other capture path returns first.
                    DroneApplication.pitchBiasActive = false
                    return
                }

                if ((phase == PHASE_HOME) && droneController!!.updateSubState() == SUB_STATE_READY_TO_EXECUTE) {

                    // Stops any running capture before the home target is set; landing follows on
                    // a later ready tick.
                    captureController!!.resetShotMode()
                    captureStarted = false

                    droneController!!.setHomeTarget()

                    phase = PHASE_LANDING
                    return
                }

                if (phase == PHASE_LANDING && droneController!!.updateSubState() == SUB_STATE_READY_TO_EXECUTE) {

                    captureController!!.rotateGimbal(0.0)
                    droneController!!.startAutoLanding()
                    Log.v("TAG", "Start landing")

                    // Only the index, phase and state are reset; the timer keeps running with idle
                    // ticks, and the mission list is kept for reuse.
                    waypointIndex = 0
                    phase = PHASE_IDLE
                    state = MISSION_IDLE

                    MApplication.getAppContext()?.let {
                        ApiClient.reportMissionStatus(
                            "FINISHED",
                            "Mission FINISHED Successfully",
                            100,
                            it
                        )
                    }

                }
            }
        }
    }

    /**
     * Throws for an index outside 0 until getWaypointCount().
     */
    fun getWaypoint(index: Int): MissionWaypoint = mission[index]

    fun getWaypointCount() = mission.size
}
