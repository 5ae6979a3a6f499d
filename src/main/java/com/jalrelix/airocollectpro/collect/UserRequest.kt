package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

/**
 * Sign-in request: the credentials and the app that signs in.
 */
@Keep
data class UserRequest(
    val email: String,
    val password: String,
    val flightApp: FlightApp
)
