/*
 * Runs automated photo capture for a drone as the Application singleton, using the DJI key manager
 * and shared fields on DroneApplication's companion. startCapture stores altitude, cycle length,
 * shot mode and a starting trigger location, and may aim the gimbal and shoot once. startTimer
 * then runs a task every 200 ms. In shot mode 1 the task shoots when the aircraft has moved a
 * distance threshold from the last trigger point. In shot mode 2 it shoots when accumulated time
 * reaches cycleLength. Both only shoot while virtual stick is enabled, no landing is in progress
 * and FlightControlApp's subState is 3.
 */
package com.jalrelix.airocollectpro.collect

import android.app.Application
import android.util.Log
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.key.GimbalKey
import dji.sdk.keyvalue.key.KeyTools
import dji.sdk.keyvalue.value.common.EmptyMsg
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import dji.sdk.keyvalue.value.gimbal.GimbalAngleRotation
import dji.sdk.keyvalue.value.gimbal.GimbalAngleRotationMode
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.diagnostic.DJIDeviceStatus
import java.util.Timer
import java.util.TimerTask
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

class AutoCaptureApp : Application() {

    private var timer: Timer? = null
    private var timerTask: CaptureTimerTask? = null
    private var flightControl: FlightControlApp? = null

    companion object {

        private val TAG =  AutoCaptureApp::class.java.name
        private var instance: AutoCaptureApp? = null

        fun getInstance(): AutoCaptureApp? {
            return instance
        }
    }

    /**
     * Gives the great-circle distance in meters on a sphere of radius 6378.137 km. For example,
     * two points 0.001° apart in latitude at the same longitude give dLat ≈ 1.745e-5 rad and c ≈
     * 1.745e-5, so the result is about 111.3 m.
     */
    private fun haversine(lat1: Double, lon1: Double, lat2: Double, lon2: Double): Double {
        val R = 6378.137
        val dLat = lat1 * Math.PI / 180.0 - lat2 * Math.PI / 180.0
        val dLon = lon1 * Math.PI / 180.0 - lon2 * Math.PI / 180.0
        val a = sin(dLat / 2) * sin(dLat / 2) + cos(lat2 * Math.PI / 180.0) * cos(lat1 * Math.PI / 180.0) * sin(dLon / 2) * sin(dLon / 2)
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return R * c * 1000
    }

    /**
     * Set to 1 by resetMode and 2 by startTimer. It becomes 3 or 5 asynchronously when a gimbal
     * rotation succeeds or fails.
     */
    var mode = 0
        private set

    // Timer mode fields
    private var shotMode = 0
    /**
     * Holds shotMode while capture is paused. A second pauseShotMode before resumeShotMode
     * overwrites it with 0.
     */
    private var savedShotMode = 0
    private var captureAltitude = 0f
    /**
     * Measured in ms against elapsedTime, which grows by 200 per tick. A cycleLength of 1000
     * shoots on every fifth tick.
     */
    private var cycleLength = 0

    // Location fields
    lateinit var currentLocation: LocationCoordinate3D
    /**
     * Must be set by the altitude overload of startCapture before the timer runs shot mode 1,
     * because the task reads it there.
     */
    lateinit var lastTriggerLocation: LocationCoordinate3D
    /**
     * Milliseconds since the last timed shot. startCapture does not reset it.
     */
    var elapsedTime = 0

    // Gimbal rotation tracking
    private var gimbalRotating = false
    /**
     * Starts at -90 and is replaced by each accepted rotateGimbal request. Both the pitch window
     * checks and repeated rotations use it.
     */
    private var targetPitch = -90f

    fun startCapture(altitude: Float, cycleLength: Int, shotMode: Int, shootNow: Boolean): Boolean {
        // Rotation is requested only when |minPitch| is within ±0.5 of |targetPitch|. For a
        // target of -90 that means |minPitch| between 89.5 and 90.5.
        if (abs(DroneApplication.Companion.minPitch) > abs(targetPitch) - 0.5 && abs(DroneApplication.Companion.minPitch) < abs(targetPitch) + 0.5) {
            rotateGimbal(targetPitch.toDouble())
        } else {
            gimbalRotating = false
        }
        this.shotMode = shotMode
        this.captureAltitude = altitude
        this.cycleLength = cycleLength
        // The !! throws if no aircraft location is known yet. This point becomes the origin for
        // the distance threshold of shot mode 1.
        lastTriggerLocation = DroneApplication.Companion.aircraftLocation!!

        // This immediate shot skips the virtual stick, landing and subState checks that gate timer
        // shots.
        if (shootNow) {
            takePhoto()
        }
        return true
    }

    // Capture at a given gimbal pitch: rotates the gimbal there and takes one photo.
    fun startCapture(pitch: Double): Boolean {
        rotateGimbal(pitch)
        takePhoto()
        return true
    }

    /**
     * Calling again while the timer exists only resets mode to 2, so at most one task runs. The
     * 200 ms period must match the increment used for elapsedTime.
     */
    fun startTimer(): Boolean {
        mode = 2
        if (timer == null) {
            timerTask = CaptureTimerTask()
            timer = Timer()
            timer!!.schedule(timerTask, 0, 200)
        }
        return true
    }

    fun resetMode(): Boolean {
        mode = 1
        return true
    }

    fun resetShotMode() {
        this.shotMode = 0
    }

    fun takePhoto() {
        DroneApplication.Companion.keyManager!!.performAction(
            KeyTools.createKey(CameraKey.KeyStartShootPhoto),
            ShootCallback()
        )
    }

    /**
     * Nulls both fields after cancelling, so a later startTimer builds a fresh Timer and task.
     */
    fun stopTimer() {
        if (timer != null) {
            timerTask!!.cancel()
            timerTask = null
            timer!!.cancel()
            timer!!.purge()
            timer = null
        }
    }

    override fun onCreate() {
        super.onCreate()
        instance = this
        // FlightControlApp may not exist yet. The timer task retries fetching it on each tick
        // until it does.
        flightControl = FlightControlApp.getInstance()
    }

    /**
     * The timer starts even when the camera settings below are skipped. Each setValue is
     * asynchronous and its result is only logged.
     */
    fun configureCamera() {
        startTimer()
        if (DroneApplication.Companion.deviceStatus?.statusCode() != null && DroneApplication.Companion.keyManager != null) {
            DroneApplication.Companion.keyManager!!.setValue(
                KeyTools.createKey(CameraKey.KeyCameraMode, DroneApplication.Companion.componentIndex),
                DroneApplication.Companion.cameraMode, CameraModeCallback()
            )
            DroneApplication.Companion.keyManager!!.setValue(
                KeyTools.createKey(CameraKey.KeyPhotoRatio, DroneApplication.Companion.componentIndex),
                DroneApplication.Companion.photoRatio, RatioCallback()
            )
            DroneApplication.Companion.keyManager!!.setValue(
                KeyTools.createKey(
                    CameraKey.KeyPhotoFileFormat, DroneApplication.Companion.componentIndex
                ), DroneApplication.Companion.photoFormat, FormatCallback()
            )
        }
    }

    fun resumeShotMode() {
        shotMode = savedShotMode
    }

    fun pauseShotMode() {
        savedShotMode = shotMode
        shotMode = 0
    }

    /**
     * Sends an absolute-pitch rotation over 2 s with yaw and roll ignored. Returns true once the
     * request is sent, not when the gimbal arrives, and false without a device status or key
     * manager.
     */
    fun rotateGimbal(targetPitch: Double): Boolean {
        if (DroneApplication.Companion.deviceStatus?.statusCode() != null && DroneApplication.Companion.deviceStatus !== DJIDeviceStatus.AIRCRAFT_DISCONNECT && DroneApplication.Companion.keyManager != null) {
            val rotateByAngleKey = KeyTools.createKey(GimbalKey.KeyRotateByAngle, DroneApplication.Companion.gimbalIndex)
            val angleRotation = GimbalAngleRotation()
            angleRotation.setYawIgnored(true)
            angleRotation.setRollIgnored(true)
            angleRotation.pitch = targetPitch
            angleRotation.duration = 2.0
            angleRotation.mode = GimbalAngleRotationMode.ABSOLUTE_ANGLE
            DroneApplication.Companion.keyManager!!.performAction(rotateByAngleKey, angleRotation, object : CommonCallbacks.CompletionCallbackWithParam<EmptyMsg> {
                override fun onSuccess(msg: EmptyMsg?) {
                    mode = 3
                    Log.d(TAG, "Gimbal rotation successful")
                }

                override fun onFailure(error: IDJIError) {
                    mode = 5
                    Log.e(TAG, "Gimbal rotation failed: $error")
                }
            })

            // These are recorded right after the request is sent, before the callback reports the
            // outcome.
            this.targetPitch = targetPitch.toFloat()
            gimbalRotating = true
            return true
        }
        return false
    }

    /**
     * Runs on the Timer's thread every 200 ms and does nothing except retry the lookup while
     * flightControl is null.
     */
    inner class CaptureTimerTask : TimerTask() {
        override fun run() {
            if (flightControl != null) {
                if (shotMode == 1) {
                    currentLocation = DroneApplication.Companion.aircraftLocation!!
                    val distance = haversine(
                        lastTriggerLocation.latitude,
                        lastTriggerLocation.longitude,
                        currentLocation.latitude,
                        currentLocation.longitude
                    )

                    // While minPitch stays in the window, a request sets gimbalRotating, and the
                    // next tick takes the else branch and clears it. Rotation is therefore
                    // re-requested every other tick.
                    if (abs(DroneApplication.Companion.minPitch) > abs(targetPitch) - 0.5 && abs(DroneApplication.Companion.minPitch) < abs(targetPitch) + 0.5 && !gimbalRotating) {
                        rotateGimbal(targetPitch.toDouble())
                    } else {
                        gimbalRotating = false
                    }

                    // take a photo once the aircraft has moved far enough from the last trigger point
                    if (distance >= (captureAltitude * tan(0.5672320068981571).toFloat() / 8)) {
                        if (flightControl!!.isVirtualStickEnabled() && !DroneApplication.Companion.landingInProgress && flightControl!!.subState == 3) {
                            takePhoto()
                        }
                        lastTriggerLocation = currentLocation
                    }
                } else if (shotMode == 2) {
                    if (abs(DroneApplication.Companion.minPitch) > abs(targetPitch) - 0.5 && abs(DroneApplication.Companion.minPitch) < abs(targetPitch) + 0.5 && !gimbalRotating) {
                        rotateGimbal(targetPitch.toDouble())
                    } else {
                        gimbalRotating = false
                    }

                    // Each tick adds 200 ms. The counter resets on reaching cycleLength whether or
                    // not the photo was allowed.
                    elapsedTime += 200
                    if (elapsedTime >= cycleLength) {
                        if (flightControl!!.isVirtualStickEnabled() && !DroneApplication.Companion.landingInProgress && flightControl!!.subState == 3) {
                            takePhoto()
                        }
                        elapsedTime = 0
                    }
                }
            } else {
                flightControl = FlightControlApp.getInstance()
            }
        }
    }

    /**
     * This callback and the three below only log the outcome. Nothing is retried and no state
     * changes.
     */
    private class CameraModeCallback : CommonCallbacks.CompletionCallback {
        override fun onFailure(error: IDJIError) {
            Log.v(TAG, error.toString())
        }

        override fun onSuccess() {
            Log.v(TAG, "Camera to PHOTO_NORMAL")
        }
    }

    private class RatioCallback : CommonCallbacks.CompletionCallback {
        override fun onFailure(error: IDJIError) {
            Log.v(TAG, error.toString())
        }

        override fun onSuccess() {
            Log.v(TAG, "Camera to RATIO_4_3")
        }
    }

    private class FormatCallback : CommonCallbacks.CompletionCallback {
        override fun onFailure(error: IDJIError) {
            Log.v(TAG, error.toString())
        }

        override fun onSuccess() {
            Log.v(TAG, "Camera to JPEG only")
        }
    }

    /**
     * Success is only logged, so mode and the trigger state do not depend on whether the shot
     * actually happened.
     */
    private class ShootCallback : CommonCallbacks.CompletionCallbackWithParam<EmptyMsg> {
        override fun onSuccess(msg: EmptyMsg?) {
            Log.v(TAG, "Picture Taken")
        }

        override fun onFailure(error: IDJIError) {
            Log.v(TAG, error.toString())
        }
    }
}
