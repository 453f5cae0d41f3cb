package in.shopview.kit;

import android.content.Context;

import androidx.appcompat.app.AppCompatActivity;

import in.shopview.kit.utilities.GlobalMethods;

/**
 * The kit's screens: the customer the host app handed to ShopViewKit (its id, name and image,
 * kept in the preferences customer_id, customer_name and customer_image).
 */
public class BaseActivity extends AppCompatActivity {

    public Context getContext() {
        return this;
    }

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
