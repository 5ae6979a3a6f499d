// Stand-in for the drone SDK's GimbalAngleRotation: the parameter of a gimbal rotate-by-angle action.
package dji.sdk.keyvalue.value.gimbal;

/**
 * Holds a gimbal rotation's pitch, duration, mode and ignore flags in plain fields; the stub
 * KeyManager reads only pitch.
 */
public class GimbalAngleRotation {
    private Double pitch;
    private Double duration;
    private GimbalAngleRotationMode mode;
    private boolean yawIgnored;
    private boolean rollIgnored;

    public Double getPitch() {
        return pitch;
    }

    public void setPitch(Double pitch) {
        this.pitch = pitch;
    }

    public Double getDuration() {
        return duration;
    }

    public void setDuration(Double duration) {
        this.duration = duration;
    }

    public GimbalAngleRotationMode getMode() {
        return mode;
    }

    public void setMode(GimbalAngleRotationMode mode) {
        this.mode = mode;
    }

    public boolean isYawIgnored() {
        return yawIgnored;
    }

    public void setYawIgnored(boolean yawIgnored) {
        this.yawIgnored = yawIgnored;
    }

    public boolean isRollIgnored() {
        return rollIgnored;
    }

    public void setRollIgnored(boolean rollIgnored) {
        this.rollIgnored = rollIgnored;
    }
}
