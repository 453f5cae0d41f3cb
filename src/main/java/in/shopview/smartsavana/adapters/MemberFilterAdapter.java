/*
 * Shows each MemberFilterModel as a tappable card whose colours reflect its selected flag. A tap
 * flips that flag directly in the list passed to the constructor, so the caller reads the current
 * selection from its own list. Every row is then redrawn so the colours follow the new state.
 */
package in.shopview.smartsavana.adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import in.shopview.smartsavana.R;
import in.shopview.smartsavana.models.MemberFilterModel;

import java.util.ArrayList;

public class MemberFilterAdapter extends RecyclerView.Adapter<MemberFilterAdapter.FilterViewHolder> {
    private Context context;
    /**
     * Held by reference, not copied: taps write the selected flag into the caller's own list.
     */
    private ArrayList<MemberFilterModel> filters;

    public MemberFilterAdapter(Context context, ArrayList<MemberFilterModel> filters) {
        this.context = context;
        this.filters = filters;
    }

    @NonNull
    @Override
    public FilterViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.filter_view, parent, false);
        return new FilterViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final FilterViewHolder holder, final int position) {
        holder.tag_name.setText(filters.get(position).getName());
        // Both branches set both colours because recycled holders keep the previous row's colours.
        // The two colours just swap between card background and text.
        if (filters.get(position).isSelected()) {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#673ab7"));
            holder.tag_name.setTextColor(Color.parseColor("#ffffff"));
        } else {
            holder.cardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
            holder.tag_name.setTextColor(Color.parseColor("#673ab7"));
        }
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                filters.get(position).setSelected(!filters.get(position).isSelected());
                // Redraws every row rather than only the tapped one, which also rebinds each row's
                // click listener.
                notifyDataSetChanged();
            }
        });
    }

    @Override
    public int getItemCount() {
        return filters.size();
    }

    public class FilterViewHolder extends RecyclerView.ViewHolder {

        private TextView tag_name;
        private MaterialCardView cardView;
        public FilterViewHolder(View view) {
            super(view);
            tag_name = view.findViewById(R.id.tag_name);
            cardView = view.findViewById(R.id.cardView);
        }

    }
}
