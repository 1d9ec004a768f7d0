// Stand-in for the camera stack's check on a capture result (outside library, not served by any registry).
package camera;

import android.hardware.camera2.TotalCaptureResult;

public interface CaptureCheck {
    boolean matches(TotalCaptureResult result);
}
