/*
 * Plans a survey flight on a Google map and hands it to the drone mission layer. Map taps add
 * markers that form a polygon outline (mission types 0 and 1, up to eight markers) or a two-marker
 * shape built by GeoUtils.circlePoints (types 2 and 3). Once more than two markers exist,
 * refreshPolygon derives a bounding rectangle and a point of interest, and redrawFlightPath turns
 * a back-and-forth grid into MissionWaypoint entries, a cyan polyline and distance, image and time
 * estimates. A Timer thread polls the aircraft position every 2.5 s and posts the drone icon to
 * the UI thread, and map taps are refused until that position has arrived. The start button
 * compares the image estimate with camera storage, may offer a format, then uploads the waypoints,
 * records the planned mission through the API or OfflineStore, and opens FlyActivity.
 */
package com.jalrelix.airocollectpro.collect

import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.PackageManager
import android.content.res.Resources
import android.graphics.Color
import android.os.Bundle
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.WindowManager
import android.widget.Button
import android.widget.LinearLayout
import android.widget.NumberPicker
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton
import androidx.annotation.RequiresApi
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import com.jalrelix.airocollectpro.R
import com.jalrelix.airocollectpro.collect.utils.showConfirmDialog
import com.jalrelix.airocollectpro.collect.utils.showProgressDialog
import com.jalrelix.airocollectpro.helpers.ConvexHull
import com.jalrelix.airocollectpro.helpers.GeoMath
import com.jalrelix.airocollectpro.helpers.GeoUtils
import com.jalrelix.airocollectpro.helpers.MissionWaypoint
import com.jalrelix.airocollectpro.helpers.PolygonFlightPath
import com.google.android.gms.location.FusedLocationProviderClient
import com.google.android.gms.location.LocationServices
import com.google.android.gms.maps.CameraUpdateFactory
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.BitmapDescriptorFactory
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import com.google.android.gms.maps.model.Polygon
import com.google.android.gms.maps.model.PolygonOptions
import com.google.android.gms.maps.model.Polyline
import com.google.android.gms.maps.model.PolylineOptions
import dji.sdk.keyvalue.value.camera.CameraStorageLocation
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import retrofit2.Call
import retrofit2.Callback
import retrofit2.Response
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Timer
import java.util.TimerTask
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.abs
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.max
import kotlin.math.min
import kotlin.math.sin
import kotlin.math.sqrt
import kotlin.math.tan

/**
 * Acts as its own click, map-click, marker-click and marker-drag listener and as the
 * StatusListener, so UI events and status messages all arrive in this one class and share its
 * fields.
 */
class PlanActivity : FragmentActivity(), View.OnClickListener, GoogleMap.OnMapClickListener,
    GoogleMap.OnMarkerClickListener,
    GoogleMap.OnMarkerDragListener, OnMapReadyCallback, StatusListener {
    /**
     * Both dialogs are created once in onCreate and reused. Their content is inflated again on
     * each show, and releaseResources dismisses them in onDestroy.
     */
    private lateinit var planTypeDialog: Dialog
    private lateinit var altitudeDialog: Dialog
    var appResources: Resources? = null

    /**
     * Copied from DroneApplication.aircraftLocation on each poll. droneGpsReady gates map taps: it
     * becomes true only after a poll finds a usable non-zero position, and false when no location
     * is available.
     */
    private var droneLocation: LocationCoordinate3D? = null
    private var droneGpsReady = false

    private var altitudePicker: NumberPicker? = null
    /**
     * Closed five-point rectangle around the current outline, set by refreshPolygon. It feeds the
     * GeoJSON built after upload and the path redraw after a POI drag.
     */
    private var boundsPoints: List<LatLng> = ArrayList()

    private lateinit var debugView: TextView
    private lateinit var howToView: TextView
    private lateinit var missionView: TextView
    private lateinit var alertView: TextView
    private lateinit var altitudeView: TextView
    private lateinit var droneGpsView: TextView
    private lateinit var clearButton: Button
    private lateinit var startButton: Button
    private lateinit var homeButton: Button
    private lateinit var infoButton: Button

    private lateinit var terrain2dButton: Button
    private lateinit var terrain3dButton: Button
    private lateinit var roof3dButton: Button
    private lateinit var volume3dButton: Button
    private lateinit var setAltitudeButton: Button
    private lateinit var height30Button: Button
    private lateinit var height50Button: Button
    private lateinit var height70Button: Button
    private lateinit var twoDToggle: ToggleButton
    private lateinit var threeDToggle: ToggleButton

    /**
     * Drawn path, rebuilt on every redrawFlightPath. The options object is also published to
     * MapState.
     */
    var polyline: Polyline? = null
    var polylineOptions: PolylineOptions? = null
    /**
     * Drone icon. Each poll removes it and adds a new one at the latest position.
     */
    private var startMarker: Marker? = null
    /**
     * Red draggable point-of-interest marker. It exists only while the 3D scan is checked.
     */
    private var poiMarker: Marker? = null

    var polygon: Polygon? = null
    var polygonOptions: PolygonOptions? = null
    /**
     * False until the first polygon marker. That first marker only seeds polygonOptions, and the
     * drawn polygon appears from the second marker on.
     */
    private var polygonStarted: Boolean = false

    /**
     * Results of updateMissionStats: metres, whole-image count and seconds. imageCount is also
     * compared with storage capacity on start and after a format.
     */
    var totalDistance: Double = 0.0
    var imageCount: Double = 0.0
    var estimatedTime: Double = 0.0

    /**
     * Set on the UI thread by onMarkerClick and read by the poll task, which skips one position
     * update and clears it.
     */
    private var markerClicked = false
    private var statusTimer: Timer? = null
    private var statusTask: StatusPollTask? = null
    private var droneConnection: FlightControlApp? = null
    private var missionManager: MissionApplication? = null
    private var locationClient: FusedLocationProviderClient? = null
    private val droneApplication = DroneApplication(this)

    /**
     * Rebuilt by every redrawFlightPath. When a path is built, its last entry is always the return
     * to the drone position.
     */
    private var waypoints: MutableList<MissionWaypoint> = ArrayList()
    private val pathBuilder = PathBuilder()
    /**
     * Parallel to markers. Its size decides the polygon threshold (more than two) and the
     * two-marker shape build.
     */
    private var markerList: MutableList<Marker?> = ArrayList()
    /**
     * GeoJSON of the planned area. It stays null until an upload succeeds with more than two
     * polygon points, and startMission then sends no params.
     */
    private var waypointJson: String? = null

    private var googleMap: GoogleMap? = null

    var minWidth: Int = 0
    var textSize: Int = 0

    /**
     * Start values for the drone position. Poll results replace droneLat and droneLng, while the
     * defaults stay as the camera fallback.
     */
    private var defaultLat: Double = 50.793603
    private var droneLat: Double = 50.793603
    private var droneLng: Double = 5.206895
    private var defaultLng: Double = 5.206895

    /**
     * altitude is the working height in metres used by the grid, the waypoints and the stats.
     * altitudeSetting is the copy clamped to 20..100 in startMission.
     */
    private var altitudeSetting: Int = 20
    private var altitude: Float = 20.0f
    /**
     * Written by computeOverlap on altitude changes, but generateScanGrid overwrites it in degrees
     * of latitude and longitude whenever a grid is built.
     */
    private var spacing: Float = 0.0f

    /**
     * 0 and 1 use the polygon outline; 2 and 3 use the two-marker shape. Set by the terrain_2d,
     * terrain_3d, volume_3d and roof_3d buttons.
     */
    private var missionType: Int = 0
    private val debugVisible: Boolean = DroneApplication.debugEnabled
    /**
     * Keyed by the map size at insertion time, so keys run 0, 1, 2, … in tap order.
     * addWaypointMarker limits come from its size.
     */
    private val markers: MutableMap<Int, Marker> = ConcurrentHashMap<Int, Marker>()

    /**
     * The real outline while polygon temporarily shows the bounding rectangle. It is used for the
     * inside test and the POI reset on drag end.
     */
    private var polygonPoints: List<LatLng> = ArrayList()
    /**
     * Flags for which scans the path includes. They are read from the two toggles in onClick.
     */
    private var twoDEnabled: Boolean = true
    private var twoDChecked: Boolean = true
    private var threeDChecked: Boolean = true

    private val altitudeLabels: Array<String> =
        arrayOf<String>("30", "35", "40", "45", "50", "55", "60", "65", "70")

    /**
     * Listens for the app's own connection-change action. It is registered in onCreate and
     * unregistered in onDestroy.
     */
    protected var statusReceiver: BroadcastReceiver = ConnectionChangeReceiver()


    /**
     * The order matters. bindViews starts the poll timer, whose task touches droneGpsView, so
     * views are bound before any poll. The dialogs must exist before showAltitudeDialog opens one
     * and before onDestroy dismisses them.
     */
    @RequiresApi(33)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        missionManager = MissionApplication.getInstance()
        droneConnection = FlightControlApp.getInstance()
        locationClient = LocationServices.getFusedLocationProviderClient(this)
        requestLocationPermission()
        // Asks for the whole list at once under request code 1.
        ActivityCompat.requestPermissions(
            this,
            arrayOf<String>(
                "android.permission.WRITE_EXTERNAL_STORAGE",
                "android.permission.VIBRATE",
                "android.permission.INTERNET",
                "android.permission.ACCESS_WIFI_STATE",
                "android.permission.WAKE_LOCK",
                "android.permission.ACCESS_COARSE_LOCATION",
                "android.permission.ACCESS_NETWORK_STATE",
                "android.permission.ACCESS_FINE_LOCATION",
                "android.permission.CHANGE_WIFI_STATE",
                "android.permission.MOUNT_UNMOUNT_FILESYSTEMS",
                "android.permission.READ_EXTERNAL_STORAGE",
                "android.permission.SYSTEM_ALERT_WINDOW",
                "android.permission.READ_PHONE_STATE"
            ),
            1
        )
        setContentView(R.layout.activity_plan)
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)


        val intentFilter: IntentFilter = IntentFilter()
        intentFilter.addAction("com_jalrelix_collect_connection_change")
        // RECEIVER_NOT_EXPORTED restricts delivery to broadcasts from this app. The flag constant
        // is the reason for the API 33 requirement on onCreate.
        registerReceiver(statusReceiver, intentFilter, Context.RECEIVER_NOT_EXPORTED)

        bindViews()
        (getSupportFragmentManager().findFragmentById(R.id.map) as SupportMapFragment?)!!
            .getMapAsync(this)

        placeholderInit()

        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        // Full-screen themes make both pop-ups cover the map.
        planTypeDialog =
            Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        altitudeDialog =
            Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)
        this.showAltitudeDialog()
    }

    private fun placeholderInit() {
    }

    /**
     * The unregister pairs with the registration in onCreate. statusTask is non-null whenever
     * statusTimer is, because bindViews sets both together. Cancel and purge stop further polls
     * and drop queued tasks.
     */
    override fun onDestroy() {
        unregisterReceiver(statusReceiver)
        releaseResources()
        super.onDestroy()
        if (statusTimer != null) {
            statusTask!!.cancel()
            statusTask = null
            statusTimer!!.cancel()
            statusTimer!!.purge()
            statusTimer = null
        }
    }

    private fun releaseResources() {
        // The dialogs are only hidden while the screen lives.
        planTypeDialog.dismiss()
        altitudeDialog.dismiss()
    }

    /**
     * Scheduled by bindViews with no delay and a 2500 ms period, on the Timer's background thread.
     * While the connection singleton is null, each run only retries fetching it, so position
     * updates begin on the run after it appears.
     */
    inner class StatusPollTask : TimerTask() {
        override fun run() {
            if (droneConnection != null) {
                if (markerClicked) {
                    markerClicked = false
                    return
                }
                updateDroneLocation()
                return
            }
            droneConnection = FlightControlApp.getInstance()
        }
    }

    override fun onPause() {
        super.onPause()
    }

    /**
     * Finishes directly, unlike onBackPressed, which also brings FlyActivity forward.
     */
    fun onReturn(view: View?) {
        Log.d("PlanActivity", "onReturn")
        finish()
    }

    override fun onStart() {
        super.onStart()
        Log.e("PlanActivity", "onStart: gohome")
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * Corner order is SW, SE, NE, NW, then SW again to close the ring. For example, points (1,2)
     * and (3,5) give (1,2),(1,5),(3,5),(3,2),(1,2). An empty list yields five (0,0) points.
     */
    private fun boundingRectangle(points: List<LatLng>): List<LatLng> {
        val latitudes = points.map { it.latitude }
        val longitudes = points.map { it.longitude }
        val minLat = latitudes.minOrNull() ?: 0.0
        val maxLat = latitudes.maxOrNull() ?: 0.0
        val minLng = longitudes.minOrNull() ?: 0.0
        val maxLng = longitudes.maxOrNull() ?: 0.0
        return mutableListOf(
            LatLng(minLat, minLng),
            LatLng(minLat, maxLng),
            LatLng(maxLat, maxLng),
            LatLng(maxLat, minLng),
            LatLng(minLat, minLng)
        )
    }

    /**
     * The altitude threshold is set before loadMission so the mission is validated with the
     * current height. The GeoJSON is built only after a successful load and only when the polygon
     * has more than two points.
     */
    private fun uploadWaypointMission() {
        missionManager!!.setAltitudeThreshold(altitude)
        if (missionManager!!.loadMission(waypoints)) {
            showToast("Waypoints upload success!")
            if (polygon!!.points.size > 2) {
                val date = Date()
                // Local-time stamp used as the feature name.
                val format = SimpleDateFormat("yyyyMMdd_HH:mm:ss", Locale.getDefault()).format(date)
                // GeoJSON order is longitude before latitude, so each bounds point is written as
                // [lng, lat].
                val coordinates = boundsPoints.map { item ->
                    listOf(
                        item.longitude,
                        item.latitude
                    )
                }

                waypointJson = """
                {
                    "type": "Feature",
                    "geometry": {
                        "type": "Polygon",
                        "coordinates": [[${coordinates.joinToString(",", transform = { pair -> pair.joinToString(",") })}]]
                    },
                    "properties": {
                        "name": "$format"
                    }
                }
                """.trimIndent()
            }
        } else {
            showToast("Waypoints upload ERROR!")
        }
    }

    /**
     * Runs on the UI thread because it clears map objects. googleMap.clear() also removes the
     * drone icon, so updateDroneLocation runs at the end to redraw it. A fresh PolygonOptions lets
     * the next marker start a new outline.
     */
    private fun clearMission() {
        runOnUiThread(object : Runnable {
            override fun run() {
                Log.d("PlanActivity", "run: clearmapping ")
                googleMap!!.clear()
                polygonStarted = false
                waypoints = ArrayList()
                markerList = ArrayList()
                markers.clear()
                if (polygon != null) {
                    polygon!!.remove()
                }
                polygon = null
                polygonOptions = PolygonOptions()
                missionManager!!.resetMission()
                updateDroneLocation()
                missionView.text = "Dist: XXXX(m) - Img: XXX - Time: XX(min)"
            }
        })
    }

    /**
     * Called from the poll thread and from clearMission. NaN coordinates keep the previous
     * position. A zero latitude or longitude leaves the icon and the readiness flag unchanged, and
     * a missing location clears readiness.
     */
    private fun updateDroneLocation() {
        if (droneConnection != null) {
            droneLocation = DroneApplication.aircraftLocation
            if (droneLocation != null) {
                if (!droneLocation!!.latitude.isNaN() && !droneLocation!!.longitude.isNaN()) {
                    this.droneLat = droneLocation!!.latitude
                    this.droneLng = droneLocation!!.longitude
                }
                // Zero in either coordinate counts as no fix, which also covers the untouched
                // state before any real position.
                if (googleMap != null && droneLat != 0.0 && droneLng != 0.0) {
                    val position = LatLng(droneLat, droneLng)
                    val droneMarkerOptions = MarkerOptions()
                    droneMarkerOptions.position(position)
                    droneMarkerOptions.flat(true)
                    droneMarkerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.aircraft))
                    droneMarkerOptions.anchor(0.5f, 0.5f)
                    // Map objects may only be changed on the UI thread, so the marker swap is
                    // posted while this method may be running on the Timer thread.
                    runOnUiThread(object : Runnable {
                        override fun run() {
                            if (startMarker != null) {
                                startMarker!!.remove()
                            }
                            if (isValidCoordinate(droneLat, droneLng)) {
                                startMarker = googleMap!!.addMarker(droneMarkerOptions)
                                droneGpsView.visibility = View.INVISIBLE
                            }
                        }
                    })
                    centerCameraOnDrone()
                    // Set right after posting, before the icon is actually drawn, so map taps are
                    // enabled one step ahead of the UI update.
                    droneGpsReady = true
                }
                return
            }
        }
        droneGpsReady = false
    }

    /**
     * Flips the flag rather than setting it. After a ready state, a mission start turns taps off.
     */
    private fun toggleGpsFlag() {
        droneGpsReady = !droneGpsReady
    }

    /**
     * The dialog layout is inflated again on each call, so the four type buttons are found and
     * bound again each time.
     */
    private fun showPlanTypeDialog() {
        planTypeDialog.setContentView(layoutInflater.inflate(
            R.layout.popup_plan_type,
            null
        ) as RelativeLayout)
        planTypeDialog.show()

        terrain2dButton = planTypeDialog.findViewById(R.id.terrain_2d)
        terrain2dButton.setOnClickListener(this)
        terrain3dButton = planTypeDialog.findViewById(R.id.terrain_3d)
        terrain3dButton.setOnClickListener(this)
        roof3dButton = planTypeDialog.findViewById(R.id.roof_3d)
        roof3dButton.setOnClickListener(this)
        volume3dButton = planTypeDialog.findViewById(R.id.volume_3d)
        volume3dButton.setOnClickListener(this)
    }

    private fun hidePlanTypeDialog() {
        planTypeDialog.hide()
    }

    /**
     * The buttons and the debug view bound here are lateinit. Any use before this call throws.
     */
    private fun bindViews() {
        debugView = findViewById<TextView>(R.id.textview_debug)
        howToView = findViewById<TextView>(R.id.textview_howto)
        missionView = findViewById<TextView>(R.id.textview_mission)
        alertView = findViewById<TextView>(R.id.textview_alert)
        altitudeView = findViewById<TextView>(R.id.textview_alt)
        droneGpsView = findViewById<TextView>(R.id.textview_drone_gps)
        clearButton = findViewById<Button>(R.id.clear)
        startButton = findViewById<Button>(R.id.start)
        homeButton = findViewById<Button>(R.id.home)
        infoButton = findViewById<Button>(R.id.info)
        twoDToggle = findViewById<ToggleButton>(R.id.twod)
        threeDToggle = findViewById<ToggleButton>(R.id.threed)

        altitudeView.setOnClickListener(this)
        clearButton.setOnClickListener(this)
        startButton.setOnClickListener(this)
        homeButton.setOnClickListener(this)
        infoButton.setOnClickListener(this)
        twoDToggle.setOnClickListener(this)
        threeDToggle.setOnClickListener(this)

        debugView.visibility = if (this.debugVisible) View.VISIBLE else View.INVISIBLE

        altitudeView.text = altitude.toString() + "m"
        // Starting spacing for the default altitude. It holds only until a grid overwrites it.
        spacing = computeOverlap(altitude)

        // The guard keeps repeated calls from starting a second poll timer.
        if (statusTimer == null) {
            statusTask = StatusPollTask()
            statusTimer = Timer()
            statusTimer!!.schedule(statusTask, 0, 2500)
        }
    }

    /**
     * super finishes this screen. REORDER_TO_FRONT then brings an existing FlyActivity in the task
     * forward instead of creating another one.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this, FlyActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    /**
     * With confirm true, accepting formats the chosen storage behind a progress dialog. With
     * confirm false, accepting does nothing, so the dialog only informs. Cancelling hides the plan
     * type dialog in both cases.
     */
    private fun formatStorage(
        activity: PlanActivity,
        content: String,
        storage: CameraStorageLocation,
        confirm: Boolean
    ) {
        activity.showConfirmDialog(
            content,
            formatStorageOnConfirm(confirm, activity, storage),
            formatStorageOnCancel(activity)
        )
    }

    /**
     * Returns a closure, so the storage location and flag are captured now and used only when the
     * user confirms.
     */
    private fun formatStorageOnConfirm(
        z: Boolean,
        planActivity: PlanActivity,
        cameraStorageLocation: CameraStorageLocation
    ): () -> Unit {
        return {
            if (z) {
                planActivity.showProgressDialog("Formatting Storage ...")
                planActivity.droneApplication.formatStorage(cameraStorageLocation)
            }
        }
    }

    private fun formatStorageOnCancel(planActivity: PlanActivity): () -> Unit {
        return { planActivity.hidePlanTypeDialog() }
    }

    /**
     * Does nothing without a drone connection. Otherwise it needs more than two markers, uploads
     * the waypoints first so waypointJson exists, then records the planned state. FlyActivity
     * opens only after a successful API response or after the offline update.
     */
    private fun startMission() {
        if (droneConnection != null) {
            if (markerList.size > 2) {
                uploadWaypointMission()
                val altitude = altitude
                altitudeSetting = altitude.toInt()
                DroneApplication.maxFlightLevel = altitude.toInt()
                // Clamps to 20..100: 10 becomes 20, 150 becomes 100, and 45 stays 45.
                // maxFlightLevel gets the unclamped value.
                if (altitudeSetting >= 20) {
                    if (altitudeSetting > 100) {
                        altitudeSetting = 100
                    }
                } else {
                    altitudeSetting = 20
                }

                val intent = Intent(this, FlyActivity::class.java)
                val activity = OfflineStore.mission

                val activityEntry = ActivityEntry(
                    "PLANNED",
                    "Mission Planned Successfully",
                    Date()
                )
                val waypointJson = waypointJson
                // Params travel only when an upload built the GeoJSON. Otherwise the request
                // carries null.
                val params = if (waypointJson != null) {
                    MissionParams(this.altitude.toInt(), waypointJson)
                } else {
                    null
                }

                // Without a stored mission id, nothing is recorded and FlyActivity is not opened
                // here.
                if (activity?.missionId != null) {

                    val missionRequest = com.jalrelix.airocollectpro.collect.MissionRequest(
                        activity.missionId,
                        activityEntry,
                        "PLANNED",
                        10,
                        params
                    )

                    val missionBodyRequest =
                        com.jalrelix.airocollectpro.collect.MissionBodyRequest(missionRequest, null)
                    // here send request to the API
                    if (ApiClient.isNetworkAvailable(this)) {
                        // Asynchronous. A failed call, error status or empty body only logs,
                        // leaving the user on this screen with the flag unchanged.
                        ApiClient.apiService.createFlightActivity(missionBodyRequest)
                            .enqueue(object : Callback<FlightActivityBody> {
                                override fun onResponse(
                                    call: Call<FlightActivityBody>,
                                    response: Response<FlightActivityBody>
                                ) {
                                    try {
                                        if (response.isSuccessful && response.body() != null) {
                                            // Stores the server's version of the mission before
                                            // FlyActivity starts, so the next screen sees the
                                            // updated record.
                                            OfflineStore.mission = response.body()!!.result
                                            toggleGpsFlag()
                                            intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                                            startActivity(intent)
                                        } else {
                                            Log.d("PlanActivity", "Error saving mission progress")
                                        }
                                    } catch (x: Exception) {
                                        Log.d("PlanActivity", "Error saving mission progress")
                                    }
                                }

                                override fun onFailure(
                                    call: Call<FlightActivityBody>,
                                    t: Throwable
                                ) {
                                    Log.d("PlanActivity", "Error saving mission progress")
                                }

                            })
                    } else {
                        // Offline path: the same status, progress, params and activity entry are
                        // applied to the stored mission locally and persisted, so the state
                        // matches what the API call would have sent.
                        activity.status = "PLANNED"
                        activity.progress = 10
                        activity.params = params
                        val activities = activity.activities?.toMutableList() ?: ArrayList()
                        activities.add(activityEntry)
                        activity.activities = activities

                        OfflineStore.updateMission(this, activity)
                        toggleGpsFlag()
                        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
                        startActivity(intent)
                    }
                }
            } else {
                showToast("At least 3 Markers!")
            }
        }
    }

    /**
     * Even-odd ray test against polygonPoints. An odd number of edge crossings means inside; for
     * example, one crossing is inside and two are outside.
     */
    private fun isInsidePolygon(position: LatLng): Boolean {
        var intersections = 0
        val poiLocation = LatLng(position.latitude, position.longitude)

        // Only consecutive pairs are tested, so the closing edge counts only when the list repeats
        // its first point at the end.
        for (index in 0 until polygonPoints.size - 1) {
            val first = polygonPoints[index]
            val second = polygonPoints[index + 1]

            if (rayCrossesEdge(poiLocation, position, first, second)) intersections += 1
        }

        return intersections % 2 == 1
    }

    /**
     * Casts a ray from the point towards increasing longitude. Edges whose latitude span excludes
     * the point, and horizontal edges, never count. For edge (lng 0, lat 0)–(2, 2) and point lng
     * 0.5, lat 1, the crossing is at lng 1, and 0.5 ≤ 1 counts it.
     */
    private fun rayCrossesEdge(ray: LatLng, markerPosition: LatLng, p1: LatLng, p2: LatLng): Boolean {
        val poiX = ray.longitude
        val poiY = ray.latitude

        val p1X = p1.longitude
        val p1Y = p1.latitude
        val p2X = p2.longitude
        val p2Y = p2.latitude

        // horizontal edge or point outside the edge's latitude span
        if (p1Y == p2Y || (poiY < min(p1Y, p2Y)) || (poiY > max(p1Y, p2Y))) return false

        // An edge lying wholly west of the point cannot be hit by an eastward ray.
        if (poiX > max(p1X, p2X)) return false

        // An edge lying wholly east of the point, within its latitude span, is always hit.
        if (poiX < min(p1X, p2X)) return true

        // Inside the edge's longitude span, compares with the edge's longitude at the point's
        // latitude. A vertical edge makes the slope infinite, so the fraction becomes 0 and the
        // test reduces to poiX ≤ p1X.
        return poiX <= p1X + (poiY - p1Y) / ((p2Y - p1Y) / (p2X - p1X))
    }

    /**
     * Returns the arithmetic mean of the points and also stores it in DroneApplication.lastLatLng,
     * which the 3D path uses for its projections. For example, (0,0), (0,2) and (2,2) give (0.667,
     * 1.333). Each call resets any dragged POI back to this mean.
     */
    private fun computePoiMarker(points: List<LatLng>): LatLng {
        var centerLatitude = 0.0
        var centerLongitude = 0.0

        for (point in points) {
            centerLatitude += point.latitude
            centerLongitude += point.longitude
        }

        DroneApplication.lastLatLng = LatLng(
            centerLatitude / points.size,
            centerLongitude / points.size
        )


        // The marker is rebuilt only for the 3D scan. Otherwise any existing one is removed, while
        // lastLatLng is still updated.
        if (threeDChecked) {
            poiMarker?.remove()
            val poiMarkerOptions = MarkerOptions().apply {
                position(DroneApplication.lastLatLng!!)
                icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_RED))
                draggable(true)
            }
            poiMarker = googleMap!!.addMarker(poiMarkerOptions)
        } else {
            poiMarker?.remove()
        }

        return DroneApplication.lastLatLng!!
    }

    /**
     * Called once, on the first onMapReady, so listeners are not stacked.
     */
    private fun attachMapListeners() {
        googleMap!!.setOnMapClickListener(this)
        googleMap!!.setOnMarkerClickListener(this)
        googleMap!!.setOnMarkerDragListener(this)
    }

    /**
     * The layout is inflated anew on each call, so an earlier picker choice is not kept. The
     * picker value is an index into altitudeLabels: 0 is 30 m and 7 is 65 m.
     */
    private fun showAltitudeDialog() {
        altitudeDialog.setContentView(layoutInflater.inflate(
            R.layout.popup_plan,
            null
        ) as RelativeLayout)
        altitudePicker = altitudeDialog.findViewById<NumberPicker>(R.id.numberpicker_main_picker)

        val textColor = Color.WHITE
        altitudePicker?.setTextColor(textColor)

        appResources = getApplicationContext().getResources()
        // Converts 30 dp to pixels for the current density, e.g. 60 px at density 2.0.
        textSize = TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP,
            30.0f,
            appResources?.displayMetrics
        ).toInt()
        altitudePicker?.setTextSize(textSize.toFloat())
        altitudePicker?.orientation = LinearLayout.HORIZONTAL
        altitudePicker?.minimumWidth = minWidth
        altitudePicker?.value = 35
        altitudePicker?.minValue = 0
        altitudePicker?.maxValue = 7
        altitudePicker?.displayedValues = altitudeLabels

        setAltitudeButton = altitudeDialog.findViewById(R.id.setAltitude)
        setAltitudeButton.setOnClickListener(this)
        height30Button = altitudeDialog.findViewById(R.id.height_30)
        height30Button.setOnClickListener(this)
        height50Button = altitudeDialog.findViewById(R.id.height_50)
        height50Button.setOnClickListener(this)
        height70Button = altitudeDialog.findViewById(R.id.height_70)
        height70Button.setOnClickListener(this)

        altitudeDialog.show()
    }

    /**
     * Returns the overlap factor times height times a fixed tangent, divided by 10. The factor is
     * 5 or 3 for types 0 and 2, and 4 or 2 for types 1 and 3, chosen by twoDEnabled. At 40 m with
     * type 0 and twoDEnabled true, the result is half of 40 times the tangent. Other types give 0.
     */
    private fun computeOverlap(height: Float): Float {
        val spacing = (height * tan(0.7243116395776468).toFloat())
        val overlap = when (missionType) {
            0, 2 -> if (twoDEnabled) 5.0f else 3.0f
            1, 3 -> if (twoDEnabled) 4.0f else 2.0f
            else -> return 0.0f
        }
        return overlap * spacing / 10
    }

    private fun centerCameraOnDrone() {
        val drone = LatLng(droneLat, droneLng)
        val update = CameraUpdateFactory.newLatLngZoom(drone, 18.0f)

        if (googleMap != null) {
            // The camera move is prepared here but not posted to the UI thread.
            val moveCamera = Runnable {
                googleMap!!.moveCamera(update)
            }
        }
    }

    private fun requestLocationPermission() {
        if (ContextCompat.checkSelfPermission(
                this,
                "android.permission.ACCESS_FINE_LOCATION"
            )
            != PackageManager.PERMISSION_GRANTED
        ) {
            ContextCompat.checkSelfPermission(
                this,
                "android.permission.ACCESS_COARSE_LOCATION"
            )
        }
    }

    /**
     * Centres without changing zoom. It uses the drone position unless either coordinate is still
     * zero, and then falls back to the defaults.
     */
    private fun moveCameraToTarget() {
        val googleMap = googleMap
        if (googleMap != null) {
            var myLocation: LatLng? = LatLng(defaultLat, defaultLng)
            if (droneLat != 0.0 && droneLng != 0.0) {
                myLocation = LatLng(droneLat, droneLng)
            }
            googleMap.moveCamera(CameraUpdateFactory.newLatLng(myLocation))
        }
    }

    /**
     * The first call stores the map and attaches listeners. Every call reapplies the zoom range,
     * hybrid tiles and the default centre.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        if (this.googleMap == null) {
            this.googleMap = googleMap
            attachMapListeners()
        }
        // Zoom is kept within 18.5–22, so the camera cannot move further out than 18.5.
        this.googleMap!!.setMinZoomPreference(18.5f)
        this.googleMap!!.setMaxZoomPreference(22.0f)
        this.googleMap!!.mapType = GoogleMap.MAP_TYPE_HYBRID
        val position = LatLng(defaultLat, defaultLng)
        this.googleMap!!.moveCamera(CameraUpdateFactory.newLatLng(position))
    }

    /**
     * Markers are refused until updateDroneLocation has seen a usable drone position, because
     * every path starts and ends at that position.
     */
    override fun onMapClick(point: LatLng) {
        if (droneGpsReady) {
            addWaypointMarker(point)
        } else {
            showToast("Waiting for DRONE GPS")
        }
    }

    /**
     * Adds a blue draggable marker and extends the current shape. Both conditions must hold for a
     * tap to be ignored.
     */
    private fun addWaypointMarker(point: LatLng) {
        // A tap is accepted for types 2/3 while fewer than two markers exist, or for types 0/1
        // while fewer than eight exist. For example, type 0 with 8 markers fails both tests and
        // returns, while type 3 with 1 marker passes.
        if (missionType != 2 && missionType != 3 || markers.size == 2) {
            if (missionType != 0 && missionType != 1 || markers.size == 8) {
                return
            }
        }
        val options = MarkerOptions()
        options.position(point)
        options.icon(
            BitmapDescriptorFactory.defaultMarker(
                BitmapDescriptorFactory.HUE_BLUE
            )
        )
        options.draggable(true)
        val marker = googleMap!!.addMarker(options)
        if (marker != null) {
            // Using the current size as the key gives consecutive indexes, because markers are
            // only added here and cleared all at once.
            markers[markers.size] = marker
            markerList.add(marker)
            if (missionType == 0 || missionType == 1) {
                addPolygonVertex(marker)
            } else if (missionType == 2 || missionType == 3) {
                buildCorridor(marker)
            }
        }
    }

    /**
     * Builds the shape only when the second marker arrives. Its width shrinks with altitude: 15 m
     * gives 12.99, 25 m gives 19.15, and 50 m gives 32.15. The previous polygon is removed before
     * the new one is added, so only one stays on the map.
     */
    fun buildCorridor(marker: Marker?): Boolean {
        if (markerList.size == 2) {
            val width: Double = if (altitude < 20.0f) {
                altitude * 0.866
            } else if (altitude < 30.0f) {
                altitude * 0.766
            } else {
                altitude * 0.643
            }
            val points = markerList[0]?.let { first ->
                markerList[1]?.let { second ->
                    GeoUtils.circlePoints(first.position, second.position, width, altitude)
                }
            }
            if (polygon != null) {
                polygon!!.remove()
                polygon = null
            }
            if (points != null) {
                // polygonOptions collects points across calls. clearMission gives it a fresh
                // instance, so each new plan starts empty.
                polygonOptions!!.addAll(points)
            }
            polygonOptions!!.strokeColor(Color.YELLOW)
            polygonOptions!!.fillColor(1426128640)
            polygon = googleMap!!.addPolygon(polygonOptions!!)
        }
        refreshPolygon()
        return true
    }

    /**
     * The first call only seeds polygonOptions with the vertex, since a one-point polygon is not
     * drawn. Each later call appends the vertex and replaces the drawn polygon, then refreshes the
     * derived path.
     */
    fun addPolygonVertex(marker: Marker): Boolean {
        if (polygonStarted) {
            polygon?.remove()
            polygon = null
            polygonOptions!!.add(marker.position)
            polygonOptions!!.strokeColor(Color.YELLOW)
            polygonOptions!!.fillColor(1426128640)
            polygon = googleMap!!.addPolygon(polygonOptions!!)
        } else {
            polygon?.remove()
            polygon = null
            polygonOptions = PolygonOptions().add(marker.position)
            polygonStarted = true
        }
        refreshPolygon()
        return true
    }

    /**
     * While the rectangle is shown, the real outline is saved in polygonPoints, the POI is reset
     * to the outline's mean, and the path is built over the rectangle. The outline is then put
     * back. It needs a drawn polygon whenever more than two markers exist.
     */
    private fun refreshPolygon() {
        if (markerList.size > 2) {
            polygonPoints = polygon!!.points
            val rectangle = boundingRectangle(polygon!!.points)
            computePoiMarker(polygon!!.points)
            polygon!!.points = rectangle
            boundsPoints = rectangle
            redrawFlightPath()
            polygon!!.points = polygonPoints
        }
    }

    /**
     * Builds waypoints from the optional 2D and 3D grids and ends at the drone position. The
     * polyline mirrors the visited points, and the stats are recomputed from the waypoints.
     */
    private fun redrawFlightPath() {
        polyline?.remove()
        polyline = null
        if (polygon != null && (twoDChecked || threeDChecked)) {
            waypoints = ArrayList()
            var points: MutableList<LatLng> = ArrayList<LatLng>()
            val downwardPaths: MutableList<LatLng> = ArrayList<LatLng>()
            val sideWaypoints: MutableList<LatLng> = ArrayList<LatLng>()
            var firstPass = false
            if (twoDChecked) {
                val downwardPoints = generateScanGrid(false)
                points = downwardPoints.toMutableList()
                // The first grid corner is replaced by the drone position for drawing. Waypoints
                // start from index 1, so the drone flies from its current spot to the second grid
                // point.
                points[0] = LatLng(droneLat, droneLng)
                for (downwardPoint in 1 until downwardPoints.size) {
                    // 2D waypoints point the gimbal at -90 with no heading offset and are all
                    // active for image counting.
                    waypoints.add(
                        MissionWaypoint(
                            LocationCoordinate3D(
                                downwardPoints[downwardPoint].latitude,
                                downwardPoints[downwardPoint].longitude,
                                altitude.toDouble()
                            ),
                            -90f,
                            0.0,
                            true
                        )
                    )
                }
            }
            if (threeDChecked) {
                val scanPath = generateScanGrid(true)
                // Alone, the 3D scan starts from the drone like the 2D one, and every waypoint is
                // active. After a 2D pass it starts at index 2, and its first waypoint is inactive
                // as the connecting leg.
                val startPath: Int = if (!twoDChecked) {
                    scanPath[0] = LatLng(droneLat, droneLng)
                    points = scanPath.toMutableList()
                    firstPass = true
                    1
                } else {
                    2
                }
                val waypointsSize = scanPath.size
                val gimbalPitch = DroneApplication.minPitch
                var currentHeading = 0.0
                for (i in startPath until waypointsSize) {
                    if (twoDChecked) {
                        points.add(scanPath[i])
                    }
                    waypoints.add(
                        MissionWaypoint(
                            LocationCoordinate3D(
                                scanPath[i].latitude,
                                scanPath[i].longitude,
                                altitude.toDouble()
                            ),
                            gimbalPitch,
                            currentHeading,
                            firstPass
                        )
                    )
                    firstPass = true
                    // When leg i→i+1 is longer than the following leg, a waypoint is added at the
                    // POI's projection onto that leg with heading offset 0. The next waypoint then
                    // uses offset 180. Otherwise the offset returns to 0. The last two indexes
                    // have no following leg and use 0.
                    if (i < waypointsSize - 2) {
                        if (haversineDistance(
                                scanPath[i],
                                scanPath[i + 1]
                            ) > haversineDistance(
                                scanPath[i + 1],
                                scanPath[i + 2]
                            )
                        ) {
                            val projected = projectOntoLine(
                                scanPath[i],
                                scanPath[i + 1],
                                DroneApplication.lastLatLng!!
                            )
                            waypoints.add(
                                MissionWaypoint(
                                    LocationCoordinate3D(
                                        projected.latitude,
                                        projected.longitude,
                                        altitude.toDouble()
                                    ),
                                    gimbalPitch,
                                    0.0,
                                    true
                                )
                            )
                            currentHeading = 180.0
                        } else {
                            currentHeading = 0.0
                        }
                    } else {
                        currentHeading = 0.0
                    }
                }
            }
            // The return-home waypoint is inactive with gimbal pitch 0, so it adds no images but
            // its leg adds distance and time.
            waypoints.add(
                MissionWaypoint(
                    LocationCoordinate3D(
                        droneLat,
                        droneLng,
                        altitude.toDouble()
                    ), 0.0f, 0.0, false
                )
            )
            points.add(LatLng(droneLat, droneLng))
            updateMissionStats(waypoints)
            polylineOptions = PolylineOptions().addAll(points)
            polylineOptions!!.width(5.0f)
            polylineOptions!!.color(Color.CYAN)
            polyline = googleMap!!.addPolyline(polylineOptions!!)
            // Shares the drawn path with other screens through MapState.
            MapState.polylineOptions = polylineOptions
        } else {
            // No scan type checked: no path, so no waypoints and no image estimate either.
            waypoints = ArrayList()
            updateMissionStats(waypoints)
        }
    }

    /**
     * Spans the outline's bounds plus a margin with east–west rows stepped north by spacing,
     * alternating direction. The 3D grid adds north–south columns stepped east by the same amount.
     * All values are in degrees. The polygon must exist.
     */
    private fun generateScanGrid(threeDimensional: Boolean): MutableList<LatLng> {
        val points: MutableList<LatLng> = ArrayList()
        val alt: Float = altitude

        var overlap = when {
            alt >= 70 -> 0.6
            alt > 45 -> 1.2
            else -> 2.0
        }
        var interpolatedSpacing = 0.00012f
        val maxSpacing: Float

        if (threeDimensional) {
            overlap = when {
                alt >= 70 -> 0.2
                alt > 45 -> 0.8
                else -> 1.8
            }
            maxSpacing = 0.00018f
        } else {
            interpolatedSpacing = 0.00006f
            maxSpacing = 0.00012f
        }

        // Interpolates linearly, with 30 m giving the lower bound and 70 m the upper bound. For 2D
        // at 30 m, spacing is 0.00006 and the margin is 2.0 × 0.00006. For 3D at 70 m, spacing is
        // 0.00018 and the margin is 0.2 × 0.00018.
        spacing = interpolatedSpacing + (maxSpacing - interpolatedSpacing) / 40.0f * (alt - 30.0f)

        val polygonPoints = polygon!!.points
        // An empty polygon gives 0.0 for every bound.
        val minLat = polygonPoints.minByOrNull { it.latitude }?.latitude ?: 0.0
        val maxLat = polygonPoints.maxByOrNull { it.latitude }?.latitude ?: 0.0
        val minLng = polygonPoints.minByOrNull { it.longitude }?.longitude ?: 0.0
        val maxLng = polygonPoints.maxByOrNull { it.longitude }?.longitude ?: 0.0

        val step = spacing.toDouble()
        val margin = step * overlap
        val latStart = minLat - margin
        val latEnd = maxLat + margin
        val lngStart = minLng - margin
        val lngEnd = maxLng + margin

        var downward = true
        var lat = latStart
        // Rows run from south to north. Each row adds two points, east end first on even rows and
        // west end first on odd rows, so consecutive rows join end to end.
        while (lat <= latEnd) {
            if (downward) {
                points.add(LatLng(lat, lngEnd))
                points.add(LatLng(lat, lngStart))
            } else {
                points.add(LatLng(lat, lngStart))
                points.add(LatLng(lat, lngEnd))
            }
            lat += step
            downward = !downward
        }

        var rightward = true
        if (threeDimensional) {
            var lng = lngStart
            // Columns run from west to east, each going north-to-south then south-to-north
            // alternately.
            while (lng <= lngEnd) {
                if (rightward) {
                    points.add(LatLng(latEnd, lng))
                    points.add(LatLng(latStart, lng))
                } else {
                    points.add(LatLng(latStart, lng))
                    points.add(LatLng(latEnd, lng))
                }
                lng += step
                rightward = !rightward
            }
        }
        return points
    }

    private inner class PathBuilder {
        /**
         * Both positive: returns -1 when lng1 is smaller. Both negative: returns -1 when lng1 is
         * larger, e.g. -3 before -5. Every other case returns 1.
         */
        private fun compareLongitude(lng1: LatLng, lng2: LatLng): Int {
            val longitude = lng1.longitude
            if (longitude > 0.0 && lng2.longitude > 0.0) {
                return if (longitude - lng2.longitude < 0.0) -1 else 1
            }
            if (longitude < 0.0 && lng2.longitude < 0.0 && longitude + -1 * lng2.longitude > 0.0) {
                return -1
            }
            return 1
        }

        /**
         * Drops the first outline point, sorts the rest by compareLongitude, reduces them to a
         * convex hull, and lets PolygonFlightPath build the path over that hull from the given
         * start.
         */
        fun buildFlightPath(
            startingPointLat: Double,
            startingPointLng: Double,
            stepSize: Float,
            allSides: Boolean
        ): List<LatLng?> {
            val polygonPoints = polygon!!.points
            val data = ArrayList<LatLng>()
            for (i in 1 until polygonPoints.size) {
                data.add(polygonPoints[i])
            }
            Collections.sort(data) { o1, o2 -> compareLongitude(o1, o2) }
            val output = ArrayList<LatLng>()
            ConvexHull.buildHull(data, data.size, output)
            return PolygonFlightPath.calculatePath(
                output,
                stepSize,
                startingPointLat,
                startingPointLng,
                allSides
            )
        }
    }

    /**
     * Planar projection in degree space. It normalises the segment direction and then moves from
     * the start along it by the dot product. Start (0,0), end (0,2) and POI (1,1) give direction
     * (0,1), dot product 1, and result (0,1).
     */
    private fun projectOntoLine(startPoint: LatLng, endPoint: LatLng, poiLocation: LatLng): LatLng {
        val di = endPoint.latitude - startPoint.latitude
        val dj = endPoint.longitude - startPoint.longitude
        val length = sqrt(di * di + dj * dj)
        val projectionLatitude = di / length
        val projectionLongitude = dj / length

        val innerProduct =
            (poiLocation.latitude - startPoint.latitude) * projectionLatitude +
                    (poiLocation.longitude - startPoint.longitude) * projectionLongitude

        return LatLng(
            startPoint.latitude + projectionLatitude * innerProduct,
            startPoint.longitude + projectionLongitude * innerProduct
        )
    }

    /**
     * Great-circle distance in metres on a sphere of radius 6371 km. A latitude step of 0.001°
     * gives about 111.2 m.
     */
    private fun haversineDistance(loc1: LatLng, loc2: LatLng): Double {
        val lat = Math.toRadians((loc2.latitude - loc1.latitude))
        val lon = Math.toRadians((loc2.longitude - loc1.longitude))
        val a = sin(lat / 2) * sin(lat / 2) +
                cos(Math.toRadians(loc1.latitude)) * cos(Math.toRadians(loc2.latitude)) *
                sin(lon / 2) * sin(lon / 2)
        return 2 * atan2(sqrt(a), sqrt(1 - a)) * 6371 * 1000
    }

    /**
     * Result is in seconds; the view shows whole minutes. Climb time (altitude / 3 + 9) is added
     * at the start and descent time (altitude / 3 + 2) at the end: 19 s and 12 s at 30 m. Each of
     * the size - 1 legs adds 5 s plus its distance over 2 m/s, or over 1 m/s when the heading
     * offset is 90.0. Images are counted only on active legs.
     */
    private fun updateMissionStats(waypoints: List<MissionWaypoint>) {
        totalDistance = 0.0
        estimatedTime = 0.0
        imageCount = 0.0
        // Counts legs, so a list of n waypoints gives n−1 legs and an empty list gives −1, which
        // skips the loop.
        val size = waypoints.size - 1
        estimatedTime = estimatedTime + (altitude / 3.0f + 3.0f) + 6.0
        var it = 0
        while (it < size) {
            val firstPoint = LatLng(waypoints[it].position.latitude, waypoints[it].position.longitude)
            val secondPoint = LatLng(waypoints[it + 1].position.latitude, waypoints[it + 1].position.longitude)

            val distance = GeoMath.haversineDistance(firstPoint, secondPoint)
            totalDistance += distance

            if (waypoints[it].active) {
                // Images per active leg are the leg length divided by one fifth of altitude times
                // a fixed tangent, truncated to a whole number.
                var images = (distance / (altitude * tan(0.5672320068981571).toFloat() * 1 / 5)).toInt()
                if (waypoints[it].gimbalPitch == 90.0f) {
                    images += 1
                }
                imageCount += images
            }

            if (waypoints[it].gimbalPitch != waypoints[it + 1].gimbalPitch) {
                // A change between consecutive gimbal pitches costs 1 s plus 0.1 s per degree, e.g.
                // -90 to 0 adds 10 s.
                estimatedTime += 1 + abs(waypoints[it].gimbalPitch - waypoints[it + 1].gimbalPitch) * 0.1
            }

            estimatedTime += 5.0
            // A 100 m leg at 2 m/s adds 50 s on top of the fixed 5 s.
            estimatedTime += distance / if (waypoints[it].headingOffset == 90.0) 1.0 else 2.0
            it++
        }

        estimatedTime += (2 + altitude / 3.0f)

        var vis = View.INVISIBLE
        // The alert shows once the estimate exceeds 25 minutes, i.e. 1500 s.
        if (estimatedTime / 60.0 > 25.0) {
            vis = View.VISIBLE
        }

        alertView.visibility = vis
        missionView.text = "Dist: " + totalDistance.toInt() + "(m)" + " - Img: " + imageCount.toInt() + " - Time: " + (estimatedTime / 60.0).toInt() + "(min)"
    }

    /**
     * Returning true consumes the click, so the map does not apply its default marker behaviour.
     * The drone icon is removed, and the flag makes the next poll skip redrawing it.
     */
    override fun onMarkerClick(marker: Marker): Boolean {
        startMarker!!.remove()
        this.markerClicked = true
        return true
    }

    override fun onMarkerDragStart(marker: Marker) {
    }

    /**
     * Live update while dragging. Polygon types redraw the outline from all marker positions, and
     * two-marker types rebuild the shape with the same altitude-based width. The POI marker and
     * other types are ignored, and the path is not rebuilt until the drag ends.
     */
    override fun onMarkerDrag(marker: Marker) {
        if (marker.id == poiMarker?.id) {
            return
        }
        val polygon = polygon ?: return
        val polygonPoints: List<LatLng>

        if (missionType == 0 || missionType == 1) {
            polygonPoints = markerPositions(markerList)
        } else if (missionType == 2 || missionType == 3) {
            val width: Double = if (altitude < 20.0f) {
                altitude * 0.866
            } else if (altitude < 30.0f) {
                altitude * 0.766
            } else {
                altitude * 0.643
            }
            if (markerList.size == 2) {
                val points = markerList[0]?.let { first ->
                    markerList[1]?.let { second ->
                        GeoUtils.circlePoints(first.position, second.position, width, altitude)
                    }
                }
                if (points == null) {
                    return
                } else {
                    this.polygon!!.points = points
                    return
                }
            } else {
                return
            }
        } else {
            return
        }
        polygon.points = polygonPoints
    }

    /**
     * A dropped POI outside the saved outline snaps back to the outline's mean with a warning.
     * Inside, its position becomes lastLatLng. The path is then rebuilt over the bounding
     * rectangle and the outline is restored, as refreshPolygon does.
     */
    override fun onMarkerDragEnd(marker: Marker) {
        if (marker.id == poiMarker?.id) {
            DroneApplication.lastLatLng = computePoiMarker(polygonPoints)
            if (!isInsidePolygon(marker.position)) {
                poiMarker!!.position = DroneApplication.lastLatLng!!
                showToast("POI should be inside selected area!")
            } else {
                DroneApplication.lastLatLng = marker.position
                poiMarker!!.position = DroneApplication.lastLatLng!!
            }

            polygon!!.points = boundsPoints
            redrawFlightPath()
            polygon!!.points = polygonPoints
            return
        }

        val polygon = polygon ?: return

        // For other markers, the outline is updated first, then refreshPolygon rebuilds the
        // rectangle, resets the POI to the mean and redraws the path.
        val polygonPoints: List<LatLng>
        if (missionType == 0 || missionType == 1) {
            polygonPoints = markerPositions(markerList)
            polygon.points = polygonPoints
        } else if (missionType == 2 || missionType == 3) {
            if (markerList.size != 2) {
                return
            }
            val width: Double = when {
                altitude < 20.0f -> altitude * 0.866
                altitude < 30.0f -> altitude * 0.766
                else -> altitude * 0.643
            }
            val points = markerList[0]?.let { first ->
                markerList[1]?.let { second ->
                    GeoUtils.circlePoints(first.position, second.position, width, altitude)
                }
            }
            if (points != null) {
                this.polygon!!.points = points
            }
        } else {
            return
        }

        refreshPolygon()
    }

    /**
     * Null entries are skipped, so the result can be shorter than the input.
     */
    private fun markerPositions(markers: List<Marker?>): List<LatLng> {
        val positions = mutableListOf<LatLng>()
        for (marker in markers) {
            if (marker != null) {
                positions.add(marker.position)
            }
        }
        return positions
    }

    /**
     * Matches on message text. Either format result hides the progress dialog. After a successful
     * format, the image estimate is checked again against the reported capacity before the mission
     * starts, so too large an area still stops here.
     */
    override fun onStateChanged(contents: String) {
        showToast(contents)
        if (contents.contains("Storage format failed")) runOnUiThread { DroneApplication.progressDialog!!.hide() }
        if (contents.contains("Storage formatted successfully")) {
            runOnUiThread(Runnable {
                DroneApplication.progressDialog!!.hide()
                if (DroneApplication.sdCardPresent) {
                    if (imageCount.toInt() > DroneApplication.sdPhotoCount!!) {
                        showToast("Please select smaller area")
                        return@Runnable
                    }
                } else {
                    if (!DroneApplication.internalStorageReady) {
                        return@Runnable
                    }
                    if (imageCount.toInt() > DroneApplication.internalPhotoCount!!) {
                        showToast("Please select smaller area")
                        return@Runnable
                    }
                }
                startMission()
            })
        }
    }

    override fun showMessage(msg: String) {
        showToast(msg)
    }

    /**
     * Posted to the UI thread so it may be called from the poll thread or network callbacks.
     */
    private fun showToast(string: String) {
        runOnUiThread(object : Runnable {
            override fun run() {
                Toast.makeText(this@PlanActivity, string, Toast.LENGTH_SHORT).show()
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.clear -> this.clearMission()

            // Each height preset sets the altitude, recomputes spacing, updates the label,
            // rebuilds the path for the new height and recentres the map.
            R.id.height_30 -> {
                altitudeDialog.hide()
                this.altitude = 30.0f
                this.spacing = computeOverlap(this.altitude)
                this.altitudeView.text = "30m"
                this.refreshPolygon()
                this.moveCameraToTarget()
            }

            R.id.height_50 -> {
                altitudeDialog.hide()
                this.altitude = 50.0f
                this.spacing = computeOverlap(this.altitude)
                this.altitudeView.text = "50m"
                this.refreshPolygon()
                this.moveCameraToTarget()
            }

            R.id.height_70 -> {
                altitudeDialog.hide()
                this.altitude = 70.0f
                this.spacing = computeOverlap(this.altitude)
                this.altitudeView.text = "70m"
                this.refreshPolygon()
                this.moveCameraToTarget()
            }
            R.id.home -> this.moveCameraToTarget()


            R.id.info -> if (this.howToView.visibility == View.VISIBLE) {
                this.howToView.visibility = View.INVISIBLE
            } else {
                this.howToView.visibility = View.VISIBLE
            }

            // Choosing a plan type resets the mission so markers from another type are not reused,
            // then asks for the altitude again.
            R.id.roof_3d -> {
                missionType = 3
                clearMission()
                showAltitudeDialog()
                hidePlanTypeDialog()
            }

            R.id.setAltitude -> {
                altitudeDialog.hide()
                // Converts the picker index to metres through altitudeLabels. The index is bounded by
                // maxValue 7, which keeps it inside the array.
                altitude = altitudeLabels[altitudePicker!!.value].toInt().toFloat()
                spacing = computeOverlap(altitude)
                altitudeView.text = altitude.toString() + "m"
                refreshPolygon()
                moveCameraToTarget()
            }

            // With an SD card, too many images lead to a format offer unless a format is pending.
            // While it is pending, the dialog only asks for a smaller area. Internal storage
            // follows the same rule with internalFormatted. Otherwise the mission starts at once.
            R.id.start -> if (DroneApplication.sdCardPresent) {
                if (imageCount.toInt() > DroneApplication.sdPhotoCount!!) {
                    if (!DroneApplication.sdFormatPending) {
                        val content = """
                                        No enough space: ${imageCount.toInt()} required / ${DroneApplication.sdPhotoCount} available images.
                                        Format SD Card?
                                    """.trimIndent()
                        formatStorage(this, content, CameraStorageLocation.SDCARD, true)
                        return
                    }
                    val contents = """
                                        No enough space: ${imageCount.toInt()} required / ${DroneApplication.sdPhotoCount} available images.
                                        Please select smaller area.
                                    """.trimIndent()
                    formatStorage(this, contents, CameraStorageLocation.SDCARD, false)
                    return
                }
                startMission()
            } else if (DroneApplication.internalStorageReady) {
                if (imageCount.toInt() > DroneApplication.internalPhotoCount!!) {
                    if (!DroneApplication.internalFormatted) {
                        val content = """
                                        No enough space: ${imageCount.toInt()} required / ${DroneApplication.internalPhotoCount} available images.
                                        Format Internal Storage?
                                    """.trimIndent()
                        formatStorage(this, content, CameraStorageLocation.INTERNAL, true)
                        return
                    }
                    val contents = """
                                        No enough space: ${imageCount.toInt()} required / ${DroneApplication.internalPhotoCount} available images.
                                        Please select smaller area.
                                    """.trimIndent()
                    formatStorage(this, contents, CameraStorageLocation.INTERNAL, false)
                    return
                }
                startMission()
            } else {
                showToast("No Storage Found")
            }

            R.id.terrain_2d -> {
                missionType = 0
                clearMission()
                showAltitudeDialog()
                hidePlanTypeDialog()
            }

            R.id.terrain_3d -> {
                missionType = 1
                clearMission()
                showAltitudeDialog()
                hidePlanTypeDialog()
            }

            R.id.textview_alt -> this.showAltitudeDialog()
            // Reads both toggles and refreshes after each, so the final path reflects the current
            // state of the 2D and 3D checks.
            R.id.twod -> {
                this.twoDChecked = this.twoDToggle.isChecked
                this.spacing = this.computeOverlap(altitude)
                this.refreshPolygon()
                this.threeDChecked = this.threeDToggle.isChecked
                this.spacing = this.computeOverlap(altitude)
                this.refreshPolygon()
            }

            R.id.threed -> {
                threeDChecked = this.threeDToggle.isChecked
                spacing = computeOverlap(altitude)
                refreshPolygon()
            }

            R.id.volume_3d -> {
                missionType = 2
                clearMission()
                showAltitudeDialog()
                hidePlanTypeDialog()
            }
        }
    }

    /**
     * Spaces are removed before parsing, so " 1 2 " is valid as 12. "1.5" and "" are not.
     */
    fun isValidNumber(val_: String): Boolean {
        try {
            val_.replace(" ", "").toInt()
            return true
        } catch (unused: Exception) {
            return false
        }
    }

    /**
     * Invalid input becomes "0". Valid input is returned unchanged, spaces included.
     */
    fun sanitizeValue(value: String): String {
        return if (!isValidNumber(value)) {
            "0"
        } else value
    }

    companion object {
        protected const val TAG: String = "PlanActivity"

        /**
         * Bounds are exclusive, so ±90 and ±180 fail. A zero in either coordinate also fails,
         * which keeps an unset position off the map.
         */
        fun isValidCoordinate(latitude: Double, longitude: Double): Boolean {
            return latitude > -90.0 && latitude < 90.0 && longitude > -180.0 && longitude < 180.0 &&
                    latitude != 0.0 && longitude != 0.0
        }
    }
}
