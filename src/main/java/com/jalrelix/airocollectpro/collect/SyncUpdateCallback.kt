package com.jalrelix.airocollectpro.collect

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

internal class SyncUpdateCallback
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
               OfflineStore.mission = response.body()!!.result
               OfflineStore.isSynced = true
               // Order matters: set the mission, mark it synced, then persist; the context
               // must be non-null.
               OfflineStore.saveMission(MApplication.getAppContext()!!)
            } else {
                println("Sync failed: " + response.message())
                activity.showMessage("Sync failed: " + response.code())
            }
        }
    }
