// Stand-in for the camera stack's camera manager wrapper.
package cameraservice;

import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraManager;

public class CameraService {
    private final CameraManager manager;

    public CameraService(CameraManager manager) {
        this.manager = manager;
    }

    public String[] cameraIdList() throws CameraAccessError {
        try {
            return manager.getCameraIdList();
        } catch (CameraAccessException e) {
            throw new CameraAccessError(e);
        }
    }
}
