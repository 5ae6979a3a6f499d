// Stand-in for the drone SDK's IDJIError: an error handed to failure callbacks.
package dji.v5.common.error;

public interface IDJIError {
    String description();
}
