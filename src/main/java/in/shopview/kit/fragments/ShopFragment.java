/*
 * Shows a store's product categories in a three-column grid. The store arrives as a JSON string in
 * the storeInfo argument, and its store_id and business_type are POSTed to the master-list
 * endpoint. handleOutput caches the raw reply, turns each entry of data.success into a
 * CategoryItems row and refreshes the adapter. When the store has no categories, the screen is
 * replaced by BusinessDetailsScreen.
 */
package in.shopview.kit.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.kit.R;
import in.shopview.kit.activities.BusinessDetailsScreen;
import in.shopview.kit.adapters.ProductCategoryItemAdapter;
import in.shopview.kit.models.CategoryItems;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShopFragment extends Fragment {
    private RecyclerView recyclerView;
    private boolean forceInfoFragment = false;
    private JSONObject storeInfo;
    private ArrayList<CategoryItems> productCategoryItems;
    private ProductCategoryItemAdapter productCategoryItemAdapter;
    private ProgressBar progressBar;

    public ShopFragment() {

    }

    /**
     * Returns a fragment without arguments. onCreateView reads forceInfoFragment and storeInfo
     * from the arguments, so the caller has to set them before it is shown.
     */
    public static ShopFragment getInstance() {
        return new ShopFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_shop, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        try {
            // If the arguments are absent or storeInfo is not valid JSON, the exception is printed
            // and storeInfo stays null.
            forceInfoFragment = getArguments().getBoolean("forceInfoFragment");
            storeInfo = new JSONObject(getArguments().getString("storeInfo"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        productCategoryItems = new ArrayList<>();
        productCategoryItemAdapter = new ProductCategoryItemAdapter(getContext(), productCategoryItems, ShopFragment.this);
        RecyclerView.LayoutManager recyclerLayoutManager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(recyclerLayoutManager);
        recyclerView.setAdapter(productCategoryItemAdapter);
        // business_type_name is passed on as businessName, while handleOutput reads the store name
        // from storeInfo itself.
        loadCategories(Constants.API_DOMAIN_BASE_URL + "master-list", storeInfo.optString("store_id"), storeInfo.optString("business_type"),storeInfo.optString("business_type_name"));

        return view;
    }

    /**
     * Builds a body such as {"mod":"CATEGORY","data_arr":{"store_id":"12","business_type":"3"}}
     * and sends it with the shared API headers. The progress bar is shown first, and only
     * handleOutput hides it.
     */
    private void loadCategories(String URL, final String store_id, final String business_type, String businessName) {
        try {
            progressBar.setVisibility(View.VISIBLE);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("mod", "CATEGORY");
            JSONObject data_arr = new JSONObject();
            data_arr.put("store_id", store_id);
            data_arr.put("business_type", business_type);
            jsonObject.put("data_arr", data_arr);

            JsonObjectRequest postRequest = new JsonObjectRequest(Request.Method.POST, URL, jsonObject,
                    response -> handleOutput(response.toString(), business_type, businessName, store_id),
                    error -> {

                    }
            ) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            };
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            requestQueue.add(postRequest);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void handleOutput(String response, String business_type, String businessName, String store_id) {
        try {
            // The raw reply is stored under shopCat_ plus the store id before parsing, so even a
            // reply that fails to parse replaces the cached one. The grid is cleared and rebuilt
            // on every call.
            GlobalMethods.saveValueInSharedPreferences(getContext(), "shopCat_" + store_id, response);
            productCategoryItems.clear();
            JSONObject object = new JSONObject(response);
            object = object.optJSONObject("data");
            JSONArray success = object.optJSONArray("success");
            // Runs only after data.success has been read. If data is missing, the line before
            // throws and the bar stays visible.
            progressBar.setVisibility(View.GONE);
            for (int x = 0; x < success.length(); x++) {
                object = success.optJSONObject(x);
                CategoryItems categoryItems = new CategoryItems();
                categoryItems.setTitle(object.optString("name"));
                categoryItems.setId(object.optString("id"));
                categoryItems.setCategory_image(object.optString("image"));
                productCategoryItems.add(categoryItems);
                // Both calls run once per category, and setStoreIdName hands the adapter the
                // store's id and the name from storeInfo.
                productCategoryItemAdapter.notifyDataSetChanged();
                productCategoryItemAdapter.setStoreIdName(store_id, storeInfo.optString("store_name"));
            }
            // An empty success array opens the business details screen for the same store and
            // finishes the host activity, so Back does not return here.
            if(productCategoryItems.isEmpty()){
                Intent i = new Intent(getContext(), BusinessDetailsScreen.class);
                i.putExtra("storeId",store_id);
                i.putExtra("storeName",storeInfo.optString("store_name"));
                i.putExtra("businessType",storeInfo.optString("business_type_name"));
                startActivity(i);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
