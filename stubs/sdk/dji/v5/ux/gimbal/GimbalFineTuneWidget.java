// Stand-in for the drone SDK's UX GimbalFineTuneWidget (gimbal fine-tune panel): a plain view that layouts can inflate.
package dji.v5.ux.gimbal;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class GimbalFineTuneWidget extends FrameLayout {
    public GimbalFineTuneWidget(Context context) {
        super(context);
    }

    public GimbalFineTuneWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
