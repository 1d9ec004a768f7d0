// Stand-in for the barcode scanner's event stream (outside library, not served by any registry).
package scanner;

import messaging.EventEmitter;

public final class ScannerEvents {
    public EventEmitter eventSink;
}
