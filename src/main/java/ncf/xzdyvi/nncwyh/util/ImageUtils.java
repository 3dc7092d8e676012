/*
 * Bitmap helpers for the GIF editor. saveBitmap writes a PNG named by System.nanoTime() into a
 * folder. mergeBitmap crops an editor layer to the area the base image filled and flattens it over
 * the base. viewToBitmap renders a view into a new bitmap.
 */
package ncf.xzdyvi.nncwyh.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Saving, merging and capturing bitmaps for the GIF editor.
 */
public class ImageUtils {

    /**
     * Writes the bitmap as a PNG into dir and returns its path, or "" when it cannot be written.
     */
    public static String saveBitmap(Context context, Bitmap bitmap, String dir) {
        File file = new File(dir, "img_" + System.nanoTime() + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return file.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    /**
     * The base over bgColor with the overlay drawn over it, at the base's size. The overlay is a
     * layer of the editor's canvas, in which the base is shown fitted and centred (as
     * GifEditorActivity.loadPreviewFromPath does), so only that part of the layer is taken.
     */
    public static Bitmap mergeBitmap(Bitmap base, Bitmap overlay, int bgColor) {
        Bitmap result = Bitmap.createBitmap(base.getWidth(), base.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        canvas.drawColor(bgColor);
        canvas.drawBitmap(base, 0, 0, null);
        float ratio = base.getWidth() * 1f / base.getHeight();
        boolean wider = ratio > overlay.getWidth() * 1f / overlay.getHeight();
        // Crop the largest centred part of the overlay that has the base's aspect: a 60x40 base
        // (1.5) over a 300x300 layer counts as wider, so w=300, h=200, top=50, and rows 50 to 250
        // are scaled onto 60x40.
        int w = wider ? overlay.getWidth() : (int) (overlay.getHeight() * ratio);
        int h = wider ? (int) (overlay.getWidth() / ratio) : overlay.getHeight();
        int left = (overlay.getWidth() - w) / 2, top = (overlay.getHeight() - h) / 2;
        canvas.drawBitmap(overlay, new Rect(left, top, left + w, top + h), new Rect(0, 0, base.getWidth(), base.getHeight()), null);
        return result;
    }

    public static Bitmap viewToBitmap(View view) {
        // Bitmap.createBitmap rejects zero sizes, so a view that is not yet laid out yields a
        // blank 1x1 bitmap.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }
}
