// Stand-in for the drone SDK's GimbalAngleRotationMode: how a gimbal rotation angle is read.
package dji.sdk.keyvalue.value.gimbal;

public enum GimbalAngleRotationMode {
    ABSOLUTE_ANGLE
}
