/*
 * Keep-annotated model of a mission's flight activity, with fixed ids and mutable status,
 * progress, app info, entries and params.
 */
package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

@Keep
data class FlightActivity(
    val _id: String? = null,
    val missionId: String? = null,
    var status: String,
    var progress: Int,
    val companyId: String,
    val authorId: String,
    var flightapp: FlightApp?,
    var activities: List<ActivityEntry>?,
    var params: MissionParams?
)
