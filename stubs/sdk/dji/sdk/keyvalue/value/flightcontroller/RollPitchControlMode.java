// Stand-in for the drone SDK's RollPitchControlMode: virtual stick roll/pitch control mode.
package dji.sdk.keyvalue.value.flightcontroller;

public enum RollPitchControlMode {
    ANGLE
}
