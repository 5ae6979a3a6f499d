// Stand-in for the drone SDK's UX RemainingFlightTimeWidget (remaining flight time bar): a plain view that layouts can inflate.
package dji.v5.ux.core.widget.remainingflighttime;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class RemainingFlightTimeWidget extends FrameLayout {
    public RemainingFlightTimeWidget(Context context) {
        super(context);
    }

    public RemainingFlightTimeWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
