// Stand-in for the drone SDK's UX RTKStartServiceHelper: records that the RTK service was started.
package dji.v5.ux.accessory;

public final class RTKStartServiceHelper {
    public static final RTKStartServiceHelper INSTANCE = new RTKStartServiceHelper();

    private boolean rtkServiceStarted;

    private RTKStartServiceHelper() {
    }

    public void startRtkService(boolean forceRestart) {
        rtkServiceStarted = true;
    }

    public boolean isRtkServiceStarted() {
        return rtkServiceStarted;
    }
}
