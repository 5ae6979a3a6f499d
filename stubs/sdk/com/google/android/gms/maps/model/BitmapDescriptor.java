// Stand-in for Google Maps' BitmapDescriptor: names a marker icon by drawable resource id (0 for a default marker) and hue.
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    public final int resourceId;
    public final float hue;

    BitmapDescriptor(int resourceId, float hue) {
        this.resourceId = resourceId;
        this.hue = hue;
    }
}
