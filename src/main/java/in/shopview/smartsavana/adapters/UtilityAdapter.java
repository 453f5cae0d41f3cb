/*
 * Shows utility categories as chips that toggle on and off, and after each toggle asks the hosting
 * UtilitiesScreen to update its markers. The selected flag lives in each UtilityChip object rather
 * than in the adapter, so it survives rebinding and can be read by anything holding the same list.
 * A selected chip gets the item's own colour resource and an unselected one grey.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.activities.UtilitiesScreen;
import in.shopview.smartsavana.models.UtilityChip;

import java.util.List;

public class UtilityAdapter extends RecyclerView.Adapter<UtilityAdapter.UtilityChipViewHolder> {
    private Context context;
    private List<UtilityChip>utilityChips;



    public UtilityAdapter(Context context, List<UtilityChip> utilityChips) {
        this.context = context;
        this.utilityChips = utilityChips;
    }

    @NonNull
    @Override
    public UtilityChipViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.utility_chip_view,parent,false);
        return new UtilityChipViewHolder(view);
    }


    @Override
    public void onBindViewHolder(@NonNull UtilityChipViewHolder holder, int position) {
        final UtilityChip utilityChip = utilityChips.get(position);
        // If looking up the icon or colour resource throws, the message is shown as a toast
        // instead of crashing, and the click listener below is still attached.
        try {
            holder.chipView.setText(utilityChip.getUtility_name());
            // getUtility_icon must return a drawable resource id, not a drawable.
            holder.chipView.setChipIcon(context.getResources().getDrawable(utilityChip.getUtility_icon()));
            if (utilityChip.isSelected()) {
                // getUtility_color is passed as a colour resource id, not as a colour value.
                holder.chipView.setChipBackgroundColorResource(utilityChip.getUtility_color());
                holder.chipView.setTextColor(context.getResources().getColor(R.color.colorSurface));
            } else {
                holder.chipView.setChipBackgroundColorResource(R.color.colorGrey);
                // Text colour is colorSurface in both states; only the background tells selected
                // from unselected.
                holder.chipView.setTextColor(context.getResources().getColor(R.color.colorSurface));
            }
        } catch (Exception e) {
            Toast.makeText(context, "Error "+e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        holder.chipView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Flips the flag on the model itself, then rebinds every row so the new colour
                // appears.
                utilityChip.setSelected(!utilityChip.isSelected());
                // The context is then cast to UtilitiesScreen, so the adapter must be built with
                // that activity as its context or every click throws ClassCastException.
                UtilityAdapter.this.notifyDataSetChanged();
                ((UtilitiesScreen)context).updateMarkers();
            }
        });
    }

    @Override
    public int getItemCount() {
        return utilityChips.size();
    }

    public class UtilityChipViewHolder extends RecyclerView.ViewHolder {
        private Chip chipView;
        public UtilityChipViewHolder(@NonNull View itemView) {
            super(itemView);
            chipView = itemView.findViewById(R.id.chipView);
        }
    }
}
