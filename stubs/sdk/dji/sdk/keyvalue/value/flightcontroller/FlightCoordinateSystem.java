// Stand-in for the drone SDK's FlightCoordinateSystem: coordinate system of virtual stick roll and pitch.
package dji.sdk.keyvalue.value.flightcontroller;

public enum FlightCoordinateSystem {
    BODY
}
