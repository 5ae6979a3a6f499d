// Stand-in for the drone SDK's VirtualStickManager: turns virtual stick on and off, reports the state, and keeps the last sticks sent.
package dji.v5.manager.aircraft.virtualstick;

import android.os.Handler;
import android.os.Looper;

import dji.sdk.keyvalue.value.flightcontroller.VirtualStickFlightControlParam;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.interfaces.IVirtualStickManager;

public class VirtualStickManager implements IVirtualStickManager {
    private static final VirtualStickManager instance = new VirtualStickManager();

    private VirtualStickStateListener listener;
    private VirtualStickFlightControlParam lastAdvancedParam;
    private boolean advancedModeEnabled;
    private final Handler main = new Handler(Looper.getMainLooper());

    public static VirtualStickManager getInstance() {
        return instance;
    }

    @Override
    public void enableVirtualStick(CommonCallbacks.CompletionCallback callback) {
        // The aircraft answers later, as a device does: state and callback come on the main looper.
        main.post(() -> {
            report(true);
            callback.onSuccess();
        });
    }

    @Override
    public void disableVirtualStick(CommonCallbacks.CompletionCallback callback) {
        main.post(() -> {
            report(false);
            callback.onSuccess();
        });
    }

    @Override
    public void setVirtualStickStateListener(VirtualStickStateListener listener) {
        this.listener = listener;
    }

    @Override
    public void sendVirtualStickAdvancedParam(VirtualStickFlightControlParam param) {
        lastAdvancedParam = param;
    }

    @Override
    public void setVirtualStickAdvancedModeEnabled(boolean enabled) {
        advancedModeEnabled = enabled;
    }

    // Read side for tests: the last sticks sent.
    public VirtualStickFlightControlParam getLastAdvancedParam() {
        return lastAdvancedParam;
    }

    public boolean isVirtualStickAdvancedModeEnabled() {
        return advancedModeEnabled;
    }

    private void report(boolean enable) {
        if (listener != null) {
            listener.onVirtualStickStateUpdate(new VirtualStickState(enable));
        }
    }
}
