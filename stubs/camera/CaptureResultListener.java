// Stand-in for the camera stack's capture result listener (outside library, not served by any registry).
package camera;

import java.util.HashSet;

public final class CaptureResultListener {
    public final HashSet<CaptureCheck> pendingChecks = new HashSet<>();
}
