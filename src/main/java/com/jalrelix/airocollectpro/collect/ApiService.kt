/*
 * Declares the backend endpoints for Retrofit. Each method returns an unstarted Call that runs
 * only when executed or enqueued, and each path is relative, resolved against the base URL of the
 * Retrofit instance that creates the service.
 */
package com.jalrelix.airocollectpro.collect

import okhttp3.ResponseBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.PUT

/**
 * Backend calls; ApiClient binds them to the api, license and update hosts.
 */
interface ApiService {
    @POST("users/login")
    fun login(@Body request: UserRequest): Call<LoginResponse>

    @POST("users/register")
    fun register(@Body request: RegisterRequest): Call<String>

    @POST("users/reset-password")
    fun resetPassword(@Body request: ResetpasswordRequest): Call<Void>

    @POST("activities")
    fun createActivity(@Body request: ApiRequest): Call<FlightActivityBody>

    @POST("flight-activities")
    fun createFlightActivity(@Body request: MissionBodyRequest): Call<FlightActivityBody>

    @PUT("flight-activities")
    fun updateFlightActivity(@Body request: ApiRequest): Call<FlightActivityBody>

    /**
     * ResponseBody skips conversion, so the caller reads the raw bytes and must close the body.
     */
    @GET("metadata.json")
    fun getMetaData(): Call<ResponseBody>
}
