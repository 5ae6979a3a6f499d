// Stand-in for the drone SDK's UX FocusModeWidget (focus mode button): a plain view that layouts can inflate.
package dji.v5.ux.cameracore.widget.focusmode;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class FocusModeWidget extends FrameLayout {
    public FocusModeWidget(Context context) {
        super(context);
    }

    public FocusModeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
