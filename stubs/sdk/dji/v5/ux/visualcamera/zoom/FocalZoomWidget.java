// Stand-in for the drone SDK's UX FocalZoomWidget (focal zoom control): a plain view that layouts can inflate.
package dji.v5.ux.visualcamera.zoom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FocalZoomWidget extends FrameLayout {
    public FocalZoomWidget(Context context) {
        super(context);
    }

    public FocalZoomWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
