// Stand-in for the drone SDK's UX PrimaryFlightDisplayWidget (primary flight display): a plain view that layouts can inflate.
package dji.v5.ux.core.widget.hsi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class PrimaryFlightDisplayWidget extends FrameLayout {
    public PrimaryFlightDisplayWidget(Context context) {
        super(context);
    }

    public PrimaryFlightDisplayWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
