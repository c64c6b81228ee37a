/*
 * Keeps one static SharedPreferences handle set by init, which must run before getString, because
 * preferences stays null until then; an absent key reads as an empty string.
 */
package on9888.app.on9888.helpers;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class PreferenceHelper {

    private static SharedPreferences preferences;

    public static void init(Context context) {
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
    }

    public static String getString(String key) {
        return preferences.getString(key, "");
    }
}
