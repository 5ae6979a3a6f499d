// Stand-in for the drone SDK's PhotoRatio: photo aspect ratio.
package dji.sdk.keyvalue.value.camera;

public enum PhotoRatio {
    RATIO_4COLON3
}
