// Stand-in for the barcode scanner's error for a camera failing to open (outside library, not served by any registry).
package scanerrors;

public final class CameraOpenException extends Exception {
}
