// Stand-in for the drone SDK's BatteryKey: the battery's values.
package dji.sdk.keyvalue.key;

public final class BatteryKey {
    private BatteryKey() {
    }

    public static final DJIKeyInfo<Integer> KeyChargeRemainingInPercent = new DJIKeyInfo<>("KeyChargeRemainingInPercent");
    public static final DJIKeyInfo<Integer> KeyVoltage = new DJIKeyInfo<>("KeyVoltage");
}
