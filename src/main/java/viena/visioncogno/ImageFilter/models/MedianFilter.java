/*
 * Applies a median filter to a bitmap. For each pixel it collects the alpha, red, green and blue
 * values of a square window of side 2*(maskSize/2)+1 centred on that pixel. It takes the median of
 * each channel separately and writes the recombined colour into a new bitmap with the same size
 * and config. Window cells outside the image are skipped rather than padded, so edge pixels use
 * smaller windows. Mask size and cancelFiltering come from ImageFilter. The flag is checked once
 * per pixel, so setting it mid-run makes applyFilter return null instead of a partial image.
 */
package viena.visioncogno.ImageFilter.models;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Collections;

import viena.visioncogno.ImageFilter.utils.BitmapUtils;

public class MedianFilter extends ImageFilter {

    // Constructors
    public MedianFilter(Bitmap bitmap) {
        super(bitmap);
    }
    public MedianFilter(Bitmap bitmap, int maskSize) {
        super(bitmap, maskSize);
    }

    @Override
    public Bitmap applyFilter() {
        // Get dimensions of image
        int width = this.bitmap.getWidth();
        int height = this.bitmap.getHeight();
        // mid is the window radius. maskSize 3 gives 1 (a 3x3 window) and 5 gives 2. An even size
        // such as 4 also gives 2, so its window is 5x5.
        int mid = this.maskSize / 2;

        // Get input pixels; the results go to a separate array so every window reads input values
        int[] inPixels = BitmapUtils.getPixels(this.bitmap);
        int[] outPixels = new int[inPixels.length];

        // Compute median pixel value over the mask
        for(int r = 0; r < height; r++) {
            for(int c = 0; c < width; c++) {
                if (this.cancelFiltering) {
                    return null;
                }
                // Median calculation
                ArrayList<Integer> r_array = new ArrayList<Integer>(mid);
                ArrayList<Integer> g_array = new ArrayList<Integer>(mid);
                ArrayList<Integer> b_array = new ArrayList<Integer>(mid);
                ArrayList<Integer> a_array = new ArrayList<Integer>(mid);

                // The bounds check drops out-of-image cells, so at corner (0,0) with mid 1 only 4
                // of the 9 cells are collected. The centre pixel is always in bounds, so each list
                // holds at least one value and getMedian never sees an empty list.
                for (int ir = r - mid; ir <= r + mid; ++ir) {
                    for (int ic = c - mid; ic <= c + mid; ++ic) {
                        if (ir >= 0 && ic >= 0 && ir < height && ic < width) {
                            // getPixels fills the array row by row with stride width, so pixel
                            // (ir, ic) sits at ir*width+ic.
                            int pixel = inPixels[ir * width + ic];
                            r_array.add(Color.red(pixel));
                            g_array.add(Color.green(pixel));
                            b_array.add(Color.blue(pixel));
                            a_array.add(Color.alpha(pixel));
                        }
                    }
                }

                // Calculate the median
                int red = this.getMedian(r_array);
                int green = this.getMedian(g_array);
                int blue = this.getMedian(b_array);
                int alpha = this.getMedian(a_array);

                // Write new Pixels
                outPixels[r * width + c] = Color.argb(alpha, red, green, blue);
            }

        }

        // Return filtered BitMap
        return Bitmap.createBitmap(outPixels, width, height, this.bitmap.getConfig());
    }

    /**
     * Runs the same steps on the given bitmap instead of the filter's own. maskSize and the cancel
     * flag still come from this instance, and the result takes the argument's config.
     */
    public Bitmap applyFilter(Bitmap bitmap) {
        // Get dimensions of image
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int mid = this.maskSize / 2;

        // Get input pixels; the results go to a separate array, as in applyFilter()
        int[] inPixels = BitmapUtils.getPixels(bitmap);
        int[] outPixels = new int[inPixels.length];

        // Compute median pixel value over the mask
        for(int r = 0; r < height; r++) {
            for(int c = 0; c < width; c++) {
                if (this.cancelFiltering) {
                    return null;
                }
                // Median calculation
                ArrayList<Integer> r_array = new ArrayList<Integer>(mid);
                ArrayList<Integer> g_array = new ArrayList<Integer>(mid);
                ArrayList<Integer> b_array = new ArrayList<Integer>(mid);
                ArrayList<Integer> a_array = new ArrayList<Integer>(mid);

                for (int ir = r - mid; ir <= r + mid; ++ir) {
                    for (int ic = c - mid; ic <= c + mid; ++ic) {
                        if (ir >= 0 && ic >= 0 && ir < height && ic < width) {
                            int pixel = inPixels[ir * width + ic];
                            r_array.add(Color.red(pixel));
                            g_array.add(Color.green(pixel));
                            b_array.add(Color.blue(pixel));
                            a_array.add(Color.alpha(pixel));
                        }
                    }
                }

                // Calculate the median
                int red = this.getMedian(r_array);
                int green = this.getMedian(g_array);
                int blue = this.getMedian(b_array);
                int alpha = this.getMedian(a_array);

                // Write new Pixels
                outPixels[r * width + c] = Color.argb(alpha, red, green, blue);
            }

        }

        // Return filtered BitMap
        return Bitmap.createBitmap(outPixels, width, height, bitmap.getConfig());
    }

    /**
     * Sorts the caller's list in place. An odd count returns the middle element. An even count
     * averages the two middle ones with integer division: 10,20,30,45 gives (20+30)/2 = 25, and
     * 10,21 gives 15. The result stays within 0..255.
     */
    private int getMedian(ArrayList<Integer> values) {
        Collections.sort(values);
        int median;
        int size = values.size();
        if (size % 2 != 0) {
            median = values.get(size / 2);
        }
        else {
            median = (values.get(size / 2) + values.get(size / 2 - 1)) / 2;
        }
        return median;
    }
}
