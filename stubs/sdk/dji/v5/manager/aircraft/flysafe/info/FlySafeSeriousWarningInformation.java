// Stand-in for the drone SDK's FlySafeSeriousWarningInformation: a serious fly-safe warning, with its description.
package dji.v5.manager.aircraft.flysafe.info;

public class FlySafeSeriousWarningInformation {
    private final String description;

    public FlySafeSeriousWarningInformation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
