/*
 * Checks how ApiClient.reportMissionStatus and the static OfflineStore work together. Online
 * reports reach the backend's mission record and are mirrored in memory, while offline reports are
 * written to preferences and set isSynced to false. When the network returns, FlyActivity's
 * callback pushes the stored mission back, updating it by _id or creating it when _id is null.
 * reset starts a backend and clears preferences, the in-memory mission and the sync flag before
 * each test. reloaded drops the in-memory mission and reloads it from preferences to prove what
 * was persisted, and networkBack replays a returning network on every registered callback.
 */
package com.jalrelix.airocollectpro

import android.content.Context
import android.net.ConnectivityManager
import androidx.preference.PreferenceManager
import com.jalrelix.airocollectpro.collect.ApiClient
import com.jalrelix.airocollectpro.collect.FlightActivity
import com.jalrelix.airocollectpro.collect.FlightApp
import com.jalrelix.airocollectpro.collect.FlyActivity
import com.jalrelix.airocollectpro.collect.OfflineStore
import com.jalrelix.airocollectpro.collect.UserRequest
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowToast
import standin.BackendServer

/** Job 16: status reports online and offline, the offline store, and the fly screen's sync when the network is back. */
@RunWith(RobolectricTestRunner::class)
class StatusReportTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var backend: BackendServer

    @Before
    fun reset() {
        backend = TestSupport.startBackend()
        OfflineStore.clearPreferences(app)
        OfflineStore.mission = null
        OfflineStore.isSynced = true
    }

    @After
    fun stop() = backend.stop()

    private fun reloaded(): FlightActivity? {
        // Clearing first means a null result shows nothing was stored, not a leftover in memory.
        OfflineStore.mission = null
        OfflineStore.loadFromPreferences(app)
        return OfflineStore.mission
    }

    private fun networkBack() {
        TestSupport.setOnline(true)
        val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // activeNetwork is only non-null after setOnline(true), so that call must come first.
        shadowOf(cm).networkCallbacks.forEach { it.onAvailable(cm.activeNetwork!!) }
    }

    @Test
    fun reportsOnlineStoresOfflineAndSyncsWhenTheNetworkIsBack() {
        TestSupport.setOnline(true)
        val flightApp = FlightApp("app_pro", "1.8.1", "MINI_4_PRO")
        // Logs in through the API service directly, so the mission comes from the backend without
        // any screen.
        OfflineStore.mission = ApiClient.apiService.login(UserRequest("pilot@collect.example", "fly-safe-2026", flightApp))
            .execute().body()!!.mission
        val missionId = OfflineStore.mission!!.missionId!!

        // The progress and flight app passed here are checked on the server record below: progress
        // 5, drone MINI_4_PRO.
        ApiClient.reportMissionStatus("STARTED", "Mission STARTED", 5, app, flightApp)
        TestSupport.idleUntil { OfflineStore.mission!!.status == "STARTED" }
        val served = backend.missions[missionId]!!
        assertEquals(listOf("LOGGEDIN", "STARTED"), served["activities"].asJsonArray.map { it.asJsonObject["activity"].asString })
        assertEquals(5, served["progress"].asInt)
        assertEquals("MINI_4_PRO", served["flightapp"].asJsonObject["drone"].asString)
        assertEquals(listOf("LOGGEDIN", "STARTED"), OfflineStore.mission!!.activities!!.map { it.activity })

        TestSupport.setOnline(false)
        // Offline, the report changes only the stored copy: status, progress 30, the new drone and
        // a third activity.
        ApiClient.reportMissionStatus("PROGRESS", "Photo 3 taken", 30, app, FlightApp("app_pro", "1.8.1", "M3E"))
        assertFalse(OfflineStore.isSynced)
        val stored = reloaded()!!
        assertEquals("PROGRESS", stored.status)
        assertEquals(30, stored.progress)
        assertEquals("M3E", stored.flightapp!!.drone)
        assertEquals(listOf("LOGGEDIN", "STARTED", "PROGRESS"), stored.activities!!.map { it.activity })
        assertEquals("Photo 3 taken", stored.activities!![2].report)

        // The fly screen opens offline (its report is stored), then the network comes back.
        Robolectric.buildActivity(FlyActivity::class.java).setup()
        // The offline fly screen appended its own connection report, which becomes the fourth,
        // INFO, entry synced at 414.
        assertEquals("Internet Connection: false", OfflineStore.mission!!.activities!!.last().report)
        // Only in memory: the reconnect report then sends nothing, so its answer cannot race the sync's.
        OfflineStore.mission = null
        networkBack()
        // isSynced turning true marks the end of the sync.
        TestSupport.idleUntil { OfflineStore.isSynced }
        val synced = listOf("LOGGEDIN", "STARTED", "PROGRESS", "INFO")
        assertEquals(synced, OfflineStore.mission!!.activities!!.map { it.activity })
        val reports = backend.missions[missionId]!!["activities"].asJsonArray.map { it.asJsonObject["activity"].asString }
        // Only the first four server entries are compared.
        assertEquals(synced, reports.take(4))
        assertEquals(synced, reloaded()!!.activities!!.map { it.activity })
        // The synced mission keeps the _id of the online record, so the sync updated it rather
        // than creating a new one.
        assertEquals(served["_id"].asString, OfflineStore.mission!!._id)
    }

    @Test
    fun losingOneOfTwoNetworksKeepsTheFlyScreenOnline() {
        TestSupport.setOnline(true)
        OfflineStore.mission = ApiClient.apiService.login(UserRequest("pilot@collect.example", "fly-safe-2026", FlightApp("app_pro", "1.8.1", "M3E")))
            .execute().body()!!.mission
        val served = backend.missions[OfflineStore.mission!!.missionId!!]!!
        // Re-reads the server record on every call and keeps only the reports that begin with
        // "Internet".
        val reports = { served["activities"].asJsonArray.map { it.asJsonObject["report"].asString }.filter { it.startsWith("Internet") } }
        Robolectric.buildActivity(FlyActivity::class.java).setup()
        // The first report comes from the fly screen's start-up.
        TestSupport.idleUntil { reports().size == 1 }
        val callback = shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.single()
        val (wifi, mobile) = ShadowNetwork.newInstance(1) to ShadowNetwork.newInstance(2)
        // Each network event must add exactly one report, taking the count from 2 to 5.
        for ((event, count) in listOf({ callback.onAvailable(wifi) } to 2, { callback.onAvailable(mobile) } to 3,
                { callback.onLost(wifi) } to 4, { callback.onLost(mobile) } to 5)) {
            event()
            TestSupport.idleUntil { reports().size == count }
        }
        // The state stays true while either network is up and turns false only when the second one
        // is lost.
        assertEquals(List(4) { "Internet Connection: true" } + "Internet Connection: false", reports())
    }

    @Test
    fun syncUpdatesOrCreatesUnlessSyncingAndShowsAFailure() {
        TestSupport.setOnline(true)
        // The _id is set but the mission id is one the backend has never seen, so the sync's
        // update is answered with 404.
        val pending = FlightActivity("0123456789abcdef01234567", "unknown-mission", "PAUSED", 50, "c", "p", null, listOf(), null)
        OfflineStore.updateMission(app, pending)
        OfflineStore.mission = null

        // No mission in memory: the INFO report sends nothing; isSynced skips the sync.
        Robolectric.buildActivity(FlyActivity::class.java).setup()
        // With no mission in memory, the fly screen's report creates none.
        assertNull(OfflineStore.mission)

        // Setting the flag to false is what makes the network callback attempt a sync.
        OfflineStore.isSynced = false
        networkBack()
        TestSupport.idleUntil { ShadowToast.getTextOfLatestToast() == "Sync failed: 404" }
        // After the failure the pending mission is back in memory, unchanged, and the flag stays
        // false.
        assertEquals(pending, OfflineStore.mission)
        assertFalse(OfflineStore.isSynced)
        assertTrue(backend.missions.isEmpty())

        // Without an _id the pending activity is created; the answer is kept and persisted.
        OfflineStore.updateMission(app, pending.copy(_id = null))
        OfflineStore.mission = null
        networkBack()
        TestSupport.idleUntil { OfflineStore.isSynced }
        // The backend keys its records by missionId; the _id it assigned must reach memory and
        // preferences.
        val created = backend.missions["unknown-mission"]!!["_id"].asString
        assertEquals(created, OfflineStore.mission!!._id)
        assertEquals(created, reloaded()!!._id)
    }

    @Test
    fun offlineLoginStoreAndErrorAnswers() {
        // The user JSON alone is enough to build and store a local mission.
        ApiClient.handleOfflineLogin("{\"_id\":\"pilot-1\",\"companyId\":\"company-1\"}", app)
        val mission = reloaded()!!
        // The generated mission id is 24 lowercase hex characters.
        assertTrue(mission.missionId!!.matches(Regex("[0-9a-f]{24}")))
        assertEquals("LOGGEDIN", mission.status)
        assertEquals("pilot-1", mission.authorId)
        assertEquals(listOf("LOGGEDIN"), mission.activities!!.map { it.activity })
        OfflineStore.user = null
        OfflineStore.loadFromPreferences(app)
        assertEquals("company-1", OfflineStore.user!!.user.companyId)

        // The backend does not know this mission: 404, the stored mission stays.
        TestSupport.setOnline(true)
        ApiClient.reportMissionStatus("STARTED", "Mission STARTED", null, app)
        // The log under "API SERVICE" is awaited as the sign that the rejected call has finished.
        TestSupport.idleUntil { ShadowLog.getLogsForTag("API SERVICE").isNotEmpty() }
        assertEquals(mission, OfflineStore.mission)
        assertTrue(backend.missions.isEmpty())

        // clearMission removes only the mission; the user survives, as 490 shows.
        OfflineStore.clearMission(app)
        assertNull(reloaded())
        assertEquals("company-1", OfflineStore.user!!.user.companyId)

        // No stored mission: nothing is stored offline.
        TestSupport.setOnline(false)
        // Offline with no mission, the report stores nothing and leaves isSynced true.
        ApiClient.reportMissionStatus("PROGRESS", "Photo 1 taken", 10, app)
        assertNull(reloaded())
        assertTrue(OfflineStore.isSynced)

        // clearPreferences empties every default preference and the in-memory user, so reloading
        // finds no user.
        OfflineStore.clearPreferences(app)
        assertNull(OfflineStore.user)
        assertTrue(PreferenceManager.getDefaultSharedPreferences(app).all.isEmpty())
        OfflineStore.loadFromPreferences(app)
        assertNull(OfflineStore.user)
    }
}
