/*
 * Drives the plan screen under Robolectric with a connected test product. The aircraft's reported
 * location places its marker, and map taps build an area polygon, a POI and a scan route. The
 * start button checks storage and the marker count before it hands the waypoints to
 * MissionApplication and opens FlyActivity. Key updates and map callbacks arrive later, so each UI
 * step is followed by idling the main looper or waiting with idleUntil. Other tests call
 * ConvexHull and PolygonFlightPath directly and read the mission status kept in OfflineStore or on
 * a local backend.
 */
package com.jalrelix.airocollectpro

import android.content.DialogInterface
import android.os.Looper
import android.view.View
import android.widget.Button
import android.widget.NumberPicker
import android.widget.TextView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.gson.JsonObject
import com.jalrelix.airocollectpro.collect.DroneApplication
import com.jalrelix.airocollectpro.collect.FlightActivity
import com.jalrelix.airocollectpro.collect.FlyActivity
import com.jalrelix.airocollectpro.collect.MissionApplication
import com.jalrelix.airocollectpro.collect.OfflineStore
import com.jalrelix.airocollectpro.collect.PlanActivity
import com.jalrelix.airocollectpro.helpers.ConvexHull
import com.jalrelix.airocollectpro.helpers.GeoMath
import com.jalrelix.airocollectpro.helpers.PolygonFlightPath
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Job 14: the plan screen, its map and the aircraft's position, up to the start of the mission. */
@RunWith(RobolectricTestRunner::class)
class PlanActivityTest {
    /**
     * Aircraft position used as the drone marker, the start of the route and home. Every area
     * point is an offset from it, made with at.
     */
    private val drone = LatLng(50.80, 5.21)
    private val opened = mutableListOf<ActivityController<PlanActivity>>()
    private lateinit var plan: PlanActivity
    private lateinit var map: GoogleMap

    /**
     * aircraftLocation is cleared through reflection so each test starts without a GPS fix. The
     * format flags live in DroneApplication and would otherwise carry over between tests. By
     * default the card reports 100000 free photos and internal storage is unsupported.
     */
    @Before
    fun connect() {
        TestSupport.connectProduct()
        DroneApplication::class.java.getDeclaredField("aircraftLocation").apply { isAccessible = true }.set(null, null)
        DroneApplication.sdFormatPending = false
        DroneApplication.internalFormatted = false
        storage(sd = 100000, internal = null)
    }

    @After
    fun close() = opened.forEach { it.destroy() }

    /**
     * A null count means that storage is absent: its inserted or supported flag is false and no
     * photo count is set.
     */
    private fun storage(sd: Int?, internal: Int?) {
        TestSupport.setKey(CameraKey.KeyCameraSDCardInserted, sd != null)
        TestSupport.setKey(CameraKey.KeyIsInternalStorageSupported, internal != null)
        sd?.let { TestSupport.setKey(CameraKey.KeySDCardAvailablePhotoCount, it) }
        internal?.let { TestSupport.setKey(CameraKey.KeyInternalStorageAvailablePhotoCount, it) }
    }

    private fun at(dLat: Double, dLng: Double) = LatLng(drone.latitude + dLat, drone.longitude + dLng)
    private fun text(id: Int) = plan.findViewById<TextView>(id).text.toString()
    private fun click(id: Int) = plan.findViewById<View>(id).performClick()
    /**
     * Presses a button in the most recently shown dialog, which is the altitude picker the screen
     * opens.
     */
    private fun altitude(id: Int) = ShadowDialog.getLatestDialog().findViewById<Button>(id).performClick()
    private fun line() = map.polylines.single().points
    /**
     * The POI is the one marker at DroneApplication.lastLatLng, and single fails if there is none
     * or several.
     */
    private fun poi() = map.markers.single { it.position == DroneApplication.lastLatLng }

    private fun open(gps: Boolean = true) {
        val controller = Robolectric.buildActivity(PlanActivity::class.java).setup()
        opened += controller
        plan = controller.get()
        (plan.supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment).getMapAsync { map = it }
        // Runs the getMapAsync callback, so map is set before anything uses it.
        shadowOf(Looper.getMainLooper()).idle()
        // Drops the permission request started on open, so a later peekNextStartedActivity sees
        // only the fly screen.
        shadowOf(plan).clearNextStartedActivities() // the permission request
        if (!gps) return
        // Taps are accepted only after a location is reported, and the wait ends once the drone
        // marker is drawn.
        TestSupport.setKey(FlightControllerKey.KeyAircraftLocation3D, LocationCoordinate3D(drone.latitude, drone.longitude, 0.0))
        TestSupport.idleUntil { map.markers.any { it.position == drone } }
        Thread.sleep(20)
    }

    /**
     * Checks the latest alert's message, presses its positive button and idles the main looper, so
     * the button's work and any toast are done before the caller asserts.
     */
    private fun confirm(message: String) {
        val dialog = ShadowAlertDialog.getLatestAlertDialog()
        assertEquals(message, shadowOf(dialog).message.toString())
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun plansAnAreaAndStartsTheMissionOnline() {
        val backend = TestSupport.startBackend()
        TestSupport.setOnline(true)
        backend.missions["m1"] = JsonObject().apply {
            addProperty("_id", "a1"); addProperty("missionId", "m1"); addProperty("status", "LOGGEDIN")
            addProperty("progress", 0); addProperty("companyId", "c"); addProperty("authorId", "p")
        }
        OfflineStore.mission = FlightActivity("a1", "m1", "LOGGEDIN", 0, "c", "p", null, listOf(), null)
        open()
        // Opening the screen shows the altitude dialog first.
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        altitude(R.id.height_50)
        assertEquals("50m", text(R.id.textview_alt))

        val area = listOf(at(0.0, 0.0), at(0.0005, 0.0), at(0.0003, 0.0006))
        area.forEach(map::tap)
        // The polygon is closed by repeating the first tap.
        assertEquals(area + area[0], map.polygons.single().points)
        // The POI lands inside the area's bounding box, and the route begins at the aircraft.
        assertTrue(poi().position.run { latitude - drone.latitude in 0.0..0.0005 && longitude - drone.longitude in 0.0..0.0006 })
        assertEquals(drone, line().first())
        assertTrue(Regex("Dist: \\d+\\(m\\) - Img: \\d+ - Time: \\d+\\(min\\)").matches(text(R.id.textview_mission)))

        click(R.id.start)
        // The fly screen starts only after the start checks finish asynchronously, so the test
        // waits for its intent.
        TestSupport.idleUntil { shadowOf(plan).peekNextStartedActivity() != null }
        val fly = shadowOf(plan).nextStartedActivity
        assertEquals(FlyActivity::class.java.name, fly.component!!.className)
        val mission = MissionApplication.getInstance()!!
        assertEquals(50f, mission.altitudeThreshold)
        // The last waypoint returns to the aircraft's latitude.
        assertEquals(drone.latitude, mission.mission.last().position.latitude, 0.0)
        val stored = backend.missions["m1"]!!
        // Start pushed status PLANNED and the 50 m altitude to the backend as well as to
        // OfflineStore.
        assertEquals("PLANNED", stored.get("status").asString)
        assertEquals(50, stored.getAsJsonObject("params").get("alt").asInt)
        assertEquals("PLANNED", OfflineStore.mission!!.status)
        assertEquals("PLANNED", OfflineStore.mission!!.activities!!.last().activity)
        // A fresh fly screen opens with the planned route stored, before its map is ready.
        Robolectric.buildActivity(FlyActivity::class.java, fly).setup()
        backend.stop()
    }

    @Test
    fun tapsWaitForDroneGpsAndStopAtEightMarkers() {
        open(gps = false)
        map.tap(at(0.0, 0.0))
        assertEquals("Waiting for DRONE GPS", ShadowToast.getTextOfLatestToast())
        assertTrue(map.markers.isEmpty())
        TestSupport.setKey(FlightControllerKey.KeyAircraftLocation3D, LocationCoordinate3D(drone.latitude, drone.longitude, 0.0))
        TestSupport.idleUntil { map.markers.any { it.position == drone } }
        Thread.sleep(20)

        // Nine points on a 0.0005 degree circle, 0.7 radians apart. With two taps the polygon
        // exists but no route is drawn yet.
        val ring = (0 until 9).map { at(0.0005 * Math.cos(it * 0.7), 0.0005 * Math.sin(it * 0.7)) }
        ring.take(2).forEach(map::tap)
        assertEquals(ring.take(2) + ring[0], map.polygons.single().points)
        assertTrue(map.polylines.isEmpty())
        ring.drop(2).forEach(map::tap)
        // The ninth tap is ignored, so only the first eight become vertex markers.
        assertEquals(ring.take(8), map.markers.map { it.position }.filter { it in ring })
        assertEquals(ring.take(8) + ring[0], map.polygons.single().points)
    }

    @Test
    fun poiStaysInsideTheAreaAndTheControlsRebuildOrClear() {
        open()
        altitude(R.id.height_30)
        // From inside this area a ray to the east crosses only the closing edge (third vertex back to the first).
        listOf(at(0.0, 0.0), at(0.002, 0.0), at(0.001, 0.002)).forEach(map::tap)
        val mean = DroneApplication.lastLatLng
        // At this latitude the edge from the first to the third vertex lies 0.001 east, so 0.0015
        // is outside. The POI goes back to its previous position, with a toast.
        map.dragMarker(poi(), at(0.0005, 0.0015))
        assertEquals("POI should be inside selected area!", ShadowToast.getTextOfLatestToast())
        assertEquals(mean, poi().position)
        val before = map.polylines.single()
        map.dragMarker(poi(), at(0.0005, 0.0005))
        assertEquals(at(0.0005, 0.0005), poi().position)
        // A valid POI move rebuilds the route as a new polyline.
        assertNotSame(before, map.polylines.single())

        // Dragging a vertex marker moves that vertex of the polygon.
        map.dragMarker(map.markers.single { it.position == at(0.001, 0.002) }, at(0.001, 0.003))
        assertTrue(at(0.001, 0.003) in map.polygons.single().points)

        val both = line().size
        // Toggling the 3D scan off shortens the route and leaves four markers. Turning twod off as
        // well leaves no route, and turning both back on restores the original length.
        click(R.id.threed)
        assertTrue(line().size < both)
        assertEquals(4, map.markers.size)
        click(R.id.twod)
        assertTrue(map.polylines.isEmpty())
        // Neither scan type: no waypoints and no image estimate are left for a start.
        assertTrue(text(R.id.textview_mission).startsWith("Dist: 0(m) - Img: 0 "))
        click(R.id.twod)
        click(R.id.threed)
        assertEquals(both, line().size)

        // Home centres the camera on the aircraft, and info hides the how-to text. Clear keeps
        // only the aircraft marker and restores the placeholder statistics.
        click(R.id.home)
        assertEquals(drone, map.cameraTarget)
        click(R.id.info)
        assertEquals(View.INVISIBLE, plan.findViewById<View>(R.id.textview_howto).visibility)
        click(R.id.clear)
        assertEquals(listOf(drone), map.markers.map { it.position })
        assertTrue(map.polygons.isEmpty() && map.polylines.isEmpty())
        assertEquals("Dist: XXXX(m) - Img: XXX - Time: XX(min)", text(R.id.textview_mission))
    }

    @Test
    fun scanGridRowsFollowTheAltitudeAndTheStatisticsFlagLongMissions() {
        open()
        altitude(R.id.height_30)
        click(R.id.threed)
        listOf(at(0.0, 0.0), at(0.0, 0.0002), at(0.0002, 0.0002), at(0.0002, 0.0)).forEach(map::tap)
        // Interior points lie in rows (k + 1) / 2 steps above latStart, and each row is entered at
        // one end and crossed to the other: for k = 0..4 the longitudes run start, start, end,
        // end, start. The grid extends margin beyond the area on every side, its top row lies
        // within one step of that limit, and the route starts and ends at the aircraft.
        fun checkGrid(step: Double, margin: Double) {
            val line = line()
            val latStart = drone.latitude - margin
            val (lngStart, lngEnd) = drone.longitude - margin to drone.longitude + 0.0002 + margin
            line.drop(1).dropLast(1).forEachIndexed { k, p ->
                assertEquals(latStart + (k + 1) / 2 * step, p.latitude, 1e-9)
                assertEquals(if (((k + 1) / 2 + (k + 1) % 2) % 2 == 0) lngEnd else lngStart, p.longitude, 1e-9)
            }
            assertTrue(line[line.size - 2].latitude in drone.latitude + 0.0002 + margin - step..drone.latitude + 0.0002 + margin)
            assertEquals(listOf(drone, drone), listOf(line.first(), line.last()))
        }
        // At 30 m the rows are 0.00006 degrees apart with a 0.00012 margin; at 70 m the step is
        // 0.00012 and the margin is 0.6 of it.
        checkGrid(0.00006, 0.00012)
        // The shown distance sums haversine lengths between route points after the first,
        // truncated to whole metres.
        val dist = line().drop(1).zipWithNext { a, b -> GeoMath.haversineDistance(a, b) }.sum().toInt()
        assertTrue(text(R.id.textview_mission).startsWith("Dist: $dist(m) - Img: "))
        assertEquals(View.INVISIBLE, plan.findViewById<View>(R.id.textview_alert).visibility)
        click(R.id.textview_alt)
        altitude(R.id.height_70)
        checkGrid(0.00012, 0.00012 * 0.6)

        click(R.id.clear)
        altitude(R.id.height_30)
        // A triangle ten times wider shows the alert and a time estimate of at least 25 minutes.
        listOf(at(0.0, 0.0), at(0.0, 0.002), at(0.002, 0.002)).forEach(map::tap)
        assertEquals(View.VISIBLE, plan.findViewById<View>(R.id.textview_alert).visibility)
        assertTrue(Regex(".*Time: (\\d+)\\(min\\)").find(text(R.id.textview_mission))!!.groupValues[1].toInt() >= 25)
    }

    @Test
    fun hullClosesAndTheBoxSweepBeginsAtTheStartPosition() {
        // A diamond with a single leftmost point: the hull comes back closed, its first point repeated.
        val diamond = arrayListOf(LatLng(50.0, 4.999), LatLng(49.999, 5.0), LatLng(50.001, 5.0), LatLng(50.0, 5.001))
        val hull = ArrayList<LatLng>()
        // buildHull returns 5 points for the 4 inputs, the last repeating the first.
        assertEquals(5, ConvexHull.buildHull(diamond, diamond.size, hull))
        assertEquals(hull[0], hull[4])

        // The sweep over a box (100 x 60 m, turned 30°) flies from the start position to the box corner next to it.
        val turn = { p: LatLng, degrees: Double, metres: Double -> GeoMath.destinationPoint(p, Math.toRadians(degrees), metres) }
        val corner = LatLng(50.0, 5.0)
        // Corners in order: the corner itself, 60 m along bearing 120, 100 m along 30 from there,
        // and 100 m along 30 from the corner. The start is 10 m from the corner along 210, on the
        // side away from the box.
        val box = listOf(corner, turn(corner, 120.0, 60.0), turn(turn(corner, 120.0, 60.0), 30.0, 100.0), turn(corner, 30.0, 100.0))
        val start = turn(corner, 210.0, 10.0)
        val path = PolygonFlightPath.calculatePath(box, 20f, start.latitude, start.longitude, false)
        assertEquals(start, path[0])
        assertTrue(GeoMath.haversineDistance(corner, path[1]!!) < 0.5)
    }

    @Test
    fun startChecksMarkersAndTheFreePhotoCount() {
        open()
        storage(sd = null, internal = null)
        // Storage is checked before the marker count, so the missing card is reported even with no
        // area drawn.
        click(R.id.start)
        assertEquals("No Storage Found", ShadowToast.getTextOfLatestToast())
        storage(sd = 1, internal = null)
        click(R.id.start)
        assertEquals("At least 3 Markers!", ShadowToast.getTextOfLatestToast())

        altitude(R.id.height_30)
        listOf(at(0.0, 0.0), at(0.0, 0.001), at(0.001, 0.001)).forEach(map::tap)
        // One free photo cannot hold the estimated images, so start offers to format the card.
        click(R.id.start)
        val images = Regex("Img: (\\d+)").find(text(R.id.textview_mission))!!.groupValues[1]
        // The card taken out while the confirm shows: the format fails, the progress dialog goes and the pilot is told.
        TestSupport.setKey(CameraKey.KeyCameraSDCardInserted, false)
        confirm("No enough space: $images required / 1 available images.\nFormat SD Card?")
        assertEquals("Storage format failed", ShadowToast.getTextOfLatestToast())
        assertTrue(!DroneApplication.progressDialog!!.isShowing)
        TestSupport.setKey(CameraKey.KeyCameraSDCardInserted, true)
        // With the card back, the format goes ahead and sdFormatPending stays set. The free count
        // is still 1, so the pilot is asked for a smaller area.
        click(R.id.start)
        confirm("No enough space: $images required / 1 available images.\nFormat SD Card?")
        assertTrue(DroneApplication.sdFormatPending)
        assertTrue(!DroneApplication.progressDialog!!.isShowing)
        assertEquals("Please select smaller area", ShadowToast.getTextOfLatestToast())
        // While a format is pending, the confirm no longer offers to format.
        click(R.id.start)
        confirm("No enough space: $images required / 1 available images.\nPlease select smaller area.")

        // With only internal storage the offer is to format that instead. It is still too small,
        // so no fly screen is started.
        storage(sd = null, internal = 2)
        click(R.id.start)
        confirm("No enough space: $images required / 2 available images.\nFormat Internal Storage?")
        assertTrue(DroneApplication.internalFormatted)
        assertEquals("Please select smaller area", ShadowToast.getTextOfLatestToast())
        assertTrue(shadowOf(plan).peekNextStartedActivity() == null)
    }

    @Test
    fun offlineStartUpdatesTheStoredMissionAndHandsOverTheWaypoints() {
        TestSupport.setOnline(false)
        OfflineStore.mission = FlightActivity(null, "m2", "LOGGEDIN", 0, "c", "p", null, listOf(), null)
        open()
        // Picker value 2 gives 40.0 m through the custom altitude button.
        ShadowDialog.getLatestDialog().findViewById<NumberPicker>(R.id.numberpicker_main_picker).value = 2
        altitude(R.id.setAltitude)
        assertEquals("40.0m", text(R.id.textview_alt))
        click(R.id.threed)
        listOf(at(0.0, 0.0), at(0.0, 0.0003), at(0.0003, 0.0003)).forEach(map::tap)
        click(R.id.start)

        assertEquals(FlyActivity::class.java.name, shadowOf(plan).nextStartedActivity.component!!.className)
        val waypoints = MissionApplication.getInstance()!!.mission
        // The waypoints are the route without its first point, the aircraft. All are active except
        // the last, which is the flight home.
        assertEquals(line().drop(1), waypoints.map { LatLng(it.position.latitude, it.position.longitude) })
        assertEquals(List(waypoints.size - 1) { true } + false, waypoints.map { it.active })
        assertEquals(40f, MissionApplication.getInstance()!!.altitudeThreshold)
        val stored = OfflineStore.mission!!
        // Offline, the stored mission becomes PLANNED with progress 10 and altitude 40. Clearing
        // it and reloading from preferences brings the PLANNED status back.
        assertEquals(listOf("PLANNED", "10", "40"), listOf(stored.status, "${stored.progress}", "${stored.params!!.alt}"))
        assertEquals("PLANNED", stored.activities!!.last().activity)
        OfflineStore.mission = null
        OfflineStore.loadFromPreferences(plan)
        assertEquals("PLANNED", OfflineStore.mission!!.status)
    }
}
