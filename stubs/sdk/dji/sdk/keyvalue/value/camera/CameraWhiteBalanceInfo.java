// Stand-in for the drone SDK's CameraWhiteBalanceInfo: the camera's white balance setting.
package dji.sdk.keyvalue.value.camera;

public class CameraWhiteBalanceInfo {
    private CameraWhiteBalanceMode whiteBalanceMode;

    public CameraWhiteBalanceInfo(CameraWhiteBalanceMode whiteBalanceMode) {
        this.whiteBalanceMode = whiteBalanceMode;
    }

    public CameraWhiteBalanceMode getWhiteBalanceMode() {
        return whiteBalanceMode;
    }

    public void setWhiteBalanceMode(CameraWhiteBalanceMode whiteBalanceMode) {
        this.whiteBalanceMode = whiteBalanceMode;
    }
}
