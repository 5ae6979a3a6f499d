// Stand-in for the drone SDK's CommonCallbacks: the callback shapes of keys, settings and actions.
package dji.v5.common.callback;

import dji.v5.common.error.IDJIError;

public final class CommonCallbacks {
    private CommonCallbacks() {
    }

    public interface KeyListener<T> {
        void onValueChange(T oldValue, T newValue);
    }

    public interface CompletionCallback {
        void onSuccess();

        void onFailure(IDJIError error);
    }

    public interface CompletionCallbackWithParam<T> {
        void onSuccess(T value);

        void onFailure(IDJIError error);
    }
}
