package com.jalrelix.airocollectpro.helpers

import android.util.Log
import com.google.android.gms.maps.model.LatLng

object ConvexHull {

    /**
     * Twice the signed triangle area, with longitude as x and latitude as y. It is positive when
     * P2 lies left of P0→P1 and zero when the three points are collinear.
     */
    fun crossProduct(P0: LatLng, P1: LatLng, P2: LatLng): Double {
        return (P1.longitude - P0.longitude) * (P2.latitude - P0.latitude) - (P1.latitude - P0.latitude) * (P2.longitude - P0.longitude)
    }


    /**
     * Monotone-chain hull. The first n entries of P must be sorted by longitude, then by latitude.
     * H.add inserts rather than overwrites, so only the first returned-count entries of H are the
     * hull, with its first point repeated at the end.
     */
    fun buildHull(P: ArrayList<LatLng>, n: Int, H: ArrayList<LatLng>): Int {

        Log.v("CONVEXHULL", "points: $P")

        var bot: Int
        var top: Int = -1
        var i: Int // array scan index
        var s: Int
        val minmin: Int = 0
        var minmax: Int
        var maxmin: Int
        val maxmax: Int = n - 1

        // get the indices of points with min x-coord and min|max y-coord
        var a = 1
        while (a < n) {
            if (P[a].longitude != P[0].longitude) {
                break
            }
            ++a
        }
        minmax = a - 1

        // Returns 2 for a single point and 3 for a vertical segment.
        if (minmax == maxmax) {// degenerate case: all x-coords == xmin
            H.add(minmin, P[minmin])
            s = 1
            // a point
            if (P[minmax].latitude != P[minmin].latitude) // a nontrivial segment
            {
                H.add(s++, P[minmax])
            }
            H.add(s, P[minmin]) // add polygon endpoint
            return s + 1
        }

        // get the indices of points with max x-coord and min|max y-coord
        a = n - 2
        while (a >= 0) {
            if (P[a].longitude != P[n - 1].longitude) {
                break
            }
            --a
        }
        maxmin = a + 1

        // Compute the lower hull on the stack H
        Log.v("CONVEXHULL", "P.get(minmin): " + P[minmin].toString())
        Log.v("CONVEXHULL", "top: $top")

        top = 0;  H.add(top, P[minmin]); // push minmin point onto stack
        i = minmax+1
        while (i <= maxmin) {
            // the lower line joins P[minmin] with P[maxmin]
            if (crossProduct(P[minmin], P[maxmin], P[i]) >= 0 && i < maxmin) {
                ++i // ignore P[i] above or on the lower line
                continue
            }

            while (top > 0) // there are at least 2 points on the stack
            {
                // test if P[i] is left of the line at the stack top
                if (crossProduct(H[top - 1], H[top], P[i]) > 0) {
                    break // P[i] is a new hull vertex
                } else {
                    --top // pop top point off stack
                }
            }
            H.add(++top, P[i++]) // push P[i] onto stack
        }

        // Next, compute the upper hull on the stack H above the bottom hull
        if (maxmax != maxmin) // if distinct xmax points
            H.add (++top, P[maxmax]) // push maxmax point onto stack
        bot = top // the bottom point of the upper hull stack
        i = maxmin - 1;
        while (i >= minmax) {
            // the upper line joins P[maxmax] with P[minmax]
            if (crossProduct(P[maxmax], P[minmax], P[i]) >= 0 && i > minmax) {
                --i // ignore P[i] below or on the upper line
                continue
            }

            while (top > bot) // at least 2 points on the upper stack
            {
                // test if P[i] is left of the line at the stack top
                if (crossProduct(H[top - 1], H[top], P[i]) > 0) {
                    break // P[i] is a new hull vertex
                } else {
                    --top // pop top point off stack
                }
            }
            // Closing back on the first hull point pushes it again as the closing point and ends
            // the walk here.
            if (P[i].longitude == H[0].longitude && P[i].latitude == H[0].latitude) {
                H.add(++top, P[i])
                return top + 1
            }
            H.add(++top, P[i--]) // push P[i] onto stack
        }
        if (minmax != minmin) {
            H.add(++top, P[minmin]) // push joining endpoint onto stack
        }

        Log.v("CONVEXHULL", "hullpoints: $H")

        return top + 1
    }
}
