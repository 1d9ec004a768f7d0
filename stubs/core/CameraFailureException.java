// Stand-in for the camera stack's camera failure.
package core;

import cameraservice.CameraAccessError;

public final class CameraFailureException extends Exception {
    public CameraFailureException(CameraAccessError cause) {
        super(cause);
    }
}
