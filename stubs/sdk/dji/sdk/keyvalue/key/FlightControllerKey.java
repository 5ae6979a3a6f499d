// Stand-in for the drone SDK's FlightControllerKey: the flight controller's values and actions.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.common.LocationCoordinate2D;
import dji.sdk.keyvalue.value.common.LocationCoordinate3D;
import dji.sdk.keyvalue.value.common.Velocity3D;
import dji.sdk.keyvalue.value.flightcontroller.CompassCalibrationState;
import dji.sdk.keyvalue.value.flightcontroller.FailsafeAction;
import dji.sdk.keyvalue.value.flightcontroller.FlightMode;
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel;
import dji.sdk.keyvalue.value.flightcontroller.GoHomeState;
import dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationInfo;
import dji.sdk.keyvalue.value.flightcontroller.RemoteControllerFlightMode;
import dji.sdk.keyvalue.value.flightcontroller.WindWarning;

/**
 * Defines only a subset of the SDK's flight controller keys, each a key info that holds just a
 * name, so keys match by instance; the SDK's class has many more keys.
 */
public final class FlightControllerKey {
    private FlightControllerKey() {
    }

    public static final DJIKeyInfo<Boolean> KeyAreMotorsOn = new DJIKeyInfo<>("KeyAreMotorsOn");
    public static final DJIKeyInfo<Boolean> KeyIsFlying = new DJIKeyInfo<>("KeyIsFlying");
    public static final DJIKeyInfo<FailsafeAction> KeyFailsafeAction = new DJIKeyInfo<>("KeyFailsafeAction");
    public static final DJIKeyInfo<Attitude> KeyAircraftAttitude = new DJIKeyInfo<>("KeyAircraftAttitude");
    public static final DJIKeyInfo<LocationCoordinate3D> KeyAircraftLocation3D = new DJIKeyInfo<>("KeyAircraftLocation3D");
    public static final DJIKeyInfo<Velocity3D> KeyAircraftVelocity = new DJIKeyInfo<>("KeyAircraftVelocity");
    public static final DJIKeyInfo<FlightMode> KeyFlightMode = new DJIKeyInfo<>("KeyFlightMode");
    public static final DJIKeyInfo<Integer> KeyHeightLimit = new DJIKeyInfo<>("KeyHeightLimit");
    public static final DJIKeyInfo<LocationCoordinate2D> KeyHomeLocation = new DJIKeyInfo<>("KeyHomeLocation");
    public static final DJIKeyInfo<GPSSignalLevel> KeyGPSSignalLevel = new DJIKeyInfo<>("KeyGPSSignalLevel");
    public static final DJIKeyInfo<RemoteControllerFlightMode> KeyRemoteControllerFlightMode = new DJIKeyInfo<>("KeyRemoteControllerFlightMode");
    public static final DJIKeyInfo<GoHomeState> KeyGoHomeStatus = new DJIKeyInfo<>("KeyGoHomeStatus");
    public static final DJIKeyInfo<Integer> KeyGoHomeHeight = new DJIKeyInfo<>("KeyGoHomeHeight");
    public static final DJIKeyInfo<CompassCalibrationState> KeyCompassCalibrationStatus = new DJIKeyInfo<>("KeyCompassCalibrationStatus");
    public static final DJIKeyInfo<IMUCalibrationInfo> KeyIMUCalibrationInfo = new DJIKeyInfo<>("KeyIMUCalibrationInfo");
    public static final DJIKeyInfo<WindWarning> KeyWindWarning = new DJIKeyInfo<>("KeyWindWarning");
    // Actions (performAction); the type is the action's parameter.
    public static final DJIKeyInfo<EmptyMsg> KeyStartTakeoff = new DJIKeyInfo<>("KeyStartTakeoff");
    public static final DJIKeyInfo<EmptyMsg> KeyStartAutoLanding = new DJIKeyInfo<>("KeyStartAutoLanding");
    public static final DJIKeyInfo<EmptyMsg> KeyStopAutoLanding = new DJIKeyInfo<>("KeyStopAutoLanding");
    public static final DJIKeyInfo<EmptyMsg> KeyStartGoHome = new DJIKeyInfo<>("KeyStartGoHome");
}
