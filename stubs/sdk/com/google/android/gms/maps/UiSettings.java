// Stand-in for Google Maps' UiSettings: keeps the gesture and control switches.
package com.google.android.gms.maps;

/**
 * Unlike Google Maps, the switches here are only stored and change no gesture or control.
 */
public class UiSettings {
    private boolean scrollGesturesEnabled = true;
    private boolean zoomControlsEnabled = true;

    public boolean isScrollGesturesEnabled() {
        return scrollGesturesEnabled;
    }

    public void setScrollGesturesEnabled(boolean enabled) {
        scrollGesturesEnabled = enabled;
    }

    public boolean isZoomControlsEnabled() {
        return zoomControlsEnabled;
    }

    public void setZoomControlsEnabled(boolean enabled) {
        zoomControlsEnabled = enabled;
    }
}
