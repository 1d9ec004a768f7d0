// Stand-in for the camera stack's camera with its use cases.
package camera;

import android.util.Log;

import session.UseCaseAttachState;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CameraSession {
    public final UseCaseTable useCaseTable = new UseCaseTable();
    /** The use cases the capture session runs: those both active and attached. */
    public List<String> sessionUseCases;

    public static final class UseCaseTable {
        public final LinkedHashMap<String, UseCaseAttachState> entries = new LinkedHashMap<>();
    }

    public void debugLog(String message, Throwable t) {
        Log.d("Camera", message, t);
    }

    public void updateCaptureSession() {
        List<String> names = new ArrayList<>();
        for (Map.Entry<String, UseCaseAttachState> e : useCaseTable.entries.entrySet()) {
            if (e.getValue().active && e.getValue().attached) names.add(e.getKey());
        }
        sessionUseCases = names;
    }
}
