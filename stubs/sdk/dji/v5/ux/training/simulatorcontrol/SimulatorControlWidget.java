// Stand-in for the drone SDK's UX SimulatorControlWidget (simulator control panel): a plain view that layouts can inflate.
package dji.v5.ux.training.simulatorcontrol;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class SimulatorControlWidget extends FrameLayout {
    public SimulatorControlWidget(Context context) {
        super(context);
    }

    public SimulatorControlWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
