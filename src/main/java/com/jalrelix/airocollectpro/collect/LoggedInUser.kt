/*
 * Wraps one UserResponse; @Keep stops shrinking tools renaming or removing it.
 */
package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

@Keep
data class LoggedInUser(
    val user: UserResponse
)
