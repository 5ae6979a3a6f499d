// Stand-in for the drone SDK's CameraMode: camera work mode.
package dji.sdk.keyvalue.value.camera;

public enum CameraMode {
    PHOTO_NORMAL
}
