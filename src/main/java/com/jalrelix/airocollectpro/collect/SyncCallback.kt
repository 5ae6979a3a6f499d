/*
 * Retrofit callback for flight activity sync: success stores the returned mission in OfflineStore,
 * marks it synced and saves it; HTTP errors show the status code.
 */
package com.jalrelix.airocollectpro.collect

import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

class SyncCallback
    (private val activity: FlyActivity) : Callback<FlightActivityBody> {
    // Transport failures are only printed, and the user sees no message.
    override fun onFailure(call: Call<FlightActivityBody>, t: Throwable) {
        println("Sync error: " + t.message)
    }

    override fun onResponse(
        call: Call<FlightActivityBody>,
        response: Response<FlightActivityBody>
    ) {
        if (response.isSuccessful) {
            OfflineStore.mission = response.body()!!.result
            OfflineStore.isSynced = true
            OfflineStore.saveMission(MApplication.getAppContext()!!)
        } else {
            println("Sync failed: " + response.message())
            activity.showMessage("Sync failed: " + response.code())
        }
    }
}
