// Stand-in for the drone SDK's DJIKey: a key info on one component index; keys for the same info and index are equal.
package dji.sdk.keyvalue.key;

public final class DJIKey<T> {
    private final DJIKeyInfo<T> keyInfo;
    private final int componentIndex;

    DJIKey(DJIKeyInfo<T> keyInfo, int componentIndex) {
        this.keyInfo = keyInfo;
        this.componentIndex = componentIndex;
    }

    public DJIKeyInfo<T> getKeyInfo() {
        return keyInfo;
    }

    public int getComponentIndex() {
        return componentIndex;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof DJIKey && ((DJIKey<?>) o).keyInfo == keyInfo && ((DJIKey<?>) o).componentIndex == componentIndex;
    }

    @Override
    public int hashCode() {
        return keyInfo.hashCode() * 31 + componentIndex;
    }

    @Override
    public String toString() {
        return keyInfo + "[" + componentIndex + "]";
    }
}
