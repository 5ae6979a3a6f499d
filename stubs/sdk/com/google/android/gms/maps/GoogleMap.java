// Stand-in for Google Maps' GoogleMap: keeps what is drawn in lists and the camera position, and calls its listeners when a test taps, clicks or drags.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polygon;
import com.google.android.gms.maps.model.PolygonOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;

import java.util.ArrayList;
import java.util.List;

public class GoogleMap {
    public static final int MAP_TYPE_HYBRID = 4;

    public interface OnMapClickListener {
        void onMapClick(LatLng point);
    }

    public interface OnMarkerClickListener {
        boolean onMarkerClick(Marker marker);
    }

    public interface OnMarkerDragListener {
        void onMarkerDragStart(Marker marker);

        void onMarkerDrag(Marker marker);

        void onMarkerDragEnd(Marker marker);
    }

    private final List<Marker> markers = new ArrayList<>();
    private final List<Polygon> polygons = new ArrayList<>();
    private final List<Polyline> polylines = new ArrayList<>();
    private final UiSettings uiSettings = new UiSettings();
    private int mapType = 1; // normal
    private float minZoomPreference = 2f;
    private float maxZoomPreference = 21f;
    private LatLng cameraTarget = new LatLng(0, 0);
    private float cameraZoom = 2f;
    private int nextMarkerId;
    private OnMapClickListener mapClickListener;
    private OnMarkerClickListener markerClickListener;
    private OnMarkerDragListener markerDragListener;

    public Marker addMarker(MarkerOptions options) {
        Marker marker = new Marker(markers, "m" + nextMarkerId++, options);
        markers.add(marker);
        return marker;
    }

    public Polygon addPolygon(PolygonOptions options) {
        Polygon polygon = new Polygon(polygons, options);
        polygons.add(polygon);
        return polygon;
    }

    public Polyline addPolyline(PolylineOptions options) {
        Polyline polyline = new Polyline(polylines, options);
        polylines.add(polyline);
        return polyline;
    }

    public void clear() {
        markers.clear();
        polygons.clear();
        polylines.clear();
    }

    public void moveCamera(CameraUpdate update) {
        cameraTarget = update.target;
        if (!Float.isNaN(update.zoom)) cameraZoom = update.zoom;
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public int getMapType() {
        return mapType;
    }

    public void setMapType(int mapType) {
        this.mapType = mapType;
    }

    public void setMinZoomPreference(float zoom) {
        minZoomPreference = zoom;
    }

    public void setMaxZoomPreference(float zoom) {
        maxZoomPreference = zoom;
    }

    public void setOnMapClickListener(OnMapClickListener listener) {
        mapClickListener = listener;
    }

    public void setOnMarkerClickListener(OnMarkerClickListener listener) {
        markerClickListener = listener;
    }

    public void setOnMarkerDragListener(OnMarkerDragListener listener) {
        markerDragListener = listener;
    }

    public List<Marker> getMarkers() {
        return markers;
    }

    public List<Polygon> getPolygons() {
        return polygons;
    }

    public List<Polyline> getPolylines() {
        return polylines;
    }

    public LatLng getCameraTarget() {
        return cameraTarget;
    }

    /** The camera zoom, held within the min/max zoom preferences. */
    public float getCameraZoom() {
        return Math.max(minZoomPreference, Math.min(maxZoomPreference, cameraZoom));
    }

    public float getMinZoomPreference() {
        return minZoomPreference;
    }

    public float getMaxZoomPreference() {
        return maxZoomPreference;
    }

    /** Test hook: a tap on the map at point. */
    public void tap(LatLng point) {
        if (mapClickListener != null) mapClickListener.onMapClick(point);
    }

    /** Test hook: a click on marker; returns what the listener returns. */
    public boolean clickMarker(Marker marker) {
        // If no listener is set or it returns false, this stub does nothing more, whereas the real
        // map then centres the camera on the marker and opens its info window.
        return markerClickListener != null && markerClickListener.onMarkerClick(marker);
    }

    /** Test hook: drags marker to position (start, move, drag, end). */
    public void dragMarker(Marker marker, LatLng position) {
        if (markerDragListener != null) markerDragListener.onMarkerDragStart(marker);
        // The marker moves and the drag listener is called even if it was not made draggable,
        // whereas the real map only lets draggable markers be dragged.
        marker.setPosition(position);
        if (markerDragListener != null) {
            markerDragListener.onMarkerDrag(marker);
            markerDragListener.onMarkerDragEnd(marker);
        }
    }
}
