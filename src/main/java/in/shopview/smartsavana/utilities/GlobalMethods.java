package in.shopview.smartsavana.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import in.shopview.smartsavana.models.GalleryPhotoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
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
     * The gallery photos saved on this device, oldest first: the preference "saved_products", a
     * JSON array of {photoid, photoimage}.
     */
    private static final String SAVED_PRODUCTS = "saved_products";

    private static JSONArray savedProducts(Context context) {
        try {
            return new JSONArray(getFromSharedPreferences(context, SAVED_PRODUCTS));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }

    public static List<GalleryPhotoModel> getSavedProducts(Context context) {
        List<GalleryPhotoModel> photos = new ArrayList<>();
        JSONArray saved = savedProducts(context);
        for (int i = 0; i < saved.length(); i++) {
            GalleryPhotoModel photo = new GalleryPhotoModel();
            photo.setPhotoid(saved.optJSONObject(i).optString("photoid"));
            photo.setPhotoimage(saved.optJSONObject(i).optString("photoimage"));
            photos.add(photo);
        }
        return photos;
    }

    /** Whether a photo of that id is saved. */
    public static boolean productExists(Context context, GalleryPhotoModel photo) {
        for (GalleryPhotoModel saved : getSavedProducts(context)) {
            if (saved.getPhotoid().equals(photo.getPhotoid())) {
                return true;
            }
        }
        return false;
    }

    public static void saveProduct(Context context, GalleryPhotoModel photo) {
        if (productExists(context, photo)) {
            return;
        }
        try {
            JSONArray saved = savedProducts(context);
            saved.put(new JSONObject().put("photoid", photo.getPhotoid()).put("photoimage", photo.getPhotoimage()));
            saveValueInSharedPreferences(context, SAVED_PRODUCTS, saved.toString());
        } catch (JSONException e) {
            // the two strings always go in
        }
    }

    public static void deleteProduct(Context context, GalleryPhotoModel photo) {
        JSONArray saved = savedProducts(context);
        JSONArray kept = new JSONArray();
        for (int i = 0; i < saved.length(); i++) {
            if (!saved.optJSONObject(i).optString("photoid").equals(photo.getPhotoid())) {
                kept.put(saved.optJSONObject(i));
            }
        }
        saveValueInSharedPreferences(context, SAVED_PRODUCTS, kept.toString());
    }
}
