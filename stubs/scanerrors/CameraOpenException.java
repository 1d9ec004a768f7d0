// Stand-in for the barcode scanner's error for a camera failing to open.
package scanerrors;

public final class CameraOpenException extends Exception {
}
