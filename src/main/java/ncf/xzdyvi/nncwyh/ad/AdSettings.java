/*
 * Stores one boolean, personalized_ad, in the private ad_settings preferences reached through
 * App.getContext(), so App.onCreate must have run first. An unset value reads as enabled.
 */
package ncf.xzdyvi.nncwyh.ad;

import android.content.Context;
import android.content.SharedPreferences;

import ncf.xzdyvi.nncwyh.App;

/**
 * The personalised-ad choice, kept in shared preferences.
 */
public class AdSettings {

    private static SharedPreferences prefs() {
        return App.getContext().getSharedPreferences("ad_settings", Context.MODE_PRIVATE);
    }

    public static boolean isPersonalizedAdEnabled() {
        return prefs().getBoolean("personalized_ad", true);
    }

    public static void setPersonalizedAdEnabled(boolean enabled) {
        // apply updates the in-memory value at once and writes to disk in the background.
        prefs().edit().putBoolean("personalized_ad", enabled).apply();
    }
}
