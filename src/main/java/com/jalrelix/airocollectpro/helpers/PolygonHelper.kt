package com.jalrelix.airocollectpro.helpers

import kotlin.math.sqrt

/**
 * Polygon Helper Utility
 */
object PolygonHelper {

    fun createPoint(latitude: Double, longitude: Double): PolygonPoint {
        val point = PolygonPoint()
        // Offset and scale the values: (longitude + 180) * 360 for x, and (latitude + 90) * 180 for y
        point.x = (longitude + 180) * 360
        point.y = (latitude + 90) * 180
        return point
    }

    /**
     * Find the point with the highest latitude (top of the polygon)
     */
    fun findTopPoint(points: List<PolygonPoint>): PolygonPoint {
        // An empty list throws IndexOutOfBoundsException here.
        var top: PolygonPoint = points[0]
        for (i in 1 until points.size) {
            val point = points[i]
            // If the latitude is higher than the current top, update it
            if (point.y > top.y || (point.y == top.y && point.x < top.x)) {
                top = point
            }
        }
        return top
    }

    /**
     * Simple class to represent a point in the polygon.
     */
    class PolygonPoint {
        var x = 0.0
        var y = 0.0

        fun distanceTo(that: PolygonPoint): Double {
            val xDiff = that.x - x
            val yDiff = that.y - y
            return sqrt(xDiff * xDiff + yDiff * yDiff)
        }

        fun slopeTo(that: PolygonPoint): Double {
            val deltaX = that.x - x
            val deltaY = that.y - y
            // This is double division, so equal x gives ±Infinity and identical points give NaN.
            return deltaY / deltaX
        }

        override fun toString(): String {
            return "PolygonPoint: ($x,$y)"
        }
    }
}
