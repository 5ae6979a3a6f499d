// Stand-in for the drone SDK's CameraLensType: camera lens of a video source.
package dji.sdk.keyvalue.value.common;

public enum CameraLensType {
    UNKNOWN
}
