/*
 * Holds an email address and a url string for a password reset.
 */
package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

@Keep
data class ResetpasswordRequest(
    val email: String,
    val url: String
)
