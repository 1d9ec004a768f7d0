// Stand-in for the barcode scanner's event stream.
package scanner;

import messaging.EventEmitter;

public final class ScannerEvents {
    public EventEmitter eventSink;
}
