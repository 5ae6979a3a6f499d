// Stand-in for the drone SDK's CameraStorageLocation: where the camera stores photos.
package dji.sdk.keyvalue.value.camera;

public enum CameraStorageLocation {
    SDCARD, INTERNAL
}
