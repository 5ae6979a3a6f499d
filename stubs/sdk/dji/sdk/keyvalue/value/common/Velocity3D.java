// Stand-in for the drone SDK's Velocity3D: velocity on x, y and z in m/s.
package dji.sdk.keyvalue.value.common;

public class Velocity3D {
    private final Double x;
    private final Double y;
    private final Double z;

    public Velocity3D(Double x, Double y, Double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Double getX() {
        return x;
    }

    public Double getY() {
        return y;
    }

    public Double getZ() {
        return z;
    }
}
