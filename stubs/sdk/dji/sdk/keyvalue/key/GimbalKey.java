// Stand-in for the drone SDK's GimbalKey: the gimbal's values and actions.
package dji.sdk.keyvalue.key;

import dji.sdk.keyvalue.value.common.Attitude;
import dji.sdk.keyvalue.value.gimbal.GimbalAngleRotation;

public final class GimbalKey {
    private GimbalKey() {
    }

    public static final DJIKeyInfo<Attitude> KeyGimbalAttitude = new DJIKeyInfo<>("KeyGimbalAttitude");
    // Action (performAction); the type is the action's parameter.
    public static final DJIKeyInfo<GimbalAngleRotation> KeyRotateByAngle = new DJIKeyInfo<>("KeyRotateByAngle");
}
