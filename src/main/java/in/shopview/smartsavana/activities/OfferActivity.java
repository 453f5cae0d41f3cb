/*
 * The three fixed entries go into offerItamList before the adapter is attached, so they show at
 * once. The server's entries are added to the same list later. callNotification shows a progress
 * dialog and dismisses it in every path it handles: after the data lookups succeed, in the
 * parse-failure catch, and in the network error listener.
 */
package in.shopview.smartsavana.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.adapters.offerAdapter;
import in.shopview.smartsavana.models.OfferDataModel;
import in.shopview.smartsavana.requests.CustomVolleyGetRequest;
import in.shopview.smartsavana.utilities.CustomProgressDialog;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Shows three fixed offer images, then calls an endpoint whose results add an OfferDataModel
 * entry for each offer's image.
 */
public class OfferActivity extends BaseActivity {

    /**
     * Owned by this activity and handed to offerAdapter. onCreate fills it first and
     * callNotification adds to it afterward.
     */
    private ArrayList<OfferDataModel> offerItamList;
    private offerAdapter offerAdapter;
    private RecyclerView recyclerView;
    private LinearLayoutManager linearLayoutManager;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_offer);
        enableProfileIcon();
        // Each entry is built with the no-argument constructor and then given its URL. The order
        // they are added below sets the order on screen.
        OfferDataModel movie = new OfferDataModel();
        OfferDataModel movie1 = new OfferDataModel();
        OfferDataModel movie2 = new OfferDataModel();
        movie.setOfferImgUrl("https://images.pexels.com/photos/2097103/pexels-photo-2097103.jpeg");
        movie1.setOfferImgUrl("https://images.pexels.com/photos/940302/pexels-photo-940302.jpeg");
        movie2.setOfferImgUrl("https://images.pexels.com/photos/2147490/pexels-photo-2147490.jpeg");

        recyclerView = findViewById(R.id.recyclerView_offer);
        linearLayoutManager = new LinearLayoutManager(this);


        offerItamList = new ArrayList<>();
        offerItamList.add(movie);
        offerItamList.add(movie1);
        offerItamList.add(movie2);
        offerAdapter = new offerAdapter(this, offerItamList);
        recyclerView.setAdapter(offerAdapter);
        recyclerView.setLayoutManager(linearLayoutManager);
        callNotification();
    }

    private void prepareMovieData() {
        OfferDataModel movie = new OfferDataModel("https://images.pexels.com/photos/2097103/pexels-photo-2097103.jpeg");
        offerItamList.add(movie);

        movie = new OfferDataModel("https://images.pexels.com/photos/940302/pexels-photo-940302.jpeg");
        offerItamList.add(movie);

        movie = new OfferDataModel("https://images.pexels.com/photos/2147490/pexels-photo-2147490.jpeg");
        offerItamList.add(movie);

        offerAdapter.notifyDataSetChanged();
    }

    public void openProfile(View view) {
        Intent intent = new Intent(this, ProfileScreen.class);
        startActivity(intent);
    }

    /**
     * GETs the API base path and parses the string body itself, reading data.success as an array
     * of objects that each carry offer_image.
     */
    private void callNotification() {
        final CustomProgressDialog progres = new CustomProgressDialog(OfferActivity.this);
        progres.show();
        RequestQueue requestQueue = Volley.newRequestQueue(this);
        CustomVolleyGetRequest jsonobj = CustomVolleyGetRequest.createCustomVolleyGetRequest(this, "", Request.Method.GET, "https://api.example/sapi/v3/",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject mainObject = new JSONObject(response);
                            JSONObject dataObject = mainObject.optJSONObject("data");
                            // If data is absent, dataObject is null and the next access throws
                            // before the dismiss two lines down. The catch then dismisses the
                            // dialog instead.
                            JSONArray successJsonArray = dataObject.optJSONArray("success");

                            progres.dismiss();
                            // The list is made visible only after the response has parsed far
                            // enough to reach the success array.
                            recyclerView.setVisibility(View.VISIBLE);
                            for (int i = 0; i < successJsonArray.length(); i++) {
                                JSONObject successobject = successJsonArray.optJSONObject(i);
                                OfferDataModel noticeData = new OfferDataModel();
                                noticeData.setOfferImgUrl(successobject.optString("offer_image"));
                                // Each OfferDataModel is a new object; unless equals is overridden,
                                // contains() never finds a match and every element is added.
                                if (!offerItamList.contains(noticeData)) {
                                    offerItamList.add(noticeData);
                                    offerAdapter.notifyDataSetChanged();
                                }
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            progres.dismiss();
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                progres.dismiss();
            }
        });
        requestQueue.add(jsonobj);
    }

}
