// Stand-in for the drone SDK's YawControlMode: virtual stick yaw control mode.
package dji.sdk.keyvalue.value.flightcontroller;

public enum YawControlMode {
    ANGULAR_VELOCITY
}
