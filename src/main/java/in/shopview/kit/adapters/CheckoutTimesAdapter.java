/*
 * Lists TimeSlot entries as cells. Only slots whose status equals "Active", ignoring case, can be
 * selected; other slots are shown grey and show a toast when clicked. Clicking an active slot
 * moves the selected index, rebinds the old and new rows, and sets the time_selected flag. The
 * slot values themselves are saved when the selected row is bound, which the click triggers
 * through notifyItemChanged.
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
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.kit.R;
import in.shopview.kit.models.TimeSlot;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.List;

public class CheckoutTimesAdapter extends RecyclerView.Adapter<CheckoutTimesAdapter.ViewHolder> {

    /**
     * -1 means that no slot has been chosen. No method outside the click handler changes this
     * index.
     */
    private int lastSelectedPosition = -1;
    private List<TimeSlot> itemsList;
    private final LayoutInflater inflater;
    private Context context;

    public CheckoutTimesAdapter ( Context c, List<TimeSlot> recordsList) {
        this.context = c;
        itemsList = recordsList;
        inflater = (LayoutInflater) c.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_checkouttimes, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,  final int position) {

        holder.txtDate.setText(itemsList.get(position).getTime_slot());

        // getStatus must not return null here, or equalsIgnoreCase throws. Rows that are not
        // active skip the selection check entirely, so they never take the highlight or write slot
        // values.
        if (!itemsList.get(position).getStatus().equalsIgnoreCase("Active")) {
            holder.mainView.setBackgroundColor(Color.parseColor("#e9e9e9"));
            holder.txtDate.setTextColor(Color.parseColor("#4a4a4a"));
            holder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(CheckoutTimesAdapter.this.context , "Time Slot Not Available!", Toast.LENGTH_SHORT).show();
                }
            });
        }
        else {
            holder.mainView.setBackgroundColor(Color.parseColor("#ffffff"));
            holder.mainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A repeated click on the selected slot is ignored.
                    if (lastSelectedPosition != position) {
                        int oldLastSelectedPosition = lastSelectedPosition;
                        lastSelectedPosition = position;
                        // On the first click the old index is -1. Rebinding the new position runs
                        // the selected branch below, which is where the slot gets saved.
                        notifyItemChanged(oldLastSelectedPosition);
                        notifyItemChanged(position);

                        // Only the flag is set here; the slot text is stored when the row rebinds.
                        GlobalMethods.saveBooleanValueInSharedPreferences(context, "time_selected", true);
                    }
                }
            });
            if (lastSelectedPosition == position) {
                holder.mainView.setBackgroundColor(Color.parseColor("#ff9800"));
                holder.txtDate.setTextColor(Color.parseColor("#ffffff"));

                // Stores the first five characters of the slot text, so a slot reading "10:00 -
                // 12:00" saves "10:00". Text shorter than five characters throws
                // StringIndexOutOfBoundsException.
                saveValueInSharedPreferences("delivery_time", String.valueOf(itemsList.get(position).getTime_slot().charAt(0)) +  String.valueOf(itemsList.get(position).getTime_slot().charAt(1)) +    String.valueOf(itemsList.get(position).getTime_slot().charAt(2))+  String.valueOf(itemsList.get(position).getTime_slot().charAt(3))+  String.valueOf(itemsList.get(position).getTime_slot().charAt(4)));
                saveValueInSharedPreferences("delivery_time_name", itemsList.get(position).getTime_slot());

                // Saving happens on every bind of the selected row, such as when it scrolls back
                // into view, so these values are rewritten each time.
                GlobalMethods.saveValueInSharedPreferences(context, "selected_time_slot" , itemsList.get(position).getTime_slot());
            } else {
                holder.mainView.setBackgroundColor(Color.parseColor("#ffffff"));
                holder.txtDate.setTextColor(Color.parseColor("#3f6373"));
            }
        }

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        View mainView;
        TextView txtDate;

        public ViewHolder(View view) {
            super(view);
            mainView = view.findViewById(R.id.view_checkouttimes_a_main);
            txtDate = (TextView) view.findViewById(R.id.txt_checkouttimes_a_time);
        }

    }

    /**
     * Same default-preferences helper as in the date adapter. Because commit is used, the write is
     * complete before the click handling continues.
     */
    private void saveValueInSharedPreferences(String key, String value) {
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this.context);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(key, value);
        editor.commit();
    }
}
