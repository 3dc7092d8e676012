/*
 * Helpers shared by the Robolectric tests. openTab builds a new launcher, clicks one tab and finds
 * its page. idle, waitFor and nextStarted drive the main looper so that posted work runs before a
 * test looks. launch turns an intent caught by nextStarted into a running activity, and image
 * writes a one-colour PNG to feed to pickers.
 */
package ncf.xzdyvi.nncwyh;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import dongtu.biaoqb.zhisi.R;
import ncf.xzdyvi.nncwyh.activity.MainActivity;

/** Shared steps of the tests: the launcher's pages, the looper, started screens, image files. */
public final class TestSupport {

    /** The launcher with the page of tab index shown. */
    public static Fragment openTab(int index) {
        // Each call builds a new MainActivity rather than reusing an earlier one.
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ((ViewGroup) activity.findViewById(R.id.ll_tabs)).getChildAt(index).performClick();
        // The click's fragment transaction lands only once the main looper runs, so the lookup
        // must come after this; a page that was never added gives null.
        idle();
        return activity.getSupportFragmentManager().findFragmentByTag("page" + index);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (work on other threads included). */
    public static void waitFor(BooleanSupplier condition) {
        // The 20-second deadline is checked only after the condition fails, so a condition that is
        // already true after the first idle returns at once.
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            idle();
            if (condition.getAsBoolean()) return;
            assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                // Sleeping lets work on other threads finish and post its result to the main
                // looper, which the next idle then runs.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The latest toast's text, also for toasts with their own view (AndroidUtilCode's). */
    public static String toastText() {
        android.widget.Toast toast = org.robolectric.shadows.ShadowToast.getLatestToast();
        if (toast == null || toast.getView() == null) return org.robolectric.shadows.ShadowToast.getTextOfLatestToast();
        // A toast with its own view must hold a TextView with the id android.R.id.message, or this
        // line throws.
        return ((android.widget.TextView) toast.getView().findViewById(android.R.id.message)).getText().toString();
    }

    public static Intent nextStarted() {
        // Idling first runs clicks that post their startActivity. Each call removes the intent it
        // returns and gives null when none is left.
        idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Starts the screen that intent names, as the system would. */
    @SuppressWarnings("unchecked")
    public static <T extends Activity> T launch(Intent intent) throws ClassNotFoundException {
        // The intent must name its component. T is whatever the caller assigns the result to, so a
        // wrong type fails with a ClassCastException there.
        Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** A PNG of width x height in one colour, in the app's cache folder. */
    public static File image(String name, int width, int height, int color) throws Exception {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }
}
