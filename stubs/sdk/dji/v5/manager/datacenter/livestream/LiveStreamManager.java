// Stand-in for the drone SDK's LiveStreamManager: keeps the stream settings and whether the stream is on.
package dji.v5.manager.datacenter.livestream;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.interfaces.ILiveStreamManager;

public class LiveStreamManager implements ILiveStreamManager {
    private static final LiveStreamManager instance = new LiveStreamManager();

    private LiveStreamSettings liveStreamSettings;
    private boolean streaming;

    public static LiveStreamManager getInstance() {
        return instance;
    }

    @Override
    public void setLiveStreamSettings(LiveStreamSettings settings) {
        liveStreamSettings = settings;
    }

    // Read side for tests: the settings the stream uses (RTMP url in getRtmpSettings().getUrl()).
    public LiveStreamSettings getLiveStreamSettings() {
        return liveStreamSettings;
    }

    @Override
    public void startStream(CommonCallbacks.CompletionCallback callback) {
        streaming = true;
        callback.onSuccess();
    }

    @Override
    public void stopStream(CommonCallbacks.CompletionCallback callback) {
        streaming = false;
        callback.onSuccess();
    }

    @Override
    public boolean isStreaming() {
        return streaming;
    }
}
