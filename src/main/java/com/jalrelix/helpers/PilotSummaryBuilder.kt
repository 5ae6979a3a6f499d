/*
 * buildSummary takes the three app objects and returns an empty string without reading any of
 * them.
 */
package com.jalrelix.helpers

import com.jalrelix.airocollectpro.collect.AutoCaptureApp
import com.jalrelix.airocollectpro.collect.FlightControlApp
import com.jalrelix.airocollectpro.collect.MissionApplication

class PilotSummaryBuilder {
    fun buildSummary(pilot: FlightControlApp, cameraman: AutoCaptureApp, navigator: MissionApplication): String {
        return ""
    }
}
