// Stand-in for the camera stack's camera identifier.
package core;

import java.util.List;

public final class CameraEntry {
    public final List<String> cameraIds;
    public final String compatibilityId;

    public CameraEntry(List<String> cameraIds, String compatibilityId) {
        this.cameraIds = cameraIds;
        this.compatibilityId = compatibilityId;
    }
}
