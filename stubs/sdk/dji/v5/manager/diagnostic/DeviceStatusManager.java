// Stand-in for the drone SDK's DeviceStatusManager: holds the device status (NORMAL until the device side sets another) and tells listeners of changes.
package dji.v5.manager.diagnostic;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DeviceStatusManager {
    private static final DeviceStatusManager instance = new DeviceStatusManager();

    private final List<DJIDeviceStatusChangeListener> listeners = new CopyOnWriteArrayList<>();
    private DJIDeviceStatus currentDJIDeviceStatus = DJIDeviceStatus.NORMAL;

    public static DeviceStatusManager getInstance() {
        return instance;
    }

    public DJIDeviceStatus getCurrentDJIDeviceStatus() {
        return currentDJIDeviceStatus;
    }

    // Device side of the stand-in: a test or try sets the status; listeners hear the old and new one.
    public void setCurrentDJIDeviceStatus(DJIDeviceStatus status) {
        DJIDeviceStatus old = currentDJIDeviceStatus;
        currentDJIDeviceStatus = status;
        for (DJIDeviceStatusChangeListener listener : listeners) {
            listener.onDeviceStatusUpdate(old, status);
        }
    }

    public void addDJIDeviceStatusChangeListener(DJIDeviceStatusChangeListener listener) {
        listeners.add(listener);
    }

    public void removeDJIDeviceStatusChangeListener(DJIDeviceStatusChangeListener listener) {
        listeners.remove(listener);
    }
}
