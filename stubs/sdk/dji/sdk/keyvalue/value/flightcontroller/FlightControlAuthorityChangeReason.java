// Stand-in for the drone SDK's FlightControlAuthorityChangeReason: why flight control authority changed (the stand-in never reports one).
package dji.sdk.keyvalue.value.flightcontroller;

public enum FlightControlAuthorityChangeReason {
}
