// Stand-in for the drone SDK's FlySafeReturnToHomeInformation: a fly-safe return-to-home notice (the app reads nothing from it).
package dji.v5.manager.aircraft.flysafe.info;

public class FlySafeReturnToHomeInformation {
}
