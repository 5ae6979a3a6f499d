// Stand-in for the drone SDK's FlyZoneManager: keeps the fly-safe listeners; the device side (a test) reads them to deliver notices.
package dji.v5.manager.aircraft.flysafe;

import dji.v5.manager.interfaces.IFlyZoneManager;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class FlyZoneManager implements IFlyZoneManager {
    private static final FlyZoneManager instance = new FlyZoneManager();

    private final List<FlySafeNotificationListener> listeners = new CopyOnWriteArrayList<>();

    public static FlyZoneManager getInstance() {
        return instance;
    }

    @Override
    public void addFlySafeNotificationListener(FlySafeNotificationListener listener) {
        listeners.add(listener);
    }

    @Override
    public void removeFlySafeNotificationListener(FlySafeNotificationListener listener) {
        listeners.remove(listener);
    }

    // Device side of the stand-in: the registered listeners, to deliver a notice to.
    public List<FlySafeNotificationListener> getFlySafeNotificationListeners() {
        return listeners;
    }
}
