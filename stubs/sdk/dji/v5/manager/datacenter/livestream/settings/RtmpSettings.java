// Stand-in for the drone SDK's RtmpSettings: the RTMP url of a live stream.
package dji.v5.manager.datacenter.livestream.settings;

public class RtmpSettings {
    private final String url;

    private RtmpSettings(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    public static class Builder {
        private String url;

        public Builder setUrl(String url) {
            this.url = url;
            return this;
        }

        public RtmpSettings build() {
            return new RtmpSettings(url);
        }
    }
}
