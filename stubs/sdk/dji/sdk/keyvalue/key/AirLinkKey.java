// Stand-in for the drone SDK's AirLinkKey: the radio link's values.
package dji.sdk.keyvalue.key;

public final class AirLinkKey {
    private AirLinkKey() {
    }

    public static final DJIKeyInfo<Integer> KeyDownLinkQuality = new DJIKeyInfo<>("KeyDownLinkQuality");
}
