// Stand-in for the drone SDK's CompassCalibrationState: compass calibration state.
package dji.sdk.keyvalue.value.flightcontroller;

public enum CompassCalibrationState {
    NONE, FAILED, UNKNOWN
}
