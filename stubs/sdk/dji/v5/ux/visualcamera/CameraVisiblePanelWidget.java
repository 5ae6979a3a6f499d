// Stand-in for the drone SDK's UX CameraVisiblePanelWidget (visible camera panel): a plain view that layouts can inflate.
package dji.v5.ux.visualcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraVisiblePanelWidget extends FrameLayout {
    public CameraVisiblePanelWidget(Context context) {
        super(context);
    }

    public CameraVisiblePanelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
