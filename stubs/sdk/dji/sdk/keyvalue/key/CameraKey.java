// Stand-in for the drone SDK's CameraKey: the camera's values and actions.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.camera.CameraMode;
import dji.sdk.keyvalue.value.camera.CameraStorageLocation;
import dji.sdk.keyvalue.value.camera.CameraWhiteBalanceInfo;
import dji.sdk.keyvalue.value.camera.PhotoFileFormat;
import dji.sdk.keyvalue.value.camera.PhotoRatio;
import dji.sdk.keyvalue.value.common.EmptyMsg;

/**
 * Holds only a few of the SDK's camera keys, each built from its name alone, whereas the SDK's
 * keys also carry their component and value conversion.
 */
public final class CameraKey {
    private CameraKey() {
    }

    public static final DJIKeyInfo<Boolean> KeyCameraSDCardInserted = new DJIKeyInfo<>("KeyCameraSDCardInserted");
    public static final DJIKeyInfo<Integer> KeySDCardAvailablePhotoCount = new DJIKeyInfo<>("KeySDCardAvailablePhotoCount");
    public static final DJIKeyInfo<Boolean> KeyIsInternalStorageSupported = new DJIKeyInfo<>("KeyIsInternalStorageSupported");
    public static final DJIKeyInfo<Integer> KeyInternalStorageAvailablePhotoCount = new DJIKeyInfo<>("KeyInternalStorageAvailablePhotoCount");
    public static final DJIKeyInfo<CameraWhiteBalanceInfo> KeyWhiteBalance = new DJIKeyInfo<>("KeyWhiteBalance");
    public static final DJIKeyInfo<CameraMode> KeyCameraMode = new DJIKeyInfo<>("KeyCameraMode");
    public static final DJIKeyInfo<PhotoRatio> KeyPhotoRatio = new DJIKeyInfo<>("KeyPhotoRatio");
    public static final DJIKeyInfo<PhotoFileFormat> KeyPhotoFileFormat = new DJIKeyInfo<>("KeyPhotoFileFormat");
    // Actions (performAction); the type is the action's parameter.
    public static final DJIKeyInfo<EmptyMsg> KeyStartShootPhoto = new DJIKeyInfo<>("KeyStartShootPhoto");
    public static final DJIKeyInfo<CameraStorageLocation> KeyFormatStorage = new DJIKeyInfo<>("KeyFormatStorage");
}
