/*
 * Holds an email and password pair; @Keep preserves its names.
 */
package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

@Keep
data class RegisterRequest(
    val email: String,
    val password: String
)
