/*
 * Runs the in-flight screen: it shows the drone camera feed and a Google map, and it drives
 * missions, live streaming and fail-safe reactions from DJI SDK key listeners. A 100 ms timer
 * polls the flight and mission managers, sets missionPhase, controlFlag and liveFlag, and repaints
 * buttons, the aircraft marker and the map camera. Each last* copy holds the value the UI last
 * drew, so repaints are skipped when nothing changed. RC mode, go-home, link quality and wind
 * callbacks pause the mission through pauseMission, with returnHomeTriggered keeping a pause from
 * repeating until resumeMission clears it. onCreate must assign the manager singletons before
 * listeners are registered, onStart and onStop add and remove the per-visit listeners, and
 * onDestroy stops the timer.
 */
package com.jalrelix.airocollectpro.collect

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.app.Dialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.SharedPreferences
import android.content.res.Resources
import android.graphics.Point
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.annotation.RequiresApi
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.FragmentActivity
import androidx.preference.PreferenceManager
import com.jalrelix.airocollectpro.R
import com.jalrelix.airocollectpro.collect.utils.showActionDialog
import com.jalrelix.airocollectpro.collect.utils.showConfirmDialog
import com.jalrelix.airocollectpro.collect.utils.showProgressDialog
import com.jalrelix.airocollectpro.login.LoginActivity
import com.jalrelix.helpers.LiveStreamController
import com.jalrelix.helpers.MapHelper
import com.jalrelix.helpers.PilotSummaryBuilder
import com.jalrelix.helpers.DroneTelemetryUploader
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.OnMapReadyCallback
import com.google.android.gms.maps.SupportMapFragment
import com.google.android.gms.maps.model.LatLng
import com.google.android.gms.maps.model.Marker
import com.google.android.gms.maps.model.MarkerOptions
import dji.sdk.keyvalue.key.AirLinkKey
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.key.KeyTools
import dji.sdk.keyvalue.key.ProductKey
import dji.sdk.keyvalue.value.camera.CameraStorageLocation
import dji.sdk.keyvalue.value.common.CameraLensType
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import dji.sdk.keyvalue.value.flightcontroller.CompassCalibrationState
import dji.sdk.keyvalue.value.flightcontroller.GoHomeState
import dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationInfo
import dji.sdk.keyvalue.value.flightcontroller.IMUCalibrationState
import dji.sdk.keyvalue.value.flightcontroller.RemoteControllerFlightMode
import dji.sdk.keyvalue.value.flightcontroller.WindWarning
import dji.sdk.keyvalue.value.product.ProductType
import dji.v5.common.callback.CommonCallbacks
import dji.v5.manager.aircraft.flysafe.FlySafeNotificationListener
import dji.v5.manager.aircraft.flysafe.FlyZoneManager
import dji.v5.manager.aircraft.flysafe.info.FlySafeReturnToHomeInformation
import dji.v5.manager.aircraft.flysafe.info.FlySafeSeriousWarningInformation
import dji.v5.manager.aircraft.flysafe.info.FlySafeTipInformation
import dji.v5.manager.aircraft.flysafe.info.FlySafeWarningInformation
import dji.v5.manager.aircraft.flysafe.info.FlyZoneInformation
import dji.v5.manager.aircraft.simulator.SimulatorManager
import dji.v5.manager.datacenter.MediaDataCenter
import dji.v5.manager.diagnostic.DJIDeviceStatus
import dji.v5.manager.diagnostic.DJIDeviceStatusChangeListener
import dji.v5.manager.diagnostic.DeviceStatusManager
import dji.v5.manager.interfaces.ICameraStreamManager
import dji.v5.manager.interfaces.IFlyZoneManager
import dji.v5.network.DJINetworkManager
import dji.v5.network.IDJINetworkStatusListener
import dji.v5.utils.common.JsonUtil
import dji.v5.utils.common.LogUtils
import dji.v5.ux.accessory.RTKStartServiceHelper
import dji.v5.ux.cameracore.widget.autoexposurelock.AutoExposureLockWidget
import dji.v5.ux.cameracore.widget.focusexposureswitch.FocusExposureSwitchWidget
import dji.v5.ux.cameracore.widget.focusmode.FocusModeWidget
import dji.v5.ux.core.panel.systemstatus.SystemStatusListPanelWidget
import dji.v5.ux.core.panel.topbar.TopBarPanelWidget
import dji.v5.ux.core.util.DataProcessor
import dji.v5.ux.core.util.ViewUtil
import dji.v5.ux.core.widget.fpv.FPVWidget
import dji.v5.ux.core.widget.hsi.PrimaryFlightDisplayWidget
import dji.v5.ux.core.widget.setting.SettingWidget
import dji.v5.ux.gimbal.GimbalFineTuneWidget
import dji.v5.ux.map.MapWidget
import dji.v5.ux.training.simulatorcontrol.SimulatorControlWidget
import dji.v5.ux.visualcamera.CameraNDVIPanelWidget
import dji.v5.ux.visualcamera.CameraVisiblePanelWidget
import dji.v5.ux.visualcamera.zoom.FocalZoomWidget
import java.util.Timer
import java.util.TimerTask

class FlyActivity : FragmentActivity(), View.OnClickListener, OnMapReadyCallback, StatusListener {
    /**
     * Log tag used by every Log and LogUtils call in this activity.
     */
    val tag = LogUtils.getTag(this)
    private var debugTextView: TextView? = null
    private var googleMap: GoogleMap? = null
    /**
     * True while the FPV widget fills the screen and the map is the small inset. toggleFpvLayout
     * flips it, and it is passed to every moveCameraTo call so the map camera matches the current
     * layout.
     */
    private var fpvFullScreen = true
    private var marker: Marker? = null
    /**
     * Starting coordinates for the marker and map camera. refreshLocation overwrites them once
     * DroneApplication.aircraftLocation is non-null.
     */
    private var droneLocationLat = 50.793603
    private var droneLocationLng = 5.206895
    /**
     * Assigned in initLayoutSizes, so it can only be read after initViews has run.
     */
    lateinit var r: Resources
    /**
     * Pixel sizes converted from dp in initLayoutSizes. toggleFpvLayout uses the large pair for
     * whichever view becomes the corner inset.
     */
    var widthSmall = 0
    var heightSmall = 0
    var widthLarge = 0
    var heightLarge = 0
    /**
     * A non-null value means the refresh timer is already scheduled. startRefreshTimer checks this
     * so that repeated onResume calls do not start a second timer.
     */
    private var refreshTimer: Timer? = null
    private var refreshTask: RefreshTask? = null
    /**
     * Both start true, so the first updateButtonBackgrounds call sees a change whenever the real
     * GPS or stick state is false.
     */
    private var lastGoodGps = true
    private var lastVirtualStickEnabled = true
    private var img_start_mission: Button? = null
    private var img_abort_mission: Button? = null
    private var img_plan_mission: Button? = null
    private var askLive: Button? = null
    private var stopLive: Button? = null
    private var setting: Button? = null
    private var img_i_have_control: Button? = null
    private var img_you_have_control: Button? = null
    private var toggleFpv: LinearLayout? = null
    private var toggleCam: FrameLayout? = null
    private var cancel: Button? = null
    private var confirm: Button? = null
    private var sdcardFormat: LinearLayout? = null
    private var clearMission: Button? = null
    private var cameraControlsView: View? = null
    protected var primaryFpvWidget: FPVWidget? = null
    protected var sysStatus: SystemStatusListPanelWidget? = null
    protected var simulator: SimulatorControlWidget? = null
    private var flightStatusManager: FlightControlApp? = null
    protected var autoExposureLockWidget: AutoExposureLockWidget? = null
    private var missionManager: MissionApplication? = null
    protected var focusModeWidget: FocusModeWidget? = null
    private var captureManager: AutoCaptureApp? = null
    private var telemetryUploader: DroneTelemetryUploader? = null
    protected var focusExposureSwitchWidget: FocusExposureSwitchWidget? = null
    private var pilotSummaryBuilder: PilotSummaryBuilder? = null
    private var mapHelper: MapHelper? = null
    private var liveStreamController: LiveStreamController? = null
    /**
     * Read once when the activity is constructed.
     */
    private val debugEnabled = DroneApplication.debugEnabled

    // 1 while the app has control of the aircraft
    private var controlFlag = 0
    /**
     * Value that updateControlsState last rendered. It is compared with controlFlag to skip
     * unchanged refreshes.
     */
    private var lastControlFlag = 0
    protected var primaryFlightDisplayWidget: PrimaryFlightDisplayWidget? = null
    protected var ndviCameraPanel: CameraNDVIPanelWidget? = null

    // 0 no mission, 1 mission ready, 2 mission running, 3 mission paused
    private var missionPhase = 0
    /**
     * Phase that updateControlsState last rendered. updateButtonBackgrounds also reads it before
     * updateControlsState overwrites it.
     */
    private var lastMissionPhase = 0

    // 1 while the live stream is started
    private var liveFlag = 0
    /**
     * Live flag that updateControlsState last rendered.
     */
    private var lastLiveFlag = 0
    private var currentLocation: LocationCoordinate3D? = null
    protected var visualCameraPanel: CameraVisiblePanelWidget? = null
    private var markerOptions: MarkerOptions? = null
    private var dialog: Dialog? = null
    protected var focalZoomWidget: FocalZoomWidget? = null
    protected var settingWidget: SettingWidget? = null
    protected var mapWidget: MapWidget? = null
    protected var topBarPanel: TopBarPanelWidget? = null
    protected var fpvHolder: ConstraintLayout? = null
    private var drawerLayout: DrawerLayout? = null
    private var gimbalFineTuneWidget: GimbalFineTuneWidget? = null
    lateinit var djiSDKLayer: DroneApplication
    // Added in onStart, removed in onStop.
    private val deviceStatusListener = DeviceStatusListener()
    lateinit var networkManager: NetworkMonitor
    /**
     * The first RC flight-mode callback only sets this. That keeps the initial mode report from
     * being treated as a pilot switch.
     */
    private var missionConditionsInitialized = false
    /**
     * Becomes true on the first reading below 50 and stays true until a reading above 80. It
     * separates the first weak reading, which warns and pauses, from the later ones.
     */
    var rcSignalWeak = false
    /**
     * Receives a new FlyCameraSource each time the FPV widget reports a source change. It starts
     * with UNKNOWN position and lens.
     */
    private val cameraSourceProcessor = DataProcessor.create(FlyCameraSource(ComponentIndexType.UNKNOWN, CameraLensType.UNKNOWN))
    /**
     * Set once the lost-RC step has run in a weak episode, and cleared when the link is restored.
     * While set, weak readings fall past the weak branch.
     */
    var lostRcDialogShown = false
    /**
     * Collects fly-safe warning lines for the on-screen log. It is cleared when the pilot opens
     * mission planning.
     */
    var logBuilder = StringBuilder()
    /**
     * Added in onCreate and removed in onDestroy. It forwards network availability to
     * onNetworkAvailable.
     */
    private val networkStatusListener = IDJINetworkStatusListener { isNetworkAvailable -> onNetworkAvailable(isNetworkAvailable) }
    /**
     * Read from the "live_share" preference in onStart. It stays null when no app context is
     * available, and only true makes updateControlsState switch the live buttons' visibility.
     */
    private var liveShowSwitch: Boolean? = false
    /**
     * Toggled by toggleLiveStream. It feeds liveFlag and gates telemetry sending in RefreshTask.
     */
    var liveStarted = false
    private val cameraListUpdateListener = ICameraStreamManager.AvailableCameraUpdatedListener { availableCameraList -> onAvailableCamerasChanged(availableCameraList) }
    /**
     * Registered in onCreate for the connection-change action and unregistered in onDestroy. It
     * only logs what it receives.
     */
    protected var connectionReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            Log.v(tag, "FlyActivity: onReceive")
        }
    }
    /**
     * Posts to the UI thread, so SDK callbacks and the timer thread can call it.
     */
    private fun showToast(string: String) {
        runOnUiThread { showToastOnUi(string) }
    }

    private fun showToastOnUi(string: String) {
        Toast.makeText(this, string, Toast.LENGTH_SHORT).show()
    }

    /**
     * Converts dp to pixels with the display density. For example, at density 2.0, 150 dp becomes
     * 300 px and 120 dp becomes 240 px.
     */
    private fun initLayoutSizes() {
        r = applicationContext.resources
        widthSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 86f, r.displayMetrics)
            .toInt()
        heightSmall = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 45f, r.displayMetrics)
            .toInt()
        widthLarge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 150f, r.displayMetrics)
            .toInt()
        heightLarge = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 120f, r.displayMetrics)
            .toInt()
    }

    /**
     * Registers nothing unless keyManager and both managers are non-null. Both listeners use this
     * activity as holder, and the RC-mode one routes to onRcModeChanged.
     */
    private fun registerRcListeners() {
        if (DroneApplication.keyManager != null && flightStatusManager != null && missionManager != null) {
            // 🔹 Track RC mode changes
            DroneApplication.keyManager?.listen(
                KeyTools.createKey(FlightControllerKey.KeyRemoteControllerFlightMode),
                this
            ) { previous, current -> onRcModeChanged(previous, current) }

            // 🔹 Track GoHome state
            DroneApplication.keyManager?.listen(
                KeyTools.createKey(FlightControllerKey.KeyGoHomeStatus),
                this,
                object : CommonCallbacks.KeyListener<GoHomeState> {
                    override fun onValueChange(previous: GoHomeState?, current: GoHomeState?) {
                        // goHomeActive is recomputed on every change, so it drops to false as soon
                        // as the state leaves returning or landing.
                        DroneApplication.goHomeActive = current == GoHomeState.RETURNING_TO_HOME || current == GoHomeState.LANDING
                        // A go-home that DroneApplication has not marked handled pauses a mission
                        // only when more than one waypoint is loaded and fail-safe is enabled.
                        if (current == GoHomeState.RETURNING_TO_HOME && !DroneApplication.isGoHomeHandled()) {
                            if (missionManager!!.getWaypointCount() > 1 && DroneApplication.isFailSafeEnabled()) {
                                // returnHomeTriggered makes the pause and the fail-safe flag
                                // happen once until resumeMission clears it. The dialog below
                                // still appears on every RETURNING_TO_HOME value that passes the
                                // checks above.
                                if (!returnHomeTriggered) {
                                    pauseMission("Return to HOME Triggered")
                                    returnHomeTriggered = true
                                    DroneApplication.setFailSafeTriggered(true)
                                }
                                this@FlyActivity.showActionDialog(
                                    "AUTOMATIC RETURN HOME ACTIVATED",
                                    "Dismissed"
                                ) {
                                    // Dismissing the dialog calls pauseMission a second time, with
                                    // no message.
                                    pauseMission()
                                }

                            }
                        }
                        // landingInProgress follows the LANDING state on every update, in both
                        // directions.
                        if (current == GoHomeState.LANDING) {
                            DroneApplication.landingInProgress = true
                        } else {
                            DroneApplication.landingInProgress = false
                        }
                    }
                }
            )
        }
    }


    private var rcFlightMode: RemoteControllerFlightMode? = null

    /**
     * After the first callback, a switch to mode T pauses a mission of more than one waypoint when
     * fail-safe is enabled. The switch is guarded by returnHomeTriggered like the go-home path.
     */
    private fun onRcModeChanged(previous: RemoteControllerFlightMode?, current: RemoteControllerFlightMode?) {
        if (!missionConditionsInitialized) {
            missionConditionsInitialized = true
        } else {
            if (RemoteControllerFlightMode.T == current &&
                missionManager!!.getWaypointCount() > 1 &&
                DroneApplication.isFailSafeEnabled()
            ) {
                if (!returnHomeTriggered) {
                    pauseMission("RC switch Triggered")
                    returnHomeTriggered = true
                    DroneApplication.setFailSafeTriggered(true)
                }
            }

            // Refreshes the flight manager's sub-state only when DroneApplication asks for
            // mode-change notification.
            if (DroneApplication.shouldNotifyModeChange()) {
                flightStatusManager?.updateSubState()
            }
        }
        // Stored on every call, the first one included. onClick for btn_you_have_control refuses
        // to hand over control unless this is P.
        rcFlightMode = current
    }

    fun openPlanScreen() {
        startActivity(Intent(this, PlanActivity::class.java))
    }

    /**
     * Rebuilds the marker options from the current coordinates. When attitude or yaw is unknown,
     * the marker is set to null, so the next refreshLocation takes the create path again instead
     * of moving a marker that does not exist.
     */
    private fun updateAircraftMarker() {
        markerOptions = mapHelper!!.createAircraftMarkerOptions(droneLocationLat, droneLocationLng)
        val attitude = DroneApplication.aircraftAttitude
        val yaw = attitude?.yaw
        marker = if (attitude == null || yaw == null) {
            null
        } else {
            mapHelper!!.updateMarker(googleMap!!, marker, markerOptions, droneLocationLat, droneLocationLng, yaw)
        }
    }

    /**
     * Must run after setContentView, because every lookup uses the fly layout. Each listed view is
     * routed to onClick, and the pixel sizes are computed at the end.
     */
    private fun initViews() {
        toggleFpv = findViewById<LinearLayout>(R.id.ViewToggle)
        toggleCam = findViewById<FrameLayout>(R.id.toggle_cam)
        debugTextView = findViewById<TextView>(R.id.textview_debug)
        img_i_have_control = findViewById<Button>(R.id.btn_i_have_control)
        img_you_have_control = findViewById<Button>(R.id.btn_you_have_control)
        img_start_mission = findViewById<Button>(R.id.btn_start_mission)
        img_plan_mission = findViewById<Button>(R.id.btn_plan_mission)
        cameraControlsView = findViewById(R.id.widget_camera_controls)
        img_abort_mission = findViewById<Button>(R.id.btn_abort_mission)

        setting = findViewById<Button>(R.id.btn_settings)

        askLive = findViewById<Button>(R.id.btn_start_live)
        stopLive = findViewById<Button>(R.id.btn_stop_live)

        sdcardFormat = findViewById<LinearLayout>(R.id.sdcard_format)
        clearMission = findViewById<Button>(R.id.btn_clear_mission)

        sdcardFormat!!.setOnClickListener(this)
        toggleFpv!!.setOnClickListener(this)
        toggleCam!!.setOnClickListener(this)
        img_plan_mission!!.setOnClickListener(this)
        img_start_mission!!.setOnClickListener(this)
        img_abort_mission!!.setOnClickListener(this)
        img_i_have_control!!.setOnClickListener(this)
        img_you_have_control!!.setOnClickListener(this)
        setting!!.setOnClickListener(this)
        askLive!!.setOnClickListener(this)
        stopLive!!.setOnClickListener(this)
        clearMission!!.setOnClickListener(this)
        initLayoutSizes()
    }

    /**
     * Reuses the single fullscreen Dialog created in onCreate and inflates popup_fly into it each
     * time. Its cancel button hides the dialog and its confirm button leads to abortMission
     * through onClick.
     */
    private fun showAbortDialog() {
        val popup = layoutInflater.inflate(R.layout.popup_fly, null)
        dialog!!.setContentView(popup)
        cancel = dialog!!.findViewById<Button>(R.id.btn_cancel)
        cancel!!.setOnClickListener(this)
        confirm = dialog!!.findViewById<Button>(R.id.btn_confirm)
        confirm!!.setOnClickListener(this)
        dialog!!.show()
    }

    /**
     * The buttons swap and STARTED is reported only when startTimer returns true. On false, only
     * an error toast appears.
     */
    private fun startMission() {
        if (missionManager!!.startTimer()) {
            showToast("Starting to navigate")
            img_abort_mission!!.visibility = View.VISIBLE
            img_start_mission!!.visibility = View.INVISIBLE
            ApiClient.reportMissionStatus("STARTED", "Mission STARTED Successfully", null, MApplication.getAppContext()!!)
        } else {
            showToast("Navigation start ERROR!")
        }
    }

    /**
     * Returns early when GPS, stick, control, mission and live state all match what was last
     * drawn. updateMissionState calls this before updateControlsState, so the last* flags compared
     * here still hold the previous values.
     */
    private fun updateButtonBackgrounds() {
        if (lastGoodGps == flightStatusManager!!.hasGoodGps() && lastVirtualStickEnabled == flightStatusManager!!.isVirtualStickEnabled() && controlFlag == lastControlFlag && missionPhase == lastMissionPhase && liveFlag == lastLiveFlag) {
            return
        }
        // With good GPS the start button gets the normal drawable; without it, it gets the no-GPS
        // drawable. The control buttons are repainted only when stick or GPS state changed since
        // the last call.
        val greenColor = resources.getDrawable(R.drawable.round_btn)
        if (flightStatusManager!!.hasGoodGps()) {
            val greenRedColor = resources.getDrawable(R.drawable.round_btn_inprogress)
            img_start_mission?.background = resources.getDrawable(R.drawable.round_btn)
            if (lastVirtualStickEnabled != flightStatusManager!!.isVirtualStickEnabled() || lastGoodGps != flightStatusManager!!.hasGoodGps()) {
                if (flightStatusManager!!.isVirtualStickEnabled()) {
                    img_you_have_control?.background = greenRedColor
                    img_i_have_control?.background = greenColor
                } else {
                    img_i_have_control?.background = greenRedColor
                    img_you_have_control?.background = greenColor
                }
            }
        } else {
            val redColor = resources.getDrawable(R.drawable.round_btn_nogps)
            img_start_mission?.background = redColor
            if (lastVirtualStickEnabled != flightStatusManager!!.isVirtualStickEnabled() || lastGoodGps != flightStatusManager!!.hasGoodGps()) {
                if (flightStatusManager!!.isVirtualStickEnabled()) {
                    img_you_have_control?.background = redColor
                    img_i_have_control?.background = greenColor
                } else {
                    img_i_have_control?.background = redColor
                    img_you_have_control?.background = greenColor
                }
            }
        }
        // Stored for the next call's change check.
        lastGoodGps = flightStatusManager!!.hasGoodGps()
        lastVirtualStickEnabled = flightStatusManager!!.isVirtualStickEnabled()
    }

    /**
     * Synchronized so two taps cannot interleave and flip fpvFullScreen twice.
     */
    @Synchronized
    private fun toggleFpvLayout() {
        // Screen size in pixels. Its height pins the inset to the bottom, for example 1080 − 240 −
        // 50 gives a topMargin of 790.
        val display = windowManager.defaultDisplay
        val size = Point()
        display.getSize(size)
        val fpvFrame = findViewById<FPVWidget>(R.id.widget_primary_fpv)
        val mapFrame = findViewById<View>(R.id.map)
        val loaderFrame = findViewById<View>(R.id.loader_text)
        val loaderTextValue = findViewById<TextView>(R.id.loader_actual_text)
        val fpvParams = fpvFrame.layoutParams as RelativeLayout.LayoutParams
        val mapParams = mapFrame.layoutParams as RelativeLayout.LayoutParams
        val loaderParams = loaderFrame.layoutParams as RelativeLayout.LayoutParams
        // From full-screen FPV: shrink the FPV to the inset, expand the map, and raise the FPV
        // with translationZ so it draws above the map.
        if (fpvFullScreen) {
            fpvParams.width = widthLarge
            fpvParams.height = heightLarge
            fpvParams.marginStart = 50
            fpvParams.bottomMargin = 40
            fpvParams.topMargin = size.y - heightLarge - 50

            // The loader overlay follows the FPV frame only when the loader is enabled, with its
            // text scaled to 25 in the inset and 45 full screen.
            if (DroneApplication.isLoaderEnabled()) {
                loaderParams.width = widthLarge
                loaderParams.height = heightLarge
                loaderParams.marginStart = 50
                loaderParams.bottomMargin = 40
                loaderParams.topMargin = size.y - heightLarge - 50
                loaderTextValue.textSize = 25f

            }
            mapParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            mapParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            mapParams.marginStart = 0
            mapParams.topMargin = 0
            mapParams.bottomMargin = 0
            fpvFrame.translationZ = 1.0f
            mapFrame.translationZ = 0.0f
            fpvFullScreen = false
        } else {
            mapParams.width = widthLarge
            mapParams.height = heightLarge
            mapParams.marginStart = 50
            mapParams.bottomMargin = 50
            mapParams.topMargin = size.y - heightLarge - 50
            fpvParams.width = ViewGroup.LayoutParams.MATCH_PARENT
            fpvParams.height = ViewGroup.LayoutParams.MATCH_PARENT
            fpvParams.marginStart = 0
            fpvParams.topMargin = 0
            fpvParams.bottomMargin = 0
            if (DroneApplication.isLoaderEnabled()) {
                loaderParams.width = ViewGroup.LayoutParams.MATCH_PARENT
                loaderParams.height = ViewGroup.LayoutParams.MATCH_PARENT
                loaderParams.marginStart = 0
                loaderParams.topMargin = 0
                loaderParams.bottomMargin = 0
                loaderTextValue.textSize = 45f
            }
            fpvFrame.translationZ = 0.0f
            mapFrame.translationZ = 1.0f
            fpvFullScreen = true
        }
        // Assigning the params back asks both frames to lay out again with the new sizes.
        fpvFrame.layoutParams = fpvParams
        mapFrame.layoutParams = mapParams
    }

    /**
     * Starts the RTK service each time the network reports available. Unavailable reports are
     * ignored.
     */
    private fun onNetworkAvailable(isNetworkAvailable: Boolean) {
        if (isNetworkAvailable) {
            LogUtils.d(tag, "isNetworkAvailable=true")
            RTKStartServiceHelper.INSTANCE.startRtkService(false)
        }
    }

    /**
     * Runs on the UI thread after a successful format message. It hides the shared progress dialog
     * and continues to planning.
     */
    private fun onStorageFormatted() {
        DroneApplication.progressDialog!!.hide()
        openPlanScreen()
    }


    /**
     * The first callback formats storageLocation only when action is true. The second callback
     * opens the plan screen without formatting.
     */
    private fun formatStorage(
        message: String, storageLocation: CameraStorageLocation, action: Boolean
    ) {
        this.showConfirmDialog(message,
            { if (action) showFormatStorageAction(storageLocation) },
            { openPlanScreen() }
        )
    }

    /**
     * Shows a progress dialog and asks the camera to format. onStateChanged hides the dialog and
     * opens planning when it receives a message containing "Storage formatted successfully".
     */
    private fun showFormatStorageAction(storageLocation: CameraStorageLocation) {
        this.showProgressDialog("Formatting Storage ...")
        DroneApplication.keyManager!!.performAction(
            KeyTools.createKey(CameraKey.KeyFormatStorage),
            storageLocation,
            StorageFormatCallback(this)
        )
    }

    /**
     * Pushes the new camera position and lens into cameraSourceProcessor.
     */
    private fun onFpvSourceChanged(
        devicePosition: ComponentIndexType, lensType: CameraLensType
    ) {
        cameraSourceProcessor.onNext(FlyCameraSource(devicePosition, lensType))
    }

    /**
     * Copies the latest aircraft coordinates, then stops if the map has not arrived or the key
     * manager is missing. Otherwise it creates the marker the first time and moves it on later
     * calls, both on the UI thread.
     */
    private fun refreshLocation() {
        if (DroneApplication.aircraftLocation != null) {
            droneLocationLat = DroneApplication.aircraftLocation!!.latitude
            droneLocationLng = DroneApplication.aircraftLocation!!.longitude
        }
        if (googleMap == null || DroneApplication.keyManager == null) return
        runOnUiThread(if (marker == null) Runnable { updateMarkerOnUi() } else Runnable { moveMarkerOnUi() })
    }

    /**
     * UNKNOWN or FAILED reports an error and, on the UI thread, aborts the mission and shows the
     * calibration dialog. This repeats for every such value received.
     */
    private fun onCompassStateChanged(previous: CompassCalibrationState?, current: CompassCalibrationState?) {
        if (current === CompassCalibrationState.UNKNOWN || current === CompassCalibrationState.FAILED) {
            ApiClient.reportMissionStatus(
                "ERROR",
                "Compass Error, Please use the Dji Fly App to calibrate compass." , null, MApplication.getAppContext()!!)
            runOnUiThread { showCompassError() }
        }
    }

    private fun updateMarkerOnUi() {
        updateAircraftMarker()
    }

    private fun showCompassError() {
        abortMission()
        this.showActionDialog(
            "Compass Error, Please use the Dji Fly App to calibrate compass.",
            "OK"
        ) {}
    }


    /**
     * Rotation is set only when yaw is known, but the position is always updated. This runs only
     * when refreshLocation found a marker already present.
     */
    private fun moveMarkerOnUi() {
        val attitude = DroneApplication.aircraftAttitude
        val yaw = attitude?.yaw
        val rotation = yaw?.toFloat()
        if (rotation != null) marker?.rotation = rotation
        marker!!.position = LatLng(droneLocationLat, droneLocationLng)
    }

    /**
     * A FAILED or UNKNOWN IMU calibration state reports an error and aborts the mission on the UI
     * thread, like the compass path.
     */
    private fun onImuCalibrationChanged(
        previous: IMUCalibrationInfo?,
        current: IMUCalibrationInfo?
    ) {
        if (current?.calibrationState === IMUCalibrationState.FAILED || current?.calibrationState === IMUCalibrationState.UNKNOWN) {
            ApiClient.reportMissionStatus("ERROR", "IMUCalibration Failed, Please use the Dji fly App to calibrate",
                null,
                MApplication.getAppContext()!!)
            runOnUiThread { showImuError() }
        }
    }

    @SuppressLint("SetTextI18n")
    private fun updateControlsState() {
        if (controlFlag != lastControlFlag || missionPhase != lastMissionPhase || liveFlag != lastLiveFlag) {
            if (missionPhase == 0 && liveFlag == 0) {
                img_plan_mission!!.isEnabled = true
                img_start_mission!!.isEnabled = false
                setting!!.isEnabled = true
                img_abort_mission!!.isEnabled = false
                img_i_have_control!!.isEnabled = false
                img_you_have_control!!.isEnabled = false
                cameraControlsView!!.visibility = View.VISIBLE
                sdcardFormat!!.visibility = View.VISIBLE
                askLive!!.isEnabled = true
                stopLive!!.isEnabled = false
                clearMission!!.visibility = View.INVISIBLE
                if(liveShowSwitch == true)
                {
                    askLive!!.visibility = View.VISIBLE
                    stopLive!!.visibility = View.INVISIBLE
                }
                // Drops the stored route so onStart does not redraw it, clears the map, and puts
                // the aircraft marker back.
                MapState.polylineOptions = null
                googleMap!!.clear()
                updateAircraftMarker()
                img_abort_mission!!.visibility = View.INVISIBLE
                img_start_mission!!.visibility = View.VISIBLE
                img_i_have_control!!.visibility = View.INVISIBLE
                img_you_have_control!!.visibility = View.VISIBLE
                img_start_mission!!.text = "Start mission"
            } else if (liveFlag == 1) {
                img_plan_mission!!.isEnabled = false
                img_start_mission!!.isEnabled = false
                setting!!.isEnabled = false
                img_abort_mission!!.isEnabled = false
                if (controlFlag == 1) {
                    img_i_have_control!!.isEnabled = true
                    img_you_have_control!!.isEnabled = false
                    cameraControlsView!!.visibility = View.INVISIBLE
                    sdcardFormat!!.visibility = View.INVISIBLE
                } else {
                    img_i_have_control!!.isEnabled = false
                    img_you_have_control!!.isEnabled = true
                    cameraControlsView!!.visibility = View.VISIBLE
                    sdcardFormat!!.visibility = View.VISIBLE
                }
                askLive!!.isEnabled = false
                stopLive!!.isEnabled = true
                if(liveShowSwitch == true)
                {
                    askLive!!.visibility = View.INVISIBLE
                    stopLive!!.visibility = View.VISIBLE
                }
            } else if (missionPhase > 0) {
                clearMission!!.visibility = View.VISIBLE
                clearMission!!.isEnabled = false
                // Phases 2 and 3 block planning. Phase 1 leaves the plan button as it was.
                if (missionPhase > 1) {
                    img_plan_mission!!.isEnabled = false
                }
                if (controlFlag == 1) {
                    img_i_have_control!!.isEnabled = true
                    img_you_have_control!!.isEnabled = false
                    cameraControlsView!!.visibility = View.INVISIBLE
                    sdcardFormat!!.visibility = View.INVISIBLE
                    // With control held, phases 1 and 3 allow start, abort and clear. Settings
                    // stay enabled in phase 1 and are disabled in phase 3.
                    if (missionPhase == 1 || missionPhase == 3) {
                        img_start_mission!!.isEnabled = true
                        setting!!.isEnabled = true
                        img_abort_mission!!.isEnabled = true
                        setting!!.isEnabled = true
                        if (missionPhase == 3) {
                            setting!!.isEnabled = false
                        }
                        clearMission!!.isEnabled = true
                    } else if (missionPhase == 2) {
                        img_start_mission!!.isEnabled = false
                        setting!!.isEnabled = false
                        img_abort_mission!!.isEnabled = true
                        clearMission!!.isEnabled = false
                    }
                } else {
                    img_i_have_control!!.isEnabled = false
                    img_you_have_control!!.isEnabled = true
                    cameraControlsView!!.visibility = View.VISIBLE
                    sdcardFormat!!.visibility = View.VISIBLE
                    img_start_mission!!.isEnabled = false
                    img_abort_mission!!.isEnabled = true
                }
                askLive!!.isEnabled = false
                stopLive!!.isEnabled = false
                if(liveShowSwitch == true) {
                    askLive!!.visibility = View.VISIBLE
                    stopLive!!.visibility = View.INVISIBLE
                }
            }
        }
        // Saved on every call, even when nothing changed, so the next call and
        // updateButtonBackgrounds compare against what is on screen.
        lastControlFlag = controlFlag
        lastMissionPhase = missionPhase
        lastLiveFlag = liveFlag
    }

    private fun showImuError() {
        abortMission()
        this.showActionDialog(
            "IMUCalibration Failed, Please use the Dji fly App to calibrate.",
            "OK"
        ) {}
    }

    /**
     * Does nothing without a flight manager or when a timer already exists. The task fires
     * immediately and then every 100 ms, and only onDestroy cancels it, so it keeps running
     * through pause and stop.
     */
    private fun startRefreshTimer() {
        if (flightStatusManager != null) {
            if (refreshTimer == null) {
                refreshTask = RefreshTask()
                refreshTimer = Timer()
                refreshTimer!!.schedule(refreshTask, 0, 100)
            }
        }
    }

    /**
     * The thresholds form hysteresis: below 50 is weak, below 17 counts as lost, and only above 80
     * restores. For example, readings 45, 40, 15, 65, 85 give a warning and pause at 45, nothing
     * at 40, the lost-RC step at 15, nothing at 65, and restore at 85.
     */
    private fun onLinkQualityChanged(previous: Int?, current: Int?) {
        val link = current ?: return
        val weak = link < 50

        // This branch runs on every weak value until the link is lost; the warning and the pause
        // come only with the first weak value of an episode. A restored link ends the episode.
        if (weak && !lostRcDialogShown) {
            val firstWeak = !rcSignalWeak
            rcSignalWeak = true

            // Show warning
            if (firstWeak) runOnUiThread { showWeakSignalWarning() }

            // On the first weak reading, a mission of more than one waypoint with fail-safe on
            // loses stick control, is paused, and gets its go-home height set to maxFlightLevel.
            if (firstWeak && missionManager!!.getWaypointCount() > 1 && DroneApplication.isFailSafeEnabled()) {
                flightStatusManager!!.disableVirtualStick()
                pauseMission("Fail Safe Event Triggered! Weak signal detected of the RC (remote control)")
                returnHomeTriggered = true
                DroneApplication.setFailSafeTriggered(true)

                DroneApplication.keyManager!!.setValue(
                    KeyTools.createKey(FlightControllerKey.KeyGoHomeHeight),
                    DroneApplication.maxFlightLevel,
                    RthAltitudeCallback(this)
                )
            }

            // If signal is dangerously low, show the “Lost RC” dialog
            if (!lostRcDialogShown &&
                DroneApplication.isFailSafeEnabled() &&
                rcSignalWeak &&
                (!DroneApplication.productConnected || link < 17)
            ) {
                lostRcDialogShown = true
                // Sets the lost-RC message on the shared alert dialog, reports the error, and
                // orders go-home through the SDK layer. lostRcDialogShown keeps this to once per
                // episode.
                DroneApplication.alertDialog!!.setMessage(
                    "Lost connection to RC! The aircraft will automatically return home"
                )
                ApiClient.reportMissionStatus("ERROR", "Lost connection to RC! The aircraft will automatically return home",
                    null,
                    MApplication.getAppContext()!!)

                djiSDKLayer.startGoHome()
            }

            // Returning here keeps a weak reading from ever reaching the restore check below.
            return
        }

        // === Restore when signal is good again ===
        if (link > 80 && rcSignalWeak) {
            runOnUiThread { hideRcDialog() }
            ApiClient.reportMissionStatus("INFO", "RC connection restored", null, MApplication.getAppContext()!!)
            showToast("RC connection restored")
            rcSignalWeak = false
            lostRcDialogShown = false
        }
    }



    /**
     * Non-blocking warning shown once at the start of each weak episode.
     */
    private fun showWeakSignalWarning() {
        this.showActionDialog(
            "Warning: Weak signal detected of the RC (remote control).",
            "OK"
        ) {}
    }



    /**
     * Hides the shared alert dialog that the lost-RC step filled.
     */
    private fun hideRcDialog() {
        DroneApplication.alertDialog!!.hide()
    }

    /**
     * Set by the go-home, RC-switch and weak-link fail-safes, and cleared only by resumeMission.
     * While true, the go-home and RC-switch paths skip another pause.
     */
    private var returnHomeTriggered = false
    /**
     * isWindyList is a one-element array, so the lambda created in onStart and this method share
     * one mutable flag. LEVEL_2 acts once until the level drops to 0 or 1, which hides the dialog
     * once.
     */
    private fun onWindWarningChanged(
        isWindyList: BooleanArray,
        dialog: AlertDialog,
        previous: WindWarning?, current: WindWarning?
    ) {
        when (current) {
            WindWarning.LEVEL_0, WindWarning.LEVEL_1 -> {
                if (!isWindyList[0]) return
                isWindyList[0] = false
                runOnUiThread { dialog.hide() }
            }
            WindWarning.LEVEL_2 -> {
                if (isWindyList[0]) return
                // Without fail-safe, strong wind neither pauses nor shows the dialog, and the flag
                // stays false.
                if (!DroneApplication.isFailSafeEnabled()) return
                isWindyList[0] = true

                // Only a mission with more than one waypoint is paused. Unlike the other
                // fail-safes, this path does not set returnHomeTriggered.
                if (missionManager!!.getWaypointCount() > 1) {
                    flightStatusManager!!.disableVirtualStick()
                    pauseMission("Fail Safe Event Triggered! Wind Speed Triggered")
                    DroneApplication.setFailSafeTriggered(true)
                }
                runOnUiThread { dialog.show() }
            }
            null, WindWarning.UNKNOWN -> Log.d("FlightWindWarning", "Unknown")
            else -> {}
        }
    }

    /**
     * Hold failure only toasts. On success, the resume UI is drawn on the UI thread, the virtual
     * stick is turned off, and PAUSED is reported with msg appended.
     */
    @SuppressLint("SetTextI18n")
    private fun pauseMission(msg: String? = null) {
        if (!missionManager!!.holdMission()) {
            showToast("Navigation pause ERROR!")
        } else {
            showToast("Pause navigation, Last position saved!")
            runOnUiThread { showResumeState() }
            flightStatusManager!!.setVirtualStickEnabled(false)
            ApiClient.reportMissionStatus("PAUSED", "Mission PAUSED Successfully! $msg", null, MApplication.getAppContext()!!)
        }
    }

    /**
     * Picks the first available camera in the order main, right, up, vision assist, and falls back
     * to orig. For example, [UP, RIGHT] gives RIGHT.
     */
    private fun getSuitableSource(
        cameraList: List<ComponentIndexType>,
        orig: ComponentIndexType
    ): ComponentIndexType {
        if (cameraList.contains(ComponentIndexType.LEFT_OR_MAIN)) {
            return ComponentIndexType.LEFT_OR_MAIN
        } else if (cameraList.contains(ComponentIndexType.RIGHT)) {
            return ComponentIndexType.RIGHT
        } else if (cameraList.contains(ComponentIndexType.UP)) {
            return ComponentIndexType.UP
        } else if (cameraList.contains(ComponentIndexType.VISION_ASSIST)) {
            return ComponentIndexType.VISION_ASSIST
        }
        return orig
    }

    /**
     * Relabels the start button. onClick treats a start press in phase 3 as resume.
     */
    private fun showResumeState() {
        img_start_mission!!.text = "Resume mission"
        img_abort_mission!!.visibility = View.INVISIBLE
        img_start_mission!!.visibility = View.VISIBLE
        img_i_have_control!!.visibility = View.VISIBLE
    }

    /**
     * Clearing returnHomeTriggered lets later go-home or RC-switch events pause again.
     * startTimer's result is not checked here, unlike in startMission.
     */
    fun resumeMission() {
        if (returnHomeTriggered) {
            returnHomeTriggered = false
        }
        missionManager!!.startTimer()
        img_start_mission!!.visibility = View.INVISIBLE
        img_abort_mission!!.visibility = View.VISIBLE
        ApiClient.reportMissionStatus("RESUMED", "Mission RESUMED Successfully By User!" , null, MApplication.getAppContext()!!)
    }

    /**
     * The camera list callback is moved onto the UI thread before touching the FPV widget.
     */
    private fun onAvailableCamerasChanged(availableCameraList: List<ComponentIndexType>?) {
        runOnUiThread { updateFPVWidgetSource(availableCameraList) }
    }

    /**
     * Phase 1 needs missionState 1 with waypoints loaded, and phase 2 needs state 2 with at
     * least two waypoints. State 10 gives phase 3. Any other combination with waypoints present
     * keeps the previous missionPhase.
     */
    private fun updateMissionState() {
        // controlFlag follows the virtual stick on every tick. With waypoints loaded, idle gives
        // phase 1, and waypoint state with at least two points gives phase 2.
        controlFlag = if (flightStatusManager!!.isVirtualStickEnabled()) 1 else 0
        if (missionManager!!.getWaypointCount() != 0) {
            if (missionManager!!.state == MissionApplication.MISSION_IDLE) {
                missionPhase = 1
                clearMission!!.isEnabled = true
                liveFlag = if (liveStarted) 1 else 0
                updateButtonBackgrounds()
                updateControlsState()
                return
            }
            if (missionManager!!.state == MissionApplication.MISSION_WAYPOINT && missionManager!!.getWaypointCount() >= 2) {
                missionPhase = 2
                clearMission!!.isEnabled = false
                liveFlag = if (liveStarted) 1 else 0
                updateButtonBackgrounds()
                updateControlsState()
                return
            }
            // The held state gives phase 3. Any other state leaves missionPhase as it was, so the
            // UI keeps its last phase.
            if (missionManager!!.state == MissionApplication.MISSION_HELD) {
                missionPhase = 3
            }
        } else {
            // No waypoints always means phase 0, with clear disabled.
            missionPhase = 0
            clearMission!!.isEnabled = false
        }
        liveFlag = if (liveStarted) 1 else 0
        updateButtonBackgrounds()
        updateControlsState()
    }

    /**
     * A single camera is used as is. Otherwise getSuitableSource picks one, and an empty list also
     * ends up with LEFT_OR_MAIN.
     */
    private fun updateFPVWidgetSource(availableCameraList: List<ComponentIndexType>?) {
        LogUtils.i(tag, JsonUtil.toJson(availableCameraList))
        if (availableCameraList == null) return
        val cameras = ArrayList(availableCameraList)

        if (cameras.size == 1) {
            primaryFpvWidget!!.updateVideoSource(availableCameraList[0])
        } else {
            val defaultSource = getSuitableSource(cameras, ComponentIndexType.LEFT_OR_MAIN)
            primaryFpvWidget!!.updateVideoSource(defaultSource)
            cameras.remove(defaultSource)
        }
    }

    /**
     * Also called by the compass and IMU error paths. It needs the Dialog from onCreate, resets
     * the mission buttons to the start state, and reports ABORTED.
     */
    fun abortMission() {
        flightStatusManager!!.disableVirtualStick()
        missionManager!!.clearMission()
        dialog!!.hide()
        img_abort_mission!!.visibility = View.INVISIBLE
        img_start_mission!!.visibility = View.VISIBLE
        img_i_have_control!!.visibility = View.INVISIBLE
        img_you_have_control!!.visibility = View.VISIBLE
        img_start_mission!!.text = "Start mission"
        ApiClient.reportMissionStatus("ABORTED", "Mission ABORTED Successfully By User!" , null, MApplication.getAppContext()!!)

    }

    fun openConnectionScreen() {
        startActivity(Intent(this, ConnectionActivity::class.java))
    }

    /**
     * Reads Wi-Fi state from the application context's WifiManager.
     */
    fun isWifiEnabled(context: Context): Boolean {
        val applicationContext: Context = context.applicationContext
        val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
        return wifiManager.isWifiEnabled
    }

    /**
     * Stream status above 1 starts the stream on a background thread and connects telemetry, 1
     * means already running, and 0 or less means no manager. liveStarted becomes true in all three
     * cases, so the next call stops.
     */
    fun toggleLiveStream() {
        if (!liveStarted) {
            showToast("Start Live Show")
            val s = liveStreamController!!.getStreamStatus()
            if (s > 0) {
                if (s > 1) {
                    Thread { liveStreamController!!.startStream() }.start()
                    telemetryUploader!!.connect()
                } else {
                    showToast("Live Already Started")
                }
            } else {
                showToast("No live stream manager")
            }
            liveStarted = true
        } else {
            // Stopping also runs off the UI thread and disconnects telemetry.
            Thread { liveStreamController!!.stopStream() }.start()
            telemetryUploader!!.disconnect()
            liveStarted = false
        }
    }

    /**
     * Messages from StatusListener callers become toasts.
     */
    override fun showMessage(msg: String) {
        showToast(msg)
    }

    /**
     * Matches by substring, so any message containing the format-success text triggers the move to
     * planning.
     */
    override fun onStateChanged(message: String) {
        showToast(message)
        if (message.contains("Storage formatted successfully")) {
            runOnUiThread { onStorageFormatted() }
        }
    }

    /**
     * Finishes the normal back handling, then brings LoginActivity to the front, reusing an
     * existing instance when one is in the task.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        val intent = Intent(this,LoginActivity::class.java)
        intent.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT)
        startActivity(intent)
    }

    @SuppressLint("SetTextI18n")
    override fun onClick(v: View) {
        when (v.id) {
            // Starting needs good GPS. Phase 3 resumes without a dialog, and any other phase asks
            // for confirmation before startMission.
            R.id.btn_start_mission -> if (flightStatusManager?.hasGoodGps()!!) {
                if (missionPhase == 3) {
                    resumeMission()
                } else {
                    this.showActionDialog(
                        "MISSION START WARNING",
                        "Start"
                    ) { startMission() }
                }
            } else {
                showToast("Waiting For Good GPS")
                ApiClient.reportMissionStatus("PROGRESS", "Waiting for good GPS!" , null, MApplication.getAppContext()!!)
            }

            // Planning first clears the warning log, the mission and stick control, then checks
            // camera storage. SD card takes priority over internal storage.
            R.id.btn_plan_mission -> {
                run {
                    val logView = findViewById<TextView>(R.id.warning_text)
                    val logScrollView = findViewById<ScrollView>(R.id.warning_template)

                    logBuilder.clear()
                    logView.text = ""
                    logScrollView.visibility = View.INVISIBLE
                }
                missionManager!!.clearMission()
                flightStatusManager!!.disableVirtualStick()
                DroneApplication.setMissionPlanned(false)

                if (DroneApplication.sdCardPresent) {
                    val code = DroneApplication.sdCardState()
                    // A null or non-zero storage code skips the space checks and opens planning
                    // directly.
                    if (code == null || code != 0) {
                        openPlanScreen()
                        return
                    }
                    // When isSdCardLow returns false, a format is offered. Otherwise a notice
                    // whose first callback does nothing appears, and its second callback opens
                    // planning.
                    if (!DroneApplication.isSdCardLow()) {
                        formatStorage("Not enough space, Format SD Card?", CameraStorageLocation.SDCARD, true)
                        ApiClient.reportMissionStatus("INFO", "Not enough space on SD card" , null, MApplication.getAppContext()!!)
                        return
                    }
                    formatStorage("Not Enough Space", CameraStorageLocation.SDCARD, false)
                } else if (DroneApplication.internalStorageReady) {
                    val internalStorageCode = DroneApplication.internalStorageState()
                    if (internalStorageCode == null || internalStorageCode != 0) {
                        openPlanScreen()
                        return
                    }
                    // Internal storage follows the same pattern as the SD card, without a status
                    // report.
                    if (!DroneApplication.isInternalStorageLow()) {
                        formatStorage("Internal Storage: No more space left, Format Internal Storage?", CameraStorageLocation.INTERNAL, true)
                        return
                    }
                    formatStorage("Internal Storage: Not Enough Space", CameraStorageLocation.INTERNAL, false)
                } else {
                    showToast("Cannot Resolve Storage")
                }
            }

            R.id.btn_settings -> startActivity(Intent(this, SettingsActivity::class.java))
            // Abort and clear share the same confirmation popup, which ends in abortMission.
            R.id.btn_abort_mission,R.id.btn_clear_mission -> showAbortDialog()
            // The pilot takes back control: the stick is released, and a multi-waypoint mission is
            // paused when fail-safe is on.
            R.id.btn_i_have_control -> {
                flightStatusManager!!.disableVirtualStick()
                if (missionManager!!.getWaypointCount() > 1) {
                    if (DroneApplication.isFailSafeEnabled()) {
                        pauseMission("UI Pause Triggered")
                        DroneApplication.setFailSafeTriggered(true)
                    }
                }
            }
            // Handing control to the app needs good GPS and the RC in P mode. It activates the
            // virtual stick and shows the start and take-control buttons.
            R.id.btn_you_have_control -> {
                if (flightStatusManager?.hasGoodGps()!!) {
                    if (rcFlightMode != RemoteControllerFlightMode.P) {
                        showToast("PLease switch to Normal flight mode")
                        return
                    }

                    flightStatusManager!!.setVirtualStickActive(true)
                    img_i_have_control!!.visibility = View.VISIBLE
                    img_start_mission!!.visibility = View.VISIBLE
                    img_abort_mission!!.visibility = View.INVISIBLE
                } else {
                    showToast("Waiting For Good GPS")
                    ApiClient.reportMissionStatus("INFO", "Waiting for good GPS" , null, MApplication.getAppContext()!!)
                }
            }
            // Live start needs good GPS. It swaps the live buttons and releases the virtual stick,
            // if enabled, so the pilot flies during the stream.
            R.id.btn_start_live -> if (flightStatusManager?.hasGoodGps()!!) {
                toggleLiveStream()
                askLive!!.visibility = View.INVISIBLE
                stopLive!!.visibility = View.VISIBLE
                img_i_have_control!!.visibility = View.INVISIBLE
                img_you_have_control!!.visibility = View.VISIBLE
                if (flightStatusManager!!.isVirtualStickEnabled()) flightStatusManager!!.disableVirtualStick()
            } else {
                showToast("Waiting For Good GPS")
            }
            // Connects telemetry directly.
            R.id.btn_websocket -> {
                telemetryUploader!!.connect()
            }

            // Stopping goes through the same toggle, because liveStarted is true at this point.
            R.id.btn_stop_live -> {
                toggleLiveStream()
                askLive!!.visibility = View.VISIBLE
                stopLive!!.visibility = View.INVISIBLE
                img_i_have_control!!.visibility = View.INVISIBLE
                if (flightStatusManager!!.isVirtualStickEnabled()) flightStatusManager!!.disableVirtualStick()
            }
            R.id.ViewToggle,R.id.toggle_cam -> toggleFpvLayout()
            R.id.btn_cancel -> dialog!!.hide()
            R.id.btn_confirm -> abortMission()
            // Formats the SD card after confirmation. The result comes back through
            // StorageFormatCallback like the planning format.
            R.id.sdcard_format -> {
                if (!DroneApplication.sdCardPresent) {
                    showToast("No SD card inserted.")
                    return
                }
                this@FlyActivity.showConfirmDialog(
                    "Formatting SD Card ?",
                    {
                        this@FlyActivity.showProgressDialog("Formatting Storage ...")
                        DroneApplication.keyManager!!.performAction(
                            KeyTools.createKey(CameraKey.KeyFormatStorage),
                            CameraStorageLocation.SDCARD,
                            StorageFormatCallback(this)
                        )
                    },
                    { showToast("Canceled") }
                )
            }
        }
    }

    /**
     * Class Fly Camera Source
     */
    private class FlyCameraSource(var devicePosition: ComponentIndexType, var lensType: CameraLensType)

    /**
     * The API annotation matches the registerReceiver call below that passes
     * RECEIVER_NOT_EXPORTED.
     */
    @RequiresApi(Build.VERSION_CODES.TIRAMISU)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        networkManager = NetworkMonitor(MApplication.getAppContext()!!)
        /**
         * Every connectivity change is reported and stored in MApplication before any sync runs.
         */
        networkManager.startMonitoring { isOnline ->
            ApiClient.reportMissionStatus("INFO", "Internet Connection: $isOnline", null, MApplication.getAppContext()!!)
            MApplication.setOnline(isOnline)

            // Sync is skipped while OfflineStore has nothing unsynced. The API call used depends on
            // whether the pending activity has an _id.
            if (isOnline && !OfflineStore.isSynced) {
                OfflineStore.loadFromPreferences(this)
                OfflineStore.mission?.let { activity ->
                    if (activity._id != null) {
                        ApiClient.apiService
                            .updateFlightActivity(ApiRequest(null, activity))
                            .enqueue(SyncCallback(this))
                    } else {
                        ApiClient.apiService
                            .createFlightActivity(MissionBodyRequest(null, activity ))
                            .enqueue(SyncCallback(this))
                    }
                }
            }
        }
        /**
         * The three manager singletons must be set before registerRcListeners and before the
         * refresh timer can start.
         */
        flightStatusManager = FlightControlApp.getInstance()
        missionManager = MissionApplication.getInstance()
        captureManager = AutoCaptureApp.getInstance()
        setContentView(R.layout.activity_fly)
        fpvHolder = findViewById<ConstraintLayout>(R.id.fpv_holder)
        drawerLayout = findViewById<DrawerLayout>(R.id.root_view)

        topBarPanel = findViewById<TopBarPanelWidget>(R.id.panel_top_bar)
        settingWidget =  topBarPanel?.settingWidget
        primaryFpvWidget = findViewById<FPVWidget>(R.id.widget_primary_fpv)
        sysStatus =
            findViewById<SystemStatusListPanelWidget>(R.id.widget_panel_system_status_list)
        simulator = findViewById<SimulatorControlWidget>(R.id.widget_simulator_control)
        ndviCameraPanel = findViewById<CameraNDVIPanelWidget>(R.id.panel_ndvi_camera)
        visualCameraPanel = findViewById<CameraVisiblePanelWidget>(R.id.panel_visual_camera)
        autoExposureLockWidget = findViewById<AutoExposureLockWidget>(R.id.widget_auto_exposure_lock)
        focusModeWidget = findViewById<FocusModeWidget>(R.id.widget_focus_mode)
        focusExposureSwitchWidget =
            findViewById<FocusExposureSwitchWidget>(R.id.widget_focus_exposure_switch)
        primaryFlightDisplayWidget =
            findViewById<PrimaryFlightDisplayWidget>(R.id.widget_fpv_flight_display_widget)
        focalZoomWidget = findViewById<FocalZoomWidget>(R.id.widget_focal_zoom)
        gimbalFineTuneWidget = findViewById<GimbalFineTuneWidget>(R.id.setting_menu_gimbal_fine_tune)
        mapWidget = findViewById<MapWidget>(R.id.widget_map)

        /**
         * Removed again in onDestroy. It keeps the FPV source matched to the cameras the aircraft
         * offers.
         */
        MediaDataCenter.getInstance().cameraStreamManager.addAvailableCameraUpdatedListener(cameraListUpdateListener)
        primaryFpvWidget?.setOnFPVStreamSourceListener { cameraSide, lensType -> onFpvSourceChanged(cameraSide, lensType) }
        DJINetworkManager.getInstance().addNetworkStatusListener(networkStatusListener)
        initViews()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val filter = IntentFilter()
        filter.addAction("com_jalrelix_collect_connection_change")
        /**
         * Not exported, so only broadcasts from this app reach the receiver.
         */
        registerReceiver(connectionReceiver, filter, Context.RECEIVER_NOT_EXPORTED)
        val mapFragment = supportFragmentManager.findFragmentById(R.id.map) as SupportMapFragment?
        mapFragment!!.getMapAsync(this)
        telemetryUploader = DroneTelemetryUploader()
        mapHelper = MapHelper()
        liveStreamController = LiveStreamController()
        /**
         * The summary builder exists only in debug mode, where RefreshTask fills the debug text
         * each tick.
         */
        if (debugEnabled) {
            pilotSummaryBuilder = PilotSummaryBuilder()
            debugTextView!!.visibility = View.VISIBLE
        } else {
            debugTextView!!.visibility = View.INVISIBLE
        }
        /**
         * Single fullscreen Dialog reused by showAbortDialog and hidden by abortMission.
         */
        dialog = Dialog(this, android.R.style.Theme_Black_NoTitleBar_Fullscreen)

        /**
         * This must run after the managers are assigned above, because registerRcListeners registers
         * nothing when any of them is null.
         */
        registerRcListeners()
        /**
         * Compass and IMU listeners use this activity as holder, like the RC listeners.
         */
        DroneApplication.keyManager?.listen(KeyTools.createKey(FlightControllerKey.KeyCompassCalibrationStatus), this) { previous, current -> onCompassStateChanged(previous, current) }
        DroneApplication.keyManager?.listen(KeyTools.createKey(FlightControllerKey.KeyIMUCalibrationInfo), this) { previous, current -> onImuCalibrationChanged(previous, current) }

        val logView = findViewById<TextView>(R.id.warning_text)
        val logScrollView = findViewById<ScrollView>(R.id.warning_template)
        /**
         * The warning log stays hidden until the first fly-safe warning.
         */
        logScrollView.visibility = View.INVISIBLE

        /**
         * The listener is stored on DroneApplication so onDestroy can remove the same instance.
         */
        DroneApplication.flyZoneManager = FlyZoneManager.getInstance()
        DroneApplication.flySafeListener = object : FlySafeNotificationListener {
            override fun onTipNotificationUpdate(info: FlySafeTipInformation) {
                runOnUiThread {
                    showToast("""
                                FlySafeTip: ${info.description}.
                            """.trimIndent())
                }
            }

            // Warnings toast and append to the visible log.
            override fun onWarningNotificationUpdate(info: FlySafeWarningInformation) {
                runOnUiThread {
                    val msg = "⚠️ FlySafeWarning: ${info.description}"
                    showToast(msg)
                    // Add to visible log
                    logScrollView.visibility = View.VISIBLE
                    logBuilder.appendLine(msg)
                    logView.text = logBuilder.toString()
                }
            }

            // Serious warnings also pause the mission and offer to open planning.
            override fun onSeriousWarningNotificationUpdate(info: FlySafeSeriousWarningInformation) {
                runOnUiThread {
                    val msg = "🚨 FlySafeSeriousWarning: ${info.description}"
                    logBuilder.appendLine(msg)
                    logView.text = logBuilder.toString()

                    pauseMission("FlySafeSeriousWarning: ${info.description}")
                    this@FlyActivity.showConfirmDialog(msg,
                        { openPlanScreen() },
                        {}
                    )
                    // Add to visible log
                    logScrollView.visibility = View.VISIBLE
                }
            }

            // Return-to-home and surrounding-zone updates are ignored.
            override fun onReturnToHomeNotificationUpdate(info: FlySafeReturnToHomeInformation) {}
            override fun onSurroundingFlyZonesUpdate(infos: List<FlyZoneInformation>) {}
        }

        DroneApplication.flyZoneManager
            ?.addFlySafeNotificationListener(DroneApplication.flySafeListener!!)
    }

    /**
     * Stops the flight manager timer and the refresh timer. Task and timer are cancelled, purged
     * and nulled, then the receiver and listeners registered in onCreate are removed.
     */
    protected override fun onDestroy() {
        Log.e(tag, "onDestroy")
        flightStatusManager!!.cancelTimer()
        if (refreshTimer != null) {
            refreshTask!!.cancel()
            refreshTask = null
            refreshTimer!!.cancel()
            refreshTimer!!.purge()
            refreshTimer = null
        }
        unregisterReceiver(connectionReceiver)
        super.onDestroy()
        MediaDataCenter.getInstance().cameraStreamManager.removeAvailableCameraUpdatedListener(cameraListUpdateListener)
        DJINetworkManager.getInstance().removeNetworkStatusListener(networkStatusListener)

        val zoneManager: IFlyZoneManager? = DroneApplication.flyZoneManager
        val listener: FlySafeNotificationListener? = DroneApplication.flySafeListener
        if (zoneManager != null && listener != null) {
            zoneManager.removeFlySafeNotificationListener(listener)
        }
    }

    /**
     * Keeps the first map it receives, configures it, and shares it through MapState.
     */
    override fun onMapReady(googleMap: GoogleMap) {
        Log.d(tag, "onMapReady: fly ")
        if (this.googleMap == null) {
            this.googleMap = googleMap
        }
        mapHelper!!.configureMap(this.googleMap!!)
        MapState.INSTANCE.setMap(this.googleMap)
    }

    override fun onPause() {
        Log.e(tag, "onPause")
        // The product-type listener onResume added; the next onResume adds it again.
        DroneApplication.keyManager?.cancelListen(KeyTools.createKey(ProductKey.KeyProductType), this)
        super.onPause()
    }

    /**
     * The timer start is posted to the main looper. The product-type listener marks a Mini 4 Pro
     * and hides the loader after 17000 ms the first time. Any other product hides the loader at
     * once.
     */
    override fun onResume() {
        Handler(Looper.getMainLooper()).post { startRefreshTimer() }
        DroneApplication.keyManager?.listen(KeyTools.createKey(ProductKey.KeyProductType), this, object : CommonCallbacks.KeyListener<ProductType> {
                override fun onValueChange(previous: ProductType?, current: ProductType?) {
                    if (current == ProductType.DJI_MINI_4_PRO) {
                        DroneApplication.setMini4Pro(true)
                        if (!DroneApplication.isLoaderDone()) {
                            val handler = Handler(Looper.getMainLooper())
                            handler.postDelayed({findViewById<View>(R.id.loader_text).visibility = View.INVISIBLE
                                    DroneApplication.setLoaderDone(true)
                                }, 17000)
                        }
                    } else {
                        DroneApplication.setMini4Pro(false)
                        findViewById<View>(R.id.loader_text).visibility = View.INVISIBLE
                    }
                }
            })
        super.onResume()
        ViewUtil.setKeepScreen(this, true)
    }

    /**
     * Registers the device-status listener and gets the SDK layer, restores the stored route,
     * places the marker and camera, shows the loader if it is unfinished, and applies the
     * live-share preference.
     */
    override fun onStart() {
        super.onStart()
        DeviceStatusManager.getInstance().addDJIDeviceStatusChangeListener(deviceStatusListener)
        djiSDKLayer = DroneApplication.obtainInstance(this)
        val routePolyline = MapState.polylineOptions
        // The route is redrawn only when androidVersion parses to more than 11 and the map has
        // arrived. A value that is not an integer makes parseInt throw.
        if (routePolyline != null) {
            if (Integer.parseInt(MApplication.osRelease) > 11) googleMap?.addPolyline(routePolyline)
        }
        refreshLocation()
        mapHelper!!.moveCameraTo(googleMap, droneLocationLat, droneLocationLng, fpvFullScreen)

        if (!DroneApplication.isLoaderDone()) findViewById<View>(R.id.loader_text).visibility = View.VISIBLE
        val context: Context? = MApplication.getAppContext()
        var preferences: SharedPreferences? = null
        if (context != null) {
            preferences = PreferenceManager.getDefaultSharedPreferences(context)
        }
        liveShowSwitch = preferences?.getBoolean("live_share",false)
        if(liveShowSwitch == true)
        {
            findViewById<View>(R.id.btn_start_live).visibility = View.VISIBLE
        }
        else
        {
            findViewById<View>(R.id.btn_start_live).visibility = View.INVISIBLE
        }
        // Link quality feeds the weak-signal fail-safe, and onStop removes this listener.
        DroneApplication.keyManager?.listen(
            KeyTools.createKey(AirLinkKey.KeyDownLinkQuality), this
        ) { previous, current -> onLinkQualityChanged(previous, current) }

        // Fresh wind state and dialog on each onStart, shared only with the wind listener
        // registered below.
        val isWindyList = BooleanArray(1)
        val dialog = AlertDialog.Builder(this).create()
        dialog.setMessage(
            """
    Strong Wind Speed!
    Please Take over manually and land, auto mission impossible"""
                .trimIndent()
        )

        DroneApplication.keyManager?.listen(
            KeyTools.createKey(FlightControllerKey.KeyWindWarning),
            this
        ) { previous, current ->
            onWindWarningChanged(isWindyList, dialog, previous, current)
        }

    }

    override fun onStop() {
        Log.e(tag, "onStop")
        // The listeners onStart added; the next onStart adds them again.
        DeviceStatusManager.getInstance().removeDJIDeviceStatusChangeListener(deviceStatusListener)
        DroneApplication.keyManager?.cancelListen(KeyTools.createKey(AirLinkKey.KeyDownLinkQuality), this)
        DroneApplication.keyManager?.cancelListen(KeyTools.createKey(FlightControllerKey.KeyWindWarning), this)
        super.onStop()
    }

    fun onReturn(view: View?) {
        Log.e(tag, "onReturn")
    }

    /**
     * Runs on the timer thread every 100 ms and posts all work to the UI thread. The sub-state
     * refresh is skipped when auto flight is off or the simulator is on, and telemetry is sent
     * only while live.
     */
    inner class RefreshTask : TimerTask() {
        override fun run() {
            runOnUiThread {
                if (flightStatusManager != null && DroneApplication.isAutoFlightEnabled() && !SimulatorManager.getInstance().isSimulatorEnabled) flightStatusManager!!.updateSubState()
                currentLocation = DroneApplication.aircraftLocation
                updateMissionState()
                refreshLocation()
                mapHelper!!.moveCameraTo(googleMap, droneLocationLat, droneLocationLng, fpvFullScreen)
                if (liveStarted) telemetryUploader!!.sendTelemetry()
                if (debugEnabled) {
                    debugTextView!!.text = pilotSummaryBuilder!!.buildSummary(
                        flightStatusManager!!, captureManager!!,
                        missionManager!!
                    )
                }
            }
        }
    }

    /**
     * Class Device Status Listener
     */
    inner class DeviceStatusListener : DJIDeviceStatusChangeListener {
        /**
         * Writes to DroneApplication only when the status changes. productConnected is false only
         * for AIRCRAFT_DISCONNECT and feeds the lost-RC check.
         */
        override fun onDeviceStatusUpdate(previous: DJIDeviceStatus?, current: DJIDeviceStatus?) {
            Log.d(tag, "status connection $previous $current")
            if (DroneApplication.deviceStatus != current) {
                DroneApplication.deviceStatus = current
                DroneApplication.productConnected = DroneApplication.deviceStatus !== DJIDeviceStatus.AIRCRAFT_DISCONNECT
            }
        }
    }

    companion object {
        private val TAG = FlyActivity::class.java.name
    }
}
