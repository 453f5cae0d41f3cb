/*
 * Shows one store's details inside a host screen: an image slider, the about-us HTML, the address,
 * an order amount or consultation fee, opening hours with an open-now flag, a row of the store's
 * products, a paged review list with an average rating, a loyalty balance, and actions to call,
 * email, share or report the store. The store arrives as a JSON string in the fragment arguments
 * and is parsed in onCreateView. init then binds the views and starts the network calls, and each
 * call writes into views from its Volley callback on the main thread. The review list pages
 * through the shared fields start, limit and is_loading. customer_id and store_id must be set
 * before the loyalty and report requests are built.
 */
package in.shopview.kit.fragments;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.VolleyLog;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;
import com.smarteist.autoimageslider.SliderAnimations;
import com.smarteist.autoimageslider.SliderView;

import in.shopview.kit.R;
import in.shopview.kit.activities.WriteFeedbackActivity;
import in.shopview.kit.adapters.FeedbackAdapter;
import in.shopview.kit.adapters.RelatedProductAdapter;
import in.shopview.kit.adapters.SliderAdapterExample;
import in.shopview.kit.models.FeedbackModel;
import in.shopview.kit.models.RelatedProduct;
import in.shopview.kit.models.Review;
import in.shopview.kit.models.SlideItem;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.CustomDialog;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.utilities.Helper;

import io.branch.indexing.BranchUniversalObject;
import io.branch.referral.util.ContentMetadata;
import io.branch.referral.util.LinkProperties;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class AboutStoreFragment extends Fragment {

    private WebView webViewStore;
    /**
     * Text views bound in init; minOrderAmount also shows the consultation fee, and timingLabel
     * and labelOrderAmout are relabelled for the DOCTOR business type.
     */
    private TextView aboutStore, fullAddress, minOrderAmount, areaName, openCloseTime, openNow, labelOrderAmout, timingLabel;
    /**
     * Parsed from the "storeInfo" argument; init and the click handlers read every store field
     * from it, so it must be set before init runs.
     */
    private JSONObject storeInfo;
    private SliderView sliderView;
    /**
     * Slides built from the store_image array; cleared at the start of init so a second view
     * creation does not stack duplicates.
     */
    private ArrayList<SlideItem> slideItems = new ArrayList<>();
    private CardView callView, emailView, shareView, reportView;
    private View fakeView, contactView, loyaltyCard, containerView;
    private RecyclerView recyclerView;
    /**
     * Backing list of RelatedProductAdapter; cleared in init and filled by handleData as search
     * results arrive.
     */
    private ArrayList<RelatedProduct> products = new ArrayList<>();
    private RelatedProductAdapter mAdapter;
    private RecyclerView rcyFeedback;
    private TextView review_count;
    private RatingBar rating_feedback;
    private String store_id;
    private FeedbackAdapter adapterReviews;
    /**
     * Backing list of FeedbackAdapter; its size becomes the next page offset when the user scrolls
     * down.
     */
    private ArrayList<FeedbackModel> feedbackModels = new ArrayList<>();
    /**
     * Paging values sent as strings with REVIEW_LIST: start is the offset, for example "10" after
     * ten reviews are loaded, and limit is the page size. customer_id stays "" until setUser reads
     * a stored id.
     */
    private String start = "0", limit = "10", customer_id = "";
    /**
     * is_loading is true between queuing a review request and either of its callbacks, which stops
     * the scroll listener from sending overlapping pages. forceInfoFragment comes from the
     * arguments and only decides whether the contact row is shown.
     */
    private boolean is_loading = false, forceInfoFragment = false;
    private View featuredProductsView;
    private LottieAnimationView lottieView;
    private TextView loyaltyCount, loyaltyWorth;
    /**
     * One queue reused by loadReviews across pages, created on first use and stopped in onDestroy;
     * the other requests each create their own queue.
     */
    private RequestQueue reviewsQueue;



    /**
     * Returns a fragment with no arguments; onCreateView reads "storeInfo" and "forceInfoFragment"
     * from the arguments, so the caller must supply them through setArguments before the fragment
     * is shown.
     */
    public static AboutStoreFragment getInstance() {
        return new AboutStoreFragment();
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_about_store, container, false);

        try {
            // A missing boolean reads as false. If the arguments or the storeInfo string are
            // missing or malformed, the exception is only printed and storeInfo keeps its previous
            // value.
            forceInfoFragment = getArguments().getBoolean("forceInfoFragment");
            storeInfo = new JSONObject(getArguments().getString("storeInfo"));

        } catch (Exception e) {
            e.printStackTrace();
        }

        // init must run before getLoyaltyInfo because it sets store_id, which the loyalty request
        // sends. setUser must run first to fill customer_id for the same request.
        init(view);
        setUser();


        // LottieAnimationView loads this named animation from the app's assets.
        lottieView.setAnimation("loyalty.json");
        loyaltyCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        getLoyaltyInfo();

        if(forceInfoFragment){
            contactView.setVisibility(View.VISIBLE);
        }else{
            contactView.setVisibility(View.GONE);
        }

        callView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_DIAL only opens the dialer with the store's number filled in; the user
                // still places the call.
                Intent callIntent = new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", storeInfo.optString("contact_mobile"), null));
                startActivity(callIntent);
            }
        });

        emailView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // ACTION_SENDTO with a mailto Uri lets the chooser list only apps that handle
                // email, with the store's contact address as the recipient.
                Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts(
                        "mailto",storeInfo.optString("contact_email"), null));
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Marketly: Mail Enquiry");
                emailIntent.putExtra(Intent.EXTRA_TEXT, " ");
                startActivity(Intent.createChooser(emailIntent, "Choose an app"));
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                try {
                    // If store_image is absent, optJSONArray returns null and the optString call
                    // throws; the catch below then prints it and no link is made or shared.
                    BranchUniversalObject buo = new BranchUniversalObject()
                            .setCanonicalIdentifier("link/store")
                            .setTitle(storeInfo.optString("store_name"))
                            .setContentDescription(storeInfo.optString("address_2"))
                            .setContentImageUrl(storeInfo.optJSONArray("store_image").optString(0))
                            .setContentIndexingMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                            .setLocalIndexMode(BranchUniversalObject.CONTENT_INDEX_MODE.PUBLIC)
                            .setContentMetadata(new ContentMetadata().addCustomMetadata("store_id", storeInfo.optString("store_id")));
                    // custom_random carries the current time in milliseconds, so each share
                    // request sends a different parameter value.
                    LinkProperties linkProperties = new LinkProperties()
                            .setChannel("chat")
                            .setFeature("sharing")
                            .setCampaign("Store share")
                            .setStage(storeInfo.optString("store_name"))
                            .addControlParameter("$desktop_url", "https://www.marketly.example")
                            .addControlParameter("custom", "data")
                            .addControlParameter("custom_random", Long.toString(Calendar.getInstance().getTimeInMillis()));
                    // generateShortUrl answers asynchronously; the share sheet opens only when no
                    // error comes back, and a failure shows nothing to the user.
                    buo.generateShortUrl(getContext(), linkProperties, (url, error) -> {
                        if (error == null) {
                            Intent sendIntent = new Intent();
                            sendIntent.setAction(Intent.ACTION_SEND);
                            sendIntent.putExtra(Intent.EXTRA_TEXT, url);
                            sendIntent.setType("text/plain");
                            startActivity(Intent.createChooser(sendIntent, "Share "));
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        return view;

    }



    private void init(View view){
        containerView = view.findViewById(R.id.containerView);
        webViewStore = view.findViewById(R.id.webViewStore);
        contactView = view.findViewById(R.id.contactView);
        callView = view.findViewById(R.id.callView);
        emailView = view.findViewById(R.id.emailView);
        shareView = view.findViewById(R.id.shareView);
        sliderView = view.findViewById(R.id.imageSlider);
        aboutStore = view.findViewById(R.id.aboutStore);
        timingLabel = view.findViewById(R.id.timingLabel);
        fullAddress = view.findViewById(R.id.fullAddress);
        minOrderAmount = view.findViewById(R.id.minOrderAmount);
        labelOrderAmout = view.findViewById(R.id.labelOrderAmout);
        recyclerView = view.findViewById(R.id.recyclerView);
        fakeView = view.findViewById(R.id.fakeView);
        areaName = view.findViewById(R.id.areaName);
        openCloseTime = view.findViewById(R.id.openCloseTime);
        reportView = view.findViewById(R.id.reportView);
        openNow = view.findViewById(R.id.openNow);
        featuredProductsView = view.findViewById(R.id.featuredProductsView);
        lottieView = view.findViewById(R.id.lottieView);
        loyaltyCard = view.findViewById(R.id.loyaltyCard);
        loyaltyCount = view.findViewById(R.id.loyaltyCount);
        loyaltyWorth = view.findViewById(R.id.loyaltyWorth);

        //images
        JSONArray storeImages = storeInfo.optJSONArray("store_image");
        // Each image URL serves as both the slide image and its link target. The list is filled
        // anew each time the view is made, as the screens reuse one fragment.
        slideItems.clear();
        for(int i = 0; i < storeImages.length(); i++){
            SlideItem slideItem =  new SlideItem();
            slideItem.setImageUrl(storeImages.optString(i));
            slideItem.setLinkUrl(storeImages.optString(i));
            slideItems.add(slideItem);
        }

        // Adapter and slider settings: slides cycle back and forth automatically, each one shown
        // for 4 seconds.
        SliderAdapterExample adapter = new SliderAdapterExample(getContext(), slideItems);

        sliderView.setSliderAdapter(adapter);
        sliderView.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION);
        sliderView.setAutoCycleDirection(SliderView.AUTO_CYCLE_DIRECTION_BACK_AND_FORTH);
        sliderView.setIndicatorSelectedColor(Color.WHITE);
        sliderView.setIndicatorUnselectedColor(Color.GRAY);
        sliderView.setScrollTimeInSec(4);
        sliderView.startAutoCycle();

        //recycler
        products.clear();
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false));
        // Stores this store's id under SELECTED_STORE_ID for any code that reads that preference
        // key.
        GlobalMethods.saveValueInSharedPreferences(getContext(), GlobalMethods.SELECTED_STORE_ID, storeInfo.optString("store_id"));
        mAdapter = new RelatedProductAdapter(getActivity(), getContext(), products);
        recyclerView.setAdapter(mAdapter);
        // loadData only queues the product search; products arrive later through handleData.
        loadData();

        // With a null base URL, relative links or images in the about_us HTML have no base to
        // resolve against.
        webViewStore.loadDataWithBaseURL(null, storeInfo.optString("about_us"), "text/html", "UTF-8", null);
        fullAddress.setText(storeInfo.optString("full_address"));
        areaName.setText(storeInfo.optString("address_2"));

        // The text set here depends on the user's stored "type", but the business_type_name branch
        // further down in this method sets minOrderAmount again, and that later text is what stays
        // shown.
        String type = GlobalMethods.getFromSharedPreferences(getContext(),"type");
        if(type.equalsIgnoreCase("DOCTOR")){
            minOrderAmount.setText("₹ "+storeInfo.optString("maximum_order_amount"));
        }else{
            minOrderAmount.setText("₹ "+storeInfo.optString("minimum_order_amount")+ " - ₹ "+storeInfo.optString("maximum_order_amount"));
        }

        try {
            String openingTime = storeInfo.optString("store_open_time");
            String closingTime = storeInfo.optString("store_close_time");
            // Fall back to default hours when the store has no opening time
            if(openingTime.isEmpty() || openingTime.equalsIgnoreCase("null")) {
                // Only the opening time is checked. optString gives "null" for a JSON null, and
                // that value, like an empty one, switches both times to these defaults.
                openingTime = "08:00";
                closingTime = "21:00";
            }
            // Converts 24-hour text to 12-hour text with the patterns passed here; for example
            // "21:00" is meant to become "09:00 PM".
            openingTime = Helper.changeDateFormate(openingTime, "HH:mm", "hh:mm aa");
            closingTime = Helper.changeDateFormate(closingTime, "HH:mm", "hh:mm aa");

            openCloseTime.setText(openingTime+"-"+closingTime);

            // All three dates are parsed from time-only text, so they fall on the same day and
            // compare by time of day alone. With 08:00 AM to 09:00 PM, a current time of 02:15 PM
            // is after open and before close and shows Open Now. Exactly 08:00 AM is not after
            // open and shows Closed. When the closing time is earlier than the opening time, no
            // current time passes both checks, so Closed is shown. A parse failure leaves openNow
            // as it was.
            SimpleDateFormat simpleDateFormat=new SimpleDateFormat("hh:mm aa");
            String currentTime = simpleDateFormat.format(Calendar.getInstance().getTime());
            Date open = simpleDateFormat.parse(openingTime);
            Date close = simpleDateFormat.parse(closingTime);
            Date current = simpleDateFormat.parse(currentTime);
            if (current.before(close) ) {
                if(current.after(open)){
                    openNow.setText("Open Now");
                    openNow.setTextColor(Color.parseColor("#4a4a4a"));
                }else{
                    openNow.setText("Closed");
                    openNow.setTextColor(Color.parseColor("#B71C1C"));
                }
            }else{
                openNow.setText("Closed");
                openNow.setTextColor(Color.parseColor("#B71C1C"));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

        rcyFeedback = view.findViewById(R.id.rcy_feedback);
        review_count = view.findViewById(R.id.review_count);
        rating_feedback = view.findViewById(R.id.rating_feedback);


        adapterReviews = new FeedbackAdapter(getContext(),feedbackModels);
        rcyFeedback.setLayoutManager( new LinearLayoutManager(getContext()));
        rcyFeedback.setAdapter(adapterReviews);
        // Reads customer_id again from preferences right before the report button's visibility is
        // decided below.
        setUser();
        store_id = storeInfo.optString("store_id");
        getRating();
        // Scrolling down while no page is in flight asks for the next page at offset
        // feedbackModels.size(). For example, with 10 reviews loaded the request sends start "10"
        // and limit "10".
        rcyFeedback.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                if(dy > 0 && !is_loading) {
                    start = String.valueOf(feedbackModels.size());
                    loadReviews();
                }
            }
        });
        // Loads the first page with start "0".
        loadReviews();
        view.findViewById(R.id.write).setOnClickListener(v->{

            startActivity(new Intent(getContext(), WriteFeedbackActivity.class).putExtra("store_id",store_id));
        });

        // Only the exact value "yes", in any letter case, shows the featured products block.
        if(storeInfo.optString("home_delivery").equalsIgnoreCase("yes")){
            featuredProductsView.setVisibility(View.VISIBLE);
            changeDeliveryOptions(true);
        }else{
            featuredProductsView.setVisibility(View.GONE);
            changeDeliveryOptions(false);
        }

        if(storeInfo.optString("business_type_name").equalsIgnoreCase("DOCTOR")){
            labelOrderAmout.setText("CONSULTATION FEE");
            timingLabel.setText("CLINIC HOURS");
            minOrderAmount.setText("₹ "+storeInfo.optString("consultation_fee"));
            // An empty consultation_fee hides the whole fee container instead of showing "₹ " with
            // nothing after it.
            if(storeInfo.optString("consultation_fee").isEmpty()){
                containerView.setVisibility(View.GONE);
            }
        }else{
            minOrderAmount.setText("₹ "+storeInfo.optString("minimum_order_amount")+ " - ₹ "+storeInfo.optString("maximum_order_amount"));
        }

        // Reporting is offered only to a customer with a stored id that is neither empty nor "-1".
        if(customer_id.isEmpty()){
            reportView.setVisibility(View.GONE);
        }
        else if(customer_id.equalsIgnoreCase("-1")){
            reportView.setVisibility(View.GONE);
        }else{
            reportView.setVisibility(View.VISIBLE);
        }

        reportView.setOnClickListener(v->{
            showReportDialog();
        });

    }



    private void changeDeliveryOptions(boolean isVisible){
    }


    /**
     * Builds a search URL for this store's products and hands it to fetchData; the query is
     * q=store_id:<id>, the first 15 rows, sorted by the stored sortFilter or by "product_name ASC"
     * when that preference is empty.
     */
    private void loadData() {
        try {
            String params = "";

            String sorting = GlobalMethods.getFromSharedPreferences(getContext(),"sortFilter");

            if(sorting.isEmpty())
                sorting="product_name ASC";

            params += "q=";
            params += "store_id"+":"+storeInfo.optString("store_id");


            params += "&start=0&rows=15&sort="+sorting;
            String url = Constants.SV_PRODUCT_SEARCH_API_DOMAIN+ "select?" + params;
            // Only spaces are escaped. For example "sort=product_name ASC" becomes
            // "sort=product_name%20ASC"; other characters in the store id or sort value are sent
            // as they are.
            url = url.replaceAll(" ", "%20");

            fetchData(url);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Runs right after the request is queued, before any response, so it only redraws the list
        // as it stands at that moment.
        mAdapter.notifyDataSetChanged();

    }

    /**
     * Sends a GET to the product search URL with the search headers and passes the parsed body to
     * handleData. Malformed JSON in the reply is dropped without notice, and request errors are
     * only logged.
     */
    private void fetchData(String url) {

        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        StringRequest jsonObjectRequest = new StringRequest(Request.Method.GET, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            handleData(jsonObject);
                        } catch (Exception ignored) {
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                VolleyLog.e("Error: ", error.getMessage());
            }
        }) {

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GlobalMethods.getSolrApiHeaders();
            }
        };

        // Timeout is 60 * 500 = 30000 ms. Volley retries only while its retry count stays at or
        // below the maximum, and after the first failure the count is 1, so a maximum of -1 means
        // no retry.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                60 * 500,
                -1,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));

        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Turns each entry of response.docs into a RelatedProduct and appends it unless the list
     * already holds an equal one. A missing product_id becomes "0" through optInt. A missing
     * response or docs object throws and is dropped silently, leaving the list unchanged.
     */
    private void handleData(JSONObject jsonObject) {

        try {
            JSONObject response = jsonObject.optJSONObject("response");
            JSONArray jsonArray = response.optJSONArray("docs");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject object = jsonArray.optJSONObject(i);
                RelatedProduct product = new RelatedProduct();
                product.setProduct_id(String.valueOf(object.optInt("product_id")));
                product.setProduct_name(object.optString("product_name"));
                product.setSelling_price(object.optString("sell_price"));
                product.setImage(object.optString("product_image"));

                // Whether two products count as duplicates depends on RelatedProduct's equals.
                if (!products.contains(product))
                    products.add(product);
                mAdapter.notifyDataSetChanged();
            }

        } catch (Exception ignored) {
        }

    }

    /**
     * Posts a REVIEW_LIST request for approved reviews from offset start, converts each returned
     * review into a FeedbackModel and appends new ones. Both callbacks clear is_loading so that
     * further scrolling can ask for the next page.
     */
    private void loadReviews() {
        try {
            JSONObject parent = new JSONObject();
            JSONObject object = new JSONObject();
            object.put("store_id",store_id);
            object.put("start",start);
            object.put("limit",limit);
            object.put("whiteLabel","Regular");
            object.put("approval_status","1");
            parent.put("mod", "REVIEW_LIST");
            parent.put("data_arr", object);
            String url = Constants.API_DOMAIN_BASE_URL + "store-review";
            // The queue may have been stopped and cleared by onDestroy; a new one is made in that
            // case.
            if (reviewsQueue == null) {
                reviewsQueue = Volley.newRequestQueue(getContext());
            }
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parent,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                           is_loading = false;
                            try {

                                JSONArray array = response.optJSONObject("data").optJSONArray("success");
                                for(int i=0;i<array.length();i++){
                                    JSONObject obj = array.optJSONObject(i);
                                    Review review = new Review();
                                    review.setReview_id(obj.optString("review_id"));
                                    review.setProduct_id(obj.optString("store_id"));
                                    review.setCustomer_id(obj.optString("customer_id"));
                                    review.setCustomer_name(obj.optString("customer_name"));
                                    review.setReview_title(obj.optString("review_title"));
                                    review.setReview_description(obj.optString("review_description"));
                                    review.setRating(obj.optString("rating"));
                                    review.setDate_added(obj.optString("date_added"));
                                    review.setEditable("no");
                                    review.setApproval_status(obj.optString("approval_status_name"));
                                    review.setType("review");
                                    FeedbackModel model = new FeedbackModel();
                                    model.setId(review.getReview_id());
                                    model.setProfileImageResource(R.drawable.ic_user);
                                    // A rating that is not a number makes parseFloat throw, and
                                    // the catch below then ends the loop, so the rest of that page
                                    // is not added.
                                    model.setRating(Float.parseFloat(review.getRating()));
                                    model.setTime(review.getDate_added());
                                    model.setProfileName(review.getCustomer_name());
                                    model.setDescription(review.getReview_description());
                                    model.setProfileImage(obj.optString("profile_image"));
                                    // Equality here depends on FeedbackModel's equals, which
                                    // guards against adding the same review twice when pages
                                    // overlap.
                                    if(!feedbackModels.contains(model)){
                                        feedbackModels.add(model);
                                    }

                                    adapterReviews.notifyDataSetChanged();
                                }
                            }catch (Exception e){

                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    is_loading = false;
                    // Once the fragment has left its screen, nothing is shown.
                    if (getContext() != null) {
                        GlobalMethods.showToast(getContext(), getString(R.string.network_error));
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            };

            reviewsQueue.add(jsonObjectRequest);
            // Volley delivers callbacks on the main thread, which is also where this runs, so this
            // flag is set before either callback can clear it.
            is_loading = true;

        } catch (Exception e) {
        }
    }

    @Override
    public void onDestroy() {
        // Stopping the queue ends further review dispatch. Clearing the field makes the next
        // loadReviews build a fresh queue.
        if (reviewsQueue != null) {
            reviewsQueue.stop();
            reviewsQueue = null;
        }
        super.onDestroy();
    }

    /**
     * Posts RATING_LIST for this store and hands the reply to handleRatings. A network error shows
     * a toast only while the fragment still has a context.
     */
    private void getRating() {
        try {
            String url = Constants.API_DOMAIN_BASE_URL + "store-review";

            JSONObject params = new JSONObject();
            JSONObject object = new JSONObject();
            object.put("store_id",store_id);
            params.put("mod", "RATING_LIST");
            params.put("data_arr", object);

            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, params,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            handleRatings(response);
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    if (getContext() != null) {
                        GlobalMethods.showToast(getContext(), getString(R.string.network_error));
                    }
                }
            }) {

                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            };
            // A timeout of 0 ms with one retry and a backoff multiplier of 1, so the timeout does
            // not grow between tries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    0,
                    1,
                    1f));
            requestQueue.add(jsonObjectRequest);
        } catch (Exception e) {

        }
    }

    /**
     * Reads user_count and avg_rating from data.success; for example 4.25 and 12 set the bar to
     * 4.25 and show an underlined "(12)". A missing data or success object throws and is dropped,
     * so the bar and count keep their previous values.
     */
    private void handleRatings(JSONObject jsonObject) {
        try {
            Log.d("RATINGS", jsonObject.toString());
            JSONObject data = jsonObject.optJSONObject("data");
            JSONObject jsonobject = data.optJSONObject("success");

            int total           = jsonobject.optInt("user_count");
            double average      = jsonobject.optDouble("avg_rating");

            // The double goes through its string form to reach a float for RatingBar.
            float rating = Float.parseFloat(String.valueOf(average));
            rating_feedback.setRating(rating);

            review_count.setText(Html.fromHtml("(<u>" + total + "</u>)"));
        } catch (Exception ignored) {

        }
    }

    private void setUser() {
        try {
            // If reading fails, the exception is printed and customer_id keeps its previous value,
            // which is "" on first use.
            customer_id = GlobalMethods.getFromSharedPreferences(getContext(), GlobalMethods.CUSTOMER_ID);
        } catch (Exception e) {
        e.printStackTrace();
        }
    }

    /**
     * Meant for the host screen; fakeView is bound in init, so this may only be called after
     * onCreateView has run.
     */
    public void changeFakeViewVisibility(int visibility){
        this.fakeView.setVisibility(visibility);
    }

    /**
     * Posts STORE_LOYALTY_POINT for this customer and store, then shows the balance and its rupee
     * worth. The card is made visible only when the status is "200", the balance is not "0" and
     * the customer id is not "-1"; otherwise its visibility is left as it was. Errors are only
     * printed.
     */
    private void getLoyaltyInfo(){
        try {
            JSONObject parent = new JSONObject();
            parent.put("mod", "STORE_LOYALTY_POINT");
            JSONObject object = new JSONObject();
            object.put("customer_id", customer_id);
            object.put("store_id", store_id);
            parent.put("data_arr", object);

            String url = Constants.API_DOMAIN_BASE_URL + "customer-update-detail";
            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url,parent,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            if (response.optString("status").equalsIgnoreCase("200")) {
                                String balance_point = response.optJSONObject("data").optJSONObject("success").optString("balance_point");
                                String pointWorth = response.optJSONObject("data").optJSONObject("success").optString("point_value");
                                loyaltyCount.setText(balance_point);
                                loyaltyWorth.setText("loyalty points available worth ₹ "+pointWorth);
                                if(!balance_point.equalsIgnoreCase("0") && !customer_id.equalsIgnoreCase("-1")) {
                                    loyaltyCard.setVisibility(View.VISIBLE);
                                }
                            }
                        }
                    }, new Response.ErrorListener() {
                @Override
                public void onErrorResponse(VolleyError error) {
                    error.printStackTrace();
                }
            }) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return GlobalMethods.getApiHeaders();
                }
            };
            // Timeout is 500 * 40 = 20000 ms, with no retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    500*40,
                    0,
                    1f));
            requestQueue.add(jsonObjectRequest);
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Shows a report form for the store; choosing a radio option copies its label into the reason
     * field, which the user can still edit before pressing ok.
     */
    private void showReportDialog(){

        try {
            View view = View.inflate(getContext(), R.layout.dialog_report, null);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
            builder.setView(view);
            AlertDialog dialog = builder.create();
            // The transparent window background lets the shape of the inflated layout show instead
            // of the default dialog frame.
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.show();

            //findView
            EditText info = view.findViewById(R.id.reason);
            TextView storeName = view.findViewById(R.id.storeName);
            RadioButton r1 = view.findViewById(R.id.r1);
            RadioButton r2 = view.findViewById(R.id.r2);
            RadioButton r3 = view.findViewById(R.id.r3);

            storeName.setText("Report " + storeInfo.optString("store_name"));

            r1.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked){
                    info.setText(r1.getText().toString());
                }
            });

            r2.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked){
                    info.setText(r2.getText().toString());
                }
            });

            r3.setOnCheckedChangeListener((buttonView, isChecked) -> {
                if(isChecked){
                    info.setText(r3.getText().toString());
                }
            });

            // Closes the dialog first and then sends whatever is in the reason field, which is an
            // empty string if nothing was chosen or typed.
            view.findViewById(R.id.ok).setOnClickListener(v->{
                dialog.dismiss();
                report(info.getText().toString());
            });

            view.findViewById(R.id.cancel).setOnClickListener(v->{
                dialog.dismiss();
            });
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Posts STORE_REPORT_UPDATE with the store, customer and reason, showing CustomDialog until
     * either callback dismisses it. A status_message of "success" hides the report button and
     * thanks the user; any other message is shown as the server sent it.
     */
    private void report(String reason){

        try {


            CustomDialog customDialog = new CustomDialog(getContext());
            String url = Constants.API_DOMAIN_BASE_URL+ "store-update-detail";

            JSONObject parent            =       new JSONObject();
            JSONObject object            =       new JSONObject();

            object.put("store_id",store_id);
            object.put("customer_id",customer_id);
            object.put("report_reason",reason);

            parent.put("data_arr",object);
            parent.put("mod","STORE_REPORT_UPDATE");

            RequestQueue requestQueue = Volley.newRequestQueue(getContext());
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, parent, response -> {
                org.json.JSONObject jsonObject = response;
                customDialog.dismiss();
                try {

                    String message            =       jsonObject.optString("status_message");
                    // Hiding reportView after success stops the same view from sending a second
                    // report.
                    if(message.equalsIgnoreCase("success")){
                        reportView.setVisibility(View.GONE);
                        Snackbar.make(recyclerView,"Thanks for reporting this Business!", BaseTransientBottomBar.LENGTH_SHORT).show();
                    }else {
                        Snackbar.make(recyclerView,jsonObject.optString("status_message"), BaseTransientBottomBar.LENGTH_SHORT).show();
                    }

                } catch (Exception e) {
                    Snackbar.make(recyclerView,"Error: " + e.getMessage(), BaseTransientBottomBar.LENGTH_SHORT).show();

                    e.printStackTrace();
                }
            }, error -> {
                Snackbar.make(recyclerView,"Error: " + error.getMessage(), BaseTransientBottomBar.LENGTH_SHORT).show();
                customDialog.dismiss();
            }){
                @Override
                public Map<String, String> getHeaders() {
                    return GlobalMethods.getApiHeaders();
                }
            };
            // Timeout is 60 * 1000 = 60000 ms, and the maximum of -1 leaves no retries.
            jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                    60 * 1000,
                    -1,
                    DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            requestQueue.add(jsonObjectRequest);
            // The progress dialog is shown after queuing; both the response and the error path
            // dismiss it.
            customDialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

}
