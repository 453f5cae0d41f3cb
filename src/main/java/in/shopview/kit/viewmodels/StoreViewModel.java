/*
 * Loads one store's details for the UI and exposes them as LiveData. The first getStoreDetailsData
 * call creates the LiveData and starts loadStoreDetailsData. That method publishes any response
 * cached in shared preferences under the request URL, then always fetches the same URL over the
 * network. The network answer refreshes the cache but is published only when no cached value was
 * published, which the shared valueSet flag tracks.
 */
package in.shopview.kit.viewmodels;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.MutableLiveData;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.Map;

import org.json.JSONObject;

public class StoreViewModel extends AndroidViewModel {

    private MutableLiveData<JSONObject> storeDetailsData;
    /**
     * Set once the cached response has been published, so the later network callback does not
     * overwrite it.
     */
    private boolean valueSet = false;

    public StoreViewModel(Application application) {
        super(application);
    }

    /**
     * The store_id only matters on the first call; later calls return the same LiveData whatever
     * id they pass.
     */
    public MutableLiveData<JSONObject> getStoreDetailsData(String store_id) {
        if (storeDetailsData == null) {
            storeDetailsData = new MutableLiveData<>();
            loadStoreDetailsData(store_id);
        }

        return storeDetailsData;
    }

    private void loadStoreDetailsData(String store_id) {
        String url = Constants.API_DOMAIN_BASE_URL + "store-detail/customer_store_info/" + store_id;

        try {
            String cachedRes = GlobalMethods.getFromSharedPreferences(getApplication().getApplicationContext(), url);
            if(cachedRes != null) {
                JSONObject responseObject = new JSONObject(cachedRes);

                // If "data" is missing, optJSONObject returns null and the chained call throws.
                // The catch below swallows that and falls through to the network fetch, which then
                // publishes its answer.
                storeDetailsData.setValue(responseObject.optJSONObject("data").optJSONObject("success"));
                valueSet = true;
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        RequestQueue requestQueue = Volley.newRequestQueue(getApplication().getApplicationContext());

        StringRequest req =  new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject responseObject = new JSONObject(response);

                // Runs only after the body parsed as JSON, so a non-JSON body is never cached.
                GlobalMethods.saveValueInSharedPreferences(getApplication().getApplicationContext(), url, response);

                if(!valueSet)
                    storeDetailsData.setValue(responseObject.optJSONObject("data").optJSONObject("success"));
            } catch (Exception e){
                e.printStackTrace();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                error.printStackTrace();
            }
        }) {
            @Override
            public Map<String, String> getHeaders() {
                // Each request carries the common API headers.
                return GlobalMethods.getApiHeaders();
            }
        };

        // Uses a 30-second timeout; with -1 retries Volley makes no retry attempt, and the 1.0
        // multiplier leaves the timeout unchanged.
        req.setRetryPolicy(new DefaultRetryPolicy(30000, -1, 1.0f));
        requestQueue.add(req);
    }
}
