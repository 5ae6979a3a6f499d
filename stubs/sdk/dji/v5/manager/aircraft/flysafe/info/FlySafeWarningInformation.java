// Stand-in for the drone SDK's FlySafeWarningInformation: a fly-safe warning, with its description.
package dji.v5.manager.aircraft.flysafe.info;

public class FlySafeWarningInformation {
    private final String description;

    public FlySafeWarningInformation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
