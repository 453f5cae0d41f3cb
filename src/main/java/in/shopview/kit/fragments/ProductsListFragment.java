/*
 * Shows a two-column grid of products for one category and sub-category in the selected store,
 * fetched from a Solr-style search endpoint 15 rows at a time. loadData builds the select query
 * from the arguments and stored preferences, fetchProData sends it on a queue kept for the
 * fragment's life, and handleProData turns each returned document into a Product in the list the
 * adapter shares. Scrolling down asks for the next block starting at the current list size while
 * currently_loading is false. A failed request shows a retry label that sends the same request
 * again.
 */
package in.shopview.kit.fragments;

import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.kit.R;
import in.shopview.kit.adapters.ProductsAdapter;
import in.shopview.kit.models.Product;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ProductsListFragment extends Fragment {
    private RecyclerView recyclerView;
    private String cat_id;
    private String sub_cat_id;
    private String special_flag;
    private ProgressBar progressBar;
    private String searchKey;
    private String city_id;
    private String area_id;
    /**
     * Row offset for the next search; set to the current product count before each further page.
     */
    private String start_id = "0";
    private String limit = "10";
    private String brand = "";
    private String mrp_start = "";
    private String mrp_end = "";
    private String see_flag = "";
    private ProductsAdapter mAdapter;
    private JSONObject inputObject;
    /**
     * Guards paging: true from when a request is queued until a reply has been parsed.
     */
    private boolean currently_loading = false;
    private TextView retry;
    private ArrayList<Product> products = new ArrayList<>();
    private String sort_by = "";
    private String sort_pattern = "";
    private RequestQueue queue;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_products_list, container, false);
        cat_id = getArguments().getString("cat_id");
        sub_cat_id = getArguments().getString("sub_cat_id");
        Log.d(ProductsListFragment.class.getSimpleName(), "ID :" + sub_cat_id);
        searchKey = getArguments().getString("search_key");
        special_flag = getArguments().getString("special_flag");
        sort_by = getValueFromSharedPreferences("sort_by");
        sort_pattern = getValueFromSharedPreferences("sort_pattern");
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerview_products);
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        retry = (TextView) view.findViewById(R.id.retry);
        // The list field outlives the view, so it is emptied before the first load of a newly
        // built view.
        products.clear();

        recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        mAdapter = new ProductsAdapter(getActivity(), products);
        recyclerView.setAdapter(mAdapter);
        loadData();

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (dy > 0) {
                    // Example: with 15 products shown, the next request asks for rows 15 onward.
                    if (!currently_loading) {
                        start_id = String.valueOf(products.size());
                        loadData();
                    }
                }
            }
        });
        // The error listener leaves currently_loading true, so scrolling loads nothing more after
        // a failure; this label is the way to send the request again at the same offset.
        retry.setOnClickListener(view1 -> {
            retry.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);
            loadData();
        });
        return view;
    }

    private void loadData() {
        try {
            // An empty stored sort falls back to ascending product name.
            String sort = GlobalMethods.getFromSharedPreferences(getContext(), "sortFilter");
            if (sort.isEmpty()) {
                sort = "product_name ASC";
            }
            // Matches the id as the whole field value or as any item of a comma-separated list.
            // For cat_id 5 this gives main_category:(5 OR *,5 OR 5,* OR *,5,*), covering "5",
            // "3,5", "5,8" and "3,5,8".
            String filterQuery = "fq=main_category:(" + cat_id + " OR *," + cat_id + " OR " + cat_id + ",* OR " + "*," + cat_id + ",*)";
            String subCategoryFilterQuery = filterQuery + "&fq=sub_category:(" + sub_cat_id+ " OR *," + sub_cat_id  + " OR " + sub_cat_id  + ",* OR " + "*," + sub_cat_id  + ",*)";
            // The store id is the main query; the category and sub-category clauses above are
            // filters on top of it.
            String shopIdFilter = "&q=store_id:" + GlobalMethods.getFromSharedPreferences(getContext(), GlobalMethods.SELECTED_STORE_ID);
            // Each request asks for 15 rows starting at start_id.
            String rowCount = "&start=" + start_id + "&rows=" + 15;
            String sortBy = "&sort=" + sort;
            String query =  shopIdFilter + rowCount + sortBy;
            String url = Constants.SV_PRODUCT_SEARCH_API_DOMAIN + "select?" + subCategoryFilterQuery + query;
            // Only spaces are encoded, for example "product_name ASC" becomes
            // "product_name%20ASC"; other characters are sent as they are.
            fetchProData(url.replaceAll(" ", "%20"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Redraws every row from the current list each time the fragment returns to view.
        mAdapter.notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        if (queue != null) {
            queue.stop();
            queue = null;
        }
        super.onDestroy();
    }

    private String getValueFromSharedPreferences(String key) {
        return PreferenceManager.getDefaultSharedPreferences(getContext()).getString(key, "");

    }

    private void fetchProData(String url) {
        Log.d(ProductsListFragment.class.getSimpleName(), url);
        // Creating volley request obj
        if (queue == null) {
            queue = Volley.newRequestQueue(getContext());
        }
        StringRequest stringRequest = new StringRequest(url, new Response.Listener<String>() {

            @Override
            public void onResponse(String response) {
                // The spinner is hidden before parsing, so it disappears even when the body is not
                // valid JSON.
                progressBar.setVisibility(View.GONE);
                try {
                    handleProData(new JSONObject(response));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
                progressBar.setVisibility(View.GONE);
                retry.setVisibility(View.VISIBLE);
            }
        }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                // Search requests use their own header set, separate from the one used for the
                // order and address endpoints.
                return GlobalMethods.getSolrApiHeaders();
            }
        };
        // Adding request to request queue
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                30000,
                -1,
                1.0f));
        queue.add(stringRequest);
        // Set after queueing; replies arrive on the main thread, so the flag cannot be cleared
        // before this line runs.
        currently_loading = true;
    }

    private void handleProData(JSONObject jsonObject) {
        try {
            // Documents are read from response.docs of the search reply.
            JSONArray jsonArray = jsonObject.optJSONObject("response").optJSONArray("docs");
            for (int k = 0; k < jsonArray.length(); k++) {
                JSONObject o = jsonArray.optJSONObject(k);
                Product p = new Product();
                // optInt yields 0 when the id is missing or not a number, so such a product gets
                // id "0".
                p.setProduct_id(String.valueOf(o.optInt("product_id")));
                p.setProduct_name(o.optString("product_name"));
                p.setProduct_brand(o.optString("brand_name"));
                p.setProduct_size(o.optString("product_size"));
                p.setProduct_unit_name(o.optString("product_unit"));
                p.setProduct_mrp(o.optString("product_mrp"));
                p.setProduct_price(o.optString("sell_price"));
                p.setProduct_available_qty(o.optString("qty"));
                p.setStock_availability(o.optString("stock_availability"));
                p.setPurchase_price(o.optString("purchase_price"));
                // When inventory management is set to "0", every product is given a quantity of
                // 100000 in place of the stock figure.
                if(GlobalMethods.getFromSharedPreferences(getContext(),"inventory_management").equalsIgnoreCase("0"))
                {
                    p.setProduct_available_qty("100000");
                }
                // A non-empty product_image is used as is; when it is empty, the lines below leave
                // the image set to product_remote_image.
                if(o.optString("product_image").isEmpty()){
                    p.setProduct_image("https://res.cloudinary.com/example-shop/image/upload/no_image.png");
                }else {
                    p.setProduct_image(o.optString("product_image"));
                }
                if(o.optString("product_image").isEmpty()){
                    p.setProduct_image(o.optString("product_remote_image"));
                }

                // Repeated documents are skipped only if Product equality matches them.
                if (!products.contains(p)) {
                    products.add(p);
                }
            }
            // Cleared only after a reply is parsed, which lets the next downward scroll fetch
            // another block.
            currently_loading = false;
            // One full refresh per block instead of a notification per inserted row.
            mAdapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
