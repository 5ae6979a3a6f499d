// Stand-in for the drone SDK's camera stream manager: keeps the camera-list listeners; the device side (a test) reports the available cameras.
package dji.v5.manager.datacenter;

import dji.sdk.keyvalue.value.common.ComponentIndexType;
import dji.v5.manager.interfaces.ICameraStreamManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class CameraStreamManager implements ICameraStreamManager {
    private final List<AvailableCameraUpdatedListener> listeners = new CopyOnWriteArrayList<>();

    @Override
    public void addAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener) {
        listeners.remove(listener);
    }

    // Device side of the stand-in: a test or try reports the cameras that can stream now.
    public void updateAvailableCameras(List<ComponentIndexType> availableCameraList) {
        for (AvailableCameraUpdatedListener listener : listeners) {
            listener.onAvailableCameraUpdated(availableCameraList);
        }
    }
}
