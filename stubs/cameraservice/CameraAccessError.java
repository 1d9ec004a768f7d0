// Stand-in for the camera stack's camera access failure.
package cameraservice;

import android.hardware.camera2.CameraAccessException;

public final class CameraAccessError extends Exception {
    public CameraAccessError(CameraAccessException cause) {
        super(cause);
    }
}
