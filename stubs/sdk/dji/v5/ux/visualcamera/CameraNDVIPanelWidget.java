// Stand-in for the drone SDK's UX CameraNDVIPanelWidget (NDVI camera panel): a plain view that layouts can inflate.
package dji.v5.ux.visualcamera;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class CameraNDVIPanelWidget extends FrameLayout {
    public CameraNDVIPanelWidget(Context context) {
        super(context);
    }

    public CameraNDVIPanelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
