/*
 * Handles email registration, password reset and login against a remote service through Retrofit's
 * asynchronous enqueue. Each public method builds a request object, enqueues it, and hands a
 * private Callback class the caller's lambda; that class turns the HTTP outcome into a Kotlin
 * Result. Login also reports to the UI through the shared LiveData fields. A successful login
 * posts true to loginSuccess, and some login failure codes post text to errorMessage. Registration
 * and reset report only through their lambdas.
 */
package com.jalrelix.airocollectpro.login

import android.annotation.SuppressLint
import android.content.Context
import android.util.Log
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import dagger.hilt.android.lifecycle.HiltViewModel
import dagger.hilt.android.qualifiers.ApplicationContext
import javax.inject.Inject
import com.jalrelix.airocollectpro.collect.ApiClient
import com.jalrelix.airocollectpro.collect.DroneApplication
import com.jalrelix.airocollectpro.collect.FlightApp
import com.jalrelix.airocollectpro.collect.LoginResponse
import com.jalrelix.airocollectpro.collect.RegisterRequest
import com.jalrelix.airocollectpro.collect.ResetpasswordRequest
import com.jalrelix.airocollectpro.collect.UserRequest
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

@SuppressLint("StaticFieldLeak")
@HiltViewModel
class LoginViewModel
@Inject
constructor(
    @ApplicationContext private val context: Context
) : ViewModel() {
    // loginSuccess is only ever posted true, and only after a login call returns a body.
    // errorMessage here receives only the email-login failures for codes 403, 404 and 401.
    val loginSuccess = MutableLiveData<Boolean>()
    val enabled = MutableLiveData<Boolean>()
    val errorMessage = MutableLiveData<String>()

    init {
        // Starts enabled so that any observer sees true from the first emission. Nothing else in
        // this class changes it.
        enabled.value = true
    }

    // Appends the reason in parentheses when one is given, so "Incorrect login" yields "Email log
    // in failed. (Incorrect login)". postValue can be called from any thread.
    private fun postEmailLoginFailure(message: String? = null) {
        errorMessage.postValue("Email log in failed." + if (message != null) " ($message)" else "")
    }

    private fun postFacebookLoginFailure(message: String? = null) {
        errorMessage.postValue("Facebook log in failed." + if (message != null) " ($message)" else "")
    }

    private fun postGoogleLoginFailure(message: String? = null) {
        errorMessage.postValue("Google log in failed." + if (message != null) " ($message)" else "")
    }


    // Posts nothing to LiveData; the only outcome is the lambda invoked by RegisterCallback.
    fun register(email: String, password: String, callback: (Result<String>) -> Unit) {

        val request = RegisterRequest(email,password)
        ApiClient
            .licenseService
            .register(request)
            .enqueue(RegisterCallback(callback))
    }
    private class RegisterCallback(private val callback: (Result<String>) -> Unit) : Callback<String> {
        override fun onFailure(call: Call<String>, t: Throwable) {
            Log.d("response register", t.toString())
            callback(Result.failure(t))
        }

        override fun onResponse(call: Call<String>, response: Response<String>) {
            try {
                 Log.d("response register", response.toString())
                // Only code 200 counts as success. 202 is reported as an existing email, and every
                // other code is reported with the generic connection message, even other 2xx codes
                // such as 201.
                val result = if (response.code() == 200) {
                    Result.success("Successful, Login")
                } else {
                    val message = if (response.code() == 202) {
                        "This email already exists, please login or reset password"
                    } else {
                        "Something went wrong, please check your internet connection"
                    }
                    Result.failure(Throwable(message))
                }
                callback(result)
            } catch (e: Exception) {
                // Any exception raised while building or delivering the result is passed to the
                // lambda as a failure instead of escaping the Retrofit callback.
                Log.d("response register", e.toString())

                callback(Result.failure(e))
            }
        }

    }

    fun resetPassword(email: String,  callback: (Result<String>) -> Unit) {
        val request = ResetpasswordRequest(
            email,
            "https://collect.example"
        )
        ApiClient
            .apiService
            .resetPassword(request)
            .enqueue(ResetPasswordCallback(callback))
    }
    private class ResetPasswordCallback(private val callback: (Result<String>) -> Unit) : Callback<Void> {
        override fun onFailure(call: Call<Void>, t: Throwable) {
            callback(Result.failure(t))
        }
        override fun onResponse(call: Call<Void>, response: Response<Void>) {
            try {
                // isSuccessful covers every 2xx code. The body type is Void, so nothing is read
                // from it.
                val result = if (response.isSuccessful) {
                    Result.success("Verify your inbox to continue")
                } else {
                     Result.failure(Throwable("Something went wrong, please check your internet connection"))
                }
                callback(result)
            } catch (e: Exception) {
                callback(Result.failure(e))
            }
        }

    }
    // LoginCallback receives this view model so it can post to loginSuccess and call the private
    // email-failure helper.
    fun login(email: String, password: String, callback: (Result<LoginResponse>) -> Unit) {
        // App name, version and drone model are sent with every login request.
        val app = FlightApp("airocollect_pro", "1.8.1", DroneApplication.deviceModel)
        val request = UserRequest(email, password, app)



        ApiClient
            .apiService
            .login(request)
            .enqueue(LoginCallback(callback, this))
    }

    private class LoginCallback(private val callback: (Result<LoginResponse>) -> Unit, private val model: LoginViewModel) : Callback<LoginResponse> {
        override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
            callback(Result.failure(t))
        }

        override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
            try {
                // A 2xx response with a null body falls through to the else branch and gets the
                // generic message.
                if (response.isSuccessful && response.body() != null) {
                    val loginResponse = response.body()
                    // The lambda runs before loginSuccess is posted, so the caller sees the
                    // response body first.
                    callback(Result.success(loginResponse!!))
                    model.loginSuccess.postValue(true)
                } else {
                    val message: String
                    // For 403, 404 and 401 the message goes both to errorMessage and to the
                    // lambda. For any other code it goes to the lambda only.
                    if (response.code() == 403) {
                        message = "Incorrect login"
                        model.postEmailLoginFailure(message)
                    } else if (response.code() == 404 || response.code() == 401) {
                        message = "Email not known, register for free"
                        model.postEmailLoginFailure(message)
                    } else {
                        message = "Something went wrong, Please check your internet connection"
                    }

                    callback(Result.failure(Throwable(message)))
                }
            } catch (e: Exception) {
                callback(Result.failure(e))
            }
        }
    }
}
