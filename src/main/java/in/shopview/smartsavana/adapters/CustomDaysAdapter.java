/*
 * Renders the cells of a month grid and tracks which cell is selected. A cell whose day is below 1
 * is kept as an invisible spacer. Every other cell shows a label from the monthDays string array,
 * a highlight when its position equals selectedDay, and a coloured dot from the attendance JSON
 * set through updateAttendanceDetails. Tapping a day stores its position and rebinds every cell,
 * and binding the selected cell reports the day to the host through HelperAttendanceDetailsScreen,
 * so the context must implement that interface.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.helper.HelperAttendanceDetailsScreen;
import in.shopview.smartsavana.models.CustomDays;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class CustomDaysAdapter extends RecyclerView.Adapter<CustomDaysAdapter.ViewHolder> {

    private List<CustomDays> itemsList = new ArrayList<>();
    /**
     * This is an adapter position, not a day number. If the cell at that position is a spacer,
     * nothing is highlighted and no day is reported.
     */
    private int selectedDay = 0;
    private Context context;
    /**
     * Keys are dates in the form returned by getFormDate, and each value holds an "attendance"
     * string.
     */
    private JSONObject attendanceDetails;
    private SetOnItemClick setOnItemClick;

    public CustomDaysAdapter(Context context, List<CustomDays> itemses) {
        this.context = context;
        this.itemsList = itemses;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v;


        LayoutInflater inflater = LayoutInflater.from(context);
        v = inflater.inflate(R.layout.adapter_custom_days, viewGroup, false);


        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final CustomDays day = itemsList.get(position);
        // INVISIBLE rather than GONE keeps the spacer's slot in the grid, so the following days
        // stay in place.
        if (day.getDay() < 1) {
            holder.itemView.setVisibility(View.INVISIBLE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            // Day numbers start at 1 and the array index at 0, so day 15 reads monthDays[14].
            holder.txtDay.setText(getDayLabel(day.getDay() - 1));
            if (position == selectedDay) {
                holder.dayViewHolder.setCardBackgroundColor(Color.parseColor("#4A90E2"));
                holder.txtDay.setTextColor(Color.parseColor("#ffffff"));
                // This runs on every bind of the selected cell, including rebinds after
                // notifyDataSetChanged, so the host can receive the same day more than once. A
                // context that does not implement the interface throws ClassCastException here.
                HelperAttendanceDetailsScreen helper = (HelperAttendanceDetailsScreen) context;
                helper.daySelected(day);

            } else {
                holder.dayViewHolder.setCardBackgroundColor(Color.parseColor("#ffffff"));
                holder.txtDay.setTextColor(Color.parseColor("#4A90E2"));
            }
            if (day.isHasEvent()) {
                holder.dotsCardView.setVisibility(View.VISIBLE);
            } else {
                holder.dotsCardView.setVisibility(View.GONE);
            }

            Log.d(CustomDaysAdapter.class.getSimpleName(), day.getTimeStamp());

            try {
                if (attendanceDetails != null) {
                    JSONObject data = attendanceDetails.optJSONObject(day.getFormDate());
                    // "1" paints the dot green (#388E3C), "0" paints it red (#fe485a), and any
                    // other value hides it. A date with no entry yields a null data object, and
                    // the exception this raises is caught below, which also hides the dot.
                    if (data.optString("attendance").equalsIgnoreCase("1")) {
                        holder.dotsCardView.setVisibility(View.VISIBLE);
                        holder.dotsCardView.setCardBackgroundColor(Color.parseColor("#388E3C"));
                    } else if (data.optString("attendance").equalsIgnoreCase("0")) {
                        holder.dotsCardView.setVisibility(View.VISIBLE);
                        holder.dotsCardView.setCardBackgroundColor(Color.parseColor("#fe485a"));
                    } else {
                        holder.dotsCardView.setVisibility(View.GONE);
                    }
                } else {
                    holder.dotsCardView.setVisibility(View.GONE);
                }
            } catch (Exception e) {
                e.printStackTrace();
                holder.dotsCardView.setVisibility(View.GONE);
            }

            // Only the stored position changes here. The full rebind then moves the highlight and
            // calls daySelected for the new cell.
            holder.dayViewHolder.setOnClickListener(v -> {
                selectedDay = position;
                notifyDataSetChanged();
            });
        }

    }


    @Override
    public int getItemCount() {
        return itemsList.size();
    }
    public void SetOnItemClickListner(SetOnItemClick OnItemClick) {
        setOnItemClick = OnItemClick;
    }

    /**
     * Does not rebind, so the new highlight appears only at the next notify or bind.
     */
    public void setSelectedDay(int day) {
        selectedDay = day;
    }

    /**
     * The array is loaded on every call. position must lie within the array, or get throws
     * IndexOutOfBoundsException.
     */
    private String getDayLabel(int position) {
        String[] items = context.getResources().getStringArray(R.array.monthDays);

        List<String> days = Arrays.asList(items);
        return days.get(position);
    }

    /**
     * Replacing the JSON rebinds every cell so the dots follow it; passing null hides every dot.
     */
    public void updateAttendanceDetails(JSONObject pAttendanceDetails) {
        this.attendanceDetails = pAttendanceDetails;
        notifyDataSetChanged();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        TextView txtDay;
        CardView dayViewHolder;
        CardView dotsCardView;

        public ViewHolder(View view) {
            super(view);
            txtDay = view.findViewById(R.id.txtDay);
            dayViewHolder = view.findViewById(R.id.dayViewHolder);
            dotsCardView = view.findViewById(R.id.dotsCardView);
        }
    }
    /**
     * Tests the lowest bit: 5 (binary 101) gives true and 4 gives false. Negative odd values also
     * give true under two's complement.
     */
    boolean isOdd(int val) {
        return (val & 0x01) != 0;
    }

    public interface SetOnItemClick {
        void onItemClick(int position);
    }

}
