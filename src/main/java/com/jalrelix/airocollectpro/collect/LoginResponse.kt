/*
 * Groups a UserResponse, a token string and a FlightActivity mission together.
 */
package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

@Keep
data class LoginResponse(
    val user: UserResponse,
    val token: String,
    val mission: FlightActivity
)
