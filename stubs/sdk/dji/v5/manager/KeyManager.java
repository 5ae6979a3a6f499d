// Stand-in for the drone SDK's KeyManager: keeps the last value of each key, tells the key's listeners when a value is set, and performs actions on those values.
package dji.v5.manager;

import dji.sdk.keyvalue.key.CameraKey;
import dji.sdk.keyvalue.key.DJIKey;
import dji.sdk.keyvalue.key.DJIKeyInfo;
import dji.sdk.keyvalue.key.FlightControllerKey;
import dji.sdk.keyvalue.key.GimbalKey;
import dji.sdk.keyvalue.key.KeyTools;
import dji.sdk.keyvalue.value.camera.CameraStorageLocation;
import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.common.EmptyMsg;
import dji.sdk.keyvalue.value.flightcontroller.GoHomeState;
import dji.sdk.keyvalue.value.gimbal.GimbalAngleRotation;
import dji.v5.common.callback.CommonCallbacks;
import dji.v5.common.error.StandInError;

import java.util.AbstractMap;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Listeners and callbacks run synchronously on the caller's thread, and every value lives only in
 * this stub's memory, unlike the SDK, whose values are read from and sent to the aircraft.
 */
public class KeyManager {
    private static final KeyManager instance = new KeyManager();

    private final Map<DJIKey<?>, Object> values = Collections.synchronizedMap(new HashMap<>());
    // Each key's listeners with their holders, in the order they were added.
    private final Map<DJIKey<?>, List<Map.Entry<Object, CommonCallbacks.KeyListener<?>>>> listeners = new ConcurrentHashMap<>();

    public static KeyManager getInstance() {
        return instance;
    }

    public <T> void listen(DJIKey<T> key, Object holder, CommonCallbacks.KeyListener<? super T> listener) {
        listeners.computeIfAbsent(key, k -> new CopyOnWriteArrayList<>()).add(new AbstractMap.SimpleEntry<>(holder, listener));
    }

    // Removes the listeners the holder added for the key.
    public void cancelListen(DJIKey<?> key, Object holder) {
        List<Map.Entry<Object, CommonCallbacks.KeyListener<?>>> keyListeners = listeners.get(key);
        if (keyListeners != null) {
            keyListeners.removeIf(entry -> entry.getKey() == holder);
        }
    }

    // A null callback is allowed (tests and the stand-in's own actions set values without one).
    public <T> void setValue(DJIKey<T> key, T value, CommonCallbacks.CompletionCallback callback) {
        update(key, value);
        if (callback != null) {
            callback.onSuccess();
        }
    }

    @SuppressWarnings("unchecked")
    public <T> void getValue(DJIKey<T> key, CommonCallbacks.CompletionCallbackWithParam<T> callback) {
        // Fails when no value was ever set for the key, because this stub never asks an aircraft.
        T value = (T) values.get(key);
        if (value == null) {
            callback.onFailure(new StandInError("No value known for " + key));
        } else {
            callback.onSuccess(value);
        }
    }

    public void performAction(DJIKey<EmptyMsg> key, CommonCallbacks.CompletionCallbackWithParam<EmptyMsg> callback) {
        performAction(key, new EmptyMsg(), callback);
    }

    @SuppressWarnings("unchecked")
    public <P> void performAction(DJIKey<P> key, P param, CommonCallbacks.CompletionCallbackWithParam<EmptyMsg> callback) {
        DJIKeyInfo<P> info = key.getKeyInfo();
        int index = key.getComponentIndex();
        if (info == FlightControllerKey.KeyStartTakeoff) {
            update(KeyTools.createKey(FlightControllerKey.KeyAreMotorsOn), true);
            update(KeyTools.createKey(FlightControllerKey.KeyIsFlying), true);
        } else if (info == FlightControllerKey.KeyStartAutoLanding) {
            // The stand-in aircraft lands at once: it stops flying and the motors stop.
            update(KeyTools.createKey(FlightControllerKey.KeyIsFlying), false);
            update(KeyTools.createKey(FlightControllerKey.KeyAreMotorsOn), false);
        } else if (info == FlightControllerKey.KeyStartGoHome) {
            update(KeyTools.createKey(FlightControllerKey.KeyGoHomeStatus), GoHomeState.RETURNING_TO_HOME);
        } else if (info == GimbalKey.KeyRotateByAngle) {
            DJIKey<Attitude> attitudeKey = KeyTools.createKey(GimbalKey.KeyGimbalAttitude, index);
            Attitude old = (Attitude) values.get(attitudeKey);
            double pitch = ((GimbalAngleRotation) param).getPitch();
            update(attitudeKey, old == null ? new Attitude(pitch, 0.0, 0.0) : new Attitude(pitch, old.getRoll(), old.getYaw()));
        } else if (info == CameraKey.KeyFormatStorage && param == CameraStorageLocation.SDCARD
                && !Boolean.TRUE.equals(values.get(KeyTools.createKey(CameraKey.KeyCameraSDCardInserted, index)))) {
            // No SD card in the camera: there is nothing to format.
            callback.onFailure(new StandInError("No SD card inserted"));
            return;
        } else if (info == CameraKey.KeyStartShootPhoto) {
            boolean sdCard = Boolean.TRUE.equals(values.get(KeyTools.createKey(CameraKey.KeyCameraSDCardInserted, index)));
            DJIKey<Integer> countKey = KeyTools.createKey(sdCard ? CameraKey.KeySDCardAvailablePhotoCount : CameraKey.KeyInternalStorageAvailablePhotoCount, index);
            Integer count = (Integer) values.get(countKey);
            if (count != null) {
                update(countKey, count - 1);
            }
        }
        callback.onSuccess(new EmptyMsg());
    }

    @SuppressWarnings("unchecked")
    private <T> void update(DJIKey<T> key, T value) {
        T old = (T) values.put(key, value);
        List<Map.Entry<Object, CommonCallbacks.KeyListener<?>>> keyListeners = listeners.get(key);
        if (keyListeners != null) {
            for (Map.Entry<Object, CommonCallbacks.KeyListener<?>> listener : keyListeners) {
                ((CommonCallbacks.KeyListener<T>) listener.getValue()).onValueChange(old, value);
            }
        }
    }
}
