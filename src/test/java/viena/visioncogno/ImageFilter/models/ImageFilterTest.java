/*
 * Checks MedianFilter and BitmapUtils on tiny one-row grey bitmaps under Robolectric. greyRow
 * writes one opaque pixel per value. greys reads the pixels back, asserts full alpha and keeps the
 * red channel, so the expected arrays read directly as grey levels.
 */
package viena.visioncogno.ImageFilter.models;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import viena.visioncogno.ImageFilter.utils.BitmapUtils;

@RunWith(RobolectricTestRunner.class)
public class ImageFilterTest {

    static Bitmap greyRow(int... values) {
        Bitmap bitmap = Bitmap.createBitmap(values.length, 1, Bitmap.Config.ARGB_8888);
        for (int i = 0; i < values.length; i++) {
            bitmap.setPixel(i, 0, Color.rgb(values[i], values[i], values[i]));
        }
        return bitmap;
    }

    static int[] greys(Bitmap bitmap) {
        int[] pixels = BitmapUtils.getPixels(bitmap);
        int[] greys = new int[pixels.length];
        for (int i = 0; i < pixels.length; i++) {
            assertEquals(255, Color.alpha(pixels[i]));
            greys[i] = Color.red(pixels[i]);
        }
        return greys;
    }

    @Test
    public void medianOfEachClippedWindowIsTakenFromTheInput() {
        // windows {0,10} {0,10,0} {10,0,10} {0,10,0} {10,0}
        assertArrayEquals(new int[]{5, 0, 10, 0, 5}, greys(new MedianFilter(greyRow(0, 10, 0, 10, 0)).applyFilter()));
    }

    @Test
    public void givenBitmapIsFilteredInsteadOfTheFiltersOwn() {
        // The filter's own bitmap is all 200, so any 200 in the output would show that the
        // argument was ignored.
        MedianFilter filter = new MedianFilter(greyRow(200, 200, 200), 3);
        assertArrayEquals(new int[]{5, 0, 10, 0, 5}, greys(filter.applyFilter(greyRow(0, 10, 0, 10, 0))));
    }

    @Test
    public void cancelledFilteringReturnsNull() {
        MedianFilter filter = new MedianFilter(greyRow(0, 10, 0));
        // The flag is set before either call, so both overloads return null.
        filter.cancelFiltering = true;
        assertNull(filter.applyFilter());
        assertNull(filter.applyFilter(greyRow(0, 10, 0)));
    }

    @Test
    public void sampleSizeHalvesUntilTheRequestedSizeIsReached() {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.outWidth = 400;
        options.outHeight = 300;
        // Equal source and requested sizes need no subsampling, so the factor is 1.
        assertEquals(1, BitmapUtils.calculateInSampleSize(options, 400, 300));
        options.outWidth = 4000;
        options.outHeight = 3000;
        // Shrinking 4000x3000 to 400x300 needs a factor of 10. Halving stops at 8, since 16 would
        // take both sides below the request.
        assertEquals(8, BitmapUtils.calculateInSampleSize(options, 400, 300));
    }
}
