package viena.visioncogno.ImageFilter.models;

import android.graphics.Bitmap;

/**
 * A filter over a bitmap with a square mask. Setting cancelFiltering stops a running filter.
 */
public abstract class ImageFilter {
    protected Bitmap bitmap;
    protected int maskSize;
    protected volatile boolean cancelFiltering = false;

    public ImageFilter(Bitmap bitmap) {
        this(bitmap, 3);
    }

    public ImageFilter(Bitmap bitmap, int maskSize) {
        this.bitmap = bitmap;
        this.maskSize = maskSize;
    }

    public abstract Bitmap applyFilter();
}
