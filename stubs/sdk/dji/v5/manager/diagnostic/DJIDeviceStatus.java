// Stand-in for the drone SDK's DJIDeviceStatus: overall device status.
package dji.v5.manager.diagnostic;

public enum DJIDeviceStatus {
    NORMAL, AIRCRAFT_DISCONNECT;

    public String statusCode() {
        return name();
    }
}
