/*
 * Mission and user are stored as Gson JSON under two keys and read back into memory by
 * loadFromPreferences, which should run before anything is read. updateMission, setUserAndSave and
 * clearMission change memory and then write to preferences. The mission and user property setters
 * change memory only, so those values are lost on restart unless saveMission or saveUser runs
 * afterwards.
 */
package com.jalrelix.airocollectpro.collect

import android.content.Context
import androidx.preference.PreferenceManager
import com.google.gson.Gson

/**
 * A memory cache in which the mission and user persist to the default SharedPreferences. The token
 * and the synced flag live only in memory.
 */
object OfflineStore {
    private const val MISSION_KEY = "offline_mission"
    private const val USER_KEY = "offline_user"

    private val gson = Gson()

    private var cachedMission: FlightActivity? = null
    private var cachedUser: LoggedInUser? = null
    private var cachedToken: String? = null
    /**
     * Starts as true on every process start, because it is never persisted.
     */
    private var synced = true

    // Load from SharedPreferences into memory
    fun loadFromPreferences(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        // A missing key leaves the cached value as it was instead of clearing it.
        prefs.getString(MISSION_KEY, null)?.let {
            cachedMission = gson.fromJson(it, FlightActivity::class.java)
        }
        prefs.getString(USER_KEY, null)?.let {
            cachedUser = gson.fromJson(it, LoggedInUser::class.java)
        }
    }

    // Clear SharedPreferences and the cached user
    fun clearPreferences(context: Context) {
        // clear() removes every key in the default preferences, not only these two, while
        // cachedMission stays in memory.
        PreferenceManager.getDefaultSharedPreferences(context)
            .edit()
            .clear()
            .apply()
        cachedUser = null
    }

    // Save to SharedPreferences
    fun saveMission(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
            // A null mission is written as the JSON text "null", which loadFromPreferences reads
            // back as null.
            prefs.edit().putString(MISSION_KEY, gson.toJson(cachedMission)).apply()
    }

    private fun saveUser(context: Context) {
        val prefs = PreferenceManager.getDefaultSharedPreferences(context)
        prefs.edit().putString(USER_KEY, gson.toJson(cachedUser)).apply()
    }

    // Clear just the mission (from memory + prefs)
    fun clearMission(context: Context) {
        cachedMission = null
        saveMission(context)
    }

    fun setUserAndSave(user: LoggedInUser?, context: Context) {
        cachedUser = user
        saveUser(context)
    }

    fun updateMission(context: Context, updatedMission: FlightActivity) {
        cachedMission = updatedMission
        saveMission(context)
    }

    var token: String?
        get() = cachedToken
        set(value) { cachedToken = value }

    // Access from memory
    var mission: FlightActivity?
        get() = cachedMission
        set(value) { cachedMission = value }

    var user: LoggedInUser?
        get() = cachedUser
        set(value) { cachedUser = value }

    /**
     * Depends only on the cached user; the token is not checked.
     */
    val isLoggedIn: Boolean
        get() = user != null

    var isSynced: Boolean
        get() = synced
        set(value) { synced = value }
}
