// Stand-in for the camera stack's camera failure (outside library, not served by any registry).
package core;

import cameraservice.CameraAccessError;

public final class CameraFailureException extends Exception {
    public CameraFailureException(CameraAccessError cause) {
        super(cause);
    }
}
