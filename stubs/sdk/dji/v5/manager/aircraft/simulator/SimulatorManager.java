// Stand-in for the drone SDK's SimulatorManager: turns the simulator on and off and keeps the settings it was started with.
package dji.v5.manager.aircraft.simulator;

import dji.v5.common.callback.CommonCallbacks;

public class SimulatorManager {
    private static final SimulatorManager instance = new SimulatorManager();

    private InitializationSettings settings;

    public static SimulatorManager getInstance() {
        return instance;
    }

    public void enableSimulator(InitializationSettings settings, CommonCallbacks.CompletionCallback callback) {
        this.settings = settings;
        callback.onSuccess();
    }

    public void disableSimulator(CommonCallbacks.CompletionCallback callback) {
        settings = null;
        callback.onSuccess();
    }

    public boolean isSimulatorEnabled() {
        return settings != null;
    }

    // Read side for tests: the settings the simulator was started with (null while off).
    public InitializationSettings getInitializationSettings() {
        return settings;
    }
}
