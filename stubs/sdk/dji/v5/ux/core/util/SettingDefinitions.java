// Stand-in for the drone SDK's UX SettingDefinitions: gimbal positions and their component index.
package dji.v5.ux.core.util;

public final class SettingDefinitions {
    private SettingDefinitions() {
    }

    public enum GimbalIndex {
        PORT(0);

        private final int index;

        GimbalIndex(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }
    }
}
