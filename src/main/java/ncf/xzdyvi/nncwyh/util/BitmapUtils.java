/*
 * Blurs bitmaps and saves them as PNGs for the avatar maker. blurBitmap shrinks and copies the
 * source, then runs blurPass over the rows and then over the columns of its pixel array, which
 * together form a box blur. saveBitmap hands off to ImageUtils with the app's pictures folder.
 */
package ncf.xzdyvi.nncwyh.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;

/**
 * Blurring and saving for the avatar maker.
 */
public class BitmapUtils {

    /**
     * A box blur of the given radius, run on the bitmap shrunk by scale (1 keeps its size).
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, int radius, float scale) {
        int w = Math.max(1, Math.round(source.getWidth() * scale));
        int h = Math.max(1, Math.round(source.getHeight() * scale));
        // The copy is a mutable ARGB_8888 bitmap, which setPixels needs, and the source is left
        // untouched; the result keeps the shrunk size, so 400x300 at scale 0.25 comes back 100x75.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, w, h, true).copy(Bitmap.Config.ARGB_8888, true);
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] temp = new int[w * h];
        blurPass(pixels, temp, w, h, radius, 1, w);
        // The second pass swaps the axes: lines are columns of length h, a step of w moves down
        // one row, and the result lands back in pixels.
        blurPass(temp, pixels, h, w, radius, w, 1);
        bitmap.setPixels(pixels, 0, w, 0, 0, w, h);
        return bitmap;
    }

    /**
     * Averages each pixel with its neighbours along one axis: lines of length len, count lines,
     * step between pixels of a line, lineStep between lines.
     */
    private static void blurPass(int[] in, int[] out, int len, int count, int radius, int step, int lineStep) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < len; i++) {
                int a = 0, r = 0, g = 0, b = 0, n = 0;
                // The window is clipped at the ends, so edge pixels average fewer neighbours: with
                // radius 2, pixel 0 averages pixels 0 to 2 and n is 3. Radius 0 copies every pixel
                // unchanged.
                for (int k = Math.max(0, i - radius); k <= Math.min(len - 1, i + radius); k++) {
                    int c = in[base + k * step];
                    a += c >>> 24;
                    r += (c >> 16) & 0xff;
                    g += (c >> 8) & 0xff;
                    b += c & 0xff;
                    n++;
                }
                out[base + i * step] = (a / n) << 24 | (r / n) << 16 | (g / n) << 8 | (b / n);
            }
        }
    }

    /**
     * Saves the bitmap as a PNG in the app's pictures folder and returns its path ("" on failure).
     */
    public static String saveBitmap(Context context, Bitmap bitmap) {
        return ImageUtils.saveBitmap(context, bitmap, context.getExternalFilesDir(Environment.DIRECTORY_PICTURES).getPath());
    }
}
