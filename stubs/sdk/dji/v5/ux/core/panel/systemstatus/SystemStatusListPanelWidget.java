// Stand-in for the drone SDK's UX SystemStatusListPanelWidget (system status list panel): a plain view that layouts can inflate.
package dji.v5.ux.core.panel.systemstatus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SystemStatusListPanelWidget extends FrameLayout {
    public SystemStatusListPanelWidget(Context context) {
        super(context);
    }

    public SystemStatusListPanelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
