/*
 * Shows a list of raw date strings as day-and-date cells for scheduling a checkout, with one cell
 * highlighted as selected. While a selection exists, every bind writes the selected date's mapped
 * value and display name to preferences, both directly and through GlobalMethods, and then asks
 * ScheduleCheckout to load time slots for that date. A click moves the selection, rebinds the old
 * and new rows, and repeats the same writes for the clicked date. setSelection only changes the
 * index, so a rebind is needed before the highlight moves.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.kit.R;
import in.shopview.kit.fragments.ScheduleCheckout;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.utilities.Helper;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class CheckoutDatesAdapter extends RecyclerView.Adapter<CheckoutDatesAdapter.ViewHolder> {

    /**
     * Index into itemsList of the highlighted date. It starts at 0, so the first date is treated
     * as chosen from the first bind. A value of -1 skips the save-and-load step in
     * onBindViewHolder.
     */
    int lastSelectedPosition = 0;
    List<String> itemsList = new ArrayList<>();
    private final LayoutInflater inflater;
    Context context;
    /**
     * Maps each raw date string in itemsList to the value stored as delivery_date and
     * selected_date. A date missing from the map yields null from get.
     */
    private Map<String, String> dates_map;
    private ScheduleCheckout scheduleCheckout;

    public CheckoutDatesAdapter ( Context c, List<String> recordsList, Map<String, String> dates_map, ScheduleCheckout scheduleCheckout) {
        this.context = c;
        itemsList = recordsList;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.dates_map = dates_map;
        this.scheduleCheckout = scheduleCheckout;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_checkoutdates, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,  final int position) {

        holder.txtDay.setText(Helper.changeDateFormate(itemsList.get(position), "EEE"));
        holder.txtDate.setText(Helper.changeDateFormate(itemsList.get(position), "dd"));
        // This runs for every bound row, not only the selected one. Each bind re-saves the
        // selected date and calls loadTimeSlots for it, so binding three rows with index 0
        // selected loads slots for itemsList.get(0) three times.
        if (lastSelectedPosition != -1) {
            // lastSelectedPosition must be below itemsList.size() here, otherwise get throws
            // IndexOutOfBoundsException.
            saveValueInSharedPreferences("delivery_date", dates_map.get(itemsList.get(lastSelectedPosition)));
            // Name of the selected date, not of the row being bound
            saveValueInSharedPreferences("delivery_date_name", Helper.changeDateFormate(itemsList.get(lastSelectedPosition), "EEE") + " " + Helper.changeDateFormate(itemsList.get(lastSelectedPosition), "dd"));

            GlobalMethods.saveBooleanValueInSharedPreferences(context, "date_selected", true);
            GlobalMethods.saveValueInSharedPreferences(context, "selected_date" , dates_map.get(itemsList.get(lastSelectedPosition)));
            scheduleCheckout.loadTimeSlots(itemsList.get(lastSelectedPosition));
        }
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the row that is already selected does nothing, so no writes or reloads
                // happen.
                if (lastSelectedPosition != position) {
                    int oldLastSelectedPosition = lastSelectedPosition;
                    lastSelectedPosition = position;
                    // Both rows are rebound so that the colour block at the end repaints the old
                    // row as unselected and the new row as selected.
                    notifyItemChanged(oldLastSelectedPosition);
                    notifyItemChanged(position);

                    saveValueInSharedPreferences("delivery_date", dates_map.get(itemsList.get(position)));
                    // The name is read back from this holder's views, which were set from the same
                    // position's EEE and dd text during bind.
                    saveValueInSharedPreferences("delivery_date_name", holder.txtDay.getText().toString() + " " + holder.txtDate.getText().toString());

                    GlobalMethods.saveBooleanValueInSharedPreferences(context, "date_selected", true);
                    GlobalMethods.saveValueInSharedPreferences(context, "selected_date" , dates_map.get(itemsList.get(position)));
                    scheduleCheckout.loadTimeSlots(itemsList.get(position));
                }
            }
        });
        // The highlight depends only on the index, so a recycled holder is always repainted for
        // its current position.
        if (lastSelectedPosition == position) {
            holder.mainView.setBackgroundColor(Color.parseColor("#ff9800"));
            holder.txtDate.setTextColor(Color.parseColor("#ffffff"));
            holder.txtDay.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.mainView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.txtDate.setTextColor(Color.parseColor("#000000"));
            holder.txtDay.setTextColor(Color.parseColor("#3f6373"));
        }
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View mainView;
        TextView txtDay;
        TextView txtDate;

        public ViewHolder(View view) {
            super(view);
            mainView = view.findViewById(R.id.view_checkoutdates_a_main);
            txtDate = (TextView) view.findViewById(R.id.txt_checkoutdates_date);
            txtDay = (TextView) view.findViewById(R.id.txt_checkoutdates_day);
        }

    }

    /**
     * Writes to the default shared preferences with commit, which finishes the write before
     * returning. A read right after this call therefore sees the new value.
     */
    private void saveValueInSharedPreferences(String key, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * No notify call is made, so rows that are already bound keep their old colours until they are
     * rebound.
     */
    public void setSelection(int pos) {
        lastSelectedPosition = pos;
    }

}
