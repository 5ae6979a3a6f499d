// Stand-in for the drone SDK's IMUCalibrationState: IMU calibration state.
package dji.sdk.keyvalue.value.flightcontroller;

public enum IMUCalibrationState {
    NONE, FAILED, UNKNOWN
}
