// Stand-in for the drone SDK's PhotoFileFormat: photo file format.
package dji.sdk.keyvalue.value.camera;

public enum PhotoFileFormat {
    JPEG
}
