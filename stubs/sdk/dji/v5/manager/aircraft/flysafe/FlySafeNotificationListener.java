// Stand-in for the drone SDK's FlySafeNotificationListener: hears fly-safe notices.
package dji.v5.manager.aircraft.flysafe;

import dji.v5.manager.aircraft.flysafe.info.FlySafeReturnToHomeInformation;
import dji.v5.manager.aircraft.flysafe.info.FlySafeSeriousWarningInformation;
import dji.v5.manager.aircraft.flysafe.info.FlySafeTipInformation;
import dji.v5.manager.aircraft.flysafe.info.FlySafeWarningInformation;
import dji.v5.manager.aircraft.flysafe.info.FlyZoneInformation;

import java.util.List;

/**
 * Gets tips, warnings, serious warnings, return-home notices and nearby fly zones, one callback
 * per kind.
 */
public interface FlySafeNotificationListener {
    void onTipNotificationUpdate(FlySafeTipInformation info);

    void onWarningNotificationUpdate(FlySafeWarningInformation info);

    void onSeriousWarningNotificationUpdate(FlySafeSeriousWarningInformation info);

    void onReturnToHomeNotificationUpdate(FlySafeReturnToHomeInformation info);

    void onSurroundingFlyZonesUpdate(List<FlyZoneInformation> infos);
}
