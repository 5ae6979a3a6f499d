// Stand-in for the drone SDK's errors: the failures the stand-in itself reports.
package dji.v5.common.error;

public class StandInError implements IDJIError {
    private final String description;

    public StandInError(String description) {
        this.description = description;
    }

    @Override
    public String description() {
        return description;
    }

    @Override
    public String toString() {
        return description;
    }
}
