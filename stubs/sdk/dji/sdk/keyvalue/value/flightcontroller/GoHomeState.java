// Stand-in for the drone SDK's GoHomeState: go-home state of the aircraft.
package dji.sdk.keyvalue.value.flightcontroller;

public enum GoHomeState {
    IDLE, RETURNING_TO_HOME, LANDING
}
