/*
 * Shows product categories as cards, each with a title and an image loaded by Glide, and opens
 * ProductsScreen for the tapped category. The store id and name given through setStoreIdName are
 * held on the adapter and copied into every launch Intent.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.shopview.kit.R;
import in.shopview.kit.activities.ProductsScreen;
import in.shopview.kit.fragments.ShopFragment;
import in.shopview.kit.models.CategoryItems;

import java.util.List;

public class ProductCategoryItemAdapter extends RecyclerView.Adapter<ProductCategoryItemAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    private List<CategoryItems> itemsList;
    private Context context;
    private String storeId;
    private String storeName;
    private ShopFragment shop;

    /**
     * Keeps a reference to the caller's list, so getItemCount follows its size once the adapter is
     * notified.
     */
    public ProductCategoryItemAdapter(Context context, List<CategoryItems> itemses, ShopFragment shop) {
        this.context = context;
        itemsList = itemses;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.shop = shop;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_category, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.categoryName.setText(itemsList.get(position).getTitle());
        // Glide loads the image asynchronously into this holder's ImageView, and a new request for
        // the same view replaces the earlier one when the holder is recycled.
        Glide.with(context).load(itemsList.get(position).getCategory_image()).into(holder.categoryImage);

        // The launch always lists the whole category: both names are "All Products", the
        // subcategory id, subcategory list and search key are empty strings, and "by_brand" is
        // "no".
        holder.outerView.setOnClickListener(view -> {
            Intent intent = new Intent(context, ProductsScreen.class);
            intent.putExtra("cat_id", itemsList.get(position).getId());
            intent.putExtra("by_brand", "no");
            intent.putExtra("parent_category_name", "All Products");
            intent.putExtra("sub_category_name", "All Products");
            intent.putExtra("sub_cat_id", "");
            intent.putExtra("sub_cat_list", "");
            intent.putExtra("search_key", "");
            intent.putExtra("storeId", storeId);
            intent.putExtra("storeName", storeName);
            context.startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * Until this is called, storeId and storeName are null, and those nulls are what the click
     * Intent carries; the listener reads the fields at click time, so a later call affects every
     * click after it.
     */
    public void setStoreIdName(String storeId, String storeName) {
        this.storeId = storeId;
        this.storeName = storeName;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {

        private TextView categoryName;
        private ImageView categoryImage;
        private CardView outerView;

        public ViewHolder(View itemView) {
            super(itemView);
            categoryName = itemView.findViewById(R.id.categoryName);
            categoryImage = itemView.findViewById(R.id.categoryImage);
            outerView = itemView.findViewById(R.id.outerView);
        }
    }
}
