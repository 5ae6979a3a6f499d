/*
 * Helps a Google Map screen show an aircraft. configureMap sets zoom limits, hybrid tiles and a
 * starting position, turns off scrolling and zoom buttons, and adds any polyline held in MapState.
 * updateMarker swaps the previous marker for one built from createAircraftMarkerOptions, but only
 * when the coordinate passes the shared validator. moveCameraTo recentres at zoom 18.5, inside the
 * 17 to 22 range.
 */
package com.jalrelix.helpers

import com.jalrelix.airocollectpro.R
import com.jalrelix.airocollectpro.collect.MapState
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions

class MapHelper {
    companion object {
        private val validator = CoordinateValidator
            .instance
    }

    /**
     * Only one instance exists, reached through the companion's validator field.
     */
    private class CoordinateValidator private constructor() {
        fun isValidCoordinate(lat: Double, lng: Double): Boolean {
            return checkCoordinate(lat, lng)
        }

        companion object {
            val instance: CoordinateValidator = CoordinateValidator()
        }

        private fun checkCoordinate(lat: Double, lng: Double): Boolean {
            // Bounds are strict and 0.0 on either axis is rejected, e.g. (50.8, 5.2) passes while
            // (0.0, 5.2) and (90.0, 5.2) fail.
            return (lat > -90 && lat < 90 &&
                    lng > -180 && lng < 180
                    && lat != 0.0 && lng != 0.0)
        }
    }

    fun moveCameraTo(map: GoogleMap?, lat: Double, lng: Double, animate: Boolean) {
        // A null map makes this a no-op.
        map?.let {
            val coordinateValue = LatLng(lat, lng)
            val update = CameraUpdateFactory.newLatLngZoom(
                coordinateValue, 18.5f
            )
            it.moveCamera(update)
        }
    }

    fun createAircraftMarkerOptions(lat: Double, lng: Double): MarkerOptions {
        val position = LatLng(lat, lng)
        return MarkerOptions().apply {
            position(position)
            flat(true)
            val icon = BitmapDescriptorFactory
                .fromResource(R.drawable.aircraft)
            icon(icon)
            // Centre anchoring keeps the icon's middle on the position, so rotation turns it in
            // place.
            anchor(0.5f, 0.5f)
        }
    }

    fun configureMap(gMap: GoogleMap) {
        val minZoomLevel = 17f
        gMap.setMinZoomPreference(minZoomLevel)
        val maxZoomLevel = 22f
        gMap.setMaxZoomPreference(maxZoomLevel)
        gMap.mapType = GoogleMap.MAP_TYPE_HYBRID
        //default map coordinate
        val coordinate = LatLng(50.79549736, 5.20656523)
        val defaultAnimateUpdate = CameraUpdateFactory.newLatLng(coordinate)
        gMap.moveCamera(defaultAnimateUpdate)
        val uiSettings = gMap.uiSettings
        // With scrolling off the user cannot pan; the view moves only through calls such as
        // moveCameraTo.
        uiSettings.isScrollGesturesEnabled = false
        uiSettings.isZoomControlsEnabled = false

        val polyLineOptions = MapState.polylineOptions
        polyLineOptions?.let {
            gMap.addPolyline(it)
        }
    }

    fun updateMarker(
        gMap: GoogleMap,
        marker: Marker?,
        markerOption: MarkerOptions?,
        lat: Double,
        lng: Double,
        yaw: Double
    ): Marker? {
        // The old marker is removed before validation, so an invalid coordinate or null options
        // returns null and leaves no aircraft marker.
        marker?.remove()
        var updatedMarker: Marker? = null
        val isValidCoordinate = validator.isValidCoordinate(lat, lng)
        //update airplane coordinate and map data
        if (isValidCoordinate) {
            // Update aircraft location
            markerOption?.let {
                // Position comes from markerOption; lat and lng are only checked here, not
                // applied.
                updatedMarker = gMap.addMarker(it)
            }
            // yaw becomes the marker rotation in degrees without conversion.
            val rotation = yaw.toFloat()
            updatedMarker?.rotation = rotation
        }
        return updatedMarker
    }


}
