/*
 * Wrapper whose result field carries the FlightActivity returned by the sync request.
 */
package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

@Keep
data class FlightActivityBody(val result: FlightActivity)
