// Stand-in for the drone SDK's UX SettingPanelWidget (settings panel): a plain view that layouts can inflate.
package dji.v5.ux.core.widget.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SettingPanelWidget extends FrameLayout {
    public SettingPanelWidget(Context context) {
        super(context);
    }

    public SettingPanelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
