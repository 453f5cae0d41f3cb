package in.shopview.smartsavana;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.activities.BaseActivity;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The signed-in home.
 */
public class MainActivity extends BaseActivity {

    /**
     * Asks BUBBLE_NOTIFICATION for the unread count and keeps it under "notificationcount". The
     * Notification screen calls it on an instance made with new, which has no context: that call
     * does nothing.
     */
    public void countnotification() {
        if (getBaseContext() == null) {
            return;
        }
        JSONObject data = new JSONObject();
        try {
            data.put("society_id", GlobalMethods.getFromSharedPreferences(this, "societyid"));
            data.put("resident_id", GlobalMethods.getFromSharedPreferences(this, "residentId"));
            data.put("customer_id", GlobalMethods.getCustomerField(this, User.CUSTOMER_ID));
            data.put("family_id", GlobalMethods.getFromSharedPreferences(this, "family_id"));
            data.put("device_id", GlobalMethods.getFromSharedPreferences(this, "guard_aso_flag"));
            JSONObject request = new JSONObject().put("mod", "BUBBLE_NOTIFICATION").put("data_arr", data);
            Volley.newRequestQueue(this).add(new CustomVolleyPostRequest(Request.Method.POST,
                    "https://api.example/sapi/v3/society-notification", request, (Response.Listener<JSONObject>) response -> {
                JSONObject counts = response.optJSONObject("data") == null ? null : response.optJSONObject("data").optJSONObject("success");
                if (response.optString("status").equals("200") && counts != null) {
                    GlobalMethods.saveValueInSharedPreferences(this, "notificationcount", counts.optString("notification_count"));
                }
            }, error -> {
            }));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
