// Stand-in for the drone SDK's MediaDataCenter: hands out the camera stream manager.
package dji.v5.manager.datacenter;

public class MediaDataCenter {
    private static final MediaDataCenter instance = new MediaDataCenter();

    private final CameraStreamManager cameraStreamManager = new CameraStreamManager();

    public static MediaDataCenter getInstance() {
        return instance;
    }

    public CameraStreamManager getCameraStreamManager() {
        return cameraStreamManager;
    }
}
