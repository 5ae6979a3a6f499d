package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

/**
 * Reports a status for one mission and ActivityEntry; progress, params and flightapp default to
 * null.
 */
@Keep
data class MissionRequest(
    val missionId: String,
    val activity: ActivityEntry,
    val status: String,
    val progress: Int? = null,
    val params: MissionParams? = null,
    val flightapp: FlightApp? = null
)
