// Stand-in for the drone SDK's UX AutoExposureLockWidget (auto exposure lock button): a plain view that layouts can inflate.
package dji.v5.ux.cameracore.widget.autoexposurelock;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class AutoExposureLockWidget extends FrameLayout {
    public AutoExposureLockWidget(Context context) {
        super(context);
    }

    public AutoExposureLockWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
