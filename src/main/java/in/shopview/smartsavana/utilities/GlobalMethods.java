package in.shopview.smartsavana.utilities;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.interfaces.Api;
import in.shopview.smartsavana.retrofit.RetrofitHelper;
import in.shopview.smartsavana.retrofit.models.AppNotification;
import in.shopview.smartsavana.retrofit.models.DataRequest;
import in.shopview.smartsavana.retrofit.models.FCMResponse;

import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

import in.shopview.smartsavana.models.GalleryPhotoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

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
            // A missing or non-object record gives an empty object, so readers see missing fields,
            // not an exception.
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
        // Read, change, write back the whole record string; other fields are kept as they were
        // read.
        JSONObject customer = customer(context);
        try {
            customer.put(key, value);
        } catch (JSONException e) {
            // When put fails, nothing is written back and the stored record stays as it was.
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

    /** A key never stored reads false. */
    public static boolean getBooleanFromSharedPreferences(Context context, String key) {
        return preferences(context).getBoolean(key, false);
    }

    /** A spinner to show while a write is under way. */
    public static Dialog getProgressDialog(Context context) {
        return new CustomProgressDialog(context);
    }

    public static void showSnackBar(View view, String message) {
        Snackbar.make(view, message, Snackbar.LENGTH_LONG).show();
    }

    /** The image file at path, or null when it is not an image. */
    /**
     * The icon of a home option, by its id: the drawables the explore grid shows for the same
     * ids. An id with no icon gives 0, which leaves the option's image empty.
     */
    public static int getOptionIcon(String optionId) {
        // A null id throws here, as any switch on a null String does.
        switch (optionId) {
            case "1": return R.drawable.members;
            case "2": return R.drawable.add_family;
            case "3": return R.drawable.chatting;
            case "4": return R.drawable.myvisitors;
            case "5": return R.drawable.important_contacts;
            case "6": return R.drawable.newnotification;
            // Several ids share one icon: 7, 19 and 30 all show the guard.
            case "7":
            case "19":
            case "30": return R.drawable.guard;
            case "8": return R.drawable.complaints;
            case "9":
            case "10":
            case "32": return R.drawable.domestic_helper;
            case "11":
            case "33": return R.drawable.staff_registration;
            case "12": return R.drawable.appointhelper;
            case "13":
            case "14": return R.drawable.forms_png;
            case "15": return R.drawable.reservation;
            case "16": return R.drawable.noticeboardnew;
            case "17": return R.drawable.deals_tag;
            case "18": return R.drawable.utilities_tag;
            case "20": return R.drawable.guestpass;
            case "21": return R.drawable.car;
            case "22": return R.drawable.gallery;
            case "23": return R.drawable.polls;
            case "24": return R.drawable.mobtoken;
            case "25": return R.drawable.ic_vaccine;
            case "27": return R.drawable.members;
            case "28": return R.drawable.memberrequest;
            case "29": return R.drawable.parking;
            case "35":
            case "36": return R.drawable.lostandfound;
            case "37": return R.drawable.guestpass;
            case "38": return R.drawable.askwithfellow;
            case "39": return R.drawable.towerchat;
            case "40": return R.drawable.campuslive;
            case "43": return R.drawable.newsletter;
            case "44": return R.drawable.nearbyshops;
            case "46": return R.drawable.iconsradio;
            default: return 0;
        }
    }

    /**
     * Decodes at full size, with no sampling, so a large photo takes its full memory.
     */
    public static Bitmap getImageBitmap(String path) {
        return BitmapFactory.decodeFile(path);
    }

    /** A screen's extras as a JSON object of strings, for a push to carry; null gives "{}". */
    public static String getStringFromBundle(Bundle bundle) {
        JSONObject extras = new JSONObject();
        for (String key : bundle == null ? Collections.<String>emptySet() : bundle.keySet()) {
            try {
                // Every value goes in as its String.valueOf text, so types are lost: an int 5
                // comes back as "5". putOpt skips a null value, so that key is left out.
                extras.putOpt(key, bundle.get(key) == null ? null : String.valueOf(bundle.get(key)));
            } catch (JSONException e) {
                // A failing key is logged and skipped; the other keys still go in.
                Log.w("GlobalMethods", e);
            }
        }
        return extras.toString();
    }

    /** The extras that getStringFromBundle wrote; an empty Bundle for anything else. */
    public static Bundle getBundleFromString(String extras) {
        Bundle bundle = new Bundle();
        try {
            JSONObject json = new JSONObject(extras);
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                // getString turns a non-string JSON value into its text, so every extra comes back
                // as a String.
                bundle.putString(key, json.getString(key));
            }
        } catch (JSONException | NullPointerException e) {
            Log.w("GlobalMethods", "no extras in " + extras);
        }
        return bundle;
    }

    /** A questions push to everyone who follows the questions (the topic QuestionsActivity subscribes to). */
    public static void sendNotification(String title, String body, String imageUrl, String extras) {
        // The topic goes in the to field with the /topics/ prefix, as FCM's legacy send expects.
        sendNotificationToPerson(title, body, "/topics/Questionsnew", imageUrl, extras, "Question");
    }

    /**
     * A questions push, through FCM's send, to a device token or a topic: a data message that
     * SmartSavanaMessageListener shows, opening QuestionsActivity with extras (getStringFromBundle).
     * type names the push in the log.
     */
    public static void sendNotificationToPerson(String title, String body, String to, String imageUrl, String extras, String type) {
        // The device clock's time; Locale.ENGLISH keeps the month abbreviation and AM/PM in
        // English whatever the device locale.
        String time = new SimpleDateFormat("dd-MMM-yyyy HH:mm aa", Locale.ENGLISH).format(new Date());
        AppNotification data = new AppNotification(null, title, body, title, body, time, imageUrl,
                "questionsNotification", null, null, null).withStoreId(extras);
        // Asynchronous: this returns before the send, and its outcome is only logged, never
        // reported to the caller.
        RetrofitHelper.getRetrofit().create(Api.class).sendDataNotification(new DataRequest(data, to))
                .enqueue(new Callback<FCMResponse>() {
                    @Override
                    public void onResponse(Call<FCMResponse> call, Response<FCMResponse> response) {
                        // Any HTTP status lands here, errors too; only the code is logged, not the
                        // success and failure counts.
                        Log.d("GlobalMethods", type + " push: " + response.code());
                    }

                    @Override
                    public void onFailure(Call<FCMResponse> call, Throwable t) {
                        // A network failure or an unreadable response body.
                        Log.w("GlobalMethods", type + " push failed", t);
                    }
                });
    }

    /**
     * The gallery photos saved on this device, oldest first: the preference "saved_products", a
     * JSON array of {photoid, photoimage}.
     */
    private static final String SAVED_PRODUCTS = "saved_products";

    private static JSONArray savedProducts(Context context) {
        try {
            // A missing or unreadable list reads as empty, so the next save starts a fresh array
            // over it.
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
            // A missing field reads as an empty id or image.
            photo.setPhotoid(saved.optJSONObject(i).optString("photoid"));
            photo.setPhotoimage(saved.optJSONObject(i).optString("photoimage"));
            photos.add(photo);
        }
        return photos;
    }

    /** Whether a photo of that id is saved. */
    public static boolean productExists(Context context, GalleryPhotoModel photo) {
        for (GalleryPhotoModel saved : getSavedProducts(context)) {
            // Matched by id alone: a photo with the same id but another image counts as saved.
            if (saved.getPhotoid().equals(photo.getPhotoid())) {
                return true;
            }
        }
        return false;
    }

    public static void saveProduct(Context context, GalleryPhotoModel photo) {
        // Keeps ids unique: saving an id already saved does nothing, and the first image stays.
        if (productExists(context, photo)) {
            return;
        }
        try {
            JSONArray saved = savedProducts(context);
            // Appended at the end, so the list stays oldest first.
            saved.put(new JSONObject().put("photoid", photo.getPhotoid()).put("photoimage", photo.getPhotoimage()));
            saveValueInSharedPreferences(context, SAVED_PRODUCTS, saved.toString());
        } catch (JSONException e) {
            // the two strings always go in
        }
    }

    public static void deleteProduct(Context context, GalleryPhotoModel photo) {
        JSONArray saved = savedProducts(context);
        JSONArray kept = new JSONArray();
        // Drops every entry with that id, not just the first; an id that is not saved leaves the
        // list as it was, though it is still rewritten.
        for (int i = 0; i < saved.length(); i++) {
            if (!saved.optJSONObject(i).optString("photoid").equals(photo.getPhotoid())) {
                kept.put(saved.optJSONObject(i));
            }
        }
        saveValueInSharedPreferences(context, SAVED_PRODUCTS, kept.toString());
    }
}
