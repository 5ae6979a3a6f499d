// Stand-in for the drone SDK's UX DataProcessor: holds the latest value pushed to it.
package dji.v5.ux.core.util;

public class DataProcessor<T> {
    private T value;

    private DataProcessor(T value) {
        this.value = value;
    }

    public static <T> DataProcessor<T> create(T defaultValue) {
        return new DataProcessor<>(defaultValue);
    }

    public void onNext(T value) {
        this.value = value;
    }

    public T getValue() {
        return value;
    }
}
