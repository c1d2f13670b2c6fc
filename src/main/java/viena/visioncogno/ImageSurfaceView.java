/*
 * Shows a camera's preview on this view's surface. The caller opens the camera. The constructor
 * registers the view as its own holder callback, so creating the surface attaches the camera and
 * starts the preview, and destroying the surface stops it.
 */
package viena.visioncogno;

import android.content.Context;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

import viena.visioncogno.log.Log;

/**
 * Shows the camera's preview while its surface exists.
 */
public class ImageSurfaceView extends SurfaceView implements SurfaceHolder.Callback {
    private final Camera camera;

    public ImageSurfaceView(Context context, Camera camera) {
        super(context);
        this.camera = camera;
        getHolder().addCallback(this);
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // The display is attached before startPreview. If attaching throws, the error is
            // logged and the preview never starts.
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException ex) {
            Log.logExceptionWithSysout(ex);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        camera.stopPreview();
    }
}
