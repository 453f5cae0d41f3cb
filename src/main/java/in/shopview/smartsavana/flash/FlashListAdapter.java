/*
 * Shows flash notices in a RecyclerView and lets the resident who posted a notice hide or close
 * it. onBindViewHolder reads each FlashListModel from the list shared with MyFlashListScreen,
 * colours the card and labels the hide button from the close status, and shows the two action
 * buttons only on the resident's own notices. The hide button posts NOTICE_FLASH_CLOSE through
 * removeflash and the close button posts NOTICE_FLASH_DELETE through deleteFlash. On status 200
 * either request clears the activity's list and calls its loadFlashAPi, so the context passed in
 * must be a MyFlashListScreen.
 */
package in.shopview.smartsavana.flash;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.User;
import in.shopview.smartsavana.requests.CustomVolleyPostRequest;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

import org.json.JSONObject;

public class FlashListAdapter extends RecyclerView.Adapter<FlashListAdapter.ViewHolder> {

    private Context context;
    /**
     * Kept by reference, not copied, so when the activity clears or fills its list and then calls
     * notifyDataSetChanged, this adapter shows the change.
     */
    private ArrayList<FlashListModel> flashListModels;

    public FlashListAdapter(Context context1, ArrayList<FlashListModel> flashListModels1) {
        context = context1;
        flashListModels = flashListModels1;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.flashlistlayout, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The model is captured as final so the click listeners set below act on the notice bound
        // at this position, not on whatever the recycled holder showed earlier.
        final FlashListModel flashListModel = flashListModels.get(position);
        holder.title.setText(flashListModel.getFlashtitle());
        holder.postedby.setText("Posted by:"+flashListModel.getFlashaddedbyname());
        holder.description.setText(flashListModel.getFlashdescription());
        holder.date_added.setText(flashListModel.getFlashdateadded());
        // A close status of "0" marks a hidden notice with a grey card. Any other value, including
        // the empty string optString gives when the server sent no status, gives a white card.
        if(flashListModel.getFlashclosestatus().equalsIgnoreCase("0")) {
            holder.maincard.setCardBackgroundColor(context.getResources().getColor(R.color.colorgarynew));
        }
        else{
            holder.maincard.setCardBackgroundColor(context.getResources().getColor(R.color.white));
        }

        // Both branches set visibility because holders are reused; without the GONE branch, a row
        // for someone else's notice could keep the buttons left visible by an earlier row for
        // one's own notice.
        if(flashListModel.getFlashmakeby().equalsIgnoreCase("yes")){
            holder.hidebtn.setVisibility(View.VISIBLE);
            holder.closebtn.setVisibility(View.VISIBLE);
        }
        else{
            holder.hidebtn.setVisibility(View.GONE);
            holder.closebtn.setVisibility(View.GONE);
        }
        // The label doubles as state: the click handler reads it back, so "HIDDEN" blocks a second
        // hide request and "HIDE" allows one.
        if(flashListModel.getFlashclosestatus().equalsIgnoreCase("0")){
            holder.hidebtn.setText("HIDDEN");
        }
        else{
            holder.hidebtn.setText("HIDE");
        }
        // Listeners are set again on every bind so each reused holder points at its current model.
        holder.hidebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Comparing against the current label means a notice already shown as "HIDDEN"
                // only gets the "Already Hide" toast, with no server call.
                if(holder.hidebtn.getText().toString().toLowerCase().equalsIgnoreCase("hide")) {
                    removeflash(flashListModel.getFlashid(),"");
                }
                else{
                    Toast.makeText(context, "Already Hide", Toast.LENGTH_SHORT).show();
                }
            }
        });
        holder.closebtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteFlash(flashListModel.getFlashid(),"");
            }
        });
    }

    @Override
    public int getItemCount() {
        return flashListModels.size();
    }

    /**
     * Posts {"mod":"NOTICE_FLASH_DELETE","data_arr":{...}} carrying the notice id plus the
     * customer, society, family and resident ids read from stored data. On status 200 it clears
     * the activity's list, refreshes the adapter and reloads from the server.
     */
    private void deleteFlash(final String feed_id, final String flag) {
        try{
            JSONObject request = new JSONObject();
            request.put("mod","NOTICE_FLASH_DELETE");
            JSONObject params = new JSONObject();
            params.put("customer_id", GlobalMethods.getCustomerField(context,User.CUSTOMER_ID));
            params.put("flash_notice_id",feed_id);
            params.put("society_id", GlobalMethods.getFromSharedPreferences(context,"societyid"));
            params.put("family_id", GlobalMethods.getFromSharedPreferences(context,"family_id"));
            params.put("resident_id", GlobalMethods.getFromSharedPreferences(context,"residentId"));
            request.put("data_arr",params);
            String url = "https://backend.example/sapi/v3/society-flash-notice";
            JsonObjectRequest stringRequest = CustomVolleyPostRequest.createCustomVolleyPostRequest(context, "", url, request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                // Clearing and notifying before loadFlashAPi empties the screen at
                                // once, and it is needed because loadFlashAPi only appends the
                                // rows it receives.
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    ((MyFlashListScreen) context).flashListModels.clear();
                                    ((MyFlashListScreen) context).flashListAdapter.notifyDataSetChanged();
                                    ((MyFlashListScreen) context).loadFlashAPi();
                                    Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();
                                }
                            } catch (Exception e) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            Volley.newRequestQueue(context).add(stringRequest);
        }catch (Exception e){
        }


    }
    /**
     * Sends the same body and runs the same reload as deleteFlash, but with mod
     * NOTICE_FLASH_CLOSE, the request the hide button uses. Here the "Done" toast is shown before
     * the reload rather than after it.
     */
    private void removeflash(final String feed_id, final String flag){
        try{
            JSONObject request = new JSONObject();
            request.put("mod","NOTICE_FLASH_CLOSE");
            JSONObject params = new JSONObject();
            params.put("customer_id", GlobalMethods.getCustomerField(context,User.CUSTOMER_ID));
            params.put("flash_notice_id",feed_id);
            params.put("society_id", GlobalMethods.getFromSharedPreferences(context,"societyid"));
            params.put("family_id", GlobalMethods.getFromSharedPreferences(context,"family_id"));
            params.put("resident_id", GlobalMethods.getFromSharedPreferences(context,"residentId"));
            request.put("data_arr",params);
            String url = "https://backend.example/sapi/v3/society-flash-notice";
            JsonObjectRequest stringRequest = CustomVolleyPostRequest.createCustomVolleyPostRequest(context, "", url, request,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            try {
                                if (response.optString("status").equalsIgnoreCase("200")) {
                                    Toast.makeText(context, "Done", Toast.LENGTH_SHORT).show();
                                    ((MyFlashListScreen) context).flashListModels.clear();
                                    ((MyFlashListScreen) context).flashListAdapter.notifyDataSetChanged();
                                    ((MyFlashListScreen) context).loadFlashAPi();
                                }
                            } catch (Exception e) {

                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                        }
                    });
            Volley.newRequestQueue(context).add(stringRequest);
        }catch (Exception e){
        }


    }

    /**
     * Looks up the row views once per inflated layout so that binding does not search for them
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView title,description,date_added,postedby;
        private Button hidebtn, closebtn;
        private CardView maincard;

        public ViewHolder(View itemView) {
            super(itemView);

            title = itemView.findViewById(R.id.title);
            description = itemView.findViewById(R.id.description);
            date_added = itemView.findViewById(R.id.date_added);
            hidebtn = itemView.findViewById(R.id.hidebtn);
            closebtn = itemView.findViewById(R.id.closebtn);
            postedby = itemView.findViewById(R.id.postedby);
            maincard = itemView.findViewById(R.id.maincard);
        }
    }
}
