// Stand-in for the drone SDK's RemoteControllerFlightMode: flight mode switch position on the RC.
package dji.sdk.keyvalue.value.flightcontroller;

public enum RemoteControllerFlightMode {
    P, S, T
}
