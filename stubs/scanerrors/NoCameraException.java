// Stand-in for the barcode scanner's error for a missing camera (outside library, not served by any registry).
package scanerrors;

public final class NoCameraException extends Exception {
}
