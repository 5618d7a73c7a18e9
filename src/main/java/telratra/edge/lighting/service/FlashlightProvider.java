package telratra.edge.lighting.service;

import android.content.Context;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.CameraManager;
import android.util.Log;

/**
 * Switches the torch of the first camera that has a flash. On a device without one nothing
 * happens and isON stays false.
 */
public class FlashlightProvider
{
    private final CameraManager cameraManager;
    private boolean on;

    public FlashlightProvider(Context context)
    {
        cameraManager = (CameraManager) context.getSystemService(Context.CAMERA_SERVICE);
    }

    public void turnFlashlightOn()
    {
        setTorch(true);
    }

    public void turnFlashlightOff()
    {
        setTorch(false);
    }

    /** The state this provider last set, false until a torch was really turned on. */
    public boolean isON()
    {
        return on;
    }

    private void setTorch(boolean enabled)
    {
        // The cameras are looked up on every switch, so a camera added after construction is
        // still found.
        try {
            for (String id : cameraManager.getCameraIdList())
            {
                Boolean flash = cameraManager.getCameraCharacteristics(id).get(CameraCharacteristics.FLASH_INFO_AVAILABLE);
                // The value may be null. equals treats null as no flash.
                if (Boolean.TRUE.equals(flash))
                {
                    // Only the first camera with a flash is switched, because the loop returns
                    // there.
                    cameraManager.setTorchMode(id, enabled);
                    // Recorded only after setTorchMode returns, so a thrown failure leaves the old
                    // state.
                    on = enabled;
                    return;
                }
            }
        } catch (CameraAccessException e) {
            // An access failure is logged and leaves isON unchanged.
            Log.e("FlashlightProvider", e.toString());
        }
    }
}
