/*
 * Record of an activity name, its report text and optional time.
 */
package com.jalrelix.airocollectpro.collect

import androidx.annotation.Keep
import java.util.Date

@Keep
data class ActivityEntry(val activity: String, val report: String, val time: Date? = null)
