// Stand-in for the drone SDK's UX TopBarPanelWidget (top status bar): a plain view holding its settings button.
package dji.v5.ux.core.panel.topbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dji.v5.ux.core.widget.setting.SettingWidget;

public class TopBarPanelWidget extends FrameLayout {
    private final SettingWidget settingWidget;

    public TopBarPanelWidget(Context context) {
        this(context, null);
    }

    public TopBarPanelWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
        settingWidget = new SettingWidget(context);
        addView(settingWidget);
    }

    public SettingWidget getSettingWidget() {
        return settingWidget;
    }
}
