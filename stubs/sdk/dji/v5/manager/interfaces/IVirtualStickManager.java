// Stand-in for the drone SDK's IVirtualStickManager: virtual stick control of the aircraft.
package dji.v5.manager.interfaces;

import dji.sdk.keyvalue.value.flightcontroller.VirtualStickFlightControlParam;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.aircraft.virtualstick.VirtualStickStateListener;

/**
 * Only these five calls are declared here, while the SDK interface also offers stick getters and
 * speed-level settings.
 */
public interface IVirtualStickManager {
    void enableVirtualStick(CommonCallbacks.CompletionCallback callback);

    void disableVirtualStick(CommonCallbacks.CompletionCallback callback);

    void setVirtualStickStateListener(VirtualStickStateListener listener);

    void sendVirtualStickAdvancedParam(VirtualStickFlightControlParam param);

    void setVirtualStickAdvancedModeEnabled(boolean enabled);
}
