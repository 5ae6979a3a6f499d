// Stand-in for the drone SDK's LiveStreamType: live stream protocol.
package dji.v5.manager.datacenter.livestream;

public enum LiveStreamType {
    RTMP
}
