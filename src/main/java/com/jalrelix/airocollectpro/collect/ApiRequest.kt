/*
 * Pairs an optional user response with an optional flight mission.
 */
package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

@Keep
data class ApiRequest(
    val user: UserResponse?,
    val mission: FlightActivity?
)
