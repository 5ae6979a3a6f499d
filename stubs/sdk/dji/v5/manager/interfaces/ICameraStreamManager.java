// Stand-in for the drone SDK's ICameraStreamManager: which cameras can stream video.
package dji.v5.manager.interfaces;

import dji.sdk.keyvalue.value.common.ComponentIndexType;

import java.util.List;

public interface ICameraStreamManager {
    void addAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener);

    void removeAvailableCameraUpdatedListener(AvailableCameraUpdatedListener listener);

    interface AvailableCameraUpdatedListener {
        void onAvailableCameraUpdated(List<ComponentIndexType> availableCameraList);
    }
}
