// Stand-in for the camera stack's camera presence source.
package core;

import cameraservice.CameraService;

import java.util.List;

public final class CameraPresenceSource {
    public final CameraService cameraService;
    public List cameras;
    public Throwable error;

    public CameraPresenceSource(CameraService cameraService) {
        this.cameraService = cameraService;
    }

    public void publish(List cameras, Throwable error) {
        this.cameras = cameras;
        this.error = error;
    }
}
