package com.jalrelix.airocollectpro.collect

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SyncCallbackPrimary
    (private val activity: FlyActivity) : Callback<FlightActivityBody> {
        // Network failure is printed only; the user sees nothing.
        override fun onFailure(call: Call<FlightActivityBody>, t: Throwable) {
            println("Sync error: " + t.message)
        }

        override fun onResponse(
            call: Call<FlightActivityBody>,
            response: Response<FlightActivityBody>
        ) {
            // Only 2xx codes count; a null body on success throws at the !!.
            if (response.isSuccessful) {
               OfflineStore.setMission(response.body()!!.result)
               OfflineStore.setOfflineEnabled(true)
               // Order matters: set the mission, enable offline use, then persist; the context
               // must be non-null.
               OfflineStore.saveMission(MApplication.accessor.getContext()!!)
            } else {
                println("Sync failed: " + response.message())
                activity.showDebugMessage("Sync failed: " + response.code())
            }
        }
    }
