// Stand-in for the drone SDK's UX FocusExposureSwitchWidget (focus/exposure switch): a plain view that layouts can inflate.
package dji.v5.ux.cameracore.widget.focusexposureswitch;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FocusExposureSwitchWidget extends FrameLayout {
    public FocusExposureSwitchWidget(Context context) {
        super(context);
    }

    public FocusExposureSwitchWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
