/*
 * Shows stores from a search API as a horizontal strip of business-type categories above a
 * vertical list of the stores in the selected category. onCreate parses the "options" JSON from
 * the intent, binds both RecyclerViews to lists that are later cleared and refilled in place, then
 * calls loadData. loadData builds a query URL filtered by saved store ids, renders any cached body
 * for that URL at once, and sends a Volley GET whose result refreshes the cache and is rendered
 * only if the cache was empty. handleResponse fills the categories and picks one;
 * changeBusinessList then fills the stores, and search input reruns loadData with a name filter
 * applied on the client.
 */
package in.shopview.kit.activities;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.adapters.BusinessAdapter;
import in.shopview.kit.adapters.BusinessCategoryAdapter;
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

public class BusinessListingScreen extends BaseActivity {

    private RecyclerView categoryRecyclerView;
    private RecyclerView businessRecyclerView;
    /**
     * Backing list of businessAdapter; it is cleared and refilled, never replaced, so the adapter
     * keeps seeing the same list.
     */
    private ArrayList<Business> businesses;
    /**
     * Backing list of businessCategoryAdapter, cleared and refilled in place like businesses.
     */
    private ArrayList<BusinessType> businessTypes;
    private BusinessCategoryAdapter businessCategoryAdapter;
    private BusinessAdapter businessAdapter;
    private TextView screenTitle;
    private TextView locationName;
    /**
     * Docs array of the last handled response; changeBusinessList reads it, and it is null until a
     * response with results is handled.
     */
    private JSONArray docs;
    /**
     * Parsed intent options, set by initData; it stays null if the extra is missing or is not
     * valid JSON.
     */
    private JSONObject options;
    /**
     * True once the cached body has been rendered for the current load, so the network callback
     * then only updates the cache.
     */
    private boolean response_delivered = false;
    private EditText searchCard;
    private ImageView searchIcon;
    /**
     * True while a non-empty search is active; it makes the search icon act as a clear button.
     */
    private boolean searching = false;
    private View topLayout;
    private View searchBar;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.business_list_screen);
        categoryRecyclerView = findViewById(R.id.categoryRecyclerView);
        businessRecyclerView = findViewById(R.id.businessRecyclerView);
        screenTitle = findViewById(R.id.screenTitle);
        locationName = findViewById(R.id.locationName);
        topLayout = findViewById(R.id.topLayout);
        searchBar = findViewById(R.id.searchBar);
        // initData writes into screenTitle and locationName found above, and must run before
        // options is read below.
        initData();
        businesses = new ArrayList<>();
        businessTypes = new ArrayList<>();
        businessCategoryAdapter = new BusinessCategoryAdapter(getContext(), businessTypes);
        categoryRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        categoryRecyclerView.setAdapter(businessCategoryAdapter);
        // The same "type" value is saved in shared preferences and handed to the store adapter.
        GlobalMethods.saveValueInSharedPreferences(BusinessListingScreen.this,"type",options.optString("type"));
        businessAdapter = new BusinessAdapter(getContext(), businesses,options.optString("type"));
        businessRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        businessRecyclerView.setAdapter(businessAdapter);
        searchIcon = findViewById(R.id.searchIcon);
        searchCard = findViewById(R.id.searchCard);
        // searchCard must already be found here because loadData uses its window token to hide the
        // keyboard.
        loadData("");
        initSearchViews();
    }

    private void initData(){
        try{
            // getString returns null for a missing key, and the JSONObject constructor then
            // throws; the catch only prints it.
            options = new JSONObject(getIntent().getExtras().getString("options"));
            GlobalMethods.saveValueInSharedPreferences(this,"options",options.toString());
            screenTitle.setText(options.optString("screenTitle"));
            locationName.setText(options.optString("locationName"));
            GlobalMethods.saveValueInSharedPreferences(this,GlobalMethods.CUSTOMER_ID,options.optString("customerId"));
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }

    private void loadData(String query){
        try {
            String storeIds = "";
            InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
            // Hides the keyboard; onSearchPress shows it again only after calling loadData, so
            // this hide does not cancel that.
            imm.hideSoftInputFromWindow(searchCard.getWindowToken(), 0);
            // Both lists are emptied before any data arrives, so a new query never shows entries
            // from the previous one.
            businessTypes.clear();
            businessCategoryAdapter.notifyDataSetChanged();
            businesses.clear();
            businessAdapter.notifyDataSetChanged();
            CustomDialog dialog = new CustomDialog(BusinessListingScreen.this);
            try {
                // Saved ids are comma-separated, e.g. "12,15" builds "store_id:(12 OR 15)&". With
                // no saved ids nextToken throws, the catch leaves storeIds empty, and no fq filter
                // is added.
                StringTokenizer st = new StringTokenizer(GlobalMethods.getFromSharedPreferences(BusinessListingScreen.this, GlobalMethods.STORE_IDS), ",");
                storeIds = "store_id:(" + st.nextToken();
                while (st.hasMoreTokens()){
                    storeIds = storeIds + " OR " + st.nextToken();
                }
                storeIds = storeIds + ")&";
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // With the ids above this gives "...select?q=*:*&fq=store_id:(12 OR 15)&rows=1000";
            // the search text is not part of the URL and is applied later in handleResponse.
            String URL = Constants.SV_SEARCH_API_DOMAIN+"select?q=*:*&" + (storeIds.isEmpty() ? "" : "fq=" + storeIds) + "rows=1000";
            // Encodes the spaces around each OR so the filter is valid in a URL.
            URL = URL.replaceAll(" ","%20");
            response_delivered = false;
            Log.d(BusinessListingScreen.class.getSimpleName(), URL);
            // Show the cached response right away; the network result only refreshes the cache then
            String response = GlobalMethods.getFromSharedPreferences(getContext(),URL);
            if(!response.isEmpty()) {
                handleResponse(response,query);
                response_delivered = true;
            } else {
                dialog.show();
            }
            RequestQueue queue = Volley.newRequestQueue(getContext());
            // Effectively final copy of URL, needed because the lambda below cannot capture the
            // reassigned URL.
            String finalURL = URL;
            StringRequest getRequest = new StringRequest(Request.Method.GET, URL,
                    response1 -> {
                        try {
                            dialog.dismiss();
                            GlobalMethods.saveValueInSharedPreferences(getContext(), finalURL,response1);
                            // When the cache was already shown, the fresh body is only stored and
                            // will appear on the next load.
                            if(!response_delivered) {
                                handleResponse(response1,query);
                            }
                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }
                    },
                    error -> {
                        // On failure any cached result already shown stays; with no cache the
                        // lists remain empty.
                        dialog.dismiss();
                        error.printStackTrace();
                    }
            ) {
                @Override
                public Map<String, String> getHeaders()  {
                    return GlobalMethods.getSolrApiHeaders();
                }
            };
            // A 30-second timeout; with a negative retry count Volley's DefaultRetryPolicy makes
            // no retry after the first attempt.
            getRequest.setRetryPolicy(new DefaultRetryPolicy(30000, -1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            queue.add(getRequest);
        }catch (Exception ex){
            ex.printStackTrace();
        }
    }


    private void handleResponse(String response, String query){
        try {
            JSONObject mainResponse = new JSONObject(response);
            // With no results the lists stay as loadData cleared them.
            if(mainResponse.optJSONObject("response").optInt("numFound") > 0){
                docs = mainResponse.optJSONObject("response").optJSONArray("docs");
                for(int i=0; i<docs.length(); i++){
                    JSONObject object = docs.optJSONObject(i);
                    BusinessType businessType = new BusinessType();
                    businessType.setId(object.optString("business_type"));
                    businessType.setName(object.optString("business_type_name"));
                    businessType.setIcon(GlobalMethods.getIcon(object.optString("business_type_name")));
                    businessType.setImage(GlobalMethods.getImage(object.optString("business_type_name")));
                    businessType.setColor(GlobalMethods.getColorOfBusinessType(object.optString("business_type_name")));
                    Log.d(BusinessType.class.getSimpleName(),"color: "+GlobalMethods.getColorOfBusinessType(object.optString("business_type_name")));
                    // Without a query the type of every doc is added; with one only types of
                    // stores whose lowercase name contains the lowercase query, e.g. "mart"
                    // matches "City Mart". Deduplication by contains depends on how BusinessType
                    // defines equality.
                    if(query.isEmpty()){
                        if(!businessTypes.contains(businessType)) {
                            businessTypes.add(businessType);
                            businessCategoryAdapter.setQuery(query);
                            businessCategoryAdapter.notifyDataSetChanged();
                        }
                    } else {
                        String queryText = query.toLowerCase();
                        String storeName = object.optString("store_name").toLowerCase();
                        if(storeName.contains(queryText)){
                            if(!businessTypes.contains(businessType)) {
                                businessTypes.add(businessType);
                                businessCategoryAdapter.setQuery(query);
                                businessCategoryAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
                // With no preferred type the first category is listed; if the query matched
                // nothing, get(0) throws, the catch prints it, and the store list stays empty.
                if(options.optString("businessType").isEmpty()) {
                    changeBusinessList(businessTypes.get(0),query);
                } else {
                    // The category whose id matches the preferred type ignoring case is selected,
                    // scrolled to and listed; if none matches, no stores are listed.
                    for(int i = 0; i< businessTypes.size(); i ++) {
                        if(options.optString("businessType").equalsIgnoreCase(businessTypes.get(i).getId())) {
                            businessCategoryAdapter.selectedPosition = i;
                            businessCategoryAdapter.notifyDataSetChanged();
                            categoryRecyclerView.smoothScrollToPosition(i);
                            changeBusinessList(businessTypes.get(i),query);
                        }
                    }
                }
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void onBackPress(View view) {
        finish();
    }

    public void changeBusinessList(BusinessType businessType, String query){
        try {
            // Rebuilds the store list from docs, so docs must have been set by handleResponse
            // first.
            businesses.clear();
            for(int i=0; i<docs.length(); i++){
                JSONObject object = docs.optJSONObject(i);
                // Keeps only docs of the given type, compared ignoring case, then applies the same
                // store-name filter as handleResponse.
                if(businessType.getId().equalsIgnoreCase(object.optString("business_type"))){
                    Business business = new Business();
                    business.setStoreId(object.optString("store_id"));
                    business.setRawData(object);
                    if(query.isEmpty()){
                        if(!businesses.contains(business)) {
                            businesses.add(business);
                            businessAdapter.notifyDataSetChanged();
                        }
                    } else {
                        String queryText = query.toLowerCase();
                        String storeName = object.optString("store_name").toLowerCase();
                        if(storeName.contains(queryText)){
                            if(!businesses.contains(business)) {
                                businesses.add(business);
                                businessAdapter.notifyDataSetChanged();
                            }
                        }
                    }
                }
            }
            // Placeholder entry with a special store id, appended after the real stores
            Business business = new Business();
            business.setStoreId("-3000");
            // The contains check relies on Business equality to avoid adding a second placeholder.
            if(!businesses.contains(business)) {
                businesses.add(business);
                businessAdapter.notifyDataSetChanged();
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void startBusinessDetails(Business business){
        // Stores whose home_delivery is "yes" in any case open ShopScreen; all others, including a
        // missing field, open BusinessDetailsScreen with the same three extras.
        if(!business.getRawData().optString("home_delivery").equalsIgnoreCase("yes")) {
            Intent intent = new Intent(BusinessListingScreen.this, BusinessDetailsScreen.class);
            intent.putExtra("storeId", business.getStoreId());
            intent.putExtra("storeName",business.getRawData().optString("store_name"));
            intent.putExtra("businessType",business.getRawData().optString("business_type_name"));
            startActivity(intent);
        } else {
            Intent intent = new Intent(BusinessListingScreen.this, ShopScreen.class);
            intent.putExtra("storeId", business.getStoreId());
            intent.putExtra("storeName",business.getRawData().optString("store_name"));
            intent.putExtra("businessType",business.getRawData().optString("business_type_name"));
            startActivity(intent);
        }
    }

    private void initSearchViews(){
        try {
            // Parses the intent extra again into a local that shadows the options field.
            JSONObject options = new JSONObject(getIntent().getExtras().getString("options"));
            String locationName = options.optString("locationName");
            searchCard.setHint("Search in " + locationName);
        }catch (Exception ex){
            ex.printStackTrace();
        }
        searchCard.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        // The keyboard search action runs searchStore with the typed text; returning true consumes
        // the action.
        searchCard.setOnEditorActionListener((view, i, keyEvent) -> {
            if(i == EditorInfo.IME_ACTION_SEARCH){
                searchStore(searchCard.getText().toString());
                return true;
            }
            return false;
        });
        searchIcon.setOnClickListener(view -> {
            // While a search is active the icon clears it: the text is emptied and the icon reset,
            // so the searchStore call below reloads the full list.
            if(searching){
                searching = false;
                searchCard.setText("");
                searchIcon.setImageResource(R.drawable.ic__7iconsearch);
            }
            searchStore(searchCard.getText().toString());
        });

    }

    private void searchStore(String query){
        // Only a non-empty query switches to the close icon; empty input reloads everything
        // without touching searching or the icon.
        if(!query.isEmpty()){
            searching = true;
            searchIcon.setImageResource(R.drawable.ic__7iconclose);
            loadData(query);
        }
        else {
            loadData("");
        }
    }

    /**
     * Ends the search: resets its state, reloads the full list, and swaps the search bar back for
     * the top layout.
     */
    public void onClosePress(View view){
        searching = false;
        searchCard.setText("");
        searchIcon.setImageResource(R.drawable.ic__7iconsearch);
        loadData("");
        searchBar.setVisibility(View.GONE);
        topLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Starts a fresh search: clears any previous query, reloads the full list, then focuses the
     * field and shows the keyboard after loadData has hidden it.
     */
    public void onSearchPress (View view){
        searching = false;
        searchCard.setText("");
        loadData("");
        searchCard.requestFocus();
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(searchCard, InputMethodManager.SHOW_IMPLICIT);
        searchIcon.setImageResource(R.drawable.ic__7iconsearch);
        searchBar.setVisibility(View.VISIBLE);
        topLayout.setVisibility(View.GONE);
    }
}
