// Stand-in for the drone SDK's LogUtils: tags and log lines through android.util.Log.
package dji.v5.utils.common;

import android.util.Log;

public final class LogUtils {
    private LogUtils() {
    }

    public static String getTag(Object object) {
        return object.getClass().getSimpleName();
    }

    public static void d(String tag, String message) {
        Log.d(tag, message);
    }

    public static void i(String tag, String message) {
        Log.i(tag, message);
    }
}
