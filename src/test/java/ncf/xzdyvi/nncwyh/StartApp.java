/*
 * Renders the launcher activity without a device and saves the picture as a PNG. Robolectric
 * creates MainActivity under a 360x640 dp xhdpi configuration, with native graphics so drawing
 * produces real pixels. Its decor view is laid out at 720x1280 pixels, which is 360x640 dp at
 * xhdpi's density of 2, and then drawn onto a bitmap canvas.
 */
package ncf.xzdyvi.nncwyh;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import ncf.xzdyvi.nncwyh.activity.MainActivity;

/**
 * The start command (see README): runs the launcher activity under Robolectric and writes its
 * screen to screenshots/main.png, or to the file named by -Dscreen.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        View screen = activity.getWindow().getDecorView();
        // Measuring and laying out at the bitmap's exact size before drawing makes the view fill
        // the whole picture, with no crop and no empty band.
        screen.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        screen.layout(0, 0, 720, 1280);
        Bitmap bitmap = Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The default path is relative to the test's working directory; the canonical form drops
        // the .. steps, so the printed path is absolute.
        File file = new File(System.getProperty("screen", "../../screenshots/main.png")).getCanonicalFile();
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Launcher screen written to " + file);
    }
}
