// Stand-in for the drone SDK's ILiveStreamManager: live streaming of the aircraft's video.
package dji.v5.manager.interfaces;

import dji.v5.common.callback.CommonCallbacks;
import dji.v5.manager.datacenter.livestream.LiveStreamSettings;

public interface ILiveStreamManager {
    void setLiveStreamSettings(LiveStreamSettings settings);

    void startStream(CommonCallbacks.CompletionCallback callback);

    void stopStream(CommonCallbacks.CompletionCallback callback);

    boolean isStreaming();
}
