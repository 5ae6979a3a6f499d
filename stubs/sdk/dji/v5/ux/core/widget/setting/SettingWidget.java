// Stand-in for the drone SDK's UX SettingWidget (settings button): a plain view that layouts can inflate.
package dji.v5.ux.core.widget.setting;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SettingWidget extends FrameLayout {
    public SettingWidget(Context context) {
        super(context);
    }

    public SettingWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
