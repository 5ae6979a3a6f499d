// Stand-in for the drone SDK's UX HorizontalSituationIndicatorWidget (horizontal situation indicator): a plain view that layouts can inflate.
package dji.v5.ux.core.widget.hsi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class HorizontalSituationIndicatorWidget extends FrameLayout {
    public HorizontalSituationIndicatorWidget(Context context) {
        super(context);
    }

    public HorizontalSituationIndicatorWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
