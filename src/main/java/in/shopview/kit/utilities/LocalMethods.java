package in.shopview.kit.utilities;

import android.content.Context;
import android.preference.PreferenceManager;
import android.widget.Toast;

/** The address and location screens' preferences and messages. */
public class LocalMethods {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    /**
     * This is the same default store GlobalMethods uses, so both classes see the same keys.
     */
    public static String getFromSharedPreferences(Context context, String key) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, "");
    }

    public static void saveValueInSharedPreferences(Context context, String key, String value) {
        // commit stores the value before returning.
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static void saveBooleanValueInSharedPreferences(Context context, String key, boolean value) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    /**
     * A setting of the kit's build ("instance": which storefront it is). This build is the
     * retail storefront, which keeps none, so every setting reads "".
     */
    public static String getResponse(String key) {
        // The key is ignored. Every caller gets "", whatever it asks for.
        return "";
    }
}
