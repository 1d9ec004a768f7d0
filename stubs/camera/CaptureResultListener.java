// Stand-in for the camera stack's capture result listener.
package camera;

import java.util.HashSet;

public final class CaptureResultListener {
    public final HashSet<CaptureCheck> pendingChecks = new HashSet<>();
}
