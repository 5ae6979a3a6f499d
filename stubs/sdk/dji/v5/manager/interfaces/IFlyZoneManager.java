// Stand-in for the drone SDK's IFlyZoneManager: fly-safe notices about restricted zones.
package dji.v5.manager.interfaces;

import dji.v5.manager.aircraft.flysafe.FlySafeNotificationListener;

public interface IFlyZoneManager {
    void addFlySafeNotificationListener(FlySafeNotificationListener listener);

    void removeFlySafeNotificationListener(FlySafeNotificationListener listener);
}
