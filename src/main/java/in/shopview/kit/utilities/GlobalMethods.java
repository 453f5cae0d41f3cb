package in.shopview.kit.utilities;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.Toast;

import in.shopview.kit.R;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The kit's preferences (the app's default preferences, which the kit's screens also read
 * directly through PreferenceManager), request headers, messages and the look of each business
 * type.
 */
public class GlobalMethods {

    public static final String SELECTED_STORE_ID = "selected_store_id";
    public static final String SELECTED_STORE_NAME = "selected_store_name";
    /** The area club's store ids, comma-separated (SplashScreenActivity). */
    public static final String STORE_IDS = "store_ids";
    public static final String CUSTOMER_ID = "customer_id";
    /** Prefix of a store's cart: CART_PRODUCT_LIST + "_" + store id. */
    public static final String CART_PRODUCT_LIST = "cart_product_list";

    /**
     * Every read and write in this class goes to the app's default preferences, the same store
     * LocalMethods and the screens open through PreferenceManager, so a key saved here reads the
     * same there.
     */
    private static SharedPreferences preferences(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }

    /** A key never stored reads "". */
    public static String getFromSharedPreferences(Context context, String key) {
        return preferences(context).getString(key, "");
    }

    /** The same store as getFromSharedPreferences, under the name CartProduct uses. */
    public static String getSharedPreferences(Context context, String key) {
        return getFromSharedPreferences(context, key);
    }

    public static void saveValueInSharedPreferences(Context context, String key, String value) {
        // commit writes to disk before returning, on the calling thread, so a value saved here is
        // already stored when the next screen reads it.
        preferences(context).edit().putString(key, value).commit();
    }

    public static void saveBooleanValueInSharedPreferences(Context context, String key, boolean value) {
        preferences(context).edit().putBoolean(key, value).commit();
    }

    public static boolean getBooleanFromSharedPreferences(Context context, String key) {
        // A key never stored reads false.
        return preferences(context).getBoolean(key, false);
    }

    /** Headers of the kit's REST calls. */
    public static Map<String, String> getApiHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    /** Headers of the store and product searches (Solr answers JSON with wt=json as its default). */
    public static Map<String, String> getSolrApiHeaders() {
        Map<String, String> headers = new HashMap<>();
        headers.put("Accept", "application/json");
        return headers;
    }

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }

    public static void showAlert(Context context, String message) {
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("OK", null).show();
    }

    /** The picture shown for a business type (a drawable). */
    public static int getImage(String businessTypeName) {
        // The name is upper-cased with Locale.ENGLISH, so matching ignores case and does not
        // depend on the device language. Any other name gets the store picture. A null name throws
        // NullPointerException.
        switch (businessTypeName.toUpperCase(Locale.ENGLISH)) {
            case "DOCTOR":
                return R.drawable.business_doctor;
            case "GROCERY":
                return R.drawable.business_grocery;
            case "RESTAURANT":
                return R.drawable.business_restaurant;
            default:
                return R.drawable.business_store;
        }
    }

    /** The small icon of a business type (a drawable). */
    public static int getIcon(String businessTypeName) {
        // Only DOCTOR has its own icon. Every other type, unknown names included, gets the
        // delivery truck. A null name throws.
        return businessTypeName.equalsIgnoreCase("DOCTOR") ? R.drawable.ic_doctor : R.drawable.ic_delivery_truck;
    }

    /** The colour of a business type: a colour resource. */
    public static int getColorOfBusinessType(String businessTypeName) {
        // This uses the same matching and the same fallback to the store colour as getImage.
        switch (businessTypeName.toUpperCase(Locale.ENGLISH)) {
            case "DOCTOR":
                return R.color.business_doctor;
            case "GROCERY":
                return R.color.business_grocery;
            case "RESTAURANT":
                return R.color.business_restaurant;
            default:
                return R.color.business_store;
        }
    }

    /** The extras a push carries as a JSON object of strings; an empty Bundle for anything else. */
    public static Bundle getBundleFromString(String extras) {
        Bundle bundle = new Bundle();
        try {
            // Null extras throw NullPointerException here, and text that is not a JSON object
            // throws JSONException. Both end in the catch below.
            JSONObject json = new JSONObject(extras);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // If one key fails, the loop stops, and the keys already put stay in the Bundle.
                bundle.putString(key, json.getString(key));
            }
        } catch (JSONException | NullPointerException e) {
            // The Bundle is still returned. It is empty or holds only the keys read before the
            // failure.
            Log.w("GlobalMethods", "no extras in " + extras);
        }
        return bundle;
    }
}
