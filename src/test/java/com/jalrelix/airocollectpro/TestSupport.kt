package com.jalrelix.airocollectpro

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import com.jalrelix.airocollectpro.collect.DroneApplication
import com.jalrelix.airocollectpro.collect.StatusListener
import dji.sdk.keyvalue.key.DJIKeyInfo
import dji.sdk.keyvalue.key.KeyTools
import dji.v5.manager.KeyManager
import dji.v5.manager.SDKManager
import java.nio.file.Paths
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import standin.BackendServer

/** Shared steps of the tests: the stand-in server, the network, the aircraft's key values. */
object TestSupport {
    /** Starts the stand-in server on the port the build reserved (system property collect.backend). */
    fun startBackend(): BackendServer {
        val port = System.getProperty("collect.backend")!!.substringAfterLast(':').trimEnd('/').toInt()
        return BackendServer(Paths.get(System.getProperty("collect.data")!!)).start(port)
    }

    /** Robolectric's default network has no internet capability; this gives it one, or takes the network away. */
    fun setOnline(online: Boolean) {
        val cm = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = cm.activeNetwork ?: return
        val capabilities = ShadowNetworkCapabilities.newInstance()
        if (online) shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(cm).setNetworkCapabilities(network, capabilities)
    }

    /** Runs the main looper until the condition holds (HTTP answers and timers arrive on other threads). */
    fun idleUntil(timeoutMs: Long = 10000, condition: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idle()
            if (condition()) return
            check(System.currentTimeMillis() < end) { "condition not reached in $timeoutMs ms" }
            Thread.sleep(10)
        }
    }

    /** The SDK starts (its registration is refused) and the stand-in reports a product connect. */
    fun connectProduct() {
        DroneApplication.obtainInstance(object : StatusListener { override fun showMessage(msg: String) {} }).initSdk()
        SDKManager.getInstance().productConnected(1)
    }

    /** Sets a value of the stand-in aircraft, as the aircraft would report it. */
    fun <T> setKey(info: DJIKeyInfo<T>, value: T, index: Int = 0) {
        KeyManager.getInstance().setValue(KeyTools.createKey(info, index), value, null)
    }
}
