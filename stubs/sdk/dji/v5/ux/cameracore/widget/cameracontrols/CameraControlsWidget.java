// Stand-in for the drone SDK's UX CameraControlsWidget (camera controls panel): a plain view that layouts can inflate.
package dji.v5.ux.cameracore.widget.cameracontrols;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraControlsWidget extends FrameLayout {
    public CameraControlsWidget(Context context) {
        super(context);
    }

    public CameraControlsWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
