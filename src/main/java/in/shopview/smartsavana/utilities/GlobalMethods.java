package in.shopview.smartsavana.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Preferences of the app, and the signed-in customer's record, which is kept as one JSON string
 * under the key "User".
 */
public class GlobalMethods {

    /**
     * USER and CUSTOMER_ID, the names the record's writers use.
     */
    private static final String USER = "User";
    private static final String CUSTOMER_ID = "customer_id";

    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /**
     * A key that was never stored reads "".
     */
    public static String getFromSharedPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    public static void saveValueInSharedPreferences(Context context, String key, String value) {
        preferences(context).edit().putString(key, value).apply();
    }

    public static void saveBooleanValueInSharedPreferences(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).apply();
    }

    private static JSONObject customer(Context context) {
        try {
            return new JSONObject(getFromSharedPreferences(context, USER));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * A field of the stored customer record; "" when there is no record or no such field.
     */
    public static String getCustomerField(Context context, String key) {
        return customer(context).optString(key);
    }

    public static void setCustomerField(Context context, String key, String value) {
        JSONObject customer = customer(context);
        try {
            customer.put(key, value);
        } catch (JSONException e) {
            return;
        }
        saveValueInSharedPreferences(context, USER, customer.toString());
    }

    /**
     * Signed in while the stored record has a customer id; logging out stores it blank.
     */
    public static boolean isCustomerLoggedIn(Context context) {
        return !getCustomerField(context, CUSTOMER_ID).isEmpty();
    }

    /**
     * An int kept under key, such as the time a visitor's notification came, as
     * (int) System.currentTimeMillis(); getsavevalueInt reads 0 when none was kept.
     */
    public static void savevalueInt(Context context, String key, int value) {
        preferences(context).edit().putInt(key, value).apply();
    }

    public static int getsavevalueInt(Context context, String key) {
        return preferences(context).getInt(key, 0);
    }
}
