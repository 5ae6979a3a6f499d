/*
 * Turns stored targets for position, altitude and heading into roll, pitch, yaw-rate and throttle
 * commands for virtual-stick flight. Starter methods such as setWaypoint, startAltitudeHold,
 * startFullTurn and turnYawBy store a target and set stage 2 with a subState code. A
 * ControlLoopTask, run by a Timer about every 50 ms, picks the controller for that code and
 * returns to stage 1, subState 2 once the controller reports completion. All controllers write the
 * four shared velocity fields, which the same tick copies into flightParam and sends.
 * setVirtualStickActive has to run first: it configures flightParam, registers the state listener
 * and starts the timer.
 */
package com.jalrelix.airocollectpro.collect

import android.app.Application
import android.util.Log
import com.jalrelix.airocollectpro.helpers.MissionWaypoint
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.key.KeyTools
import dji.sdk.keyvalue.value.common.EmptyMsg
import dji.sdk.keyvalue.value.common.LocationCoordinate2D
import dji.sdk.keyvalue.value.flightcontroller.FlightControlAuthorityChangeReason
import dji.sdk.keyvalue.value.flightcontroller.FlightCoordinateSystem
import dji.sdk.keyvalue.value.flightcontroller.FlightMode
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel
import dji.sdk.keyvalue.value.flightcontroller.RollPitchControlMode
import dji.sdk.keyvalue.value.flightcontroller.VerticalControlMode
import dji.sdk.keyvalue.value.flightcontroller.VirtualStickFlightControlParam
import dji.sdk.keyvalue.value.flightcontroller.YawControlMode
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.aircraft.simulator.InitializationSettings
import dji.v5.manager.aircraft.simulator.SimulatorManager
import dji.v5.manager.aircraft.virtualstick.VirtualStickState
import dji.v5.manager.aircraft.virtualstick.VirtualStickStateListener
import dji.v5.manager.diagnostic.DJIDeviceStatus
import java.util.Timer
import java.util.TimerTask
import kotlin.math.PI
import kotlin.math.atan2
import kotlin.math.ceil
import kotlin.math.cos
import kotlin.math.floor
import kotlin.math.sin

/**
 * As an Application subclass, onCreate stores this instance for getInstance, and all controller
 * state lives on that single object for the life of the process.
 */
class FlightControlApp : Application() {

    /**
     * Values set here: 0 when isAircraftDisconnected finds a connection; 1 when disconnected, or
     * after a manoeuvre or a virtual-stick disable finishes; 2 while a manoeuvre or virtual stick
     * is active; 3 after enabling or disabling virtual stick failed.
     */
    var stage: Int = 0
        private set

    /**
     * Codes ControlLoopTask acts on when stage is 2: 3 or 4 for waypoint guidance, 5 for a full
     * turn, 6 for altitude hold and 8 for yaw alignment. Elsewhere, 0 means waiting for
     * virtual-stick flight, 2 means idle after takeoff or a finished manoeuvre, and 7 means
     * landing.
     */
    var subState: Int = 0

    private var virtualStickEnabled: Boolean = false
    private var simulatorEnabled: Boolean = false
    private var armed: Boolean = false
    private var latitude: Double = 0.0
    private var longitude: Double = 0.0
    var targetAltitude: Float = 0F
    /**
     * Altitude control sends no throttle within 0.4 of targetAltitude and the full
     * maxVerticalSpeed from 2 away, scaling linearly in between.
     */
    private val altitudeDeadband: Float = 0.4f
    private val altitudeRamp: Float = 2F
    private val maxVerticalSpeed: Float = 3F

    /**
     * Heading in degrees that the yaw controllers steer toward; it is set by computeGuidance,
     * startFullTurn and turnYawBy.
     */
    var targetHeading: Double = 0.0
        private set

    /**
     * Yaw control stops within 3 degrees of targetHeading and uses the full maxYawRate from 45
     * degrees away, scaling linearly in between; for example, 20 degrees off gives 60 * 20 / 45 =
     * 26.67.
     */
    private val yawDeadband: Double = 3.0
    private val yawRamp: Double = 45.0

    private val maxYawRate: Float = 60F
    /**
     * Every loop pass hands this same offset to computeGuidance. Only setWaypoint sets it, so
     * setHomeTarget flies with the last waypoint's offset.
     */
    private var waypointHeading: Double = 0.0

    /**
     * Distance in metres and bearing in degrees from the aircraft to the target, as of the last
     * computeGuidance call.
     */
    var distance: Double = 0.0
        private set
    var bearing: Double = 0.0
        private set
    /**
     * While true, computeGuidance only yaws; translation starts once the flag has been cleared.
     */
    private var waypointActive: Boolean = false

    /**
     * The remaining distance split along the nose (forwardOffset) and across it (sideOffset).
     * Pitch and roll chase these to within deadbands of 0.3 and 0.5, reaching full speed at 2 and
     * 3 away.
     */
    var forwardOffset: Double = 0.0
        private set
    private val forwardDeadband: Double = 0.3
    private val forwardRamp: Double = 2.0

    var sideOffset: Double = 0.0
        private set
    private val sideDeadband: Double = 0.5
    private val sideRamp: Double = 3.0

    /**
     * These caps limit the pitch and roll commands, and setVelocities also uses them to scale its
     * inputs.
     */
    private val maxPitchSpeed: Float = 2.5F
    private val maxRollSpeed: Float = 1F

    /**
     * The loop copies these command values into flightParam on each tick; they persist until a
     * controller or setVelocities changes them.
     */
    var verticalVelocity: Float = 0F
    var yawRate: Float = 0F
    var pitchVelocity: Float = 0F
    var rollVelocity: Float = 0F

    // Bearing in degrees, normalized to [0, 360)
    private fun computeBearing(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // With dLon taken as lon1 minus lon2 and the latitudes placed as here, the formula yields
        // the initial bearing from (lat2, lon2) toward (lat1, lon1), so callers pass the target
        // first.
        val dLon: Double = lon1 * Math.PI / 180.0 - lon2 * Math.PI / 180.0
        val y = Math.sin(dLon) * Math.cos(lat1 * Math.PI / 180.0)
        val x = Math.cos(lat2 * Math.PI / 180.0) * Math.sin(lat1 * Math.PI / 180.0) -
                Math.sin(lat2 * Math.PI / 180.0) * Math.cos(lat1 * Math.PI / 180.0) * Math.cos(dLon)
        return (Math.atan2(y, x) * 180.0 / Math.PI + 360.0) % 360.0
    }

    // Haversine distance in metres
    private fun computeDistance(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        // R is in kilometres, so the final factor of 1000 gives metres. For example, points one
        // degree of latitude apart give c = 0.017453, and 6378.137 * 0.017453 * 1000 is about
        // 111,319 m.
        val R: Double = 6378.137
        val dLat: Double = lat1 * Math.PI / 180.0 - lat2 * Math.PI / 180.0
        val dLon: Double = lon1 * Math.PI / 180.0 - lon2 * Math.PI / 180.0
        val a: Double = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1 * Math.PI / 180) *
                Math.cos(lat2 * Math.PI / 180) * Math.sin(dLon / 2) * Math.sin(dLon / 2)
        val c: Double = 2 * atan2(Math.sqrt(a), Math.sqrt(1 - a))
        return R * c * 1000

    }

    /**
     * Set once the heading has passed targetHeading + 90 and targetHeading - 90 during a full
     * turn; updateFullTurn needs both before it can finish.
     */
    private var passedTargetPlus90: Boolean = false
    private var passedTargetMinus90: Boolean = false

    /**
     * Counts the ticks spent turning. At the 50 ms loop period, 60 ticks is about 3 s and 160 is
     * about 8 s.
     */
    private var yawCounter: Int = 0

    // Full turn: done once both halves were passed and the heading is back at the target
    private fun updateFullTurn(): Boolean {

        // Yaw can arrive negative, and adding 360 maps it into [0, 360). If the attitude is
        // missing, heading stays null, so the turn keeps rotating and never completes.
        var heading: Double? = DroneApplication.Companion.aircraftAttitude?.yaw
        if (heading != null && heading < 0) {
            heading += 360
        }
        // targetMinus90 and targetPlus90 are the target heading minus and plus 90, wrapped into [0, 360].
        var targetMinus90: Double = targetHeading - 90
        var targetPlus90: Double = targetHeading + 90
        if (targetPlus90 > 360) {
            targetPlus90 -= 360
        }
        if (targetMinus90 < 0) {
            targetMinus90 += 360
        }
        // Each flag can only be set after its tick count, about 3 s and 8 s into the turn; for
        // example, target 10 gives thresholds of 100 and 280.
        if (heading != null && heading > targetPlus90 && yawCounter > 60) {
            passedTargetPlus90 = true
        }
        if (heading != null && heading > targetMinus90 && yawCounter > 160) {
            passedTargetMinus90 = true
        }

        // Completion accepts a heading at or past the target. It also accepts a heading that has
        // wrapped to just above 0 while the target sits near 360: target 359.5 with heading 5
        // gives 354.5 > 350. All commands are then zeroed and the counter reset.
        if (heading != null && (heading >= targetHeading || (targetHeading - heading) > 350) && passedTargetMinus90 && passedTargetPlus90) {
            verticalVelocity = 0F
            yawRate = 0F
            pitchVelocity = 0F
            rollVelocity = 0F
            passedTargetMinus90 = false
            yawCounter = 0
            return true
        }
        // Until completion, the turn holds a fixed yaw rate of 40 with no translation or climb.
        verticalVelocity = 0F
        yawRate = 40F
        pitchVelocity = 0F
        rollVelocity = 0F
        yawCounter++
        return false
    }


    /**
     * Stores a target without changing stage or subState, so guidance only starts once a caller
     * also sets those. The activate argument decides whether guidance yaws before it translates.
     */
    fun setTarget(lat: Double, lon: Double, altitude: Double, activate: Boolean) {
        this.latitude = lat
        this.longitude = lon
        this.targetAltitude = altitude.toFloat()
        this.waypointActive = activate
    }

    /**
     * Setting stage 2, subState 4 makes the next loop tick start guidance toward this waypoint.
     * targetAltitude is left as it was.
     */
    fun setWaypoint(wp: MissionWaypoint) {
        this.latitude = wp.position.latitude
        this.longitude = wp.position.longitude
        // The waypoint's heading offset is what computeGuidance adds to the bearing.
        this.waypointHeading = wp.headingOffset
        this.waypointActive = true
        stage = 2
        subState = 4

    }

    /**
     * GPS levels 3, 4, 5 and 10 count as good; any other level, a null level or a missing key
     * manager returns false.
     */
    fun hasGoodGps(): Boolean {
        return DroneApplication.keyManager != null && (DroneApplication.gpsSignalLevel == GPSSignalLevel.LEVEL_3 || DroneApplication.gpsSignalLevel == GPSSignalLevel.LEVEL_4 || DroneApplication.gpsSignalLevel == GPSSignalLevel.LEVEL_5 || DroneApplication.gpsSignalLevel == GPSSignalLevel.LEVEL_10)
    }

    fun disableVirtualStick() {
        // Runs only with a key manager and a known device status other than AIRCRAFT_DISCONNECT.
        // Advanced mode is switched off before virtual stick itself. Success drops to stage 1,
        // subState 2 and clears flightActive; failure sets stage 3.
        if (DroneApplication.keyManager != null && DroneApplication.deviceStatus != DJIDeviceStatus.AIRCRAFT_DISCONNECT && DroneApplication.deviceStatus != null) {
            DroneApplication.virtualStickManager.setVirtualStickAdvancedModeEnabled(false)
            DroneApplication.virtualStickManager.disableVirtualStick(object :
                CommonCallbacks.CompletionCallback {
                override fun onFailure(error: IDJIError) {
                    stage = 3
                    Log.v(TAG, error.toString())

                }

                override fun onSuccess() {
                    subState = 2
                    stage = 1
                    virtualStickEnabled = false
                    DroneApplication.flightActive = false
                    Log.v(TAG, "Disable Virtual Stick Success")
                }
            })
        }
    }

    /**
     * Writes stage as a side effect: 1 without a key manager or with the aircraft disconnected,
     * otherwise 0, overwriting a running manoeuvre's stage 2.
     */
    fun isAircraftDisconnected(): Boolean {
        stage =
            if (DroneApplication.keyManager == null || DroneApplication.deviceStatus == DJIDeviceStatus.AIRCRAFT_DISCONNECT) {
                1
            } else {
                0
            }
        return stage != 0
    }

    fun startAutoLanding() {
        // subState 7 is set before the request, so updateSubState keeps it even if the motors stop
        // during landing; a failed request falls back to 2.
        if (DroneApplication.keyManager != null) {
            subState = 7
            DroneApplication.keyManager!!.performAction(KeyTools.createKey(
                FlightControllerKey.KeyStartAutoLanding
            ), object : CommonCallbacks.CompletionCallbackWithParam<EmptyMsg> {
                override fun onSuccess(msg: EmptyMsg?) {
                    subState = 7
                    Log.e(TAG, "onSuccess: Start landing Land msg: " + msg)

                }

                override fun onFailure(error: IDJIError) {
                    subState = 2
                    Log.e(TAG, "onFailure: Land msg: " + error)
                }

            })
        }
    }

    /**
     * A successful stop returns subState to 0, where the loop waits for virtual-stick flight mode
     * before moving to 2; a failure sets 2.
     */
    fun stopAutoLanding() {
        if (DroneApplication.keyManager != null) {
            DroneApplication.keyManager!!.performAction(KeyTools.createKey(
                FlightControllerKey.KeyStopAutoLanding
            ), object : CommonCallbacks.CompletionCallbackWithParam<EmptyMsg> {
                override fun onSuccess(msg: EmptyMsg?) {
                    subState = 0
                    Log.e(TAG, "onSuccess: Stop Land msg: " + msg)
                }

                override fun onFailure(error: IDJIError) {
                    subState = 2
                    Log.e(TAG, "onFailure: Stop Land msg: " + error)
                }

            })
        }
    }

    /**
     * Aims guidance at the home point at the aircraft's current altitude, so only the horizontal
     * position changes; aircraftLocation must be present whenever homeLocation is. Stage and
     * subState are set even when homeLocation is null, and guidance then runs toward whatever
     * target was stored before.
     */
    fun setHomeTarget() {
        if (DroneApplication.homeLocation != null) {
            setTarget(
                DroneApplication.homeLocation!!.latitude,
                DroneApplication.homeLocation!!.longitude,
                DroneApplication.aircraftLocation?.altitude!!, true
            )
        }
        stage = 2
        subState = 4
    }

    fun isSimulatorEnabled(): Boolean {
        return simulatorEnabled
    }

    fun enableSimulator() {
        if (DroneApplication.keyManager != null) {
            // Starts the simulator at a fixed coordinate. Both callbacks read the actual state
            // back from SimulatorManager instead of assuming the outcome.
            SimulatorManager.getInstance().enableSimulator(InitializationSettings.createInstance(LocationCoordinate2D(50.793603, 5.206895), 10), object :
                CommonCallbacks.CompletionCallback {
                override fun onFailure(error: IDJIError) {

                    simulatorEnabled = SimulatorManager.getInstance().isSimulatorEnabled
                    Log.v(TAG, "Simulator Error: " + error)
                }

                override fun onSuccess() {
                    simulatorEnabled = SimulatorManager.getInstance().isSimulatorEnabled
                    Log.v(TAG, "Simulator started")
                }
            })
        }
    }

    /**
     * simulatorEnabled is cleared whether or not the disable request succeeds.
     */
    fun disableSimulator() {
        if (DroneApplication.keyManager != null) {

            SimulatorManager.getInstance().disableSimulator(object : CommonCallbacks.CompletionCallback {
                override fun onFailure(error: IDJIError) {
                    simulatorEnabled = false
                    Log.v(TAG, "Simulator Error: " + error.description())
                }

                override fun onSuccess() {
                    simulatorEnabled = false
                    Log.v(TAG, "Simulator stopped")
                }
            })
        }
    }

    /**
     * Returns true as soon as the takeoff request is sent, not when takeoff completes. subState 2
     * is set up front and reset to 0 only if the request fails.
     */
    fun startTakeoff(): Boolean {
        if (DroneApplication.keyManager != null) {
            subState = 2
            DroneApplication.keyManager!!.performAction(KeyTools.createKey(
                FlightControllerKey.KeyStartTakeoff
            ), object : CommonCallbacks.CompletionCallbackWithParam<EmptyMsg> {
                override fun onSuccess(msg: EmptyMsg?) {
                    Log.e(TAG, "onSuccess: takeoff msg: " + msg)
                }

                override fun onFailure(error: IDJIError) {
                    subState = 0
                    Log.e(TAG, "onFailure: takeoff msg: " + error.description())

                }

            })

            return true
        } else {
            return false

        }
    }

    /**
     * Latest state and authority-change reason from the listener registered in
     * setVirtualStickActive; the loop sends commands only while this state reports virtual stick
     * enabled. flightParam is the one object reused for every send.
     */
    var virtualStickState: VirtualStickState? = null
    var authorityChangeReason: FlightControlAuthorityChangeReason? = null
    var flightParam: VirtualStickFlightControlParam = VirtualStickFlightControlParam()


    fun isVirtualStickEnabled(): Boolean {
        return virtualStickEnabled
    }

    /**
     * Only changes the local flag and sends nothing to the aircraft.
     */
    fun setVirtualStickEnabled(enabled: Boolean) {
        virtualStickEnabled = enabled
    }

    fun setVirtualStickActive(enable: Boolean) {
        if (DroneApplication.keyManager != null) {
            // All commands are zeroed first, so the loop started below does not send stale values.
            verticalVelocity = 0F
            yawRate = 0F
            pitchVelocity = 0F
            rollVelocity = 0F

            if (enable) {
                // Roll and pitch use ANGLE mode in the body frame, yaw uses angular velocity and
                // vertical uses velocity. The loop's roll and pitch values go out under these
                // modes whatever their field names say.
                flightParam.setRollPitchControlMode(RollPitchControlMode.ANGLE)
                flightParam.setYawControlMode(YawControlMode.ANGULAR_VELOCITY)
                flightParam.setVerticalControlMode(VerticalControlMode.VELOCITY)
                flightParam.setRollPitchCoordinateSystem(FlightCoordinateSystem.BODY)
                DroneApplication.virtualStickManager.sendVirtualStickAdvancedParam(flightParam)
                // The listener's state is what the loop checks before each send, so commands only
                // flow after the first update reports virtual stick enabled.
                DroneApplication.virtualStickManager.setVirtualStickStateListener(object :
                    VirtualStickStateListener {
                    override fun onVirtualStickStateUpdate(state: VirtualStickState) {
                        virtualStickState = state
                        Log.v("VIRTUAL-STICK-STATE", state.currentFlightControlAuthorityOwner.toString())
                    }

                    override fun onChangeReasonUpdate(reason: FlightControlAuthorityChangeReason) {
                        authorityChangeReason = reason
                        Log.v("VIRTUAL-STICK-REASON", reason.toString())

                    }
                })

                // Advanced mode is switched on only after virtual stick itself has been enabled
                // successfully.
                DroneApplication.virtualStickManager.enableVirtualStick(object : CommonCallbacks.CompletionCallback {
                    override fun onFailure(error: IDJIError) {
                        stage = 3
                        Log.v(TAG, error.toString())
                    }

                    override fun onSuccess() {
                        stage = 2
                        virtualStickEnabled = true
                        DroneApplication.flightActive = true
                        DroneApplication.virtualStickManager.setVirtualStickAdvancedModeEnabled(true)
                        Log.v(TAG, "Enable Virtual Stick Success")
                    }
                })
            } else {
                // With enable false only stage changes: virtual stick stays as it is, and the
                // timer below still starts.
                stage = 2
            }
            // The null check keeps a single timer: repeated calls reuse the running loop, and
            // cancelTimer must run before a new one is created. A delay of 0 and period of 50
            // start the task at once and repeat it about every 50 ms.
            if (timer == null) {
                timerTask = ControlLoopTask()
                timer = Timer()
                timer!!.schedule(timerTask, 0, 50)
            }
        }
    }

    private var timer: Timer? = null
    private var timerTask: ControlLoopTask? = null
    /**
     * Cancels the task and the timer, then purges the timer; clearing both references lets
     * setVirtualStickActive start a fresh loop later.
     */
    fun cancelTimer() {
        if (timer != null) {
            timerTask!!.cancel()
            timerTask = null
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
    }

    /**
     * Each tick first runs at most one controller chosen by stage and subState, then sends the
     * current commands.
     */
    inner class ControlLoopTask : TimerTask() {
        override fun run() {
            // Guidance that still has work moves subState from 4 to 3. Once nothing changes, the
            // manoeuvre ends and waypointActive is re-armed, so the next guidance yaws before it
            // translates.
            if (stage == 2 && (subState == 3 || subState == 4)) {
                if (!computeGuidance(waypointActive, waypointHeading)) {
                    stage = 1
                    subState = 2
                    waypointActive = true
                } else {
                    subState = 3
                }
            } else if (stage == 2 && subState == 5) {
                if (updateFullTurn()) {
                    stage = 1
                    subState = 2
                }
            } else if (stage == 2 && subState == 6) {
                if (updateAltitudeHold()) {
                    stage = 1
                    subState = 2
                }

            } else if (stage == 2 && subState == 8) {
                if (alignYaw()) {
                    stage = 1
                    subState = 2
                }
            } else if (subState == 0) {
                // flightMode must be known whenever flightStarted is true, because it is
                // dereferenced here.
                if (DroneApplication.flightStarted && DroneApplication.flightMode!!.value() == FlightMode.VIRTUAL_STICK.value()) {
                    subState = 2
                }
            }
            // Commands are sent on every tick while an aircraft is connected, even when no
            // manoeuvre runs, so values from setVelocities go out as they stand.
            if (DroneApplication.keyManager != null && DroneApplication.deviceStatus?.statusCode() != null && DroneApplication.deviceStatus != DJIDeviceStatus.AIRCRAFT_DISCONNECT) {
                if (virtualStickState != null && virtualStickState!!.isVirtualStickEnable) {
                    flightParam.setRoll(rollVelocity.toDouble())
                    // Pitch is sent with its sign flipped. When pitchBiasActive is set, 1.8 is added
                    // first, so a pitchVelocity of 0 goes out as -1.8.
                    if (DroneApplication.pitchBiasActive) flightParam.setPitch(-(pitchVelocity + 1.8))
                    else flightParam.setPitch(-(pitchVelocity.toDouble()))
                    flightParam.setYaw(yawRate.toDouble())
                    flightParam.setVerticalThrottle(verticalVelocity.toDouble())
                    DroneApplication.virtualStickManager.sendVirtualStickAdvancedParam(flightParam)
                } else {
                    Log.d(TAG, "Virtual Stick Not Available")
                }
            }
        }
    }

    /**
     * Codes 1 and 7 survive motors-off; every other code drops to 0, the waiting state.
     */
    fun updateSubState(): Int {
        if (!DroneApplication.motorsOn && subState != 1 && subState != 7) {
            subState = 0
        }
        return subState
    }

    /**
     * The loop then runs updateAltitudeHold until the altitude is inside the deadband; this method
     * always returns true.
     */
    fun startAltitudeHold(altitude: Float): Boolean {
        targetAltitude = altitude
        subState = 6;
        stage = 2
        return true
    }

    /**
     * Scales inputs by the maximums without clamping: throttle 0.5 gives 1.5, yaw 1 gives 60 and
     * pitch -1 gives -2.5. A running controller overwrites these on its next tick.
     */
    fun setVelocities(
        throttleVelocity: Float, yawVelocity: Float, rollVelocity: Float, pitchVelocity: Float
    ): Boolean {
        this.verticalVelocity = this.maxVerticalSpeed * throttleVelocity
        this.yawRate = this.maxYawRate * yawVelocity
        this.pitchVelocity = this.maxPitchSpeed * pitchVelocity
        this.rollVelocity = this.maxRollSpeed * rollVelocity
        return true
    }

    /**
     * The current yaw becomes both start and finish heading. Values at or below 0 get 360 added,
     * so 0 becomes 360. Without an attitude, the previous targetHeading stays.
     */
    fun startFullTurn(): Boolean {
        var degree: Double? = DroneApplication.aircraftAttitude?.yaw
        if (degree != null && degree <= 0) {
            degree += 360
        }
        if (degree != null) {
            targetHeading = degree
        }
        subState = 5
        stage = 2
        return true
    }

    /**
     * The target is the current yaw plus the turn, with 360 added once if the sum is at or below
     * 0; for example, yaw 90 with a turn of -120 gives 330.
     */
    fun turnYawBy(turnYawDegrees: Float): Boolean {

        val aircraftAttitude = DroneApplication.aircraftAttitude
        if (aircraftAttitude != null) {
            var degree = aircraftAttitude.yaw
            var deg: Double? = if (degree != null) degree + turnYawDegrees else null
            if (deg != null && deg <= 0) {
                deg += 360
            }
            if (deg != null) {
                this.targetHeading = deg
            }
        }
        subState = 8
        stage = 2
        return true
    }

    /**
     * Yaws the shorter way round to targetHeading, proportionally inside the 45-degree ramp, and
     * returns true once within 3 degrees. It needs a known attitude.
     */
    fun alignYaw(): Boolean {
        this.verticalVelocity = 0F
        this.pitchVelocity = 0F
        this.rollVelocity = 0F
        var degree: Double? = DroneApplication.aircraftAttitude?.yaw
        if (degree != null && degree < 0) {
            degree += 360
        }
        // difference is target minus heading. Values in (-180, 0) or above 180 mean the shorter
        // way is negative yaw; all other values mean positive yaw.
        val difference = targetHeading - degree!!
        if ((difference < 0 && (-difference) < 180) || (difference > 0 && difference > 180)) {
            // Handles the wrap case of a low heading and a high target. For example, target 350
            // and heading 10 give difference 340 and distance 10 + 360 - 350 = 20, so yawRate =
            // -60 * 20 / 45 = -26.67.
            if (degree < targetHeading + yawDeadband && difference > 180) {
                if ((degree + 360 - targetHeading) >= yawRamp) this.yawRate = -maxYawRate
                else {
                    this.yawRate = -maxYawRate * (((degree + 360 - targetHeading) / yawRamp).toFloat())
                    if (this.yawRate >= 360) {
                        yawRate -= 360
                    }
                    // floor on a negative rate rounds away from zero to hundredths, so -26.666
                    // becomes -26.67.
                    this.yawRate = floor(this.yawRate * 100F) / 100F
                }
                return false
            }
            // Handles the direct case: target 100 and heading 120 give difference -20 and the same
            // -26.67.
            if (degree > targetHeading + yawDeadband && (-difference) < 180) {
                if ((degree - targetHeading) >= yawRamp) {
                    yawRate = -maxYawRate
                } else {
                    yawRate = -maxYawRate * (((degree - targetHeading) / yawRamp).toFloat())
                    yawRate = floor(yawRate * 100F) / 100F
                }
                return false
            }
        } else {
            // Handles the mirror wrap: target 10 and heading 350 give difference -340 and distance
            // -(350 - 370) = 20, so yawRate is +26.67 after ceil.
            if (degree > targetHeading - yawDeadband && (-difference) >= 180) {
                if (-(degree - (targetHeading + 360)) >= yawRamp) {
                    yawRate = maxYawRate
                } else {
                    yawRate = maxYawRate * ((-(degree - (targetHeading + 360)) / yawRamp).toFloat())
                    if (this.yawRate >= 360) {
                        yawRate -= 360
                    }
                    yawRate = ceil(yawRate * 100F) / 100F
                }
                return false
            }
            if (degree < targetHeading - yawDeadband && difference <= 180) {
                if ((targetHeading - degree) >= yawRamp) {
                    yawRate = maxYawRate
                } else {
                    yawRate = maxYawRate * (((targetHeading - degree) / yawRamp).toFloat())
                    yawRate = ceil(yawRate * 100F) / 100F
                }
                return false
            }
        }
        // Reached only when the heading lies inside the deadband in both directions.
        yawRate = 0F
        return true
    }

    /**
     * Commands only vertical speed; yaw, pitch and roll are zeroed. Returns true only inside the
     * deadband. A missing altitude returns false and leaves the vertical speed unchanged.
     */
    fun updateAltitudeHold(): Boolean {
        this.yawRate = 0F;
        this.pitchVelocity = 0F;
        this.rollVelocity = 0F;
        var altitude: Double? = DroneApplication.aircraftLocation?.altitude
        if (altitude != null) {

            if (altitude >= (this.targetAltitude + this.altitudeDeadband)) {
                if ((altitude - this.targetAltitude) >= this.altitudeRamp) {
                    this.verticalVelocity = -this.maxVerticalSpeed
                } else {
                    // For example, target 10 and altitude 11: 11 >= 10.4 and the gap of 1 is under
                    // the ramp, so -3 * 1 / 2 = -1.5. ceil on a negative value rounds toward zero,
                    // so -1.234 becomes -1.23.
                    this.verticalVelocity =
                        (-this.maxVerticalSpeed * ((altitude - this.targetAltitude) / this.altitudeRamp)).toFloat()
                    this.verticalVelocity = ceil(this.verticalVelocity * 100F) / 100F

                }
            } else if (altitude <= (this.targetAltitude - this.altitudeDeadband)) {
                if ((this.targetAltitude - altitude) >= this.altitudeRamp) {
                    this.verticalVelocity = this.maxVerticalSpeed
                } else {
                    // For example, target 10 and altitude 9 give 3 * 1 / 2 = 1.5; altitude 5 is 5
                    // away, beyond the ramp, so the full 3 applies.
                    this.verticalVelocity =
                        (this.maxVerticalSpeed * ((this.targetAltitude - altitude) / this.altitudeRamp)).toFloat()
                    this.verticalVelocity = ceil(this.verticalVelocity * 100F) / 100F
                }
            } else {
                this.verticalVelocity = 0F;
                return true
            }
        }
        return false
    }

    /**
     * Returns true while altitude, forward, side or heading still needs a command, and the loop
     * reads this as guidance still running. A known aircraft position is required; heading may be
     * null only while active is false.
     */
    fun computeGuidance(active: Boolean, headingOffset: Double): Boolean {
        this.waypointActive = active
        var aircraftLatitude: Double? = DroneApplication.aircraftLocation?.latitude
        var aircraftLongitude: Double? = DroneApplication.aircraftLocation?.longitude
        var altitude: Double? = DroneApplication.aircraftLocation?.altitude
        var heading: Double? = DroneApplication.aircraftAttitude?.yaw
        if (heading != null && heading < 0) {
            heading += 360
        }
        // The target is passed first, so the bearing points from the aircraft to the target.
        this.distance = computeDistance(latitude, longitude, aircraftLatitude!!, aircraftLongitude!!)
        var bearingToTarget = computeBearing(latitude, longitude, aircraftLatitude, aircraftLongitude)
        this.bearing = bearingToTarget
        // targetHeading is the bearing plus the offset, wrapped back into range; for example,
        // bearing 300 and offset 90 give 30.
        var target = bearingToTarget + headingOffset
        this.targetHeading = target
        if (target > 360) {
            this.targetHeading = target - 360
        } else if (target < 0) {
            this.targetHeading = target + 360
        }
        // Heading error relative to the bearing, wrapped into [-180, 180]
        var headingError = if (heading != null) heading - bearingToTarget else null
        if (headingError != null) {
            if ((headingError < 0 && (-headingError) < 180) || (headingError > 0 && headingError > 180)) {
                if (headingError > 180) {
                    headingError -= 360
                }
            } else if ((-headingError) > 180) {
                headingError += 360
            }
        }
        if (headingError != null) {
            // The heading error against the bearing splits the distance. With the nose 30 degrees
            // right of the bearing and 10 m to go, forwardOffset is 8.66 and sideOffset is -5.
            // Facing bearing plus 90 turns all of the distance sideways.
            this.sideOffset = -(sin(headingError * PI / 180.0)) * this.distance
        }
        if (headingError != null) {
            this.forwardOffset = cos(headingError * PI / 180.0) * this.distance
        }
        // Altitude uses the same deadband and ramp as updateAltitudeHold on every call, whichever
        // phase is running.
        var isAltitudeChanging = true
        if (altitude != null) {
            if (altitude >= (targetAltitude + altitudeDeadband)) {
                if ((altitude - targetAltitude) >= altitudeRamp) verticalVelocity = -maxVerticalSpeed
                else {
                    verticalVelocity = (-maxVerticalSpeed * ((altitude - targetAltitude) / altitudeRamp)).toFloat()
                    verticalVelocity = ceil(verticalVelocity * 100) / 100
                }
            } else if (altitude <= (targetAltitude - altitudeDeadband)) {
                if ((targetAltitude - altitude) >= altitudeRamp) verticalVelocity = maxVerticalSpeed
                else {
                    verticalVelocity = (maxVerticalSpeed * ((targetAltitude - altitude) / altitudeRamp)).toFloat()
                    verticalVelocity = ceil(verticalVelocity * 100) / 100
                }
            } else {
                verticalVelocity = 0F
                isAltitudeChanging = false
            }
        }
        // In phase one, while waypointActive is true, only yaw is commanded and pitch and roll are
        // zeroed below; the yaw branches mirror alignYaw. Entering the deadband clears
        // waypointActive, so the translation code further down runs in the same call.
        var isHeadingChanging: Boolean = waypointActive
        if (waypointActive) {
            var difference = targetHeading - heading!!
            if ((difference < 0 && (-difference) < 180) || (difference > 0 && difference > 180)) {
                if (heading < targetHeading + yawDeadband && difference > 180) {
                    if ((heading + 360 - targetHeading) >= yawRamp) yawRate = -maxYawRate
                    else {
                        yawRate = -maxYawRate * ((heading + 360 - targetHeading) / yawRamp).toFloat()
                        if (yawRate >= 360) {
                            yawRate -= 360
                        }
                        yawRate = floor(yawRate * 100F) / 100F
                    }
                } else if (heading > targetHeading + yawDeadband && (-difference) < 180) {
                    if ((heading - targetHeading) >= yawRamp) yawRate = -maxYawRate
                    else {
                        yawRate = -maxYawRate * ((heading - targetHeading) / yawRamp).toFloat()
                        yawRate = floor(yawRate * 100F) / 100F
                    }
                } else {
                    yawRate = 0F
                    waypointActive = false
                    isHeadingChanging = false
                }
            } else if (heading > targetHeading - yawDeadband && (-difference) >= 180) {
                if (-(heading - (targetHeading + 360)) >= yawRamp) yawRate = maxYawRate
                else {
                    yawRate = maxYawRate * ((-(heading - (targetHeading + 360)) / yawRamp).toFloat())
                    if (yawRate >= 360) {
                        yawRate -= 360
                    }
                    yawRate = ceil(yawRate * 100F) / 100F
                }
            } else if (heading < targetHeading - yawDeadband && difference <= 180) {
                if ((targetHeading - heading) >= yawRamp) yawRate = maxYawRate
                else {
                    yawRate = maxYawRate * ((targetHeading - heading) / yawRamp).toFloat()
                    yawRate = ceil(yawRate * 100F) / 100F
                }
            } else {
                yawRate = 0F
                waypointActive = false
                isHeadingChanging = false
            }
        }
        // Translation runs only after the heading phase. For example, forwardOffset 1 is above 0.3
        // and under the ramp, so pitch = 2.5 * 1 / 2 = 1.25.
        var isForwardChanging = true
        if (!waypointActive) {
            if (forwardOffset > forwardDeadband) {
                if (forwardOffset >= forwardRamp) pitchVelocity = maxPitchSpeed
                else {
                    pitchVelocity = maxPitchSpeed * (forwardOffset / forwardRamp).toFloat()
                    pitchVelocity = ceil(pitchVelocity * 100) / 100
                }

            } else if (forwardOffset < -forwardDeadband) {
                if (-forwardOffset >= forwardRamp) {
                    pitchVelocity = -maxPitchSpeed

                } else {
                    pitchVelocity = -maxPitchSpeed * (-forwardOffset / forwardRamp).toFloat()
                    pitchVelocity = floor(pitchVelocity * 100F) / 100F
                }
            } else {
                pitchVelocity = 0F
                isForwardChanging = false
            }
        } else {
            pitchVelocity = 0F
            isForwardChanging = false
        }
        // sideOffset -5 exceeds the ramp of 3, so roll is the full -1; a sideOffset of -1.5 would
        // give -1 * 1.5 / 3 = -0.5.
        var isSideChanging = true
        if (!waypointActive) {
            if (sideOffset > sideDeadband) {
                if (sideOffset >= sideRamp) rollVelocity = maxRollSpeed
                else {
                    rollVelocity = maxRollSpeed * (sideOffset / sideRamp).toFloat()
                    rollVelocity = ceil(rollVelocity * 100) / 100
                }

            } else if (sideOffset < -sideDeadband) {
                if (-sideOffset >= sideRamp) rollVelocity = -maxRollSpeed
                else {
                    rollVelocity = -maxRollSpeed * (-sideOffset / sideRamp).toFloat()
                    rollVelocity = floor(rollVelocity * 100F) / 100F
                }

            } else {
                rollVelocity = 0F
                isSideChanging = false
            }
        } else {
            rollVelocity = 0F
            isSideChanging = false
        }
        // Any part still changing keeps the manoeuvre going; false lets the loop finish it.
        return isAltitudeChanging || isForwardChanging || isSideChanging || isHeadingChanging
    }

    companion object {
        /**
         * Set in onCreate, so getInstance returns null before that runs.
         */
        private var appInstance: FlightControlApp? = null

        fun getInstance(): FlightControlApp? {
            return appInstance
        }

        private val TAG = FlightControlApp::class.java.name
    }

    override fun onCreate() {
        super.onCreate()
        appInstance = this
    }
}
