/*
 * Spherical-earth helpers on LatLng values in degrees: great-circle distance in meters, the
 * direction from one point to another, the point reached by moving a distance in a direction,
 * degree/radian conversion and the gap between two angles. bearing and destinationPoint use one
 * angle convention, so a value returned by bearing can be passed straight to destinationPoint.
 */
package com.jalrelix.airocollectpro.helpers

import com.google.android.gms.maps.model.LatLng
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

object GeoMath {
    private const val EARTHS_RADIUS_KM = 6378.137

    @JvmStatic
    fun haversineDistance(coord1: LatLng, coord2: LatLng): Double {
        // Haversine formula with the coordinates turned into radians; the result is the arc angle
        // c times the radius, in meters. A 0.001° latitude change at the same longitude gives c ≈
        // 1.745e-5 rad, about 111.3 m.
        val latDistance = Math.PI * (coord2.latitude) / 180.0 - Math.PI * (coord1.latitude) / 180.0
        val lonDistance = Math.PI * (coord2.longitude) / 180.0 - Math.PI * (coord1.longitude) / 180.0
        val a = (sin(latDistance / 2) * sin(latDistance / 2)
                + (cos(Math.PI * (coord1.latitude) / 180.0) * cos(Math.PI * (coord2.latitude) / 180.0)
                * sin(lonDistance / 2) * sin(lonDistance / 2)))
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        return EARTHS_RADIUS_KM * c * 1000 // convert to meters
    }

    /** @return Direction from coord1 to coord2 in radians. */
    fun bearing(coord1: LatLng, coord2: LatLng): Double {
        val fromLatitude = toRadians(coord1.latitude)
        val toLatitude = toRadians(coord2.latitude)
        val fromLongitude = toRadians(coord1.longitude)
        val toLongitude = toRadians(coord2.longitude)
        val latitudeCalc = Math.cos(fromLatitude) * Math.sin(toLatitude) -
                Math.sin(fromLatitude) * Math.cos(toLatitude) * Math.cos(toLongitude - fromLongitude)
        val longitudeCalc = Math.sin(toLongitude - fromLongitude) * Math.cos(toLatitude)
        // atan2(north part, east part) measures the angle counterclockwise from east, so due north
        // gives π/2 and due east gives 0, unlike a compass heading.
        val retValue = Math.atan2(latitudeCalc, longitudeCalc)
        return retValue
    }

    fun destinationPoint(coord: LatLng, bearing: Double, distance: Double): LatLng{

        var bearing = bearing
        val lat = coord.latitude * Math.PI / 180.0
        val lon = coord.longitude * Math.PI / 180.0
        // Radius in meters, so distance must also be in meters.
        val radius = 6371010.0
        val latitude: Double
        var longitude: Double


        // Turns the east-based angle from bearing by -90° (adding 270° is the same turn), so that
        // cos of the result is the northward share used for latitude; due north, π/2, becomes 0
        // and moves straight north.
        if (bearing < 90 * Math.PI / 180) {
            bearing += 270.0 * Math.PI / 180.0
        } else {
            bearing -= 90 * Math.PI / 180.0
        }

        latitude = Math.asin(Math.sin(lat) * Math.cos(distance / radius) + Math.cos(lat) * Math.sin(distance / radius) * Math.cos(bearing))

        // Near a pole cos(latitude) goes toward zero; below 1e-6 the longitude is kept as it was
        // instead of dividing by it.
        if (Math.cos(latitude) != 0.0 && !(Math.abs(Math.cos(latitude)) < .000001)) {
            longitude = (lon - Math.asin(Math.sin(bearing) * Math.sin(distance / radius) / Math.cos(latitude)) + Math.PI) % (2 * Math.PI) - Math.PI;
        } else {
            longitude = lon
        }

        val retCoords = LatLng(latitude * 180.0 / Math.PI, longitude * 180.0 / Math.PI)

        return retCoords;
    }

    fun toRadians(degrees: Double): Double {
        return degrees * Math.PI / 180
    }

    fun toDegrees(radians: Double): Double {
        return radians * 180 / Math.PI
    }

    fun angleDifference(angle1: Double, angle2: Double): Double {
        Math.abs(angle1 - angle2).let {
            // Inputs are in degrees; a gap of 180 or more is measured the other way round, so 350
            // and 10 give 20.
            return if (it >= 180.0) 360 - it else it
        }
    }


}
