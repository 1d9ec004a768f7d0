// Stand-in for the camera stack's camera access failure (outside library, not served by any registry).
package cameraservice;

import android.hardware.camera2.CameraAccessException;

public final class CameraAccessError extends Exception {
    public CameraAccessError(CameraAccessException cause) {
        super(cause);
    }
}
