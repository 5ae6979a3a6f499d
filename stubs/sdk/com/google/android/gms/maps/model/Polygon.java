// Stand-in for Google Maps' Polygon: a polygon on the map's list holding a copy of its points, closed as the map closes
// an outline (the first point repeated last when the list does not end with it).
package com.google.android.gms.maps.model;

import java.util.ArrayList;
import java.util.List;

public final class Polygon {
    private final List<Polygon> owner;
    private List<LatLng> points;

    public Polygon(List<Polygon> owner, PolygonOptions options) {
        this.owner = owner;
        this.points = closed(options.getPoints());
    }

    public void remove() {
        owner.remove(this);
    }

    public List<LatLng> getPoints() {
        return new ArrayList<>(points);
    }

    public void setPoints(List<LatLng> points) {
        this.points = closed(points);
    }

    private static List<LatLng> closed(List<LatLng> points) {
        List<LatLng> ring = new ArrayList<>(points);
        if (ring.size() > 1 && !ring.get(0).equals(ring.get(ring.size() - 1))) ring.add(ring.get(0));
        return ring;
    }
}
