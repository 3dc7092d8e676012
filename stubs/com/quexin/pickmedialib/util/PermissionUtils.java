// Stand-in for the media picker library (not served): only the members the app calls.
package com.quexin.pickmedialib.util;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.widget.Toast;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;

public class PermissionUtils {

    /**
     * Runs callback when every permission is granted; otherwise shows the tip, asks for them and
     * runs callback once the user grants them all. From Android 11 the picker needs no storage
     * access and the runtime dialog never grants MANAGE_EXTERNAL_STORAGE, so it is left out there.
     */
    public static void requestPermissions(Activity activity, String tip, Runnable callback, String... permissions) {
        ArrayList<String> asked = new ArrayList<>();
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT < 30 || !"android.permission.MANAGE_EXTERNAL_STORAGE".equals(permission)) asked.add(permission);
        }
        for (String permission : asked) {
            if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(activity, tip, Toast.LENGTH_SHORT).show();
                @SuppressWarnings("unchecked")
                ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
                launcher[0] = ((ComponentActivity) activity).getActivityResultRegistry().register("pickmedialib_permissions",
                        new ActivityResultContracts.RequestMultiplePermissions(), granted -> {
                            launcher[0].unregister();
                            if (!granted.containsValue(false)) callback.run();
                        });
                launcher[0].launch(asked.toArray(new String[0]));
                return;
            }
        }
        callback.run();
    }
}
