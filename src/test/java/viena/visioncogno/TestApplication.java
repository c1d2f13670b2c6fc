package viena.visioncogno;

import android.app.Application;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Application for every Robolectric run (robolectric.properties names it). Robolectric's native
 * graphics set up their JNI class references on the process's first BitmapFactory decode, and
 * that setup aborts the JVM when the explorer's thumbnail threads run it together. One decode
 * here, on the main thread, does it before any activity starts.
 */
public class TestApplication extends Application {
    @Override
    public void onCreate() {
        super.onCreate();
        File png = new File(getCacheDir(), "warm-up.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        BitmapFactory.decodeFile(png.getAbsolutePath());
    }
}
