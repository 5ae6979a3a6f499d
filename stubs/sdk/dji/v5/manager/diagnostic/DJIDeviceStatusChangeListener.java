// Stand-in for the drone SDK's DJIDeviceStatusChangeListener: hears device status changes.
package dji.v5.manager.diagnostic;

public interface DJIDeviceStatusChangeListener {
    void onDeviceStatusUpdate(DJIDeviceStatus from, DJIDeviceStatus to);
}
