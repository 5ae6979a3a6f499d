// Stand-in for the drone SDK's FlySafeTipInformation: a fly-safe tip, with its description.
package dji.v5.manager.aircraft.flysafe.info;

public class FlySafeTipInformation {
    private final String description;

    public FlySafeTipInformation(String description) {
        this.description = description;
    }

    public String getDescription() {
        return description;
    }
}
