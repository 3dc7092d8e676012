/*
 * Keeps the running App in a static field set in onCreate, so getContext() returns null until
 * onCreate has run, and it hands out a folder under the cache directory.
 */
package ncf.xzdyvi.nncwyh;

import android.app.Application;

import java.io.File;

/**
 * The application. getContext() is the App itself, for code that has no Context at hand.
 */
public class App extends Application {

    private static App context;

    public static App getContext() {
        return context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    /**
     * Folder for the frames the GIF editor saves; the editor deletes it when it closes.
     */
    public String getImagePath() {
        File dir = new File(getCacheDir(), "image");
        // The result of mkdirs is not checked: the folder is made when missing, and the path is
        // returned either way.
        dir.mkdirs();
        return dir.getAbsolutePath();
    }
}
