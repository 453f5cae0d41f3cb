package in.shopview.kit;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;

import in.shopview.kit.activities.BusinessDetailsScreen;
import in.shopview.kit.activities.ShopScreen;
import in.shopview.kit.activities.SplashScreenActivity;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.GlobalMethods;

import io.branch.referral.Branch;

import org.json.JSONObject;

public class ShopViewKit {

    /**
     * Cached on first use by getManager and reused across all later calls, whatever context they
     * pass.
     */
    private static NotificationManager mManager;
    /**
     * Channel id used on API 26 and above; changing it creates a separate channel rather than
     * renaming this one.
     */
    public final static String ANDROID_CHAT_CHANNEL_ID = "com.sidereal.ShopView.Chat";
    public final static String ANDROID_CHAT_CHANNEL_NAME = "Storefront Chat";


    /**
     * Opens the splash screen with deepLink set to "no"; any failure is printed and swallowed, so
     * callers get no error.
     */
    public static void invoke(Context context, JSONObject options) {

        try {
            //Create notification channel for android API 26 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Repeated on every entry point, so each call re-registers the same channel id.
                createChannels(ANDROID_CHAT_CHANNEL_ID, ANDROID_CHAT_CHANNEL_NAME,context);
            }

            // Initializing the fresco library
            Fresco.initialize(context);
            // Enable Branch Debugging
            Branch.enableLogging();
            // Initialize the Branch object
            Branch.getAutoInstance(context.getApplicationContext());

            // Saving the customer id which can be used on this SDK
            GlobalMethods.saveValueInSharedPreferences(context, "customer_id", options.optString("customerId"));
            // Saving the customer name which can be used on this SDK
            GlobalMethods.saveValueInSharedPreferences(context, "customer_name", options.optString("customerName"));
            // Saving the customer profile image which can be used on this SDK
            GlobalMethods.saveValueInSharedPreferences(context, "customer_image", options.optString("customerImage"));

            // Stored in a shared static field, so the latest call overwrites the value for the
            // whole process.
            Constants.CS=options.optString("calling_source");

            setEndpoints(options);

            // Saving the deep link value
            GlobalMethods.saveValueInSharedPreferences(context, "deepLink", "no");
            // The full options JSON is persisted so later screens can read it back from shared
            // preferences.
            GlobalMethods.saveValueInSharedPreferences(context, "optionsLink", options.toString());

            // Starting an activity from a non-activity context may need FLAG_ACTIVITY_NEW_TASK,
            // which is not set here.
            Intent intent = new Intent(context, SplashScreenActivity.class);
            intent.putExtra("options", options.toString());
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same setup as invoke, but marks deepLink "yes" and opens ShopScreen for a single store.
     */
    public  static void invokeStore(Context context,JSONObject options){
        try {
            //Create notification channel for android API 26 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannels(ANDROID_CHAT_CHANNEL_ID, ANDROID_CHAT_CHANNEL_NAME,context);
            }

            // Initializing the fresco library
            Fresco.initialize(context);
            // Enable Branch Debugging
            Branch.enableLogging();
            // Initialize the Branch object
            Branch.getAutoInstance(context.getApplicationContext());

            // Saving the customer id which can be used on this SDK
            GlobalMethods.saveValueInSharedPreferences(context, "customer_id", options.optString("customerId"));
            // Saving the customer name which can be used on this SDK
            GlobalMethods.saveValueInSharedPreferences(context, "customer_name", options.optString("customerName"));
            // Saving the customer profile image which can be used on this SDK
            GlobalMethods.saveValueInSharedPreferences(context, "customer_image", options.optString("customerImage"));
            Constants.CS=options.optString("calling_source");

            setEndpoints(options);
            // Saving the deep link value
            GlobalMethods.saveValueInSharedPreferences(context,"deepLink","yes");
            GlobalMethods.saveValueInSharedPreferences(context, "optionsLink", options.toString());

            // Missing storeId, storeName or businessType arrive as empty strings, never null.
            Intent intent=new Intent(context, ShopScreen.class);
            intent.putExtra("storeId",options.optString("storeId"));
            intent.putExtra("storeName",options.optString("storeName"));
            intent.putExtra("businessType",options.optString("businessType"));
            intent.putExtra("options",options.toString());
            context.startActivity(intent);

        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Same setup as invokeStore, but opens BusinessDetailsScreen with the same extras.
     */
    public  static void invokeStoreForListing(Context context,JSONObject options){
        try {
            //Create notification channel for android API 26 and above
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                createChannels(ANDROID_CHAT_CHANNEL_ID, ANDROID_CHAT_CHANNEL_NAME,context);
            }

            // Initializing the fresco library
            Fresco.initialize(context);
            // Enable Branch Debugging
            Branch.enableLogging();
            // Initialize the Branch object
            Branch.getAutoInstance(context.getApplicationContext());

            // Saving the customer id which can be used on this SDK
            GlobalMethods.saveValueInSharedPreferences(context, "customer_id", options.optString("customerId"));
            // Saving the customer name which can be used on this SDK
            GlobalMethods.saveValueInSharedPreferences(context, "customer_name", options.optString("customerName"));
            // Saving the customer profile image which can be used on this SDK
            GlobalMethods.saveValueInSharedPreferences(context, "customer_image", options.optString("customerImage"));
            Constants.CS=options.optString("calling_source");

            setEndpoints(options);
            // Saving the deep link value
            GlobalMethods.saveValueInSharedPreferences(context,"deepLink","yes");
            GlobalMethods.saveValueInSharedPreferences(context, "optionsLink", options.toString());

            // Extras match invokeStore, so both screens read the same keys.
            Intent intent=new Intent(context, BusinessDetailsScreen.class);
            intent.putExtra("storeId",options.optString("storeId"));
            intent.putExtra("storeName",options.optString("storeName"));
            intent.putExtra("businessType",options.optString("businessType"));
            intent.putExtra("options",options.toString());
            context.startActivity(intent);

        }catch (Exception e){e.printStackTrace();}
    }


    /**
     * Any mode other than "test", including a missing one (optString gives ""), switches to the
     * live endpoints. Values are only ever set to live here; a later "test" call does not restore
     * the earlier ones.
     */
    public static void setEndpoints(JSONObject options) {
        if (!options.optString("mode").equalsIgnoreCase("test")) {
            // Storing the correct live API end points
            Constants.API_DOMAIN_BASE_URL = "https://console.example/sapi/v3/";
            Constants.SV_SEARCH_API_DOMAIN = "https://203.0.113.10/solr/sv-stores-console/";
            Constants.SV_PRODUCT_SEARCH_API_DOMAIN = "https://203.0.113.10/solr/sv-products-console/";
            Constants.FIREBASE_INSTANCE = "LIVE";
        }
    }

    /**
     * Callers gate this on API 26, since NotificationChannel does not exist below it.
     */
    public static void createChannels(String chatChannelID, String chatChannelName,Context context) {
        NotificationChannel notificationChannel;
        try {
            // Recreating an existing channel id keeps the settings the user already chose for it.
            notificationChannel = new NotificationChannel(chatChannelID, chatChannelName, NotificationManager.IMPORTANCE_HIGH);
            // Configure the notification channel
            notificationChannel.enableLights(true);
            notificationChannel.enableVibration(true);
            notificationChannel.setLightColor(Color.BLUE);
            // Private visibility hides message content on a secure lock screen.
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);
            getManager(context).createNotificationChannel(notificationChannel);
        } catch (Throwable e) {
            Log.i("Notification  Service", "Error occurred: " + e.getMessage());
        }
    }

    /**
     * Not synchronized; concurrent first calls may each fetch the service, and the last one is
     * kept.
     */
    private static NotificationManager getManager(Context context) {
        if (mManager == null) {
            mManager = (NotificationManager) context
                    .getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return mManager;
    }


}
