/*
 * Waits for a pending order to be confirmed by polling the order detail endpoint for the id in the
 * temp_order_id extra. A Timer started in onResume and cancelled in onPause calls loadOrderDetails
 * every three seconds; each response saves the total, switches to the confirmed layout once the
 * total is not 0.00, fills the priced item list once, and starts LoadImageBitmap for the first
 * order image. The image task cancels the timer task when a bitmap decodes and the total was
 * confirmed, which ends polling. onContinueClick copies the order id and origin into shared
 * preferences before opening CheckOutScreen.
 */
package in.shopview.kit.activities;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.kit.BaseActivity;
import in.shopview.kit.R;
import in.shopview.kit.adapters.TypeOrderProductAdapter;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.views.ZoomableImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class OrderWaitScreen extends BaseActivity {

    private LottieAnimationView lottieView;
    private TextView messageText;
    private ProgressBar progressBar;
    private Button continueButton, continueButton1, informMe;
    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager layoutManager;
    /**
     * Priced item lines shown by typeOrderProductAdapter; filled only while empty, so later polls
     * add no duplicates.
     */
    private ArrayList<String> typedProducts = new ArrayList<>();
    private TypeOrderProductAdapter typeOrderProductAdapter;
    private String order_id;
    private View recycler_view_holder;
    private TextView total_amount_2;
    private ZoomableImageView orderImage;
    private Timer timer;
    private TimerTask timerTask;
    /**
     * One queue for the activity's lifetime, shared by all polls and stopped in onDestroy.
     */
    private RequestQueue requestQueue;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_order_wait_screen);
        requestQueue = Volley.newRequestQueue(this);
        lottieView = (LottieAnimationView) findViewById(R.id.lottieView);
        messageText = (TextView) findViewById(R.id.messageText);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        continueButton = (Button) findViewById(R.id.continueButton);
        continueButton1 = (Button) findViewById(R.id.continueButton1);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        layoutManager = new LinearLayoutManager(this);
        typeOrderProductAdapter = new TypeOrderProductAdapter(this, typedProducts);
        recyclerView.setAdapter(typeOrderProductAdapter);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        informMe = (Button) findViewById(R.id.informMe);
        recycler_view_holder = findViewById(R.id.recycler_view_holder);
        total_amount_2 = (TextView) findViewById(R.id.total_amount_2);
        orderImage = (ZoomableImageView) findViewById(R.id.orderImage);
        lottieView.setAnimation("thumbsup.json");
        // getExtras must be non-null and carry temp_order_id; this is the id every poll requests.
        order_id = getIntent().getExtras().getString("temp_order_id");
        GlobalMethods.saveBooleanValueInSharedPreferences(this, "allowNextOrder", false);
        GlobalMethods.saveValueInSharedPreferences(this, "temp_order_id", order_id);
    }

    public void onInformClick(View view) {
        finish();
    }

    public void onContinueClick(View view) {
        // Reads the extras again rather than the order_id field; both come from the same
        // temp_order_id extra.
        GlobalMethods.saveValueInSharedPreferences(this, "temp_order_id"
                , getIntent().getExtras().getString("temp_order_id"));
        GlobalMethods.saveValueInSharedPreferences(this, "order_from"
                , getIntent().getExtras().getString("order_from"));

        Intent intent = new Intent(OrderWaitScreen.this, CheckOutScreen.class);
        intent.putExtra("selection_mode", "on");
        startActivity(intent);
    }

    /**
     * Called from the timer thread, but Volley delivers the response on the main thread, so the
     * view changes inside run on the UI thread. A total of 0.00 keeps the waiting layout and
     * polling goes on; a total such as 150.00 switches the buttons, hides the animation and shows
     * the amount in total_amount_2. A missing object in the chain throws and is only printed.
     */
    private void loadOrderDetails(final String url) {
        StringRequest stringRequest = new StringRequest(Request.Method.GET, url, response -> {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String order_amount = jsonObject.optJSONObject("data").optJSONObject("success")
                        .optJSONObject("order_info").optString("total_amount");
                // Saved on every poll, including while it is still 0.00.
                GlobalMethods.saveValueInSharedPreferences(this,
                        "amount_confirmed", order_amount);

                if (!order_amount.equalsIgnoreCase("0.00")) {
                    progressBar.setVisibility(View.GONE);
                    messageText.setText("Confirmation received, you are ready to Continue!\n\n\nDue Amount " +
                            "\u20b9 " + order_amount);
                    continueButton1.setVisibility(View.VISIBLE);
                    recycler_view_holder.setVisibility(View.VISIBLE);
                    continueButton.setVisibility(View.GONE);
                    informMe.setVisibility(View.GONE);
                    lottieView.setVisibility(View.INVISIBLE);
                    messageText.setVisibility(View.GONE);
                    total_amount_2.setText("Confirmation received, Please continue to complete Order.\n" +
                            "Total Amount \u20b9 " + order_amount);
                }

                // Filled from the first response that reaches here; later polls skip it even if
                // the server list changes.
                if (typedProducts.isEmpty()) {
                    JSONArray jsonArray = jsonObject.optJSONObject("data").optJSONObject("success")
                            .optJSONArray("item_list_price_info");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.optJSONObject(i);
                        typedProducts.add(jsonObject1.optString("pro_name") + "\n" +
                                "\u20b9 " + jsonObject1.optString("total_amount"));
                        typeOrderProductAdapter.notifyDataSetChanged();
                    }
                }

                String imageUrl = jsonObject
                        .optJSONObject("data").optJSONObject("success")
                        .optJSONArray("order_image_info").optString(0);

                // An image download starts on every poll that reaches here; polling stops only
                // once a bitmap decodes successfully and the total is confirmed.
                OrderWaitScreen.LoadImageBitmap loadImageBitmap = new OrderWaitScreen.LoadImageBitmap();
                // Decided from this poll's total, so with 0.00 a decoded image is shown while
                // polling continues.
                loadImageBitmap.stopPolling = !order_amount.equalsIgnoreCase("0.00");
                loadImageBitmap.execute(imageUrl);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GlobalMethods.getApiHeaders();
            }
        };
        requestQueue.add(stringRequest);
    }

    public void startTimer() {
        try {
            timer = new Timer();
            // A new TimerTask is built each time because a task already scheduled or cancelled
            // cannot be scheduled again, just as a cancelled Timer cannot be reused.
            initializeTimerTask();
            // First poll one second after resume, then every three seconds, for example at 1, 4
            // and 7 seconds.
            timer.schedule(timerTask, 1000, 3000);
        } catch (Exception e) {
        }
    }

    public void initializeTimerTask() {
        try {
            timerTask = new TimerTask() {
                public void run() {
                    loadOrderDetails(Constants.API_DOMAIN_BASE_URL + "order-detail/CUSTOMER" +
                            "/" + order_id);
                }
            };
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the whole timer and drops it; a request already queued with Volley still delivers
     * its response.
     */
    public void stopTimerTask() {
        try {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        } catch (Exception e) {
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // No polling runs while the screen is paused; onResume starts a fresh timer and task.
        stopTimerTask();
    }

    @Override
    protected void onResume() {
        super.onResume();
        startTimer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requestQueue.stop();
    }

    /**
     * Downloads the first order image off the main thread and shows it; a failed download or
     * decode leaves bitmap null and changes nothing but the progress bar.
     */
    private class LoadImageBitmap extends AsyncTask<String, Void, Boolean> {
        Bitmap bitmap;
        /**
         * Set by loadOrderDetails before execute and read in onPostExecute.
         */
        boolean stopPolling;

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                URL url = new URL(params[0]);
                HttpURLConnection httpURLConnection = (HttpURLConnection) url.openConnection();
                httpURLConnection.setDoInput(true);
                httpURLConnection.connect();
                InputStream inputStream = httpURLConnection.getInputStream();
                bitmap = BitmapFactory.decodeStream(inputStream);
            } catch (Exception e) {
                bitmap = null;
            }
            return false;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
        }

        @Override
        protected void onPostExecute(Boolean aBoolean) {
            super.onPostExecute(aBoolean);
            progressBar.setVisibility(View.GONE);
            // Only a decoded bitmap replaces the item list with the zoomable image.
            if (bitmap != null) {
                if (stopPolling) {
                    // Cancels only the task; the Timer itself remains until stopTimerTask cancels
                    // it in onPause.
                    timerTask.cancel();
                }
                orderImage.setImageBitmap(bitmap);
                orderImage.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            }
        }
    }
}
