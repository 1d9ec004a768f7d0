// Stand-in for the Flutter engine's method-call handler.
package channel;

import results.MethodResult;

public interface MethodCallHandler {
    void onMethodCall(MethodCall call, MethodResult result);
}
