// Stand-in for the drone SDK's FlyZoneInformation: a fly zone near the aircraft (the app reads nothing from it).
package dji.v5.manager.aircraft.flysafe.info;

public class FlyZoneInformation {
}
