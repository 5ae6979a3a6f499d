// Stand-in for the drone SDK's VirtualStickState: whether virtual stick is on, and who holds flight control.
package dji.v5.manager.aircraft.virtualstick;

public class VirtualStickState {
    private final boolean virtualStickEnable;

    public VirtualStickState(boolean virtualStickEnable) {
        this.virtualStickEnable = virtualStickEnable;
    }

    public boolean isVirtualStickEnable() {
        return virtualStickEnable;
    }

    // The app (MSDK) holds control while virtual stick is on, the remote controller otherwise.
    public String getCurrentFlightControlAuthorityOwner() {
        return virtualStickEnable ? "MSDK" : "RC";
    }
}
