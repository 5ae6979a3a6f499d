package com.jalrelix.airocollectpro.helpers

import com.google.android.gms.maps.model.LatLng
import kotlin.math.asin
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Geographic Utility Functions
 * 
 * Provides geodesic calculations for GPS coordinates including:
 * - Distance calculation (Haversine formula)
 * - Bearing calculation
 * - Destination point calculation from bearing and distance
 * - Radian/Degree conversions
 */
object GeoUtils {

    /**
     * Generates clipping waypoints around a point of interest for zoom photography.
     * Creates 8 points in a circle around the center, clippingMargin beyond coord2.
     * 
     * @param coord1 Center point of interest
     * @param coord2 Reference point for bearing calculation
     * @param clippingMargin Distance beyond coord2 for the clip points (meters)
     * @param altitude Unused parameter
     * @return List of 8 geographic points in a circle around the POI
     */
    @JvmStatic
    fun circlePoints(coord1: LatLng, coord2: LatLng, clippingMargin: Double, altitude: Float): List<LatLng> {
        val clipPoints = ArrayList<LatLng>()
        // destination expects radians, while bearing returns degrees.
        val bearing = toRadians(bearing(coord1, coord2))
        // The ring lies clippingMargin beyond coord2. For example, coord2 100 m away with a 20 m
        // margin gives a 120 m radius.
        val distance = distance(coord1, coord2) + clippingMargin
        
        // Generate 8 points evenly spaced in a circle
        for (i in 0..7) {
            // Steps of π/4 give eight points 45° apart, starting in the direction of coord2.
            val newBearing = bearing + i * Math.PI / 4
            val newCoord = destination(newBearing, distance, coord1)
            clipPoints.add(newCoord)
        }
        return clipPoints
    }

    /**
     * Calculates the bearing (direction) from coord1 to coord2.
     * 
     * @param coord1 Origin point
     * @param coord2 Destination point
     * @return Bearing in degrees (0-360)
     */
    fun bearing(coord1: LatLng, coord2: LatLng): Double {
        val lat1 = toRadians(coord1.latitude)
        val lat2 = toRadians(coord2.latitude)
        val lon1 = toRadians(coord1.longitude)
        val lon2 = toRadians(coord2.longitude)
        val dLon = lon2 - lon1
        val y = cos(lat1) * sin(lat2) - sin(lat1) * cos(lat2) * cos(dLon)
        val x = sin(dLon) * cos(lat2)
        // With the arguments in this order, atan2 measures counterclockwise from east rather than
        // clockwise from north.
        val brng = atan2(y, x)
        var bearing = toDegrees(brng - Math.PI / 2)
        // Turns the east-based angle into a clockwise compass bearing in (0, 360]. East gives -90
        // and 360 - 270 = 90, while due north gives 360, not 0.
        bearing = 360 - (bearing + 360) % 360
        return bearing
    }

    /**
     * Calculates the great-circle distance between two points using Haversine formula.
     * 
     * @param coord1 First geographic coordinate
     * @param coord2 Second geographic coordinate
     * @return Distance in meters
     */
    fun distance(coord1: LatLng, coord2: LatLng): Double {
        // This matches the radius destination uses in meters, so the two functions agree; one
        // degree of latitude comes to about 111,319 m.
        val R = 6378.137 // Earth's radius in km
        val dLat = coord2.latitude * Math.PI / 180 - coord1.latitude * Math.PI / 180
        val dLong = coord2.longitude * Math.PI / 180 - coord1.longitude * Math.PI / 180
        val a = sin(dLat / 2) * sin(dLat / 2) +
                cos(coord1.latitude * Math.PI / 180) * cos(coord2.latitude * Math.PI / 180) *
                sin(dLong / 2) * sin(dLong / 2)
        // c is the central angle in radians; multiplying by R in km and then by 1000 gives meters.
        val c = 2 * atan2(sqrt(a), sqrt(1 - a))
        val d = R * c
        return d * 1000 // meters
    }

    /**
     * Converts degrees to radians.
     */
    fun toRadians(angdeg: Double): Double = angdeg * Math.PI / 180

    /**
     * Converts radians to degrees.
     */
    fun toDegrees(angrad: Double): Double = angrad * 180 / Math.PI

    /**
     * Calculates the destination point given a starting point, bearing, and distance.
     * Uses a spherical Earth model.
     * 
     * @param bearing Direction from center in radians
     * @param distance Distance from center in meters
     * @param center Center point
     * @return Destination geographic coordinate
     */
    fun destination(bearing: Double, distance: Double, center: LatLng): LatLng {
        val dirLat: Double
        val dirLng: Double
        val RADIUS = 6378137.0
        // Arc length over radius gives the angle at the earth's centre, so 6378.137 m is 0.001
        // rad.
        val angularDist = distance / RADIUS
        val lat = toRadians(center.latitude)
        val lng = toRadians(center.longitude)
        val crs = bearing
        val sin_lat =
            sin(lat) * cos(angularDist) + cos(lat) * sin(angularDist) * cos(crs)
        dirLat = asin(sin_lat)
        val y = sin(crs) * sin(angularDist) * cos(lat)
        val x = cos(angularDist) - sin(lat) * sin(dirLat)
        // The longitude is not wrapped here, so results near the antimeridian can fall outside
        // -180..180.
        dirLng = lng + atan2(y, x)
        return LatLng(toDegrees(dirLat), toDegrees(dirLng))
    }
}
