/*
 * Streams drone telemetry to a server over a websocket and runs the commands the server sends
 * back. connect() reads the live id, host and box flag from default shared preferences and logs in
 * over HTTP. A successful JSON reply opens the websocket, with the returned login and device ids
 * as headers. sendTelemetry() reads mission, flight and capture state plus the aircraft values
 * held on DroneApplication, fills one reused protobuf builder and sends it as a binary frame.
 * Incoming binary frames are parsed as CommandMessage and passed to the flight controller or
 * capture app, and the cached status fields are shared by both paths.
 */
package com.jalrelix.helpers

import android.content.SharedPreferences
import android.util.Log
import androidx.preference.PreferenceManager
import com.jalrelix.airocollectpro.collect.AutoCaptureApp
import com.jalrelix.airocollectpro.collect.MApplication
import com.jalrelix.airocollectpro.collect.DroneApplication
import com.jalrelix.airocollectpro.collect.FlightControlApp
import com.jalrelix.airocollectpro.collect.MissionApplication
import com.jalrelix.airocollectpro.helpers.MissionWaypoint
import com.androidnetworking.common.Priority
import com.androidnetworking.error.ANError
import com.google.protobuf.InvalidProtocolBufferException
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import dronedata.DroneData.CommandMessage
import dronedata.DroneData.TelemetryMessage
import com.androidnetworking.AndroidNetworking
import com.androidnetworking.interfaces.JSONObjectRequestListener
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import okhttp3.WebSocket
import okhttp3.WebSocketListener
import okio.ByteString
import org.json.JSONException
import org.json.JSONObject

class DroneTelemetryUploader {

    companion object {
        /**
         * The websocket normal-closure status code, used by disconnect() and when answering a
         * server close.
         */
        private const val NORMAL_CLOSURE_CODE = 1000
    }

    /**
     * These three are null until connect() assigns them, and socket is only set after that, so the
     * !! dereferences in sendTelemetry and dispatchCommand run after connect.
     */
    private var flightController: FlightControlApp? = null
    private var missionApp: MissionApplication? = null
    private var captureApp: AutoCaptureApp? = null
    private var httpClient: OkHttpClient? = null
    private var socket: WebSocket? = null
    /**
     * Cached status values, overwritten by every send and every incoming command, from whichever
     * thread runs them.
     */
    private var droneState: Int = 0
    private var linkStatus: Int = 0
    private var flightStatus: Int = 0
    private var gpsSignal: Int = 0
    private var cameraStatus: Int = 0
    private var armed: Boolean = false
    /**
     * One builder is reused for every send; each call sets the same fields again, so the previous
     * values are overwritten, not cleared.
     */
    private val telemetry: TelemetryMessage.Builder = TelemetryMessage.newBuilder()


    var loginUrl = ""
    var socketUrl = ""


    fun sendTelemetry() {
        // No socket means login has not completed yet, so there is nothing to send.
        if (socket == null) return
        droneState = missionApp!!.phase
        linkStatus = missionApp!!.state
        flightStatus = flightController!!.stage
        // Stages 1 and 2 follow whether virtual stick control is active
        if (flightStatus == 1 && flightController!!.isVirtualStickEnabled()) {
            // For example stage 1 with virtual stick on is reported as 2, stage 2 with it off as
            // 1, and any other stage passes through unchanged.
            flightStatus = 2
        } else  if (flightStatus == 2 && !flightController!!.isVirtualStickEnabled()){
            flightStatus = 1
        }
        gpsSignal = flightController!!.subState
        cameraStatus = captureApp!!.mode

        if (socket != null && flightController != null) {

            // The id is read on each send, so a changed preference applies from the next frame; a
            // missing context or key sends an empty id.
            val sharedPref: SharedPreferences? = MApplication.getAppContext()?.let { PreferenceManager.getDefaultSharedPreferences(it) }
            val droneId = sharedPref?.getString("text_live_id", null)

            telemetry.setDroneId(droneId ?: "");
            telemetry.setFlightStatus(flightStatus);
            telemetry.setLinkStatus(linkStatus);
            // The camera mode int is sent as its decimal string, e.g. mode 3 becomes "3".
            telemetry.setCameraStatus(cameraStatus.toString());
            telemetry.setGpsSignal(gpsSignal);
            // Fields set from constants here, such as speeds of 1.0, gpsFix 4.0 and the
            // ARMED/FLYING strings, carry the same value on every frame whatever the aircraft
            // does.
            telemetry.setVehicleType("Text");
            telemetry.setAirSpeed(1.0);
            telemetry.setGroundSpeed(1.0);
            // Attitude, velocity, location and home location are dereferenced with !!, so a send
            // before DroneApplication holds them throws NullPointerException.
            telemetry.setPitch(DroneApplication.aircraftAttitude!!.pitch.toDouble());
            telemetry.setRoll(DroneApplication.aircraftAttitude!!.roll.toDouble());
            telemetry.setPitchSpeed(1.0);
            telemetry.setRollSpeed(1.0);
            telemetry.setYaw(DroneApplication.aircraftAttitude!!.yaw.toDouble());
            telemetry.setYawSpeed(1.0);
            telemetry.setHeading(1.0);
            if (flightController != null) {
                telemetry.setPhotoCount(DroneApplication.photoCount.toDouble());
                telemetry.setBatteryVoltage(DroneApplication.batteryVoltage.toDouble());
            } else {
                telemetry.setPhotoCount(0.0);
                telemetry.setBatteryVoltage(0.0);
            }
            telemetry.setHorizontalAccuracy(1.0);
            telemetry.setVerticalAccuracy(1.0);
            telemetry.setVelocityZ(DroneApplication.aircraftVelocity!!.z.toDouble());
            telemetry.setVelocityX(DroneApplication.aircraftVelocity!!.x.toDouble());
            telemetry.setVelocityY(DroneApplication.aircraftVelocity!!.y.toDouble());
            telemetry.setGpsFix(4.0);
            telemetry.setAltitude(DroneApplication.aircraftLocation!!.altitude);
            telemetry.setRelativeAltitude(0.0);
            telemetry.setLatitude(DroneApplication.aircraftLocation!!.latitude);
            telemetry.setLongitude(DroneApplication.aircraftLocation!!.longitude);
            telemetry.setTargetAltitude(0.0);
            telemetry.setHomeAltitude(0.0);
            telemetry.setHomeLatitude(DroneApplication.homeLocation!!.latitude);
            telemetry.setHomeLongitude(DroneApplication.homeLocation!!.longitude);
            telemetry.setDroneState(droneState);
            telemetry.setBatteryPercent(DroneApplication.batteryPercent.toDouble());
            telemetry.setHovering(false);
            telemetry.setTakingOff(false);
            telemetry.setReturningHome(false);
            telemetry.setArmState("ARMED");
            telemetry.setLanding(false);
            telemetry.setFlightMode("FLYING");
            telemetry.setSignalWarning(false);
            telemetry.setGpsWarning(false);
            telemetry.setImuWarning(false);
            telemetry.setBatteryWarning(false);
            telemetry.setCompassWarning(false);
            telemetry.setWarningCount(0);
            telemetry.setObstacleFront(false);
            telemetry.setObstacleRight(false);
            telemetry.setObstacleLeft(false);
            telemetry.setObstacleBack(false);
            telemetry.setFlightTime(0.0);
            telemetry.setFlightDistance(0.0);
            telemetry.setDistanceToHome(0.0);
            telemetry.setMotorsOn(false);
            telemetry.setGimbalYaw(0.0);
            telemetry.setGimbalRoll(0.0);
            telemetry.setTargetLatitude(0.0);
            telemetry.setTargetLongitude(0.0);
            telemetry.setRecording(false);
            telemetry.setStreaming(false);
            telemetry.setCharging(false);
            telemetry.setCapturing(false);
            telemetry.setGimbalPitch(DroneApplication.gimbalPitch.toDouble());

            // The message is serialized and sent as a binary frame, matching the binary
            // CommandMessage frames the listener parses.
            val byteArray = telemetry.build().toByteArray()
            socket!!.send(ByteString.of(*byteArray))
        }
    }

    fun connect()
    {
        // The singletons are fetched here and kept for the life of the connection.
        flightController = FlightControlApp.getInstance()
        missionApp = MissionApplication.getInstance()
        captureApp = AutoCaptureApp.getInstance()

        val sharedPref: SharedPreferences? = MApplication.getAppContext()?.let { PreferenceManager.getDefaultSharedPreferences(it) }
        val droneId = sharedPref?.getString("text_live_id", null)
        val ws_url = sharedPref?.getString("text_live_url", null)
        // The box flag selects plain http/ws instead of https/wss for both URLs built below.
        val is_box_drone = sharedPref?.getBoolean("is_drone_in_box", false) ?: false

        var r = ""
        if (is_box_drone)
            r = "http://"
        else
            r = "https://"

        loginUrl = "${r}${ws_url}/login"

        if (is_box_drone)
            r = "ws://"
        else
            r = "wss://"
        socketUrl = "${r}${ws_url}"

        // Login is a form POST with type=DRONE and the stored id; the socket is opened only from
        // its success callback.
        AndroidNetworking.post(loginUrl)
            .addBodyParameter("type", "DRONE")
            .addBodyParameter("id", droneId)
            .setTag("login")
            .setPriority(Priority.MEDIUM)
            .build()
            .getAsJSONObject(object : JSONObjectRequestListener {
                // A failed login only logs, so socket stays null and sendTelemetry keeps returning
                // early.
                override fun onError(error: ANError) {
                    Log.e("WS", "login failed: " + error.message)
                }

                override fun onResponse(response: JSONObject) {
                    Log.e("WS", "login response received")
                    var loginId: String = ""
                    var deviceId: String = ""

                    try {
                        // A missing loginId or deviceId throws JSONException, caught below, and no
                        // socket is opened.
                        loginId = response.get("loginId").toString()
                        deviceId = response.get("deviceId").toString()
                        httpClient = OkHttpClient()
                        val request = Request.Builder()
                            .url(socketUrl)
                            .addHeader("x-collect-login-token", loginId)
                            .addHeader("x-collect-device-id", deviceId)
                            .build()
                        val listener = TelemetrySocketListener()
                        // newWebSocket returns at once; the connection completes asynchronously
                        // and onOpen or onFailure reports the outcome.
                        socket = httpClient!!.newWebSocket(request, listener)
                        // Shutting down the dispatcher's executor lets already submitted work
                        // finish but stops the client from accepting new calls.
                        httpClient!!.dispatcher().executorService().shutdown()

                    } catch (e: JSONException) {
                        e.printStackTrace()
                    }

                }

            })
    }

    fun disconnect()
    {
        // Does nothing if no socket was opened; the field is not cleared, so sendTelemetry still
        // sees a socket afterwards.
        socket?.close(NORMAL_CLOSURE_CODE, "bye")
    }

    /**
     * An inner class, so the listener can read and update the outer status fields and singletons.
     */
    private inner class TelemetrySocketListener : WebSocketListener() {

        override fun onFailure(webSocket: WebSocket, t: Throwable, response: Response?) {
            log("Error : " + t.message)
        }

        override fun onOpen(webSocket: WebSocket, response: Response) {
            Log.e("WS", "websocket opened")
        }

        override fun onMessage(webSocket: WebSocket, text: String) {
            log("Receiving : $text")
        }

        override fun onMessage(webSocket: WebSocket, bytes: ByteString) {
            var commandMessage: CommandMessage? = null

            try {
                // Dispatch happens inside the try; a parse failure prints the trace, skips
                // dispatch and leaves commandMessage null.
                commandMessage = CommandMessage.parseFrom(bytes.toByteArray())
                dispatchCommand(commandMessage)
            } catch (e: InvalidProtocolBufferException) {
                e.printStackTrace()
            }

            // Null only when parsing failed, in which case nothing is logged.
            if (commandMessage == null) return

            log("Receiving bytes : " + commandMessage.getId() + " - "+ commandMessage.getCommand() + " - "+ commandMessage.getX() + " - "+ commandMessage.getY() + " - "+ commandMessage.getZ() + " - "+ commandMessage.getW() + " - "
            )
        }

        // Flight commands run only with virtual stick on, the mission phase idle and the mission state
        // idle (below 2); command 5 (capture) runs whatever these are
        fun dispatchCommand(commandMessage: CommandMessage?) {
            // State is re-read per command so the gate below reflects the aircraft at the moment
            // the command arrives.
            droneState = missionApp!!.phase
            linkStatus = missionApp!!.state
            flightStatus = flightController!!.stage
            gpsSignal = flightController!!.subState
            cameraStatus = captureApp!!.mode
            armed = flightController!!.isVirtualStickEnabled()

            // For example virtual stick on, phase 0 and state 1 lets command 1 start takeoff;
            // state 2 or any non-zero phase drops it.
            if (armed && (droneState == 0) && linkStatus < 2) {
                if (commandMessage!!.getCommand() == 1) {
                    flightController!!.startTakeoff()
                }
                else if (commandMessage!!.getCommand() == 2) {
                    flightController!!.startAutoLanding();
                }
                else if (commandMessage!!.getCommand() == 3) {
                    flightController!!.stopAutoLanding();
                }
                else if (commandMessage!!.getCommand() == 4) {
                    flightController!!.startAltitudeHold(commandMessage!!.getX().toFloat());
                }
            }

            // Capture takes X as its argument and skips the gate, so command 5 works even when
            // flight commands are refused.
            if (commandMessage!!.getCommand() == 5) {
                captureApp!!.startCapture(commandMessage!!.getX());
            }
            else if (armed && (droneState == 0) && linkStatus < 2) {
                if (commandMessage!!.getCommand() == 6) {
                    flightController!!.turnYawBy(commandMessage!!.getX().toFloat());
                }
                else  if (commandMessage!!.getCommand() == 7) {
                    // Command 7 turns yaw by X and then captures at the current gimbal pitch plus
                    // Y, e.g. pitch -30 and Y 10 gives -20.
                    flightController!!.turnYawBy(commandMessage!!.getX().toFloat());
                    captureApp!!.startCapture((DroneApplication.gimbalPitch + commandMessage!!.getY().toFloat()).toDouble());
                }
                else  if (commandMessage!!.getCommand() == 8) {
                    // Command 8 builds a waypoint from X, Y, Z as the coordinate, W as a float,
                    // the mode, and option treated as true when non-zero.
                    val wp = MissionWaypoint(LocationCoordinate3D(commandMessage.getX(),commandMessage.getY(), commandMessage.getZ()), commandMessage.getW().toFloat(), commandMessage.getMode(), commandMessage.getOption() != 0.0);
                    flightController!!.setWaypoint(wp);
                }
                else  if (commandMessage!!.getCommand() == 9) {
                    // Command 9 passes X, Y, Z and W as floats in that order; command numbers
                    // outside 1 to 9 do nothing.
                    flightController!!.setVelocities(commandMessage.getX().toFloat(), commandMessage.getY().toFloat(), commandMessage.getZ().toFloat(), commandMessage.getW().toFloat());
                }
            }

        }

        override fun onClosing(webSocket: WebSocket, code: Int, reason: String) {
            // Answering the server's close with the normal code completes the closing handshake
            // from this side.
            webSocket.close(NORMAL_CLOSURE_CODE, null)
            log("Closing : $code/ $reason")
        }

        private fun log(txt: String?){
            // Every message is logged at error level under tag WS; a null text is printed as
            // "null".
            Log.e("WS", txt.toString())
        }
    }

}
