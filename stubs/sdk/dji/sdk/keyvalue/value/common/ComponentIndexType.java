// Stand-in for the drone SDK's ComponentIndexType: position of a component (camera, gimbal) on the aircraft.
package dji.sdk.keyvalue.value.common;

public enum ComponentIndexType {
    LEFT_OR_MAIN, RIGHT, UP, VISION_ASSIST, UNKNOWN;

    public int value() {
        return ordinal();
    }
}
