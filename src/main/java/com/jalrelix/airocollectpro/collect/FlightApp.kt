/*
 * App and drone descriptor; app and version default to fixed strings.
 */
package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep

@Keep
data class FlightApp(val app: String? = "AiroCollect", val version: String? = "1.8.1", val drone: String?)
