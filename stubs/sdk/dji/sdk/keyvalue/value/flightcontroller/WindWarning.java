// Stand-in for the drone SDK's WindWarning: wind warning level.
package dji.sdk.keyvalue.value.flightcontroller;

public enum WindWarning {
    LEVEL_0, LEVEL_1, LEVEL_2, LEVEL_3, UNKNOWN
}
