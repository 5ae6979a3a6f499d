// Stand-in for the drone SDK's CameraWhiteBalanceMode: white balance mode.
package dji.sdk.keyvalue.value.camera;

public enum CameraWhiteBalanceMode {
    AUTO, MANUAL
}
