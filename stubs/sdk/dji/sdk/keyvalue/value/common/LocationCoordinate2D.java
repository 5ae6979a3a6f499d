// Stand-in for the drone SDK's LocationCoordinate2D: latitude and longitude in degrees.
package dji.sdk.keyvalue.value.common;

public class LocationCoordinate2D {
    private final Double latitude;
    private final Double longitude;

    public LocationCoordinate2D(Double latitude, Double longitude) {
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }
}
