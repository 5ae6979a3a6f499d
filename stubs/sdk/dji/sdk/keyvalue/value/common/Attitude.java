// Stand-in for the drone SDK's Attitude: pitch, roll and yaw in degrees.
package dji.sdk.keyvalue.value.common;

public class Attitude {
    private final Double pitch;
    private final Double roll;
    private final Double yaw;

    public Attitude(Double pitch, Double roll, Double yaw) {
        this.pitch = pitch;
        this.roll = roll;
        this.yaw = yaw;
    }

    public Double getPitch() {
        return pitch;
    }

    public Double getRoll() {
        return roll;
    }

    public Double getYaw() {
        return yaw;
    }
}
