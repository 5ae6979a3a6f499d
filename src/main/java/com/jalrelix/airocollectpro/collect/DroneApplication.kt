/*
 * Keeps the SDK running for the app and copies aircraft state into shared companion fields that
 * other code reads and sets. initSdk starts SDK init once; onInitProcess calls registerApp when
 * init completes, and onProductConnect assigns keyManager and deviceStatus before calling
 * registerKeyListeners. That method attaches listeners that copy motors, flight state, attitude,
 * location, home point, GPS level, gimbal pitch, battery and storage values into the fields. It
 * also writes the fail-safe action, the height limit and auto white balance back to the aircraft.
 * startGoHome and formatStorage go through keyManager, so they work only after a product connect
 * has assigned it. Status text goes to the StatusListener, and some events are also sent through
 * ApiClient.reportMissionStatus.
 */
package com.jalrelix.airocollectpro.collect

import android.app.AlertDialog
import android.app.Application
import android.app.ProgressDialog
import android.util.Log

import com.google.android.gms.maps.model.LatLng

import dji.sdk.keyvalue.key.BatteryKey
import dji.sdk.keyvalue.key.CameraKey
import dji.sdk.keyvalue.key.DJIKey
import dji.sdk.keyvalue.key.FlightControllerKey
import dji.sdk.keyvalue.key.GimbalKey
import dji.sdk.keyvalue.key.KeyTools
import dji.sdk.keyvalue.key.ProductKey
import dji.sdk.keyvalue.value.camera.CameraMode
import dji.sdk.keyvalue.value.camera.CameraStorageLocation
import dji.sdk.keyvalue.value.camera.CameraWhiteBalanceInfo
import dji.sdk.keyvalue.value.camera.CameraWhiteBalanceMode
import dji.sdk.keyvalue.value.camera.PhotoFileFormat
import dji.sdk.keyvalue.value.camera.PhotoRatio
import dji.sdk.keyvalue.value.common.Attitude
import dji.sdk.keyvalue.value.common.ComponentIndexType
import dji.sdk.keyvalue.value.common.EmptyMsg
import dji.sdk.keyvalue.value.common.LocationCoordinate2D
import dji.sdk.keyvalue.value.common.LocationCoordinate3D
import dji.sdk.keyvalue.value.common.Velocity3D
import dji.sdk.keyvalue.value.flightcontroller.FailsafeAction
import dji.sdk.keyvalue.value.flightcontroller.FlightMode
import dji.sdk.keyvalue.value.flightcontroller.GPSSignalLevel
import dji.sdk.keyvalue.value.product.ProductType
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.common.register.DJISDKInitEvent
import dji.v5.manager.KeyManager
import dji.v5.manager.SDKManager
import dji.v5.manager.aircraft.flysafe.FlySafeNotificationListener
import dji.v5.manager.aircraft.virtualstick.VirtualStickManager
import dji.v5.manager.diagnostic.DJIDeviceStatus
import dji.v5.manager.diagnostic.DeviceStatusManager
import dji.v5.manager.interfaces.IFlyZoneManager
import dji.v5.manager.interfaces.IVirtualStickManager
import dji.v5.manager.interfaces.SDKManagerCallback
import dji.v5.ux.core.util.SettingDefinitions

import java.util.concurrent.atomic.AtomicBoolean

/**
 * Built through obtainInstance, which supplies the StatusListener; every status message from the
 * SDK callbacks and from formatStorage goes through it.
 */
class DroneApplication(private val listenerManager: StatusListener) : Application() {
    /**
     * Guard for initSdk: compareAndSet lets only the first caller, on any thread, start SDK init,
     * and later calls return at once.
     */
    private val initStarted = AtomicBoolean(false)

    /**
     * Process-wide state shared with other classes. Most fields are written from SDK listener
     * callbacks registered in registerKeyListeners, and fields with a private setter can only
     * change inside this class.
     */
    companion object {
        @JvmField
        var registered: Boolean = false

        var internalStorageReady: Boolean = false
        var sdCardReady: Boolean = false
        var sdCardPresent: Boolean = false
        var alertDialog: AlertDialog? = null
        var progressDialog: ProgressDialog? = null
        // Starts true and is set back to true in onProductDisconnect.
        var cameraReady: Boolean = true
            private set
        var sdFormatPending: Boolean = false
        var internalFormatted: Boolean = false
        var capturing: Boolean = false
        var lastModelName: String? = null
            private set
        val photoFormat: PhotoFileFormat = PhotoFileFormat.JPEG
        val photoRatio: PhotoRatio = PhotoRatio.RATIO_4COLON3
        var captureCount: Int? = 0
            private set
        // Stays null until the SD photo-count listener reports a value; a null update leaves the
        // last count in place. Read through sdCardState.
        var sdPhotoCount: Int? = null
            private set
        // Stays null until internal storage is reported supported and its photo-count listener
        // delivers a value; read through internalStorageState.
        var internalPhotoCount: Int? = null
            private set
        var cameraMode: CameraMode = CameraMode.PHOTO_NORMAL
        var photoCount: Int = 0
        var batteryPercent: Int = 0
        var batteryVoltage: Int = 0
            private set
        @JvmStatic
        var deviceStatus: DJIDeviceStatus? = null
        @JvmField
        var pitchBiasActive: Boolean = false
        var productConnected: Boolean = false
        var motorsOn: Boolean = false
            private set
        // Read once, when registerKeyListeners sends it as KeyHeightLimit. A later change reaches
        // the aircraft only if listeners are registered again on the next product connect.
        var heightLimit: Int = 120
        var maxFlightLevel: Int = 35
        var gimbalReady: Boolean = false
        var gimbalPitch: Double = 0.0
        var gimbalIndex: Int = SettingDefinitions.GimbalIndex.PORT.index
        @JvmStatic
        var aircraftAttitude: Attitude? = null
            private set
        var lastLatLng: LatLng? = null
        // Starts as a zero vector, so readers get a non-null value before the first velocity
        // update arrives.
        var aircraftVelocity: Velocity3D? = Velocity3D(0.0, 0.0, 0.0)
            private set
        @JvmStatic
        var aircraftLocation: LocationCoordinate3D? = null
            private set
        var homeLocation: LocationCoordinate2D? = null
            private set
        var flightMode: FlightMode? = null
        var flightActive: Boolean = false
        var paused: Boolean = false
        var flightStarted: Boolean = false
        var landingInProgress: Boolean = false
        var goHomeActive: Boolean = false
        var flyZoneManager: IFlyZoneManager? = null
        @JvmField
        var debugMode: Boolean = false
        val debugEnabled: Boolean = false
        // Fetched once, when the companion object is first initialized, not on product connect.
        var virtualStickManager: IVirtualStickManager = VirtualStickManager.getInstance()
        var gpsSignalLevel: GPSSignalLevel? = null
            private set
        var minPitch: Float = -65f
        @JvmStatic
        var keyManager: KeyManager? = null
            private set
        var flySafeListener: FlySafeNotificationListener? = null
        var componentIndex: Int = ComponentIndexType.LEFT_OR_MAIN.value()
        // Holds "NONE" until the product-type query in registerKeyListeners succeeds; it then
        // holds that ProductType's enum name.
        var deviceModel: String? = "NONE"
        private val tag: String = DroneApplication::class.java.getName()
        @Volatile
        private var instance: DroneApplication? = null

        // Double-checked locking: the first call builds the instance with its listener. Every
        // later call returns that same instance and ignores its argument, so a second caller's
        // listener never receives messages.
        fun obtainInstance(listenerObject: StatusListener): DroneApplication {
            return instance ?: synchronized(this) {
                instance ?: DroneApplication(listenerObject).also { instance = it }
            }
        }

        // Fail-safe, loader and storage state that FlyActivity reads and sets. Fail-safes act while the
        // app flies the aircraft; a go-home is handled once a fail-safe has triggered.
        private var failSafeTriggered: Boolean = false
        private var loaderDone: Boolean = false
        private var mini4Pro: Boolean = false
        private var missionPlanned: Boolean = false
        // Fail-safes count as enabled exactly while flightActive is true; no separate flag is
        // kept.
        fun isFailSafeEnabled(): Boolean = flightActive
        fun setFailSafeTriggered(triggered: Boolean) { failSafeTriggered = triggered }
        // Returns the flag set through setFailSafeTriggered, so go-home counts as handled once a
        // caller reports a triggered fail-safe.
        fun isGoHomeHandled(): Boolean = failSafeTriggered
        fun shouldNotifyModeChange(): Boolean = debugMode
        // The loader is enabled only after setMini4Pro(true); it defaults to off.
        fun isLoaderEnabled(): Boolean = mini4Pro
        fun setMini4Pro(isMini4Pro: Boolean) { mini4Pro = isMini4Pro }
        fun isLoaderDone(): Boolean = loaderDone
        fun setLoaderDone(done: Boolean) { loaderDone = done }
        fun isAutoFlightEnabled(): Boolean = missionPlanned
        fun setMissionPlanned(planned: Boolean) { missionPlanned = planned }
        // A free photo count of 0 means no space; formatted storage that is still full is low.
        fun sdCardState(): Int? = sdPhotoCount
        // Returns sdFormatPending, which formatStorage sets to true after an SD-card format
        // succeeds.
        fun isSdCardLow(): Boolean = sdFormatPending
        fun internalStorageState(): Int? = internalPhotoCount
        // Returns internalFormatted, which formatStorage sets to true after a successful format of
        // any location other than SDCARD.
        fun isInternalStorageLow(): Boolean = internalFormatted

        // Runs on each SD-inserted event. A null value leaves sdCardPresent as it was. true
        // attaches the photo-count listener. false or null tells the listener and reports the
        // missing card.
        private fun onSdCardChanged(
            photoCountKey: DJIKey<Int>,
            application: DroneApplication,
            previous: Boolean?,
            current: Boolean?
        ) {
            if (current != null) {
                sdCardPresent = current
            }
            // Returning here keeps the "No SD Card Found" message and report for events that are
            // not true.
            if (current == true) {
                keyManager?.listen(photoCountKey, application) { oldValue, newValue ->
                    updateSdPhotoCount(oldValue, newValue)
                }
                return
            }
            application.listenerManager.onStateChanged("No SD Card Found")
            // The !! on the app context throws if MApplication has no context yet.
            ApiClient.reportMissionStatus(
                "INFO",
                "No SD card found or drone is OFF",
                null,
                MApplication.getAppContext()!!
            )
        }

        // Only the new value matters. A null update keeps the previous count, so a card that stops
        // reporting keeps showing its last count.
        private fun updateSdPhotoCount(previous: Int?, current: Int?) {
            if (current != null) {
                sdPhotoCount = current
            }
        }

        // Same pattern as onSdCardChanged, applied to internal storage. A false or null value
        // sends no message or report and leaves any earlier count in internalPhotoCount.
        private fun onInternalStorageChanged(
            photoCountKey: DJIKey<Int>,
            application: DroneApplication,
            previous: Boolean?,
            current: Boolean?
        ) {
            if (current != null) {
                internalStorageReady = current
            }
            if (current == true) {
                keyManager?.listen(photoCountKey, application) { oldValue, newValue ->
                    updateInternalPhotoCount(oldValue, newValue)
                }
            }
        }

        private fun updateInternalPhotoCount(previous: Int?, current: Int?) {
            if (current != null) {
                internalPhotoCount = current
            }
        }

        // The previous value is ignored. Once the camera reports AUTO the condition is false, so
        // the write-back stops after the mode is accepted.
        private fun ensureAutoWhiteBalance(
            previous: CameraWhiteBalanceInfo?,
            current: CameraWhiteBalanceInfo?
        ) {
            // The mode is set to AUTO on the info object handed to this listener, which is then
            // sent back to the camera.
            if (current != null && current.getWhiteBalanceMode() != CameraWhiteBalanceMode.AUTO) {
                current.setWhiteBalanceMode(CameraWhiteBalanceMode.AUTO)
                // The null callback means a rejected write is neither logged nor retried; the next
                // event with a non-AUTO mode tries again.
                keyManager?.setValue(KeyTools.createKey(CameraKey.KeyWhiteBalance), current, null)
            }
        }
    }

    /**
     * Registers listeners for the aircraft keys
     * once a product is connected
     */
    private fun registerKeyListeners() {
        // When there is no status or status code, or the aircraft is reported disconnected,
        // keyManager is cleared and no listener is attached. startGoHome and formatStorage then
        // throw on their !! until the next product connect.
        if (deviceStatus?.statusCode() == null || deviceStatus === DJIDeviceStatus.AIRCRAFT_DISCONNECT) {
            keyManager = null
            return
        }
        // Get Motors on / or off
        val areMotorsOnKey = KeyTools.createKey(FlightControllerKey.KeyAreMotorsOn)
        // The listener pattern used from here on: this application is the holder, and a null
        // newValue leaves the field at its last known value.
        keyManager?.listen(areMotorsOnKey, this, object : CommonCallbacks.KeyListener<Boolean?> {

            override fun onValueChange(oldValue: Boolean?, newValue: Boolean?) {
                if (newValue != null) {
                    motorsOn = newValue
                }
            }
        })

        val productTypeKey: DJIKey<ProductType> = KeyTools.createKey(ProductKey.KeyProductType)
        // One-shot query, not a listener. On success with a non-null type it stores the model name
        // and reports the connect with a FlightApp carrying the app id, a version string and the
        // model. A null type does nothing.
        keyManager?.getValue(productTypeKey, object : CommonCallbacks.CompletionCallbackWithParam<ProductType>{
            override fun onFailure(error: IDJIError) {
                Log.e(tag, "Failed to get drone model: ${error.description()}")
            }

            override fun onSuccess(productType: ProductType?) {
                productType?.let {
                    Log.i(tag, "Connected drone model: ${it.name}")
                    deviceModel = it.name
                    val flightApp:FlightApp = FlightApp("airocollect_pro","1.8.1",it.name)

                    ApiClient.reportMissionStatus("INFO","Drone device connected ${it.name}",null,MApplication.getAppContext()!!,flightApp)
                }
            }
        })

        val goHomeAction = KeyTools.createKey(FlightControllerKey.KeyFailsafeAction)
        // Uses !! because keyManager was just assigned in onProductConnect. This sets the
        // aircraft's fail-safe action to GOHOME, and the result is only logged.
        keyManager!!.setValue(
            goHomeAction,
            FailsafeAction.GOHOME,object : CommonCallbacks.CompletionCallback {
                override fun onSuccess() {
                    Log.d(tag, "Done Setting Going home")
                }

                override fun onFailure(error: IDJIError) {
                    Log.d(tag, "Failed Setting Going home")
                }
            }
        )

        // Get Status of flight
        val isFlyingKey: DJIKey<Boolean> = KeyTools.createKey(FlightControllerKey.KeyIsFlying)
        // flightStarted mirrors the aircraft's is-flying flag, while flightActive, paused and the
        // other flight flags are set by other code.
        keyManager?.listen(isFlyingKey, this, object : CommonCallbacks.KeyListener<Boolean?> {
            override fun onValueChange(oldValue: Boolean?, newValue: Boolean?) {
                if (newValue != null) {
                    flightStarted = newValue
                }
            }
        })


        //Get Attitude
        val attitudeKey: DJIKey<Attitude> = KeyTools.createKey(FlightControllerKey.KeyAircraftAttitude)
        // Attitude updates replace aircraftAttitude as a whole object.
        keyManager?.listen(attitudeKey,this, object:CommonCallbacks.KeyListener<Attitude?>{
            override fun onValueChange(
                oldValue: Attitude?,
                newValue: Attitude?
            ) {
                newValue?.let {
                    aircraftAttitude = it
                }
            }

        })

        //Get Location
        val locationKey: DJIKey<LocationCoordinate3D> = KeyTools.createKey(FlightControllerKey.KeyAircraftLocation3D)
        // 3D aircraft position; readers get null until the first fix is delivered.
        keyManager?.listen(locationKey,this, object :CommonCallbacks.KeyListener<LocationCoordinate3D?>{
            override fun onValueChange(
                oldValue: LocationCoordinate3D?,
                newValue: LocationCoordinate3D?
            ) {
                newValue?.let {
                    aircraftLocation = it
                }
            }
        })

        //Flight Mode Key
        val flightModeKey: DJIKey<FlightMode> = KeyTools.createKey(FlightControllerKey.KeyFlightMode)
        // Flight mode is public and settable, so other code can overwrite it between updates.
        keyManager?.listen(flightModeKey,this,object:CommonCallbacks.KeyListener<FlightMode?>{
            override fun onValueChange(
                oldValue: FlightMode?,
                newValue: FlightMode?
            ) {
                newValue?.let {
                    flightMode = it
                }
            }

        })

        // Setting the height
        val heightKey: DJIKey<Int> = KeyTools.createKey(FlightControllerKey.KeyHeightLimit)
        // Sends the heightLimit value read at this moment. Both outcomes are logged at error
        // level, and a failure is not retried.
        keyManager?.setValue(heightKey,heightLimit,object: CommonCallbacks.CompletionCallback{
            override fun onFailure(error: IDJIError) {
                Log.e(tag,"onFailure: setting the max flight")
            }

            override fun onSuccess() {
                Log.e(tag,"onSuccess: setting the max flight")
            }
        })

        // Get Home Location
        val homeLocationKey: DJIKey<LocationCoordinate2D> = KeyTools.createKey(FlightControllerKey.KeyHomeLocation)
        // homeLocation stays null until the aircraft reports a home point.
        keyManager?.listen(homeLocationKey,this,object : CommonCallbacks.KeyListener<LocationCoordinate2D?>{
            override fun onValueChange(
                oldValue: LocationCoordinate2D?,
                newValue: LocationCoordinate2D?
            ) {
                newValue?.let{
                    homeLocation = it
                }
            }

        })

        // GPS Signal Level
        val gpsSignalLevelKey: DJIKey<GPSSignalLevel> = KeyTools.createKey(FlightControllerKey.KeyGPSSignalLevel)
        // gpsSignalLevel keeps the last non-null level reported.
        keyManager?.listen(gpsSignalLevelKey,this,object :
            CommonCallbacks.KeyListener<GPSSignalLevel> {
            override fun onValueChange(
                oldValue: GPSSignalLevel?,
                newValue: GPSSignalLevel?
            ) {
                newValue?.let {
                    gpsSignalLevel = it
                }
            }
        })

        // Gimbal Attitude
        val gimbalAttitudeKey: DJIKey<Attitude> = KeyTools.createKey(GimbalKey.KeyGimbalAttitude)
        // Keeps only the pitch, widened to Double; roll and yaw are dropped.
        keyManager?.listen(gimbalAttitudeKey,this,object :
            CommonCallbacks.KeyListener<Attitude> {
            override fun onValueChange(
                oldValue: Attitude?,
                newValue: Attitude?
            ) {
                newValue?.let {
                    gimbalPitch = it.pitch.toDouble()
                }
            }

        })

        // The photo-count key is made here but used only inside onSdCardChanged, once the card is
        // reported inserted.
        val isSDCardInsertedKey =
            KeyTools.createKey(CameraKey.KeyCameraSDCardInserted)
        val sdCardPhotoCountKey =
            KeyTools.createKey(CameraKey.KeySDCardAvailablePhotoCount)
        // The SD-inserted listener runs onSdCardChanged for every change, so each true event calls
        // listen on the photo-count key again.
        keyManager?.listen(isSDCardInsertedKey, this) { previous, current ->
            onSdCardChanged(
                /* photoCountKey = */ sdCardPhotoCountKey,
                /* application = */ this,
                /* previous = */ previous,
                /* current = */ current
            )
        }

        val isInternalStorageSupported =
            KeyTools.createKey(CameraKey.KeyIsInternalStorageSupported)
        val internalPhotoCountKey =
            KeyTools.createKey(CameraKey.KeyInternalStorageAvailablePhotoCount)
        // Internal storage follows the same two-step path: the photo-count listener is attached
        // only after the supported key reports true.
        keyManager?.listen(isInternalStorageSupported, this) { previous, current ->
            onInternalStorageChanged(
                /* photoCountKey = */ internalPhotoCountKey,
                /* application = */ this,
                /* previous = */ previous,
                /* current = */ current
            )
        }

        // Get the battery charge percentage
        val batteryPercentKey = KeyTools.createKey(
            BatteryKey.KeyChargeRemainingInPercent
        )
        // Stores the battery charge percentage, 0 to 100, into batteryPercent.
        keyManager?.listen(batteryPercentKey, this, object : CommonCallbacks.KeyListener<Int?> {
            override fun onValueChange(oldValue: Int?, newValue: Int?) {
                if (newValue != null) {
                    batteryPercent = newValue
                }
            }
        })

        val whiteBalanceKey = KeyTools.createKey(CameraKey.KeyWhiteBalance)
        // Any change of white balance is checked, and a mode other than AUTO is set back to AUTO
        // at once.
        keyManager?.listen(whiteBalanceKey, this) { previous, current ->
            ensureAutoWhiteBalance(
                /* previous = */ previous,
                /* current = */ current
            )
        }

        // Get the battery voltage Value
        val voltageKey = KeyTools.createKey(
            BatteryKey.KeyVoltage
        )
        // Stores the voltage as the raw Int delivered, with no unit conversion.
        keyManager?.listen(voltageKey, this, object : CommonCallbacks.KeyListener<Int?> {
            override fun onValueChange(oldValue: Int?, newValue: Int?) {
                if (newValue != null) {
                    batteryVoltage = newValue
                }
            }
        })

        // Get the aircraft velocity
        val velocity = KeyTools.createKey(FlightControllerKey.KeyAircraftVelocity)
        // Replaces the zero-vector default with the aircraft's reported velocity.
        keyManager?.listen(velocity,this, object : CommonCallbacks.KeyListener<Velocity3D?>{
            override fun onValueChange(
                oldValue: Velocity3D?,
                newValue: Velocity3D?
            ) {
                newValue?.let {
                    aircraftVelocity = it
                }
            }
        })

    }

    /**
     * The !! throws if keyManager is null, that is, before the first product connect or after
     * registerKeyListeners cleared it. The outcome is only logged, and the listener gets no
     * message.
     */
    fun startGoHome() {
        keyManager!!.performAction(
            KeyTools.createKey(FlightControllerKey.KeyStartGoHome),
            object : CommonCallbacks.CompletionCallbackWithParam<EmptyMsg> {
                override fun onSuccess(msg: EmptyMsg?) {
                    Log.v(tag, "Success Going Home")
                }

                override fun onFailure(error: IDJIError) {
                    Log.v(
                        tag,
                        "Failed start Gohome action " + error.description()
                    )
                }
            }
        )
    }

     fun formatStorage(cameraStorageLocation: CameraStorageLocation) {
        // Requires keyManager to be set, as in startGoHome. Failure is logged and told to the
        // listener; no remote status is sent.
        keyManager!!.performAction(KeyTools.createKey(CameraKey.KeyFormatStorage),
            cameraStorageLocation,
            object: CommonCallbacks.CompletionCallbackWithParam<EmptyMsg> {
            // Runs after the camera confirms the format; the flag that isSdCardLow or
            // isInternalStorageLow reads is set before the listener is told.
            override fun onSuccess(msg: EmptyMsg?) {
                Log.v(tag, "Storage Formatted Successfully")
                // Compares by identity against the enum constant. Only SDCARD sets
                // sdFormatPending, so any other location, such as internal storage, sets
                // internalFormatted instead.
                if (cameraStorageLocation === CameraStorageLocation.SDCARD){
                    sdFormatPending = true
                }else{
                    internalFormatted = true
                }
                listenerManager.onStateChanged("Storage formatted successfully")
                ApiClient.reportMissionStatus(
                    "INFO",
                    "Storage formatted successfully",
                    null,
                    MApplication.getAppContext()!!
                )
            }

            // Logs the whole error and sends only a generic text to the listener.
            override fun onFailure(error: IDJIError) {
                Log.v(tag, error.toString())
                listenerManager.onStateChanged("Storage format failed")
            }
        })
    }
     /**
      * Only the first call reaches SDKManager. Later calls return without running anything, even
      * if that first init later failed.
      */
     fun initSdk() {
        if (!initStarted.compareAndSet(false, true)) {
            return
        }
        // Callbacks arrive later and call into listenerManager and the shared companion fields.
        SDKManager.getInstance().init(MApplication.getAppContext(), object : SDKManagerCallback {
            override fun onRegisterSuccess() {
                Log.i(tag, "Register Success")
                listenerManager.onStateChanged("Register Success")
            }

            override fun onRegisterFailure(djiError: IDJIError) {
                Log.i(tag, "Register sdk fails, please check the bundle id and network connection! $djiError")
                listenerManager.onStateChanged("Register sdk fails")
            }

            // Clears productConnected and resets cameraReady, but keyManager, deviceStatus and the
            // listeners attached earlier are left as they are.
            override fun onProductDisconnect(product: Int) {
                Log.i(tag, "Remote Controller Disconnected")
                listenerManager.onStateChanged("Remote Controller Disconnected")
                productConnected = false
                cameraReady = true
                ApiClient.reportMissionStatus(
                    "INFO",
                    "Remote Controller Disconnected",
                    null,
                    MApplication.getAppContext()!!
                )
            }

            // The connect path is the only place keyManager is assigned, so startGoHome and
            // formatStorage depend on this having run.
            override fun onProductConnect(product: Int) {
                Log.i(tag, "Remote Controller Connected")
                productConnected = true
                // keyManager and deviceStatus must be assigned before registerKeyListeners runs.
                // It checks deviceStatus and attaches every listener through keyManager.
                keyManager = KeyManager.getInstance()
                deviceStatus =
                    DeviceStatusManager.getInstance().currentDJIDeviceStatus
                // Uses showMessage instead of onStateChanged, unlike the other callbacks.
                listenerManager.showMessage("Remote Controller Connected")
                registerKeyListeners()
            }

            // Only sends a message; listeners are not registered again for the new product.
            override fun onProductChanged(product: Int) {
                Log.i(tag, "Aircraft Changed $product")
                listenerManager.onStateChanged("Aircraft Changed")
            }

            // Registration starts only when init reports INITIALIZE_COMPLETE; all other init
            // events are ignored.
            override fun onInitProcess(event: DJISDKInitEvent, attemptCount: Int) {
                if (event == DJISDKInitEvent.INITIALIZE_COMPLETE) {
                    Log.i(tag, "Start Registration ...")
                    SDKManager.getInstance().registerApp()
                }
            }

            // Only logs that progress occurred; byteSent and fileSize are not used.
            override fun onDatabaseDownloadProgress(byteSent: Long, fileSize: Long) {
                Log.i(tag, "myApp onDatabaseDownloadProgress")
            }
        })
    }
}
