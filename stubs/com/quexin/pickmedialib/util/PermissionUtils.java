// Stand-in for the media picker library (not served): only the members the app calls.
package com.quexin.pickmedialib.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionUtils {

    /**
     * Runs callback when every permission is granted; otherwise shows the tip and asks for them.
     */
    public static void requestPermissions(Activity activity, String tip, Runnable callback, String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                ActivityCompat.requestPermissions(activity, permissions, 1);
                return;
            }
        }
        callback.run();
    }
}
