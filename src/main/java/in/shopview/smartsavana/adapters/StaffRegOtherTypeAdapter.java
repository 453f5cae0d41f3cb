/*
 * Shows staff registration types as chips and keeps exactly one of them selected at a time.
 * lastSelectedPosition holds the chosen row, or -1 for none. Clicking a chip makes it the
 * selection, redraws the rows, and writes the item's id, its title and a true flag into shared
 * preferences, so the choice is passed on through those keys rather than through the adapter. Each
 * bind colours the chip by comparing its position with lastSelectedPosition.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.Chip;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.StaffRegOtherDataModel;
import in.shopview.smartsavana.utilities.GlobalMethods;

import java.util.ArrayList;

public class StaffRegOtherTypeAdapter extends RecyclerView.Adapter<StaffRegOtherTypeAdapter.ImpViewHolder> {
    private Context context;
    private ArrayList<StaffRegOtherDataModel> regOtherDataModels;
    /**
     * -1 means nothing selected; held only in memory, so a new adapter starts with no chip
     * highlighted even when preferences hold an earlier choice.
     */
    private int lastSelectedPosition = -1;

    public StaffRegOtherTypeAdapter(Context context, ArrayList<StaffRegOtherDataModel> regOtherDataModels) {
        this.context = context;
        this.regOtherDataModels = regOtherDataModels;
    }

    @NonNull
    @Override
    public ImpViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.staffregotheritemview, parent, false);
        return new ImpViewHolder(view);
    }

    Boolean selected = true;
    @Override
    public void onBindViewHolder(@NonNull final ImpViewHolder holder, final int position) {
        final StaffRegOtherDataModel bookingDataModel = regOtherDataModels.get(position);
        holder.name.setText(bookingDataModel.getTitlename());

        holder.name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clicking the chip that is already selected does nothing, so a selection can be
                // moved but never cleared.
                if (lastSelectedPosition != position) {
                    // Example: with chip 2 selected and chip 5 clicked, previousChecked is 2 and
                    // rows 2 and 5 are redrawn, so chip 2 loses the highlight and chip 5 gains it.
                    int previousChecked = lastSelectedPosition;
                    lastSelectedPosition = position;
                    notifyItemChanged(previousChecked);
                    notifyItemChanged(position);

                    StaffRegOtherTypeAdapter.this.notifyDataSetChanged();
                    // These three keys are rewritten on every change of selection; code that reads
                    // the choice must use exactly these key names.
                    GlobalMethods.saveValueInSharedPreferences(context, "staffotherid", bookingDataModel.getId());
                    GlobalMethods.saveValueInSharedPreferences(context, "complainttype", bookingDataModel.getTitlename());
                    GlobalMethods.saveBooleanValueInSharedPreferences(context, "address_selected", true);
                }
            }
        });

        GlobalMethods.getFromSharedPreferences(context, "staffotherid");


            // Both branches set a colour, so a recycled chip never keeps the highlight of the row
            // it showed before: colorCardBg for the selected chip, colorPrimary for the rest.
            if (lastSelectedPosition == position)  {
                holder.name.setChipBackgroundColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorCardBg)));

           } else {
                holder.name.setChipBackgroundColor(ColorStateList.valueOf(context.getResources().getColor(R.color.colorPrimary)));
           }


    }

    @Override
    public int getItemCount() {
        return regOtherDataModels.size();
    }

    public class ImpViewHolder extends RecyclerView.ViewHolder {
        private Chip name;

        public ImpViewHolder(@NonNull View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.chiptitle);
        }
    }
}
