// Stand-in for the drone SDK's key description: names one value or action of the aircraft; T is its value (or action parameter) type.
package dji.sdk.keyvalue.key;

public final class DJIKeyInfo<T> {
    private final String name;

    DJIKeyInfo(String name) {
        this.name = name;
    }

    @Override
    public String toString() {
        return name;
    }
}
