// Stand-in for the drone SDK's VirtualStickFlightControlParam: one set of virtual stick commands and their modes.
package dji.sdk.keyvalue.value.flightcontroller;

/**
 * Holds one virtual stick command set and its modes in plain nullable fields with getters and
 * setters.
 */
public class VirtualStickFlightControlParam {
    private Double roll;
    private Double pitch;
    private Double yaw;
    private Double verticalThrottle;
    private RollPitchControlMode rollPitchControlMode;
    private YawControlMode yawControlMode;
    private VerticalControlMode verticalControlMode;
    private FlightCoordinateSystem rollPitchCoordinateSystem;

    public Double getRoll() {
        return roll;
    }

    public void setRoll(Double roll) {
        this.roll = roll;
    }

    public Double getPitch() {
        return pitch;
    }

    public void setPitch(Double pitch) {
        this.pitch = pitch;
    }

    public Double getYaw() {
        return yaw;
    }

    public void setYaw(Double yaw) {
        this.yaw = yaw;
    }

    public Double getVerticalThrottle() {
        return verticalThrottle;
    }

    public void setVerticalThrottle(Double verticalThrottle) {
        this.verticalThrottle = verticalThrottle;
    }

    public RollPitchControlMode getRollPitchControlMode() {
        return rollPitchControlMode;
    }

    public void setRollPitchControlMode(RollPitchControlMode rollPitchControlMode) {
        this.rollPitchControlMode = rollPitchControlMode;
    }

    public YawControlMode getYawControlMode() {
        return yawControlMode;
    }

    public void setYawControlMode(YawControlMode yawControlMode) {
        this.yawControlMode = yawControlMode;
    }

    public VerticalControlMode getVerticalControlMode() {
        return verticalControlMode;
    }

    public void setVerticalControlMode(VerticalControlMode verticalControlMode) {
        this.verticalControlMode = verticalControlMode;
    }

    public FlightCoordinateSystem getRollPitchCoordinateSystem() {
        return rollPitchCoordinateSystem;
    }

    public void setRollPitchCoordinateSystem(FlightCoordinateSystem rollPitchCoordinateSystem) {
        this.rollPitchCoordinateSystem = rollPitchCoordinateSystem;
    }
}
