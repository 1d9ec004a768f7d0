// Stand-in for the barcode scanner's error for a scanner already started.
package scanerrors;

public final class AlreadyStartedException extends Exception {
}
