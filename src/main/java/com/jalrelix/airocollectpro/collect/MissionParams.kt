/*
 * Carries an integer alt and a mission string as parameters.
 */
package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

@Keep
data class MissionParams(
    val alt: Int,
    val mission: String
)
