// Stand-in for the drone SDK's SDKManager: init reports completion, registration (the maker's licence check) is always refused, and product connects come from the stand-in's device side.
package dji.v5.manager;

import android.content.Context;

import dji.v5.common.error.StandInError;
import dji.v5.common.register.DJISDKInitEvent;
import dji.v5.manager.interfaces.SDKManagerCallback;

public class SDKManager {
    private static final SDKManager instance = new SDKManager();

    private SDKManagerCallback callback;

    public static SDKManager getInstance() {
        return instance;
    }

    public void init(Context context, SDKManagerCallback callback) {
        this.callback = callback;
        callback.onInitProcess(DJISDKInitEvent.INITIALIZE_COMPLETE, 1);
    }

    public void registerApp() {
        callback.onRegisterFailure(new StandInError("Registration refused: the stand-in SDK has no licence"));
    }

    // Device side of the stand-in: a test or try reports that a product (aircraft / RC) connected.
    public void productConnected(int productId) {
        callback.onProductConnect(productId);
    }

    // Device side of the stand-in: a test or try reports that the product disconnected.
    public void productDisconnected(int productId) {
        callback.onProductDisconnect(productId);
    }
}
