// Stand-in for the drone SDK's FlightMode: flight mode reported by the aircraft.
package dji.sdk.keyvalue.value.flightcontroller;

public enum FlightMode {
    GPS_NORMAL, VIRTUAL_STICK;

    public int value() {
        return ordinal();
    }
}
