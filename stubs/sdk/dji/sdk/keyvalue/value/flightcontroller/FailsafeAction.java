// Stand-in for the drone SDK's FailsafeAction: what the aircraft does when the RC link is lost.
package dji.sdk.keyvalue.value.flightcontroller;

public enum FailsafeAction {
    GOHOME
}
