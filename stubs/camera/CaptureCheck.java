// Stand-in for the camera stack's check on a capture result.
package camera;

import android.hardware.camera2.TotalCaptureResult;

public interface CaptureCheck {
    boolean matches(TotalCaptureResult result);
}
