// Stand-in for the drone SDK's VirtualStickStateListener: hears virtual stick state changes.
package dji.v5.manager.aircraft.virtualstick;

import dji.sdk.keyvalue.value.flightcontroller.FlightControlAuthorityChangeReason;

public interface VirtualStickStateListener {
    void onVirtualStickStateUpdate(VirtualStickState state);

    void onChangeReasonUpdate(FlightControlAuthorityChangeReason reason);
}
