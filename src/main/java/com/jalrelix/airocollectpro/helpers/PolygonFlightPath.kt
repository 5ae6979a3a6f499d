/*
 * Turns an area outline into a back-and-forth survey path. The outline is turned into Vector2
 * values (x = longitude, y = latitude), ObbCalculator.computeObb returns box corners, and the
 * corner nearest the starting position becomes the origin. Distance and bearing from that corner
 * to every corner are sorted by distance, and the two corners whose bearings differ most fix the
 * sweep directions and lengths. Parallel passes are then laid out from the origin, reversing on
 * each pass, with an optional second set at right angles, and the corner waypoints of those passes
 * are returned.
 */
package com.jalrelix.airocollectpro.helpers

import android.util.Log
import com.google.android.gms.maps.model.LatLng
import java.util.Collections

object PolygonFlightPath {


    fun calculatePath(hullPoints: List<LatLng>, stepSize: Float, startingPointLat: Double, startingPointLng: Double, allSides: Boolean): List<LatLng?> {

        Log.v("FLIGHTPATH", "hullPoints: $hullPoints")
        // Collects every step point of every pass together with the corner waypoints.
        val navigationLatLongs = ArrayList<LatLng?>()

        val d2gpsStartingPoint = LatLng(startingPointLat, startingPointLng)

        val hullPointsAsDouble = ArrayList<Vector2>()

        val n = hullPoints.size
        var i = 0
        while (i < n) {
            hullPointsAsDouble.add(Vector2(hullPoints[i].longitude, hullPoints[i].latitude))
            i++
        }

        Log.v("FLIGHTPATH", "points: $hullPointsAsDouble")

        val oobbPoints = ObbCalculator.computeObb(hullPointsAsDouble)
        var pointNearestToStartPosition: LatLng? = null
        var distance = -1.0

        val oobbD2gPoints = ArrayList<LatLng>()
        val oobSize = oobbPoints.size

        Log.v("FLIGHTPATH", "oobb size: $oobSize")

        i = 0
        while (i < oobSize) {

            val point = oobbPoints[i]?.let { LatLng(it.y, it.x) }
            if (point != null) {
                oobbD2gPoints.add(point)
            }

            // A null corner entry makes this !! throw.
            val currDist = point?.let { GeoMath.haversineDistance(it, d2gpsStartingPoint) }!!
            // -1.0 marks that no corner has been measured yet; the strict > keeps the first corner
            // on a tie.
            if(distance == -1.0 || distance > currDist){
                pointNearestToStartPosition = point?.let { LatLng(it.latitude, it.longitude) }
                distance = currDist
            }
            i++
        }
        Log.v("FLIGHTPATH", "oobbCoords: $oobbD2gPoints")


        //MAKE OOBB VECTOR ARRAY
        val calcVectors = ArrayList<OobbVector>()
        val cnSize2 = oobbD2gPoints.size

        Log.v("FLIGHTPATH", "oobbCoords size: $cnSize2")

        i = 0
        while (i < cnSize2) {

            //Calculate bearing between oobbPointNearestToStartPoint and given vector point
            val currentVector = OobbVector()
            // Throws if computeObb returned no corners, because no nearest corner was set.
            currentVector.distance = GeoMath.haversineDistance(pointNearestToStartPosition!!, oobbD2gPoints[i])
            currentVector.bearing = GeoMath.bearing(pointNearestToStartPosition, oobbD2gPoints[i])
            currentVector.point = oobbD2gPoints[i]
            Log.v("FLIGHTPATH", "vector: $currentVector")
            calcVectors.add(currentVector)
            i++

        }

        //Sort Vectors by distance from Corner
        val c = Comparator<OobbVector>{ a, b ->
            if (a.distance > b.distance) 1 else -1
        }
        // Ascending by distance, so index 0 is the nearest corner itself at distance 0, and
        // indices 1 to 3 are the other corners from nearest to farthest.
        calcVectors.sortWith(c)


        //Remove duplicate vectors
        var v1 = calcVectors[0]
        val cleanedVectors = ArrayList<OobbVector>()
        cleanedVectors.add(v1)
        val numberOfCalcVectors = calcVectors.size
        Log.v("FLIGHTPATH", "calcVectors size: $numberOfCalcVectors")
        i = 1
        while (i < numberOfCalcVectors) {
            val v2 = calcVectors[i]
            if (v2.point!!.latitude != v1.point!!.latitude || v2.point!!.longitude != v1.point!!.longitude) {
                cleanedVectors.add(calcVectors[i])
                v1 = calcVectors[i]
            }
            i++
        }

        Log.v("FLIGHTPATH", "Sorted Vectors: $calcVectors")
        Log.v("FLIGHTPATH", "Cleaned Vectors: $cleanedVectors")

        //Angle Difference Vector 1 and Vector 2 (Direction changes)
        val navigationArray = ArrayList<Double>()

        // The code below reads indices 0 to 3, so fewer than four corners makes it throw.
        Log.v("FLIGHTPATH", "Bearing Vector 1: "+ calcVectors[1].bearing)
        //Angle Difference Vector 1 and Vector 2 (Direction changes)
        navigationArray.add(GeoMath.angleDifference(GeoMath.toDegrees(calcVectors[1].bearing), GeoMath.toDegrees(calcVectors[2].bearing)))
        //Angle Difference Vector 1 and Vector 3
        navigationArray.add(GeoMath.angleDifference(GeoMath.toDegrees(calcVectors[1].bearing), GeoMath.toDegrees(calcVectors[3].bearing)))
        //Angle Difference Vector 2 and Vector 3
        navigationArray.add(GeoMath.angleDifference(GeoMath.toDegrees(calcVectors[2].bearing), GeoMath.toDegrees(calcVectors[3].bearing)))


        // Picks the pair of corners whose bearings differ most: 0 = corners 1 and 2, 1 = corners 1
        // and 3, 2 = corners 2 and 3. On a 300 x 200 m box the bearings are 0°, 90° and 56.3°,
        // giving differences of 90, 56.3 and 33.7, so the key is 0. indexOf keeps the first
        // maximum on a tie.
        val navigationKey = navigationArray.indexOf(Collections.max(navigationArray)).toDouble()
        Log.v("FLIGHTPATH", "NavigationKey: $navigationKey")

        var currentPoint: LatLng? = LatLng(0.0,0.0)
        var vertex: LatLng? = LatLng(0.0,0.0)
        var nextPoint: LatLng? = LatLng(0.0,0.0)

        //Corner waypoints of the sweep path
        var navigationVectors = ArrayList<LatLng?>()

        //Switch between Navigation Keys and use appropriate vectors for Mission calculation
        var alongDistance = 0.0
        var crossDistance = 0.0
        var alongDirection = 0.0
        var crossDirection = 0.0
        var numberAlongSweeps = 0.0
        var numberCrossSweeps = 0.0
        var alongMaxDistance = 0.0
        var crossMaxDistance = 0.0

        var vect1dist = calcVectors[1].distance
        var vect2dist = calcVectors[2].distance
        var vect3dist = calcVectors[3].distance

        Log.v("FLIGHTPATH", "Distance Vector 0: "+ calcVectors[0].distance)
        Log.v("FLIGHTPATH", "Distance Vector 1: $vect1dist")
        Log.v("FLIGHTPATH", "Distance Vector 2: $vect2dist")
        Log.v("FLIGHTPATH", "Distance Vector 3: $vect3dist")

        // The two chosen corners give the pass direction (alongDirection) and the step-over
        // direction (crossDirection). For key 0 on the 300 x 200 m box, passes run 300 m toward
        // corner 2 and step toward corner 1, 200 m away. With stepSize 40 that gives 200 / 40 + 1
        // = 6.0 passes and 300 / 40 + 1 = 8.5 for the second set.
        if (navigationKey == 0.0) {

            alongDistance = calcVectors[1].distance
            crossDistance = calcVectors[2].distance

            crossDirection = GeoMath.bearing(calcVectors[0].point!!, calcVectors[1].point!!)
            alongDirection = GeoMath.bearing(calcVectors[0].point!!, calcVectors[2].point!!)
            numberCrossSweeps = (alongDistance / stepSize) + 1
            crossMaxDistance = crossDistance
            numberAlongSweeps = (crossDistance / stepSize) + 1
            alongMaxDistance = alongDistance

        } else if (navigationKey == 1.0) {

            alongDistance = calcVectors[1].distance
            crossDistance = calcVectors[3].distance

            crossDirection = GeoMath.bearing(calcVectors[0].point!!, calcVectors[1].point!!)
            alongDirection = GeoMath.bearing(calcVectors[0].point!!, calcVectors[3].point!!)
            numberCrossSweeps = alongDistance / stepSize + 1
            crossMaxDistance = crossDistance
            numberAlongSweeps = (crossDistance / stepSize) + 1
            alongMaxDistance = alongDistance

        } else if (navigationKey == 2.0) {

            alongDistance = calcVectors[2].distance
            crossDistance = calcVectors[3].distance

            crossDirection = GeoMath.bearing(calcVectors[0].point!!, calcVectors[2].point!!)
            alongDirection = GeoMath.bearing(calcVectors[0].point!!, calcVectors[3].point!!)
            numberCrossSweeps = alongDistance / stepSize + 1
            crossMaxDistance = crossDistance
            numberAlongSweeps = (crossDistance / stepSize) + 1
            alongMaxDistance = alongDistance
        }

        // The starting position comes first, so the path leads from there to the origin corner.
        navigationVectors.add(d2gpsStartingPoint)

        //Add Start Vector to navigationVectors (entire)
        navigationVectors.add(calcVectors[0].point)

        //Add Start Vector to the dense waypoint array
        navigationLatLongs.add(calcVectors[0].point)


        var sweepCount = 0.0
        // sweepCount runs from 0 while it is below numberCrossSweeps, so 6.0 gives 6 passes and
        // 6.5 gives 7.
        while (sweepCount < numberCrossSweeps) {

            // The first pass starts at the origin corner; later passes start from the shift point
            // left by the previous pass.
            if (sweepCount == 0.0) {
                vertex = calcVectors[0].point
            }


            /** ALONG */
            var newAlongDirection = alongDirection

            // Odd passes fly the opposite way; adding or subtracting π by sign keeps the angle
            // within -π to π, so 0.5 becomes about -2.64.
            if (sweepCount % 2 != 0.0) {
                if (newAlongDirection > 0) {
                    newAlongDirection += -Math.PI
                } else {
                    newAlongDirection += Math.PI
                }
            }

            currentPoint = vertex

            var value = 0
            // Adds floor(crossMaxDistance / stepSize) + 1 points spaced stepSize apart: 300 / 40 =
            // 7.5 gives 8 points.
            while (value <= crossMaxDistance / stepSize) {
                nextPoint = currentPoint?.let { GeoMath.destinationPoint(it, newAlongDirection, stepSize.toDouble()) }
                navigationLatLongs.add(nextPoint)
                currentPoint = nextPoint
                value += 1
            }

            // The pass end is measured from the pass start in one step of the full length, not
            // from the last step point, so small errors in the step points do not build up in the
            // corner waypoints.
            vertex = vertex?.let { GeoMath.destinationPoint(it, newAlongDirection, crossMaxDistance) }

            navigationVectors.add(vertex)
            navigationLatLongs.add(vertex)

            /** ACROSS */
            vertex = vertex?.let { GeoMath.destinationPoint(it, crossDirection, stepSize.toDouble()) }

            // The shift point is listed only while sweepCount < numberCrossSweeps - 1, so every
            // pass but the last is followed by one. With 6.0, shift points follow passes 0 to 4.
            if (sweepCount < numberCrossSweeps - 1) {
                // With 6 passes the list holds start, origin, 6 pass ends and 5 shift points, 13
                // entries.
                navigationVectors.add(vertex)
                navigationLatLongs.add(vertex)
            }
            sweepCount++
        }

        // The second set starts again at the origin corner, with passes of alongMaxDistance along
        // crossDirection and steps along alongDirection; 8.5 from the example gives 9 passes.
        if (allSides) {
            sweepCount = 0.0
            while (sweepCount < numberAlongSweeps) {

                if (sweepCount == 0.0) {
                    vertex = calcVectors[0].point
                }



                //make new direction after every 2nd sweep
                var newDirection = crossDirection
                if (sweepCount % 2 != 0.0) {
                    if (newDirection > 0) {
                        newDirection += -Math.PI
                    } else {
                        newDirection += Math.PI
                    }
                }

                currentPoint = vertex
                var value2 = 0
                while (value2 <= alongMaxDistance / stepSize) {
                    nextPoint = currentPoint?.let { GeoMath.destinationPoint(it, newDirection, stepSize.toDouble()) }
                    navigationLatLongs.add(nextPoint)
                    currentPoint = nextPoint
                    value2 += 1
                }

                vertex = vertex?.let { GeoMath.destinationPoint(it, newDirection, alongMaxDistance) }

                navigationVectors.add(vertex)
                navigationLatLongs.add(vertex)


                vertex = vertex?.let { GeoMath.destinationPoint(it, alongDirection, stepSize.toDouble()) }

                if (sweepCount < numberAlongSweeps - 1) {
                    navigationVectors.add(vertex)
                    navigationLatLongs.add(vertex)
                }

                sweepCount++
            }

        }

        // Only corner waypoints are returned: the starting position, the origin, then each pass
        // end and the shift point after it.
        return navigationVectors
    }

    /**
     * One box corner seen from the origin corner: distance in meters from haversineDistance and
     * bearing in radians, counterclockwise from east, from GeoMath.bearing.
     */
    class OobbVector {
        var distance = 0.0
        var bearing = 0.0
        var point: LatLng? = null
        override fun toString(): String {
            return ("OobbVector: ("
                    + distance + "," + bearing + ")")
        }
    }

}
