// Stand-in for the drone SDK's LiveStreamSettings: stream type and RTMP settings.
package dji.v5.manager.datacenter.livestream;

import dji.v5.manager.datacenter.livestream.settings.RtmpSettings;

public class LiveStreamSettings {
    private final LiveStreamType liveStreamType;
    private final RtmpSettings rtmpSettings;

    private LiveStreamSettings(LiveStreamType liveStreamType, RtmpSettings rtmpSettings) {
        this.liveStreamType = liveStreamType;
        this.rtmpSettings = rtmpSettings;
    }

    public LiveStreamType getLiveStreamType() {
        return liveStreamType;
    }

    public RtmpSettings getRtmpSettings() {
        return rtmpSettings;
    }

    /**
     * The builder here takes only a stream type and RTMP settings, while the SDK builder also
     * takes settings for its other stream protocols.
     */
    public static class Builder {
        private LiveStreamType liveStreamType;
        private RtmpSettings rtmpSettings;

        public Builder setLiveStreamType(LiveStreamType liveStreamType) {
            this.liveStreamType = liveStreamType;
            return this;
        }

        public Builder setRtmpSettings(RtmpSettings rtmpSettings) {
            this.rtmpSettings = rtmpSettings;
            return this;
        }

        public LiveStreamSettings build() {
            return new LiveStreamSettings(liveStreamType, rtmpSettings);
        }
    }
}
