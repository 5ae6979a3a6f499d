/*
 * Mutable 2D vector of doubles: copy, subtract and perpendicular return new instances, while
 * negate and normalize change the receiver in place.
 */
package com.jalrelix.airocollectpro.helpers

import kotlin.math.sqrt

/**
 * 2D Vector class for geometric calculations.
 * Used for OBB (Oriented Bounding Box) computation.
 */
class Vector2(x: Double, y: Double) {
    @JvmField
    var x: Double
    @JvmField
    var y: Double

    fun copy(): Vector2 {
        return Vector2(x, y)
    }

    fun subtract(vec: Vector2): Vector2 {
        return Vector2(x - vec.x, y - vec.y)
    }

    fun distance(vec: Vector2): Double {
        val dx = x - vec.x
        val dy = y - vec.y
        return sqrt(dx * dx + dy * dy)
    }

    fun dot(vec: Vector2): Double {
        return x * vec.x + y * vec.y
    }

    val length: Double
        get() = sqrt(x * x + y * y)

    fun negate() {
        x = -x
        y = -y
    }

    /**
     * Divides both components by the current length, so a zero vector turns into NaN in both
     * components.
     */
    fun normalize() {
        val length = length
        x /= length
        y /= length
    }

    /**
     * Rotates a quarter turn clockwise, so (1, 0) becomes (0, -1).
     */
    fun perpendicular(): Vector2 {
        return Vector2(y, -x)
    }

    override fun toString(): String {
        return "Vector: ($x,$y)"
    }

    init {
        this.x = x
        this.y = y
    }
}
