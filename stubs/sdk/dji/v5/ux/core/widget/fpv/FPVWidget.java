// Stand-in for the drone SDK's UX FPVWidget (camera video view): a plain view that keeps its video source and reports source changes.
package dji.v5.ux.core.widget.fpv;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import dji.sdk.keyvalue.value.common.CameraLensType;
import dji.sdk.keyvalue.value.common.ComponentIndexType;

public class FPVWidget extends FrameLayout {
    private ComponentIndexType videoSource = ComponentIndexType.UNKNOWN;
    private FPVStreamSourceListener listener;

    public FPVWidget(Context context) {
        super(context);
    }

    public FPVWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // The stand-in has no lens information, so the lens is reported as UNKNOWN.
    public void updateVideoSource(ComponentIndexType source) {
        videoSource = source;
        if (listener != null) {
            listener.onStreamSourceChange(source, CameraLensType.UNKNOWN);
        }
    }

    public ComponentIndexType getVideoSource() {
        return videoSource;
    }

    public void setOnFPVStreamSourceListener(FPVStreamSourceListener listener) {
        this.listener = listener;
    }

    public interface FPVStreamSourceListener {
        void onStreamSourceChange(ComponentIndexType source, CameraLensType lensType);
    }
}
