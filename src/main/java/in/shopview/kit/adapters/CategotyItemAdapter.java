/*
 * Shows business categories as cards whose taps send the chosen BusinessType to the hosting
 * BusinessCategoryListingScreen. A category whose id is "-3000" shows only an image card instead,
 * which opens a fixed package if it can be launched and otherwise its market page. Each bind sets
 * both cards' visibility because the two layouts share one view type and holders are recycled.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import in.shopview.kit.R;
import in.shopview.kit.activities.BusinessCategoryListingScreen;
import in.shopview.kit.models.BusinessType;

import java.util.List;

public class CategotyItemAdapter extends RecyclerView.Adapter<CategotyItemAdapter.ViewHolder> {

    Context context;
    private List<BusinessType> itemsList;
    private final LayoutInflater inflater;
    private String storeName, storeId;
    int lastSelectedPosition = -1;

    public void setQuery(String query) {

    }

    class ViewHolder extends RecyclerView.ViewHolder {
        private ImageView catImage;
        private TextView catName;
        /**
         * gifImage is a CardView in this layout, not an ImageView. Only its visibility and click
         * listener are used.
         */
        private CardView catItem, gifImage;

        public ViewHolder(View itemView) {
            super(itemView);
            catImage = (ImageView) itemView.findViewById(R.id.catImage);
            catName = (TextView) itemView.findViewById(R.id.catName);
            catItem = itemView.findViewById(R.id.catItem);
            gifImage = itemView.findViewById(R.id.gifImage);
        }
    }

    public CategotyItemAdapter(Context context, List<BusinessType> itemses
    ) {
        this.context = context;
        itemsList = itemses;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public CategotyItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                             int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_category_old, parent, false);
        CategotyItemAdapter.ViewHolder viewHolder = new CategotyItemAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CategotyItemAdapter.ViewHolder holder,
                                 final int position) {

        // This uses the same "-3000" check as BusinessAdapter, applied here to the category id.
        if (itemsList.get(position).getId().equalsIgnoreCase("-3000")) {
            holder.gifImage.setVisibility(View.VISIBLE);
            holder.catItem.setVisibility(View.GONE);
            // This tap launches the package when it is installed and otherwise opens its market
            // page, with the same fallback as the store list.
            holder.gifImage.setOnClickListener(v -> {
                try {
                    PackageManager packageManager = context.getPackageManager();
                    String packageName = "in.shopview.shopviewseller";
                    // The result is null when the package cannot be launched, which sends the flow
                    // to the market URI.
                    Intent ltent = packageManager.getLaunchIntentForPackage(packageName);
                    if (ltent != null) {
                        context.startActivity(ltent);
                    } else {
                        Uri uri = Uri.parse("market://details?id=" + packageName);
                        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                        // NO_HISTORY keeps the market screen out of the back stack, and
                        // NEW_DOCUMENT with MULTIPLE_TASK start it in its own task.
                        myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                                Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                                Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                        context.startActivity(myAppLinkToMarket);
                    }
                } catch (Exception e) {
                    // Any exception in the first attempt leads to one retry of the market link. A
                    // failure of that retry is swallowed, so the tap has no effect.
                    String packageName = "in.shopview.shopviewseller";
                    Uri uri = Uri.parse("market://details?id=" + packageName);
                    Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
                    myAppLinkToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                            Intent.FLAG_ACTIVITY_NEW_DOCUMENT |
                            Intent.FLAG_ACTIVITY_MULTIPLE_TASK);
                    try {
                        context.startActivity(myAppLinkToMarket);
                    } catch (Exception ignored) {
                        // No app on this device can open the market link.
                    }
                }
            });
        } else {
            holder.gifImage.setVisibility(View.GONE);
            holder.catItem.setVisibility(View.VISIBLE);

            // The name and a drawable resource id come straight from the BusinessType at this
            // position.
            holder.catName.setText(itemsList.get(position).getName());
            holder.catImage.setImageResource(itemsList.get(position).getImage());

            // The list is read by position when the tap happens, not when the row was bound. The
            // cast means the host must be BusinessCategoryListingScreen.
            holder.catItem.setOnClickListener(v -> {
                ((BusinessCategoryListingScreen) context).changeBusinessList(itemsList.get(position));
            });
        }
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    public void setStoreIdName(String storeId, String name) {
        this.storeId = storeId;
        this.storeName = name;
    }
}
