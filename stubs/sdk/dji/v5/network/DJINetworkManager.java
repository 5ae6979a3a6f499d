// Stand-in for the drone SDK's DJINetworkManager: keeps network listeners; the device side (a test) reports the network status.
package dji.v5.network;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class DJINetworkManager {
    private static final DJINetworkManager instance = new DJINetworkManager();

    private final List<IDJINetworkStatusListener> listeners = new CopyOnWriteArrayList<>();

    public static DJINetworkManager getInstance() {
        return instance;
    }

    public void addNetworkStatusListener(IDJINetworkStatusListener listener) {
        listeners.add(listener);
    }

    public void removeNetworkStatusListener(IDJINetworkStatusListener listener) {
        listeners.remove(listener);
    }

    // Device side of the stand-in: a test or try reports whether the network is available.
    public void updateNetworkStatus(boolean isNetworkAvailable) {
        for (IDJINetworkStatusListener listener : listeners) {
            listener.onNetworkStatus(isNetworkAvailable);
        }
    }
}
