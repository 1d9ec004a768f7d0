// Stand-in for the barcode scanner's error for a scanner already started (outside library, not served by any registry).
package scanerrors;

public final class AlreadyStartedException extends Exception {
}
