// Stand-in for the drone SDK's LocationCoordinate3D: latitude, longitude in degrees and altitude in metres.
package dji.sdk.keyvalue.value.common;

public class LocationCoordinate3D {
    private final Double latitude;
    private final Double longitude;
    private final Double altitude;

    public LocationCoordinate3D(Double latitude, Double longitude, Double altitude) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.altitude = altitude;
    }

    public Double getLatitude() {
        return latitude;
    }

    public Double getLongitude() {
        return longitude;
    }

    public Double getAltitude() {
        return altitude;
    }
}
