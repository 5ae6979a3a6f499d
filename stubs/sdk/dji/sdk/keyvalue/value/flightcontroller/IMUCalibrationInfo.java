// Stand-in for the drone SDK's IMUCalibrationInfo: the IMU calibration state.
package dji.sdk.keyvalue.value.flightcontroller;

public class IMUCalibrationInfo {
    private final IMUCalibrationState calibrationState;

    public IMUCalibrationInfo(IMUCalibrationState calibrationState) {
        this.calibrationState = calibrationState;
    }

    public IMUCalibrationState getCalibrationState() {
        return calibrationState;
    }
}
