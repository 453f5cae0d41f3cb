/*
 * Lets the user pick a delivery date and time slot for checkout, and saves the choice in shared
 * preferences as selected_date and selected_time_slot, with the date_selected, time_selected and
 * pickUpOrder flags. The store_delivery_commitment preference sets the mode. "fixed" preselects a
 * slot one to two hours ahead. "none" preselects the same slot and marks the order as pickup. Any
 * other value leaves the date and time lists as the layout shows them. In every mode the active
 * dates are fetched from the server, then loadTimeSlots fetches the slots of the first date and
 * handleOutput fills the times list, while the Next button hands control to the hosting
 * CheckOutScreen.
 */
package in.shopview.kit.fragments;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import in.shopview.kit.R;
import in.shopview.kit.activities.CheckOutScreen;
import in.shopview.kit.adapters.CheckoutDatesAdapter;
import in.shopview.kit.adapters.CheckoutTimesAdapter;
import in.shopview.kit.models.TimeSlot;
import in.shopview.kit.utilities.Constants;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.utilities.Helper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScheduleCheckout extends Fragment {

    private RecyclerView recyclerViewDates, recyclerViewTimes;
    private CheckoutDatesAdapter mAdapterDates;
    private CheckoutTimesAdapter mAdapterTimes;
    /**
     * Display strings of the active dates, each the server's date plus a fixed time suffix. The
     * dates adapter was given this list, so it is cleared and filled in place, never replaced.
     */
    private ArrayList<String> arrayListDates = new ArrayList<>();
    /**
     * Slots of the date most recently requested. It is cleared when a new date is requested and
     * appended to by handleOutput.
     */
    private ArrayList<TimeSlot> arrayListTimes = new ArrayList<>();
    private Button next;
    private RelativeLayout commitment_layout, not_available_layout,pickup_layout;
    /**
     * Maps each entry of arrayListDates back to the plain date the server sent, which
     * loadTimeSlots appends to the slot URL.
     */
    private Map<String, String> dates_map = new HashMap<>();
    private boolean data_delivered = false;
    private TextView scheduleForLater, scheduleForLater2;
    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_schedule_checkout, container, false);
        // Every new view starts with nothing selected and no pickup flag, so a choice from an
        // earlier visit does not carry over.
        GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "date_selected", false);
        GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "time_selected", false);
        GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "pickUpOrder", false);

        next = (Button) view.findViewById(R.id.next);
        recyclerViewDates = (RecyclerView) view.findViewById(R.id.recyclerview_checkout_dates);
        recyclerViewTimes = (RecyclerView) view.findViewById(R.id.recyclerview_checkout_times);
        commitment_layout = (RelativeLayout) view.findViewById(R.id.commitment_layout);
        not_available_layout = (RelativeLayout) view.findViewById(R.id.not_available_layout);
        scheduleForLater = (TextView)view.findViewById(R.id.scheduleForLater);
        scheduleForLater2 = (TextView)view.findViewById(R.id.scheduleForLater2);
        pickup_layout = (RelativeLayout)view.findViewById(R.id.pickup_layout);

        RecyclerView.LayoutManager recyclerLayoutManagerDates = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        recyclerViewDates.setLayoutManager(recyclerLayoutManagerDates);
        RecyclerView.LayoutManager recyclerLayoutManagerTimes = new LinearLayoutManager(getActivity());
        recyclerViewTimes.setLayoutManager(recyclerLayoutManagerTimes);

        // In fixed mode a slot is preselected and both flags are set true, so Next can proceed
        // without the user touching the lists.
        if(GlobalMethods.getFromSharedPreferences(getContext(),"store_delivery_commitment").equalsIgnoreCase("fixed")){
            recyclerViewDates.setVisibility(View.GONE);
            recyclerViewTimes.setVisibility(View.GONE);
            commitment_layout.setVisibility(View.VISIBLE);
            pickup_layout.setVisibility(View.GONE);
            Calendar cal = Calendar.getInstance();
            // The slot runs from now + 1h to now + 2h. At 14:20 it is 15:20 to 16:20. The date is
            // the slot start's, so at 23:30 the slot gets tomorrow's date and at 22:30 today's.
            cal.add(Calendar.HOUR_OF_DAY, 1);
            SimpleDateFormat formatter_date = new SimpleDateFormat(Helper.dateFormat);
            SimpleDateFormat formatter_time = new SimpleDateFormat(Helper.timeFormat);
            String timeSlotStart = formatter_time.format(cal.getTime());
            String dateSelected = formatter_date.format(cal.getTime());
            // The same calendar moves one more hour for the slot end. Only its time is formatted,
            // so at 23:30 the slot reads 00:30 to 01:30 under the start's date.
            cal.add(Calendar.HOUR_OF_DAY, 1);
            String timeSlotEnd = formatter_time.format(cal.getTime());

            GlobalMethods.saveValueInSharedPreferences(getContext(), "selected_date", dateSelected);
            GlobalMethods.saveValueInSharedPreferences(getContext(), "selected_time_slot", timeSlotStart + " - " + timeSlotEnd);
            GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "date_selected", true);
            GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "time_selected", true);
            // Only the hour before the first colon is read, so "21:45" counts as 21. If either
            // stored time fails to parse, the exception is swallowed and the preselected slot
            // stays offered.
            try{
                String selected_store_close_time = GlobalMethods.getFromSharedPreferences(getContext(),"selected_store_close_time");
                StringTokenizer st = new StringTokenizer(selected_store_close_time,":");
                int hour_close = Integer.parseInt(st.nextToken());
                String selected_store_open_time = GlobalMethods.getFromSharedPreferences(getContext(),"selected_store_open_time");
                StringTokenizer st2 = new StringTokenizer(selected_store_open_time,":");
                int hour_open = Integer.parseInt(st2.nextToken());
                Calendar calendar = Calendar.getInstance();
                int start_hour = calendar.get(Calendar.HOUR_OF_DAY);
                // Compares the current hour, not the slot's. With open 9 and close 21, hours 0 to
                // 9 and 21 to 23 count as unavailable, so 9:30 is refused while 10:00 passes.
                if(start_hour >= hour_close || start_hour <= hour_open){
                    not_available_layout.setVisibility(View.VISIBLE);
                    commitment_layout.setVisibility(View.GONE);
                    next.setVisibility(View.GONE);
                    // Leaving the unavailable state clears both flags, so the user must pick a
                    // date and slot from the lists before Next.
                    scheduleForLater2.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            not_available_layout.setVisibility(View.GONE);
                            commitment_layout.setVisibility(View.GONE);
                            next.setVisibility(View.VISIBLE);
                            recyclerViewDates.setVisibility(View.VISIBLE);
                            recyclerViewTimes.setVisibility(View.VISIBLE);
                            pickup_layout.setVisibility(View.GONE);
                            GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "date_selected", false);
                            GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "time_selected", false);
                        }
                    });
                }
            }catch (Exception e){

            }

            // Drops the preselected slot. The saved date and slot strings remain, but the cleared
            // flags mark them as not chosen.
            scheduleForLater.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    commitment_layout.setVisibility(View.GONE);
                    recyclerViewDates.setVisibility(View.VISIBLE);
                    recyclerViewTimes.setVisibility(View.VISIBLE);
                    pickup_layout.setVisibility(View.GONE);
                    GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "date_selected", false);
                    GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "time_selected", false);
                }
            });
        }else if(GlobalMethods.getFromSharedPreferences(getContext(),"store_delivery_commitment").equalsIgnoreCase("none")){
            recyclerViewDates.setVisibility(View.GONE);
            recyclerViewTimes.setVisibility(View.GONE);
            commitment_layout.setVisibility(View.GONE);
            pickup_layout.setVisibility(View.VISIBLE);
            Calendar cal = Calendar.getInstance();
            cal.add(Calendar.HOUR_OF_DAY, 1);
            SimpleDateFormat formatter_date = new SimpleDateFormat(Helper.dateFormat);
            SimpleDateFormat formatter_time = new SimpleDateFormat(Helper.timeFormat);
            String timeSlotStart = formatter_time.format(cal.getTime());
            String dateSelected = formatter_date.format(cal.getTime());
            cal.add(Calendar.HOUR_OF_DAY, 1);
            String timeSlotEnd = formatter_time.format(cal.getTime());

            GlobalMethods.saveValueInSharedPreferences(getContext(), "selected_date", dateSelected);
            GlobalMethods.saveValueInSharedPreferences(getContext(), "selected_time_slot", timeSlotStart + " - " + timeSlotEnd);
            GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "date_selected", true);
            GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "time_selected", true);
            GlobalMethods.saveBooleanValueInSharedPreferences(getContext(), "pickUpOrder", true);
        }

        // The adapters receive the shared lists. The dates adapter also gets dates_map and this
        // fragment.
        mAdapterDates = new CheckoutDatesAdapter(getActivity(), arrayListDates, dates_map, this);
        mAdapterTimes = new CheckoutTimesAdapter(getActivity(), arrayListTimes);
        recyclerViewDates.setAdapter(mAdapterDates);
        recyclerViewTimes.setAdapter(mAdapterTimes);

        // The URL ends right after the store id, which asks for the date list. loadTimeSlots
        // builds the same path with a plain date appended.
        loadDeliveryDates(Constants.API_DOMAIN_BASE_URL + "fetch-time-slot/" + GlobalMethods.getFromSharedPreferences(getContext(), GlobalMethods.SELECTED_STORE_ID) + "/");

        // Casts the host activity, so this fragment must be shown inside CheckOutScreen.
        next.setOnClickListener(v -> ((CheckOutScreen)getActivity()).onScheduleContinueClick());

        return view;
    }

    /**
     * Fetches the slots of one date. date_key is a display string from arrayListDates and is
     * turned into the plain date through dates_map. The times list is emptied first, so the
     * previous date's slots vanish while the request runs.
     */
    public void loadTimeSlots(final String date_key) {
        arrayListTimes.clear();
        mAdapterTimes.notifyDataSetChanged();
        String URL = Constants.API_DOMAIN_BASE_URL + "fetch-time-slot/" + GlobalMethods.getFromSharedPreferences(getContext(), GlobalMethods.SELECTED_STORE_ID) + "/" + dates_map.get(date_key);
        // A GET request carrying the shared API headers. Volley delivers its reply on the main
        // thread, where handleOutput may touch the adapter.
        StringRequest postRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d(ScheduleCheckout.class.getSimpleName(), response);
                        handleOutput(response);
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Once the fragment has left its screen, nothing is shown.
                        if (getContext() != null) {
                            GlobalMethods.showToast(getContext(), "Network Error.");
                        }
                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GlobalMethods.getApiHeaders();
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(postRequest);
    }

    /**
     * Expects data.success.delivery_slot as an array of one-key objects such as {"10:00 -
     * 11:00":"Active"}. The key becomes the slot label, its value the status, and the array index
     * the slot id. A missing level throws and is swallowed, leaving the list as it was.
     */
    private void handleOutput(String response) {
        try {

            JSONObject object = new JSONObject(response);

            object = object.optJSONObject("data");
            object = object.optJSONObject("success");
            JSONArray slots = object.optJSONArray("delivery_slot");
            // Ids restart at 0 in each reply, so an id only identifies a slot within the currently
            // loaded date.
            for(int i =0;i<slots.length();i++){
                JSONObject each = slots.optJSONObject(i);
                String timeSlot = each.names().optString(0);
                String status = each.optString(timeSlot);
                TimeSlot time_slot = new TimeSlot();
                time_slot.setTime_slot_id(String.valueOf(i));
                time_slot.setTime_slot(timeSlot);
                time_slot.setStatus(status);
                // contains relies on TimeSlot.equals, so a repeated slot is skipped only if that
                // method treats the two objects as equal.
                if( ! arrayListTimes.contains(time_slot)) {
                    arrayListTimes.add(time_slot);
                }
                mAdapterTimes.notifyDataSetChanged();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Fetches the store's deliverable dates and keeps only those whose status is Active in any
     * letter case. It then requests the slots of the first one kept.
     */
    private void loadDeliveryDates(String URL) {

        StringRequest postRequest = new StringRequest(Request.Method.GET, URL,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        try {
                            JSONObject object = new JSONObject(response);

                            object = object.optJSONObject("data");
                            object = object.optJSONObject("success");
                            JSONArray dates = object.optJSONArray("delivery_date");
                            // Both collections are rebuilt together so that every list entry has a
                            // matching map key.
                            arrayListDates.clear();
                            dates_map.clear();
                            for(int i =0;i<dates.length();i++){
                                JSONObject each = dates.optJSONObject(i);
                                String date = each.names().optString(0);
                                String status = each.optString(date);
                                if(status.equalsIgnoreCase("Active")){
                                    // Dates are listed with a fixed time suffix; dates_map maps back to the plain date
                                    arrayListDates.add(date+" 15:15:54");
                                    dates_map.put(date+" 15:15:54", date);
                                }
                            }
                            mAdapterDates.notifyDataSetChanged();
                            // If no date is Active, get(0) throws, the exception is printed and no
                            // slot request is sent.
                            loadTimeSlots(arrayListDates.get(0));
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                },
                new Response.ErrorListener() {
                    // A failed date request is ignored, so both lists stay as they were.
                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                }
        ) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return GlobalMethods.getApiHeaders();
            }
        };
        RequestQueue requestQueue = Volley.newRequestQueue(getContext());
        requestQueue.add(postRequest);

    }

}
