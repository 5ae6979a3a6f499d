// Stand-in for the drone SDK's UX ViewUtil: keeps an activity's screen on or lets it turn off.
package dji.v5.ux.core.util;

import android.app.Activity;
import android.view.WindowManager;

public final class ViewUtil {
    private ViewUtil() {
    }

    public static void setKeepScreen(Activity activity, boolean keep) {
        if (keep) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }
}
