// Stand-in for the drone SDK's UX MapWidget (map): a plain view that layouts can inflate.
package dji.v5.ux.map;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MapWidget extends FrameLayout {
    public MapWidget(Context context) {
        super(context);
    }

    public MapWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
