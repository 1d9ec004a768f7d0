// Stand-in for the barcode scanner's error for a missing camera.
package scanerrors;

public final class NoCameraException extends Exception {
}
