/*
 * Pairs an optional MissionRequest with an optional FlightActivity; either may be null.
 */
package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

@Keep
data class MissionBodyRequest(
    val activity: MissionRequest?,
    val mission: FlightActivity?
)
