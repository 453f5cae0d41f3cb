/*
 * Shows business types as selectable cards and tells the hosting BusinessListingScreen which type
 * was tapped. selectedPosition marks the highlighted card. A tap updates it, redraws every row and
 * passes the tapped type, together with the last query given through setQuery, to the screen.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.kit.R;
import in.shopview.kit.activities.BusinessListingScreen;
import in.shopview.kit.models.BusinessType;

import java.util.ArrayList;

public class BusinessCategoryAdapter extends RecyclerView.Adapter<BusinessCategoryAdapter.BusinessTypeViewHolder> {
    /**
     * This is an index into businessTypes that starts at the first card. Being public, it can be
     * set from outside, and the change appears on the next rebind.
     */
    public int selectedPosition = 0;
    private Context context;
    private ArrayList<BusinessType> businessTypes;
    private String query = "";

    public BusinessCategoryAdapter(Context context, ArrayList<BusinessType> businessTypes) {
        this.context = context;
        this.businessTypes = businessTypes;
    }

    @Override
    public int getItemCount() {
        return businessTypes.size();
    }

    @Override
    public BusinessTypeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new BusinessTypeViewHolder(LayoutInflater.from(context).inflate(R.layout.business_type_view, parent, false));
    }

    @Override
    public void onBindViewHolder(BusinessTypeViewHolder holder, int position) {
        BusinessType businessType = businessTypes.get(position);

        holder.businessTypeImage.setImageResource(businessType.getImage());
        holder.businessTypeName.setText(businessType.getName());

        if (position == selectedPosition) {
            // Context.getColor(int) needs API 23, so on older devices the selected card's
            // background is left as it was.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.borderCardView.setCardBackgroundColor(context.getColor(businessType.getColor()));
            }
        } else {
            // Every unselected card is reset to white, so a recycled holder drops an earlier
            // highlight.
            holder.borderCardView.setCardBackgroundColor(Color.parseColor("#ffffff"));
        }

        holder.innerCardView.setOnClickListener((v) -> {
            // The position is captured at bind time. notifyDataSetChanged rebinds all rows, which
            // moves the highlight off the previously selected card.
            selectedPosition = position;
            notifyDataSetChanged();

            // With any other host, the tap only moves the highlight and the list is not reloaded.
            if (context instanceof BusinessListingScreen) {
                ((BusinessListingScreen) context).changeBusinessList(businessType, query);
            }
        });
    }

    /**
     * The query is only stored here. It reaches the screen with the next category tap.
     */
    public void setQuery(String query) {
        this.query = query;
    }

    public class BusinessTypeViewHolder extends RecyclerView.ViewHolder {
        private TextView businessTypeName;
        private ImageView businessTypeImage;
        private CardView borderCardView;
        private CardView innerCardView;

        public BusinessTypeViewHolder(View itemView) {
            super(itemView);

            businessTypeName = itemView.findViewById(R.id.businessTypeName);
            businessTypeImage = itemView.findViewById(R.id.businessTypeImage);
            borderCardView = itemView.findViewById(R.id.borderCardView);
            innerCardView = itemView.findViewById(R.id.innerCardView);
        }
    }
}
