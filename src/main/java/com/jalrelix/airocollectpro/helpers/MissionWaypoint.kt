/*
 * Holds one waypoint's 3D position, gimbal pitch, heading offset and active flag as public mutable
 * fields, plus a private completion flag that starts false and changes only through setCompleted.
 */
package com.jalrelix.airocollectpro.helpers

import dji.sdk.keyvalue.value.common.LocationCoordinate3D

class MissionWaypoint(
    @JvmField var position: LocationCoordinate3D,
    @JvmField var gimbalPitch: Float,
    @JvmField var headingOffset: Double,
    @JvmField var active: Boolean
) {
    private var completed: Boolean = false
    
    init {
        // The constructed coordinate is not used
        LocationCoordinate3D(0.0, 0.0, 0.0)
    }

    fun isCompleted(): Boolean {
        return completed
    }

    fun setCompleted(completed: Boolean) {
        this.completed = completed
    }

}
