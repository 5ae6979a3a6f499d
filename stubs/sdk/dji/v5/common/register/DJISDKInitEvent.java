// Stand-in for the drone SDK's DJISDKInitEvent: SDK initialisation step.
package dji.v5.common.register;

public enum DJISDKInitEvent {
    INITIALIZE_COMPLETE
}
