/*
 * Runs the sign-in screen. On start it may first check for an app update, then either resumes a
 * stored session or offers bottom sheets for login, registration and password reset. A stored
 * session is announced to the server through createActivity, and if that call fails, a counter in
 * the default shared preferences allows a limited number of offline entries. Each successful login
 * writes user_id, user_obj and token to preferences and copies user, token and mission into
 * OfflineStore before ConnectionActivity is started. Registration keeps the email in preferences
 * and the password in memory, so a later intent carrying a data URI can log in automatically.
 */
package com.jalrelix.airocollectpro.login

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.activity.viewModels
import androidx.preference.PreferenceManager
import com.jalrelix.airocollectpro.databinding.ActivityLoginBinding
import com.afollestad.materialdialogs.LayoutMode
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.bottomsheets.BottomSheet
import com.afollestad.materialdialogs.customview.customView
import com.jalrelix.airocollectpro.R
import com.jalrelix.airocollectpro.collect.ActivityEntry
import com.jalrelix.airocollectpro.collect.ApiClient
import com.jalrelix.airocollectpro.collect.ApiRequest
import com.jalrelix.airocollectpro.collect.ConnectionActivity
import com.jalrelix.airocollectpro.collect.DroneApplication
import com.jalrelix.airocollectpro.collect.FlightActivity
import com.jalrelix.airocollectpro.collect.FlightActivityBody
import com.jalrelix.airocollectpro.collect.FlightApp
import com.jalrelix.airocollectpro.collect.LoggedInUser
import com.jalrelix.airocollectpro.collect.LoginResponse
import com.jalrelix.airocollectpro.collect.MApplication
import com.jalrelix.airocollectpro.collect.OfflineStore
import com.jalrelix.airocollectpro.collect.UserRequest
import com.jalrelix.airocollectpro.collect.UserResponse
import com.jalrelix.airocollectpro.collect.utils.SilentInstaller
import com.jalrelix.airocollectpro.viewbinding.ViewBindingPropertyDelegate
import com.google.gson.Gson
import dagger.hilt.android.AndroidEntryPoint
import dji.v5.ux.core.extension.textColor
import java.util.Date
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response

/**
 * Hilt entry point, so this activity can receive injected dependencies such as the view model
 * below.
 */
@AndroidEntryPoint
class LoginActivity : BaseActivity() {
    /**
     * Because the password lives in the companion, it survives recreation of this activity but not
     * the process; a link opened after the process has died finds it null, and no automatic login
     * happens.
     */
    companion object {
        // The password of a registration awaiting its verification link, kept in memory only.
        private var unverifiedPassword: String? = null
    }

    /**
     * Provides login, register and resetPassword, each reporting through a Result callback, plus
     * the loginSuccess, enabled and errorMessage LiveData that observeViewModel watches.
     */
    private val viewModel: LoginViewModel by viewModels()
    /**
     * The binding is inflated through the delegate and first read by setContentView, so the layout
     * exists before any view is looked up.
     */
    private val viewBindingDelegate = ViewBindingPropertyDelegate(this, ActivityLoginBinding::inflate)
    private val binding by viewBindingDelegate

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        // The update check is only attempted with a network. Its callback reports whether an
        // update is going ahead, and in that case the screen is left without listeners and the
        // intent is not handled.
        if (ApiClient.isNetworkAvailable(this)) {
            ApiClient.checkForUpdate(this) { updateProceeded ->
                if (updateProceeded) return@checkForUpdate
                setupViews()
                handleVerificationIntent(intent)
            }
        } else {
            // Without a network, the update check is skipped but the same two steps run in the
            // same order as in the callback above.
            Toast.makeText(this, "checking for update ... No internet connection", Toast.LENGTH_SHORT).show()
            setupViews()
            handleVerificationIntent(intent)
        }
    }

    /**
     * An activity that is already running receives later launches here rather than in onCreate, so
     * a verification link opened while this screen exists is still handled.
     */
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        handleVerificationIntent(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onResume() {
        super.onResume()
        // Check if there's a pending APK uri
        val uri = (application as? MApplication)?.uri
        if (uri != null) {
            // Trigger the installation check now that we are resumed
            SilentInstaller.installApk(this, uri)
            // Clear the uri so we don't install it again
            (application as MApplication).uri = null
        }
    }

    /**
     * Any intent with a data URI starts an automatic login using the email saved at registration
     * and the password held in the companion. A launcher intent has no data and returns at once,
     * and a missing email or password also does nothing.
     */
    private fun handleVerificationIntent(intent: Intent?) {
        intent?.data?.let { data ->
            data.getQueryParameter("verified")
            // Looked up in the activity's own layout, not in a bottom sheet, so errors from this
            // path appear on the main screen.
            val loginMsg = findViewById<TextView>(R.id.loginmsg)
            val prefs = PreferenceManager.getDefaultSharedPreferences(this)
            val email = prefs.getString("unverified_email", null)
            val password = unverifiedPassword
            // Identifies the app, its version and the connected drone model to the server with the
            // login request.
            val myFlightApp = FlightApp(
                app = "airocollect_pro",
                version = "1.8.1",
                drone = DroneApplication.deviceModel
            )
            if (email != null && password != null) {
                val request = UserRequest(email = email, password = password, flightApp = myFlightApp)
                ApiClient.apiService.login(request).enqueue(object : Callback<LoginResponse> {
                    override fun onResponse(call: Call<LoginResponse>, response: Response<LoginResponse>) {
                        try {
                            // Both a success code and a non-null body are required, which makes
                            // the body()!! below safe.
                            if (response.isSuccessful && response.body() != null) {
                                val loginResponse = response.body()!!
                                val userJson = Gson().toJson(loginResponse.user)
                                // Stores the same three session keys that setupViews checks on the
                                // next start, and refills the offline allowance to 3.
                                prefs.edit()
                                    .putString("user_id", loginResponse.user._id)
                                    .putString("user_obj", userJson)
                                    .putString("token", loginResponse.token)
                                    .putInt("logins_unverified", 3)
                                    .apply()
                                // Clearing the pending registration here and in the companion
                                // means a second opening of the same link will not log in again.
                                prefs.edit()
                                    .remove("unverified_email")
                                    .remove("unverified_password")
                                    .apply()
                                unverifiedPassword = null
                                OfflineStore.user = LoggedInUser(loginResponse.user)
                                OfflineStore.token = loginResponse.token
                                OfflineStore.mission = loginResponse.mission

                                // REORDER_TO_FRONT brings an existing ConnectionActivity forward
                                // instead of stacking a new one, and finish() removes the login
                                // screen from the back stack.
                                val intent = Intent(this@LoginActivity, ConnectionActivity::class.java).apply {
                                    addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                }
                                startActivity(intent)
                                finish()
                            } else {
                                loginMsg.text = "Something went wrong, Please check your internet connection"
                                loginMsg.textColor = Color.RED
                                loginMsg.visibility = View.VISIBLE
                            }
                        } catch (e: Exception) {
                            loginMsg.text = e.message
                            loginMsg.textColor = Color.RED
                            loginMsg.visibility = View.VISIBLE
                        }
                    }

                    // Reached on transport failures such as no connection, where no HTTP response
                    // exists.
                    override fun onFailure(call: Call<LoginResponse>, t: Throwable) {
                        Log.e("API LOGIN", "Success: ${t.message}")
                        loginMsg.text = t.message
                        loginMsg.textColor = Color.RED
                        loginMsg.visibility = View.VISIBLE
                    }
                })
            }
        }
    }

    /**
     * Wires the two entry buttons, then decides from preferences and OfflineStore whether a stored
     * session can skip the login sheets.
     */
    private fun setupViews() {

        binding.btnEmailSignIn.visibility = View.VISIBLE
        binding.btnEmailRegister.visibility = View.VISIBLE

        binding.btnEmailRegister.setOnClickListener{
            showRegisterSheet()
        }
        binding.btnEmailSignIn.setOnClickListener{
            showLoginSheet()
        }
        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this)
        // Remaining offline entries. It starts at 3 and is only refilled by a successful online
        // login.
        val offlineLoginsLeft = sharedPrefs.getInt("logins_unverified", 3) // default to 3 if missing
        val token = sharedPrefs.getString("token", null)
        val userObj = sharedPrefs.getString("user_obj", null)
        val uid = sharedPrefs.getString("user_id", null)

        // The user counts as logged out only when OfflineStore says so and at least one of the
        // three stored keys is missing. If OfflineStore reports logged in while user_obj is null,
        // neither branch runs and the screen stays as it is.
        if(!OfflineStore.isLoggedIn && (token == null || userObj == null || uid == null)){
            // not logged in
            Toast.makeText(this, "User Login Required", Toast.LENGTH_SHORT).show()
        }
        else if(userObj != null) {
            // Malformed user_obj JSON makes fromJson throw, and that case falls to the catch
            // below, which still spends an offline entry.
            try {
                val gson = Gson()
                val userResponse = gson.fromJson(userObj, UserResponse::class.java)

                val entry = ActivityEntry(
                    activity = "LOGGEDIN",
                    report = "User logged in successfully.",
                    time = Date()
                )
                val myFlightApp = FlightApp(
                    app = "airocollect_pro",
                    version = "1.8.1",
                    drone = DroneApplication.deviceModel
                )
                val userID = userResponse._id
                // No FlightActivity is built when the stored user has no _id, and the request is
                // then sent with a null mission.
                val myFlightActivity: FlightActivity? =  userID?.let {
                    FlightActivity(
                        _id = null,
                        missionId = ApiClient.generateMissionId(),
                        status = "LOGGEDIN",
                        progress = 0,
                        companyId = userResponse.companyId,
                        authorId = it,
                        flightapp = myFlightApp,
                        activities = listOf(entry),
                        params = null
                    )
                }
               // A fresh mission id from generateMissionId is used for each login record.
               val myApiRequest = ApiRequest(user = userResponse, mission = myFlightActivity)
                // Enqueued asynchronously, so setupViews finishes and sets the version text before
                // either callback runs.
                ApiClient.apiService.createActivity(myApiRequest).enqueue(object : Callback<FlightActivityBody> {
                    override fun onResponse(call: Call<FlightActivityBody>, response: Response<FlightActivityBody>) {
                        // On success, the returned activity becomes the current mission and the
                        // offline allowance is refilled to 3 before moving on.
                        if (response.isSuccessful && response.body() != null) {
                            OfflineStore.mission = response.body()!!.result
                            sharedPrefs.edit()
                                .putInt("logins_unverified", 3)
                                .apply()
                            Toast.makeText(this@LoginActivity, "Online Login Success", Toast.LENGTH_SHORT).show()
                            val intent = Intent(this@LoginActivity, ConnectionActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            }
                            startActivity(intent)
                            finish()
                        } else {
                            Log.d("RcCheckFrequencyWidget", "Error Saving mission progress")
                            Toast.makeText(this@LoginActivity, "in else response", Toast.LENGTH_SHORT).show()
                        }
                    }
                    override fun onFailure(call: Call<FlightActivityBody>, t: Throwable) {
                        Toast.makeText(this@LoginActivity, "No Internet Connection. Logging offline ...", Toast.LENGTH_LONG).show()
                        // The count passed in was read when setupViews ran. For example, a stored
                        // 3 writes 2 and continues, while a stored 1 writes 0 and falls to the
                        // login sheet.
                        if(consumeOfflineLogin(sharedPrefs,offlineLoginsLeft,this@LoginActivity)) {
                            val intent = Intent(this@LoginActivity, ConnectionActivity::class.java).apply {
                                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                            }
                            startActivity(intent)
                            finish()
                            // Runs after finish() has been requested, using the application
                            // context rather than this finishing activity.
                            MApplication.getAppContext()?.let { it1 ->
                                ApiClient.handleOfflineLogin(userObj,
                                    it1
                                )
                            }
                            OfflineStore.isSynced = false
                        }
                        else{
                            Toast.makeText(this@LoginActivity, "Online Login Required", Toast.LENGTH_SHORT).show()
                            showLoginSheet()
                        }
                    }
                })

            }
            catch (e: Exception){
                // The parse or setup failure is treated like an offline login, with the same
                // counter rules as the network failure path.
                if(consumeOfflineLogin(sharedPrefs,offlineLoginsLeft,this)){
                    val intent = Intent(this, ConnectionActivity::class.java).apply {
                        addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                    }
                    startActivity(intent)
                    finish()
                }
                else{
                    showLoginSheet()
                }
            }
        }

        // The displayed version comes from the same literal sent as FlightApp.version.
        binding.versionText.text = getString(R.string.app_version, "1.8.1")
    }


    /**
     * Full-screen bottom sheet for email login. Its links to the other sheets dismiss it first, so
     * only one sheet is open at a time.
     */
    @SuppressLint("SetTextI18n")
    private fun showLoginSheet() {
        val sheet = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            customView(R.layout.bottomsheet_login_email )
            cornerRadius(0f)
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
        }
        val email = sheet.view.findViewById<EditText>(R.id.login_email)
        val password = sheet.view.findViewById<EditText>(R.id.login_password)
        val submitButton = sheet.view.findViewById<Button>(R.id.submit)
        val loginMsg = sheet.view.findViewById<TextView>(R.id.loginmsg)
        val registerButton = sheet.view.findViewById<Button>(R.id.btn_register)
        val forgotpasswordButton = sheet.view.findViewById<Button>(R.id.forgotpassword)
        loginMsg.visibility = View.INVISIBLE
        forgotpasswordButton.setOnClickListener {
            sheet.dismiss()
            showResetPasswordSheet()
        }
        registerButton.setOnClickListener {
            sheet.dismiss()
            showRegisterSheet()
        }

        submitButton.setOnClickListener {
            val emailInput = email.text.toString()
            val passwordInput = password.text.toString()
            // The two empty checks are independent. With both fields empty, both get errors and
            // the shared message ends up showing the password text.
            if (emailInput.isEmpty()) {
                email.error ="Email can not be empty"
                loginMsg.text = "Email can not be empty"
                loginMsg.textColor = Color.RED
                loginMsg.visibility = View.VISIBLE
            }

            if (passwordInput.isEmpty()){
                password.error ="Password can not be empty"
                loginMsg.text = "Password can not be empty"
                loginMsg.textColor = Color.RED
                loginMsg.visibility = View.VISIBLE
            }

            // Only when both fields are filled is the request sent.
            if (emailInput.isNotEmpty() && passwordInput.isNotEmpty()) {
                viewModel.login(emailInput, passwordInput) { res ->
                    res.onSuccess {
                        val mission = it.mission
                        val userId = it.user._id
                        Log.e("API LOGIN", "Success: $mission, $userId")
                        val userJson = Gson().toJson(it.user)
                        val sharedPrefs = PreferenceManager.getDefaultSharedPreferences(sheet.context)
                        sharedPrefs.edit()
                            .putString("user_id", it.user._id)
                            .putString("user_obj", userJson)
                            .putString("token", it.token)
                            .putInt("logins_unverified", 3)
                            .apply()
                        OfflineStore.user = LoggedInUser(it.user)
                        OfflineStore.token = it.token
                        OfflineStore.mission = it.mission
                        sheet.dismiss()
                        // Observers are registered here, after the first successful login, so
                        // loginSuccess emissions before this point are picked up when observation
                        // starts.
                        observeViewModel()
                    }.onFailure {
                        Log.e("API LOGIN", "Login failed: ${it.message}")
                        // The failure message decides where the error goes: text containing
                        // "incorrect login" marks the password field, "Failed to connect" becomes
                        // a no-internet notice, and anything else goes on the email field. A null
                        // message takes the last branch, which clears the email error.
                        val isWrongLogin = it.message?.contains("incorrect login", ignoreCase = true)
                        loginMsg.text = it.message
                        loginMsg.textColor = Color.RED
                        loginMsg.visibility = View.VISIBLE
                        if(isWrongLogin == true){
                            password.error =it.message
                        }
                        else{
                            if(it.message?.contains("Failed to connect", ignoreCase = true) == true){
                                email.error ="No internet connection"
                                loginMsg.text = "No internet connection"
                            }
                            else{
                                email.error =it.message
                            }
                        }
                    }
                }
            }
        }
        sheet.show()
    }
    /**
     * Registration sheet. Checks run in order (empty fields, then email mismatch, then password
     * mismatch), and only the first failing one is reported.
     */
    @SuppressLint("SetTextI18n")
    private fun showRegisterSheet() {
        val sheet = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            customView(R.layout.bottomsheet_register_email)
            cornerRadius(0f)
            window?.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )

        }

        val email = sheet.view.findViewById<EditText>(R.id.register_email)
        val confirmemail = sheet.view.findViewById<EditText>(R.id.register_confirmemail)
        val password = sheet.view.findViewById<EditText>(R.id.register_password)
        val confirmpassword = sheet.view.findViewById<EditText>(R.id.register_confirmpassword)
        val loginButton = sheet.view.findViewById<Button>(R.id.btn_login)
        val submit = sheet.view.findViewById<Button>(R.id.submit)
        val registerMsg = sheet.view.findViewById<TextView>(R.id.registermsg)
        registerMsg.visibility = View.INVISIBLE
        loginButton.setOnClickListener {
            sheet.dismiss()
            showLoginSheet()
        }

        submit.setOnClickListener {
            val emailInput = email.text.toString()
            val confirmEmailInput = confirmemail.text.toString()
            val confirmPasswordInput = confirmpassword.text.toString()
            val passwordInput = password.text.toString()

            if (emailInput.isEmpty() || passwordInput.isEmpty() || confirmPasswordInput.isEmpty() || confirmEmailInput.isEmpty() ) {
                registerMsg.text =  "Please fill empty fields."
                registerMsg.visibility = View.VISIBLE
                registerMsg.textColor = Color.RED
            }
            else if(emailInput != confirmEmailInput){
                registerMsg.text =  "Emails do not match."
                registerMsg.visibility = View.VISIBLE
                registerMsg.textColor = Color.RED
            }
            else if(passwordInput != confirmPasswordInput){
                registerMsg.text =  "Passwords do not match."
                registerMsg.visibility = View.VISIBLE
                registerMsg.textColor = Color.RED
            }
            else {
                // Submit stays disabled while the request runs. It is re-enabled only on failure,
                // so after a successful registration the same sheet cannot submit again.
                submit.isEnabled = false
                viewModel.register(emailInput, passwordInput) { res ->
                    res.onSuccess {
                        Log.e("API register", "Success: $it")
                        val message = "Verify your inbox to continue"
                        val sharedPreferences = PreferenceManager.getDefaultSharedPreferences(sheet.context)
                        registerMsg.text = message
                        registerMsg.textColor = Color.parseColor("#2196F3")
                        registerMsg.visibility = View.VISIBLE
                        submit.isEnabled = false
                        // Only the email goes to preferences. The password is held in the
                        // companion until the verification link arrives.
                        sharedPreferences.edit()
                            .putString("unverified_email", emailInput)
                            .apply()
                        unverifiedPassword = passwordInput
                    }
                    res.onFailure {
                        Log.e("API Register", "register failed: $it")
                        email.error = it.message
                        registerMsg.text = it.message
                        registerMsg.visibility = View.VISIBLE
                        registerMsg.textColor = Color.RED
                        // A connection failure replaces the server text on both the field and the
                        // message with a no-internet notice.
                        if(it.message?.contains("Failed to connect", ignoreCase = true) == true){
                            email.error ="No internet connection"
                            registerMsg.text = "No internet connection"
                        }
                        submit.isEnabled = true
                    }
                }
            }

        }

        sheet.show()
    }
    /**
     * Password reset sheet with rounded corners. Unlike the other two sheets, its window layout is
     * left at the library's default size.
     */
    @SuppressLint("SetTextI18n")
    private fun showResetPasswordSheet() {
        val sheet = MaterialDialog(this, BottomSheet(LayoutMode.WRAP_CONTENT)).apply {
            customView(R.layout.bottomsheet_resetpassword)
            cornerRadius(20f)
        }
        val email = sheet.view.findViewById<EditText>(R.id.resetpassword_email)
        val resetpasswordmsg = sheet.view.findViewById<TextView>(R.id.resetpasswordmsg)
        val submitButton = sheet.view.findViewById<Button>(R.id.submit)
        resetpasswordmsg.visibility = View.INVISIBLE
        submitButton.setOnClickListener {
            val emailInput = email.text.toString()

           // Only emptiness is checked here, and the server decides whether the address is valid.
           if (emailInput.isEmpty()) {
               email.error =  "Please enter valid email address"
               resetpasswordmsg.text = "Please enter valid email address"
               resetpasswordmsg.textColor = Color.RED
               resetpasswordmsg.visibility = View.VISIBLE
            }
            if (emailInput.isNotEmpty()) {
                // The success text asks the user to check their inbox, and the sheet is left open.
                viewModel.resetPassword(emailInput) { res ->
                    res.onSuccess {
                        Log.e("API reset password", "Success: $it")
                        val message = "Verify your inbox to continue"
                        resetpasswordmsg.text = message
                        resetpasswordmsg.textColor = Color.parseColor("#2196F3")
                        resetpasswordmsg.visibility = View.VISIBLE
                    }.onFailure {
                        Log.e("API reset", "reset failed: $it")
                        resetpasswordmsg.text = it.message
                        resetpasswordmsg.textColor = Color.RED
                        resetpasswordmsg.visibility = View.VISIBLE
                        if(it.message?.contains("Failed to connect", ignoreCase = true) == true){
                            email.error ="No internet connection"
                            resetpasswordmsg.text = "No internet connection"
                        }
                        else{
                            email.error =it.message
                        }
                    }
                }
            }
        }
        sheet.show()
    }

    /**
     * Connects the view model's LiveData to this activity's lifecycle, so callbacks stop when the
     * activity is destroyed.
     */
    private fun observeViewModel() {
        // Any emission navigates, and the emitted mission value is not used.
        viewModel.loginSuccess.observe(this) { myMission ->
            // Handle success, navigate to next screen
            val intent = Intent(this, ConnectionActivity::class.java).apply {
                addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
            }
            startActivity(intent)
            finish()
        }

        // The login buttons container is shown when enabled is false and hidden when it is true.
        viewModel.enabled.observe(this) { enabled ->
            binding.buttonsLogin.visibility = if (!enabled) View.VISIBLE else View.GONE
        }

        // Errors posted by the view model appear as long toasts, separate from the messages inside
        // the sheets.
        viewModel.errorMessage.observe(this) { msg ->
            Toast.makeText(this, msg, Toast.LENGTH_LONG).show()
        }
    }
    // Decrement offline logins and return true if still allowed
    private fun consumeOfflineLogin(sharedPrefs: SharedPreferences, offlineLoginsLeft: Int, context: Context): Boolean {
        // The decremented value is written even when the entry is refused, so the stored count
        // keeps falling below zero (0 becomes -1 on the next failure) until an online login resets
        // it to 3.
        val newValue = offlineLoginsLeft - 1
        sharedPrefs.edit().putInt("logins_unverified", newValue).apply()

        return if (newValue > 0) {
            Toast.makeText(context, "Offline login success ($newValue left)", Toast.LENGTH_SHORT).show()
            true
        } else {
            Toast.makeText(context, "Offline logins expired", Toast.LENGTH_SHORT).show()
            false
        }
    }
}
