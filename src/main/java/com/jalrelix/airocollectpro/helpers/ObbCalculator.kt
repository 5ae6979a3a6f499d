package com.jalrelix.airocollectpro.helpers

import android.util.Log

/**
 * Oriented Bounding Box (OBB) Calculator
 * 
 * Computes the minimum bounding box for a given convex hull using a
 * rotating caliper algorithm. The algorithm finds the minimum area
 * enclosing rectangle that bounds the input convex hull.
 * 
 */
object ObbCalculator {

    // Corner points of the most recently evaluated bounding box
    private var topLeft: Vector2? = null
    private var topRight: Vector2? = null
    private var bottomLeft: Vector2? = null
    private var bottomRight: Vector2? = null
    
    /**
     * The result lives in this object, so each computeObb call overwrites what the previous call
     * left here.
     */
    private var minArea = Double.MAX_VALUE
    var bestBox = ArrayList<Vector2>()

    /**
     * Computes the Oriented Minimum Bounding Box for a convex hull.
     * 
     * @param convexHull List of 2D points representing the convex hull
     * @return List of 4 corner points defining the bounding box
     */
    fun computeObb(convexHull: List<Vector2>): List<Vector2> {
        // Reset the bounding box state
        minArea = Double.MAX_VALUE
        // Four placeholder corners let updateBox assign by index 0..3; with an empty hull no loop
        // runs and these four (0,0) points are returned.
        bestBox = ArrayList()
        bestBox.add(0, Vector2(0.0, 0.0))
        bestBox.add(1, Vector2(0.0, 0.0))
        bestBox.add(2, Vector2(0.0, 0.0))
        bestBox.add(3, Vector2(0.0, 0.0))

        Log.v("OMBB", "convexHull: $convexHull")

        // Calculate edge directions of the convex hull (normalized)
        val edges = ArrayList<Vector2>()
        // Edge i runs from point i to point i + 1, and the modulo wraps the last edge back to
        // point 0 to close the hull.
        for (i in convexHull.indices) {
            val nextPoint = convexHull[(i + 1) % convexHull.size]
            edges.add(nextPoint.subtract(convexHull[i]))
            // Unit length makes each later dot product a plain cosine; a point repeated back to
            // back gives a zero edge whose components become NaN.
            edges[i].normalize()
        }

        // Initialize extreme points (min/max in each dimension)
        val minPoint = Vector2(Double.MAX_VALUE, Double.MAX_VALUE)
        // -MAX_VALUE is the most negative double; Double.MIN_VALUE is the smallest positive one
        // and would fail for negative coordinates.
        val maxPoint = Vector2(-Double.MAX_VALUE, -Double.MAX_VALUE)
        var pointIndexLeft = 0
        var pointIndexRight = 0
        var pointIndexTop = 0
        var pointIndexBottom = 0

        // Find extreme points in each of the four cardinal directions
        for (i in convexHull.indices) {
            val point = convexHull[i]
            // Strict comparisons keep the first index seen when several points share an extreme
            // value.
            if (point.x < minPoint.x) {
                minPoint.x = point.x
                pointIndexLeft = i
            }
            if (point.x > maxPoint.x) {
                maxPoint.x = point.x
                pointIndexRight = i
            }
            if (point.y < minPoint.y) {
                minPoint.y = point.y
                pointIndexBottom = i
            }
            if (point.y > maxPoint.y) {
                maxPoint.y = point.y
                pointIndexTop = i
            }
        }

        // Initialize caliper directions (rotating calipers algorithm)
        var unitVecLeft = Vector2(0.0, -1.0)    // Points down
        // With the left direction above, these fit a hull listed counterclockwise: the outgoing
        // edge at the leftmost point heads down, at the rightmost point up.
        var unitVecRight = Vector2(0.0, 1.0)    // Points up
        var unitVecTop = Vector2(-1.0, 0.0)     // Points left
        var unitVecBottom = Vector2(1.0, 0.0)   // Points right

        // Rotating calipers: iterate through all edge directions
        for (i in convexHull.indices) {
            // Calculate angle between current edges and calipers
            val leftAngle = unitVecLeft.dot(edges[pointIndexLeft]).let { kotlin.math.acos(it) }
            // Edges and calipers are unit vectors, so each dot product is a cosine and acos gives
            // the turn needed, in 0..π.
            val rightAngle = unitVecRight.dot(edges[pointIndexRight]).let { kotlin.math.acos(it) }
            val topAngle = unitVecTop.dot(edges[pointIndexTop]).let { kotlin.math.acos(it) }
            val bottomAngle = unitVecBottom.dot(edges[pointIndexBottom]).let { kotlin.math.acos(it) }

            // Find the edge with minimum angle (smallest rotation needed)
            val minAngle: Int = when {
                // All comparisons are strict, so a tie for the smallest angle falls through to the
                // else branch.
                leftAngle < rightAngle && leftAngle < topAngle && leftAngle < bottomAngle -> 0
                rightAngle < leftAngle && rightAngle < topAngle && rightAngle < bottomAngle -> 1
                topAngle < rightAngle && topAngle < leftAngle && topAngle < bottomAngle -> 2
                else -> 3
            }

            // Rotate calipers based on which edge needs to align first
            when (minAngle) {
                // The chosen caliper takes its edge direction and the opposite one is negated. The
                // other pair comes from perpendicular, which turns 90° clockwise, so left (0,-1)
                // gives top (-1,0).
                0 -> {
                    // Left edge aligns - rotate calipers to match
                    unitVecLeft = edges[pointIndexLeft].copy()
                    unitVecRight = unitVecLeft.copy()
                    unitVecRight.negate()
                    unitVecTop = unitVecLeft.perpendicular()
                    unitVecBottom = unitVecTop.copy()
                    unitVecBottom.negate()
                    pointIndexLeft = (pointIndexLeft + 1) % convexHull.size
                }
                1 -> {
                    // Right edge aligns
                    unitVecRight = edges[pointIndexRight].copy()
                    unitVecLeft = unitVecRight.copy()
                    unitVecLeft.negate()
                    unitVecTop = unitVecLeft.perpendicular()
                    unitVecBottom = unitVecTop.copy()
                    unitVecBottom.negate()
                    pointIndexRight = (pointIndexRight + 1) % convexHull.size
                }
                2 -> {
                    // Top edge aligns
                    unitVecTop = edges[pointIndexTop].copy()
                    unitVecBottom = unitVecTop.copy()
                    unitVecBottom.negate()
                    unitVecLeft = unitVecBottom.perpendicular()
                    unitVecRight = unitVecLeft.copy()
                    unitVecRight.negate()
                    pointIndexTop = (pointIndexTop + 1) % convexHull.size
                }
                else -> {
                    // Bottom edge aligns
                    unitVecBottom = edges[pointIndexBottom].copy()
                    unitVecTop = unitVecBottom.copy()
                    unitVecTop.negate()
                    unitVecLeft = unitVecBottom.perpendicular()
                    unitVecRight = unitVecLeft.copy()
                    unitVecRight.negate()
                    pointIndexBottom = (pointIndexBottom + 1) % convexHull.size
                }
            }

            // Update the bounding box with current caliper positions
            updateBox(
                convexHull[pointIndexLeft], unitVecLeft,
                convexHull[pointIndexRight], unitVecRight,
                convexHull[pointIndexTop], unitVecTop,
                convexHull[pointIndexBottom], unitVecBottom
            )
        }

        Log.v("OMBB", "BestObb: $bestBox")
        // Each call starts with a fresh list, so a list returned earlier is not altered by later
        // calls.
        return bestBox
    }

    /**
     * Calculates the intersection of two lines defined by point and direction.
     */
    fun intersect(start0: Vector2, dir0: Vector2, start1: Vector2, dir1: Vector2): Vector2 {
        // Solves start0 + t·dir0 = start1 + s·dir1 with 2D cross products. For example, start0
        // (0,0), dir0 (1,0), start1 (2,5) and dir1 (0,1) give t1 = 2, t2 = 1 and the point (2,0).
        val t1 = (start1.x - start0.x) * dir1.y - (start1.y - start0.y) * dir1.x
        // t2 is the cross product of the directions; parallel lines make it zero, and the division
        // then yields infinite or NaN coordinates.
        val t2 = dir0.x * dir1.y - dir0.y * dir1.x
        return Vector2(start0.x + t1 / t2 * dir0.x, start0.y + t1 / t2 * dir0.y)
    }

    /**
     * Updates the bounding box if the current configuration has smaller area.
     */
    fun updateBox(
        leftStart: Vector2, leftDir: Vector2,
        rightStart: Vector2, rightDir: Vector2,
        topStart: Vector2, topDir: Vector2,
        bottomStart: Vector2, bottomDir: Vector2
    ) {
        val topLeft = intersect(leftStart, leftDir, topStart, topDir)
        val topRight = intersect(rightStart, rightDir, topStart, topDir)
        val bottomLeft = intersect(bottomStart, bottomDir, leftStart, leftDir)
        val bottomRight = intersect(bottomStart, bottomDir, rightStart, rightDir)

        // These fields hold the last evaluated box even when it does not beat minArea.
        this.topLeft = topLeft
        this.topRight = topRight
        this.bottomLeft = bottomLeft
        this.bottomRight = bottomRight

        // Both sides share the topLeft corner, so their lengths are the rectangle's width and
        // height.
        val area = topLeft.distance(topRight) * topLeft.distance(bottomLeft)
        // A strict comparison keeps the first box found when areas tie.
        if (area < minArea) {
            // Corners go in order around the rectangle, so consecutive entries are adjacent.
            bestBox[0] = topLeft
            bestBox[1] = bottomLeft
            bestBox[2] = bottomRight
            bestBox[3] = topRight
            minArea = area
        }

        Log.v("OMBB", "UpdateOmbb: $bestBox")
    }

}
