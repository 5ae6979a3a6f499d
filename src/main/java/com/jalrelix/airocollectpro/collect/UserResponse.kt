package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

/**
 * The signed-in user as the backend returns it; _id is null until the backend assigned one.
 */
@Keep
data class UserResponse(
    val _id: String?,
    val companyId: String
)
