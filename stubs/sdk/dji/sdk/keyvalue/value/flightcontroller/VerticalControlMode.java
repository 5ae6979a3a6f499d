// Stand-in for the drone SDK's VerticalControlMode: virtual stick vertical control mode.
package dji.sdk.keyvalue.value.flightcontroller;

public enum VerticalControlMode {
    VELOCITY
}
