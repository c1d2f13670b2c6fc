package viena.visioncogno;

import android.hardware.Camera;

import viena.visioncogno.log.Log;

public class CameraUtilities {

    /**
     * Opens the device's first back-facing camera, or returns null when there is none or it is in
     * use.
     */
    public Camera checkDeviceCamera() {
        try {
            return Camera.open();
        } catch (Exception ex) {
            Log.logExceptionWithSysout(ex);
            return null;
        }
    }
}
