package in.shopview.kit;

import android.content.Context;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import in.shopview.kit.utilities.GlobalMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The kit's screens: the customer the host app handed to ShopViewKit (its id, name and image,
 * kept in the preferences customer_id, customer_name and customer_image).
 */
public class BaseActivity extends AppCompatActivity {

    /**
     * However the screen was started (a kit push after the process restarted too), it runs on the
     * endpoints that the host's last options chose; with none saved, the mode is missing.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        try {
            // Set before super.onCreate so anything restored during it already sees these
            // endpoints.
            ShopViewKit.setEndpoints(new JSONObject(GlobalMethods.getFromSharedPreferences(this, "optionsLink")));
        } catch (JSONException e) {
            // Saved text that is not a JSON object gives empty endpoints instead of failing the
            // screen.
            ShopViewKit.setEndpoints(new JSONObject());
        }
        super.onCreate(savedInstanceState);
    }

    public Context getContext() {
        return this;
    }

    /**
     * Read from preferences on every call, so a change there shows at once.
     */
    public String getCustomerId() {
        return GlobalMethods.getFromSharedPreferences(this, "customer_id");
    }

    public String getCustomerName() {
        return GlobalMethods.getFromSharedPreferences(this, "customer_name");
    }

    public String getCustomerImage() {
        return GlobalMethods.getFromSharedPreferences(this, "customer_image");
    }
}
