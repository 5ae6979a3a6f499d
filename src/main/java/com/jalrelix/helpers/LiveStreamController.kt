/*
 * Wraps the SDK's RTMP live stream manager. The constructor takes the shared LiveStreamManager
 * instance, startStream reads the server and stream id from default shared preferences, builds
 * RTMP settings and starts the stream, and stopStream stops it. Start and stop report their
 * outcome only to the log, through the nested callbacks.
 */
package com.jalrelix.helpers

import android.content.Context
import android.content.SharedPreferences
import android.os.Process
import android.util.Log
import androidx.preference.PreferenceManager
import com.jalrelix.airocollectpro.collect.MApplication
import com.jalrelix.airocollectpro.collect.FlightControlApp
import dji.v5.common.callback.CommonCallbacks
import dji.v5.common.error.IDJIError
import dji.v5.manager.datacenter.livestream.LiveStreamManager
import dji.v5.manager.datacenter.livestream.LiveStreamSettings
import dji.v5.manager.datacenter.livestream.LiveStreamType
import dji.v5.manager.datacenter.livestream.settings.RtmpSettings
import dji.v5.manager.interfaces.ILiveStreamManager

class LiveStreamController() {

    /**
     * Nullable so getStreamStatus can report 0 after setStreamManager(null); startStream and
     * stopStream assume it is set.
     */
    private var streamManager : ILiveStreamManager? = null

    companion object{
        /**
         * Log tag for both callbacks, taken from the FlightControlApp class name.
         */
        private val TAG = FlightControlApp::class.java.name
    }

    private fun hasStreamManager() : Boolean {
        return streamManager != null
    }

    /**
     * Wraps the given address in RTMP-only settings; the address is passed through unchecked.
     */
    private fun buildSettings(url: String) : LiveStreamSettings {
        val result : LiveStreamSettings
        val builder = LiveStreamSettings.Builder()
        val rtmpSettingsBuilder = RtmpSettings.Builder()

        builder.setLiveStreamType(LiveStreamType.RTMP)
        builder.setRtmpSettings(rtmpSettingsBuilder
            .setUrl(url)
            .build()
        )
        result = builder.build()
        return result
    }

    public fun getStreamManager(): ILiveStreamManager? {
        return streamManager
    }

    init {
        streamManager = LiveStreamManager.getInstance()
    }

    // 0: no stream manager, 1: streaming, 2: not streaming
    public fun getStreamStatus(): Int{
        var result = 0

        if (hasStreamManager() == true){
            // isStreaming is read again on each call, so the status reflects the SDK state at that
            // moment.
            result = if (streamManager!!.isStreaming == true) 1 else 2
        }
        return result
    }

    public fun setStreamManager(streamManager: ILiveStreamManager?){
        this.streamManager = streamManager
    }

    public fun startStream(){
        // Raises the priority of the calling thread itself, so it stays raised after startStream
        // returns.
        Process.setThreadPriority(Process.THREAD_PRIORITY_URGENT_DISPLAY)

        val ctx: Context? = MApplication.getAppContext()
        val prefs: SharedPreferences = PreferenceManager.getDefaultSharedPreferences(ctx!!)

        val id: String? = prefs.getString("text_live_id", null)
        val url : String? = prefs.getString("text_live_url", null)
        val fullUrl = "rtmp://$url/live/$id"
        val settings = buildSettings(fullUrl)
        // Settings are applied before startStream so the stream opens on this address.
        streamManager!!.setLiveStreamSettings(settings)

        streamManager!!.startStream(StartStreamCallback())
    }

    public  fun stopStream(){
        streamManager!!.stopStream(StopStreamCallback())
    }

    class StartStreamCallback : CommonCallbacks.CompletionCallback {
        override fun onFailure(error: IDJIError) {
           Log.v("$TAG Error start stream", error.description())
        }

        override fun onSuccess() {
           Log.v(TAG, "Live Stream Started")
        }
    }

    class StopStreamCallback() : CommonCallbacks.CompletionCallback {
        override fun onFailure(error: IDJIError) {
            Log.v(TAG, error.description())
        }

        override fun onSuccess() {
            Log.v(TAG, "Live Stream Stopped")
        }
    }
}
