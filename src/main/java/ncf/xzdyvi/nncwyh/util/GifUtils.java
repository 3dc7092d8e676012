/*
 * Renders each frame onto one reused width x height canvas and streams its pixels to GifEncoder,
 * writing a single timestamp-named file in the app's pictures folder. Every frame shares one
 * ImageOptions, so every frame gets the same delay.
 */
package ncf.xzdyvi.nncwyh.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Environment;

import com.squareup.gifencoder.GifEncoder;
import com.squareup.gifencoder.ImageOptions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.util.List;
import java.util.concurrent.TimeUnit;

import ncf.xzdyvi.nncwyh.App;
import ncf.xzdyvi.nncwyh.entity.GifPicModel;

/**
 * Encodes the editor's frames into an animated GIF.
 */
public class GifUtils {

    /**
     * Each frame is fitted into width x height over bgColor, with frameBitmap drawn over it when
     * given. Returns the GIF's path, or null (and no file) when a frame cannot be read or the file
     * written.
     */
    public static String createGif(List<GifPicModel> frames, Bitmap frameBitmap, int delayMs, int bgColor, int width, int height) {
        File dir = App.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, "gif_" + System.currentTimeMillis() + ".gif");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The last argument is the loop count; 0 tells viewers to repeat the animation
            // forever.
            GifEncoder encoder = new GifEncoder(out, width, height, 0);
            ImageOptions options = new ImageOptions().setDelay(delayMs, TimeUnit.MILLISECONDS);
            Bitmap canvasBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(canvasBitmap);
            int[] pixels = new int[width * height];
            // With an empty list the loop is skipped and finishEncoding runs straight away.
            for (GifPicModel model : frames) {
                Bitmap frame = BitmapFactory.decodeFile(model.getPath());
                if (frame == null) throw new FileNotFoundException(model.getPath());
                // Fit-inside scale: a 600x600 frame in 300x200 gives min(0.5, 0.333) = 0.333, so
                // it is drawn 200x200 at (50,0)-(250,200) with bgColor showing on both sides.
                float scale = Math.min(width * 1f / frame.getWidth(), height * 1f / frame.getHeight());
                int w = Math.round(frame.getWidth() * scale);
                int h = Math.round(frame.getHeight() * scale);
                // Filling with bgColor every time keeps the previous frame from showing through
                // the side bars or through transparent pixels.
                canvas.drawColor(bgColor);
                canvas.drawBitmap(frame, null, new Rect((width - w) / 2, (height - h) / 2, (width + w) / 2, (height + h) / 2), null);
                if (frameBitmap != null) canvas.drawBitmap(frameBitmap, null, new Rect(0, 0, width, height), null);
                // The whole canvas, overlay included, is read with width as the row stride, the
                // layout addImage is given.
                canvasBitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                encoder.addImage(pixels, width, options);
            }
            encoder.finishEncoding();
            return file.getAbsolutePath();
        } catch (Exception e) {
            // try-with-resources has already closed the stream when this runs, so the partial file
            // can be deleted.
            file.delete();
            return null;
        }
    }
}
