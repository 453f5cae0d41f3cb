/*
 * Shows a two-column grid of business categories built from a store search query, optionally
 * narrowed by a search term. onCreate reads the launch options, binds the adapter to the shared
 * businessTypes list, then calls loadData, which builds a store-filtered search URL, renders any
 * reply cached under that URL at once and refreshes the cache from the network. handleResponse
 * turns each returned store document into a BusinessType, keeps distinct ones, inserts an extra
 * item, and opens the category's store list directly when only one type comes back. Search state
 * lives in the searching flag and the search icon, and every search or reset goes back through
 * loadData.
 */
package in.shopview.kit.activities;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.adapters.CategotyItemAdapter;
import in.shopview.kit.models.Business;
import in.shopview.kit.models.BusinessType;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class BusinessCategoryListingScreen extends BaseActivity {

    private RecyclerView categoryRecyclerView;
    private View gifImage;
    /**
     * Backing list shared with the adapter; it is cleared and refilled in place, so it must stay
     * the same instance the adapter was given.
     */
    private ArrayList<BusinessType> businessTypes;
    private CategotyItemAdapter businessCategoryAdapter;
    /**
     * Launch options parsed from the "options" extra; changeBusinessList adds a businessType key
     * to this same object before forwarding it.
     */
    private JSONObject options;
    private TextView screenTitle, locationName;
    private View topLayout, searchBar;
    private JSONArray docs;
    private ImageView searchIcon;
    private EditText searchCard;
    /**
     * Set when a cached reply has already been rendered for the current loadData call, so the
     * network reply only refreshes the cache instead of rendering a second time.
     */
    private boolean response_delivered = false;
    /**
     * True while a non-empty query is applied; the search icon then shows a close image and a tap
     * clears the query instead of searching.
     */
    private boolean searching = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business__category_list_screen);

        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        screenTitle = findViewById(R.id.screenTitle);
        locationName = findViewById(R.id.locationName);
        topLayout = findViewById(R.id.topLayout);
        searchBar = findViewById(R.id.searchBar);
        gifImage = findViewById(R.id.gifImage);

        // Must run after the title and location views are found, since it writes into them, and
        // before options is read below.
        initData();

        businessTypes = new ArrayList<>();

        businessCategoryAdapter = new CategotyItemAdapter(getContext(), businessTypes);
        categoryRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        categoryRecyclerView.setAdapter(businessCategoryAdapter);

        // Reads options, so if initData failed to parse the extra, options is still null at this
        // point.
        GlobalMethods.saveValueInSharedPreferences(this, "type", options.optString("type"));

        searchIcon = findViewById(R.id.searchIcon);
        searchCard = findViewById(R.id.searchCard);
        // The adapter and searchCard must exist before this call, because loadData clears the
        // list, notifies the adapter and uses searchCard's window token.
        loadData("");
        initSearchViews();

        gifImage.setOnClickListener(view -> {
            String appPackageName = "in.shopview.shopviewseller";
            try {
                Intent launchIntent = getPackageManager()
                        .getLaunchIntentForPackage(appPackageName);
                if (launchIntent != null) {
                    startActivity(launchIntent);
                } else {
                    Uri uri = Uri.parse("market://details?id=" + appPackageName);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(
                            Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    startActivity(intent);
                }
            } catch (Exception e2) {
                Uri uri = Uri.parse("market://details?id=" + appPackageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_DOCUMENT | Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                try {
                    startActivity(intent);
                } catch (Exception e3) {
                    e3.printStackTrace();
                }
            }
        });
    }

    /**
     * Any failure here, such as a missing extra or malformed JSON, is caught and logged, leaving
     * options unset and the labels and stored preferences untouched.
     */
    private void initData() {
        try {
            options = new JSONObject(getIntent().getExtras().getString("options"));
            GlobalMethods.saveValueInSharedPreferences(this, "options", options.toString());
            screenTitle.setText(options.optString("screenTitle"));
            locationName.setText(options.optString("locationName"));
            GlobalMethods.saveValueInSharedPreferences(this, GlobalMethods.CUSTOMER_ID, options.optString("customerId"));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Clears the grid, then renders from a cached reply when one exists and always issues a fresh
     * request; searchQuery is kept for both paths so results are filtered the same way.
     */
    private void loadData(String searchQuery) {
        try {
            //If keyboard is visible, hide it.
            InputMethodManager inputManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(searchCard.getWindowToken(), 0);
            businessTypes.clear();
            businessCategoryAdapter.notifyDataSetChanged();
            final CustomDialog dialog = new CustomDialog(this);

            // Restrict results to the saved store ids
            String storeFilter = "";
            try {
                // STORE_IDS holding "12,15" gives "store_id:(12 OR 15)&"; if the value is empty,
                // nextToken throws and the catch leaves storeFilter empty, so no fq parameter is
                // sent.
                StringTokenizer stringTokenizer = new StringTokenizer(GlobalMethods.getFromSharedPreferences(this, GlobalMethods.STORE_IDS), ",");
                String queryString = "store_id:(" + stringTokenizer.nextToken();
                while (stringTokenizer.hasMoreTokens()) {
                    queryString = queryString + " OR " + stringTokenizer.nextToken();
                }
                storeFilter = queryString + ")&";
            } catch (Exception e) {
                e.printStackTrace();
            }
            // With the filter above this is the search domain plus
            // "select?q=*:*&fq=store_id:(12%20OR%2015)&rows=1000"; the full URL is also the cache
            // key, so a different store set gets a different cached reply.
            final String url = (Constants.SV_SEARCH_API_DOMAIN + "select?q=*:*&" + (storeFilter.isEmpty() ? "" : "fq=" + storeFilter) + "rows=1000").replaceAll(" ", "%20");
            response_delivered = false;
            Log.d(BusinessCategoryListingScreen.class.getSimpleName(), url);
            // Only a non-empty cached string counts as a hit; on a miss the progress dialog stays
            // up until the network reply or error.
            String cachedResponse = GlobalMethods.getFromSharedPreferences(getContext(), url);
            if (cachedResponse.isEmpty()) {
                dialog.show();
            } else {
                handleResponse(cachedResponse, searchQuery);
                response_delivered = true;
            }
            RequestQueue queue = Volley.newRequestQueue(getContext());
            // The reply always overwrites the cache, but it is rendered only when nothing was
            // shown from the cache for this call.
            StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
                try {
                    dialog.dismiss();
                    GlobalMethods.saveValueInSharedPreferences(getContext(), url, response);
                    if (!response_delivered) {
                        handleResponse(response, searchQuery);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }, error -> {
                dialog.dismiss();
                error.printStackTrace();
            }) {
                @Override
                public Map<String, String> getHeaders() {
                    return GlobalMethods.getSolrApiHeaders();
                }
            };
            // 30-second timeout per attempt; a negative retry count leaves Volley no retry
            // attempts.
            stringRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(stringRequest);
        } catch (Exception e) {
            try {
                e.printStackTrace();
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Does nothing unless response.numFound is above zero; parse errors, including a missing
     * response object, are caught and logged, leaving the list as it was.
     */
    private void handleResponse(String response, String searchQuery) {
        try {
            JSONObject jsonObject = new JSONObject(response);
            if (jsonObject.optJSONObject("response").optInt("numFound") > 0) {

                docs = jsonObject.optJSONObject("response").optJSONArray("docs");
                for (int i = 0; i < docs.length(); i++) {
                    JSONObject object = docs.optJSONObject(i);
                    BusinessType businessType = new BusinessType();
                    businessType.setId(object.optString("business_type"));
                    businessType.setName(object.optString("business_type_name"));
                    businessType.setIcon(GlobalMethods.getIcon(object.optString("business_type_name")));
                    businessType.setImage(GlobalMethods.getImage(object.optString("business_type_name")));
                    businessType.setColor(GlobalMethods.getColorOfBusinessType(object.optString("business_type_name")));
                    Log.d(BusinessType.class.getSimpleName(), "color: " + GlobalMethods.getColorOfBusinessType(object.optString("business_type_name")));
                    // With no query every document's type is listed; otherwise a type is listed
                    // only if at least one of its stores has a name containing the query,
                    // case-insensitively, e.g. "ram" matches "Ram Stores". Duplicates are skipped
                    // through BusinessType's equals.
                    if (searchQuery.isEmpty()) {
                        if (!businessTypes.contains(businessType)) {
                            businessTypes.add(businessType);
                            businessCategoryAdapter.setQuery(searchQuery);
                            businessCategoryAdapter.notifyDataSetChanged();
                        }
                    } else if (object.optString("store_name").toLowerCase().contains(searchQuery.toLowerCase())) {
                        if (!businessTypes.contains(businessType)) {
                            businessTypes.add(businessType);
                            businessCategoryAdapter.setQuery(searchQuery);
                            businessCategoryAdapter.notifyDataSetChanged();
                        }
                    }
                }
                // The item with id "-3000" is put at position 3 when at least three types are
                // listed; with fewer it is left out.
                BusinessType businessType = new BusinessType();
                businessType.setId("-3000");
                if (!businessTypes.contains(businessType) && businessTypes.size() >= 3) {
                    businessTypes.add(3, businessType);
                    businessCategoryAdapter.setQuery(searchQuery);
                    businessCategoryAdapter.notifyDataSetChanged();
                }

                // When the saved stores give exactly one entry, this screen is skipped: that type's
                // list opens and this activity finishes.
                if (searchQuery.isEmpty() && businessTypes.size() == 1) {
                    changeBusinessList(businessTypes.get(0));
                    finish();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public void onBackPress(View view) {
        finish();
    }

    /**
     * Adds the chosen type's id to the shared options object and passes the whole object on to
     * BusinessListingScreen as the "options" extra.
     */
    public void changeBusinessList(BusinessType businessType) {
        try {
            Intent intent = new Intent(this, BusinessListingScreen.class);
            options.put("businessType", businessType.getId());
            intent.putExtra("options", options.toString());
            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores whose home_delivery is "yes" in any letter case open ShopScreen; all others open
     * BusinessDetailsScreen. Both get the same store id, name and type extras.
     */
    public void startBusinessDetails(Business business) {
        if (!business.getRawData().optString("home_delivery").equalsIgnoreCase("yes")) {
            Intent intent = new Intent(this, BusinessDetailsScreen.class);
            intent.putExtra("storeId", business.getStoreId());
            intent.putExtra("storeName", business.getRawData().optString("store_name"));
            intent.putExtra("businessType", business.getRawData().optString("business_type_name"));
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, ShopScreen.class);
            intent.putExtra("storeId", business.getStoreId());
            intent.putExtra("storeName", business.getRawData().optString("store_name"));
            intent.putExtra("businessType", business.getRawData().optString("business_type_name"));
            startActivity(intent);
        }
    }

    /**
     * Parses the options extra again only to build the hint; a failure just leaves the hint unset.
     */
    private void initSearchViews() {
        try {
            JSONObject options = new JSONObject(getIntent().getExtras().getString("options"));
            searchCard.setHint("Search in " + options.optString("locationName"));
        } catch (Exception e) {
            e.printStackTrace();
        }

        searchCard.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        searchCard.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                searchStore(searchCard.getText().toString());
                return true;
            }
            return false;
        });

        // While searching, a tap clears the text and resets the icon, so the searchStore call
        // below receives an empty query and reloads the full list.
        searchIcon.setOnClickListener(view -> {
            if (searching) {
                searching = false;
                int resId = R.drawable.ic__7iconsearch;
                searchCard.setText("");
                searchIcon.setImageResource(resId);
            }
            searchStore(searchCard.getText().toString());
        });
    }

    /**
     * An empty query reloads everything without changing the searching flag or the icon.
     */
    private void searchStore(String query) {
        if (!query.isEmpty()) {
            searching = true;
            searchIcon.setImageResource(R.drawable.ic__7iconclose);
            loadData(query);
        } else {
            loadData("");
        }
    }

    /**
     * Resets search state, reloads the full list, then hides the search bar and shows the top
     * layout again.
     */
    public void onClosePress(View view) {
        searching = false;
        searchCard.setText("");
        searchIcon.setImageResource(R.drawable.ic__7iconsearch);
        loadData("");
        searchBar.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clears any active query and reloads before showing the search bar focused with the soft
     * keyboard requested.
     */
    public void onSearchPress(View view) {
        searching = false;
        searchCard.setText("");

        loadData("");

        searchCard.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchCard, InputMethodManager.SHOW_IMPLICIT);

        searchIcon.setImageResource(R.drawable.ic__7iconsearch);
        searchBar.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
    }
}
