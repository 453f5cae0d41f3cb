/*
 * Displays a list of related products in a RecyclerView, one row per RelatedProduct in the list
 * given to the constructor. Each bound row shows the product name and an image that Glide loads
 * from the product's image value. A tap on the row hands that same product to
 * startProductDetailsActivity.
 */
package in.shopview.kit.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.shopview.kit.R;
import in.shopview.kit.models.RelatedProduct;

import java.util.ArrayList;

public class RelatedProductAdapter extends RecyclerView.Adapter<RelatedProductAdapter.RelatedProductViewHolder> {
    /**
     * The constructor stores the caller's list by reference, so binding and counting read the
     * caller's current contents once the adapter is notified.
     */
    private ArrayList<RelatedProduct> relatedProducts;
    private Context context;
    private Activity activity;
    public class RelatedProductViewHolder extends RecyclerView.ViewHolder {
        private ImageView image;
        private TextView name;
        RelatedProductViewHolder(View view) {
            super(view);
            // Both views are looked up once per holder, so binding a recycled row does not repeat
            // findViewById.
            image = (ImageView) view.findViewById(R.id.related_product_image);
            name = (TextView) view.findViewById(R.id.related_product_name);
        }
    }
    public RelatedProductAdapter(Activity activity, Context context, ArrayList<RelatedProduct> relatedProducts) {
        this.activity = activity;
        this.context = context;
        this.relatedProducts = relatedProducts;
    }
    @Override
    public RelatedProductViewHolder onCreateViewHolder(ViewGroup parent,
                                                       int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.related_product_view, parent, false);

        return new RelatedProductViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RelatedProductViewHolder holder, int position) {
        // The final local lets the anonymous click listener below refer to the product bound to
        // this row.
        final RelatedProduct relatedProduct = relatedProducts.get(position);
        holder.name.setText(relatedProduct.getProduct_name());
        // Glide is started from the constructor's context rather than the parent view's, so the
        // load follows that context's lifecycle.
        Glide.with(context).load(relatedProduct.getImage()).into(holder.image);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startProductDetailsActivity(relatedProduct);
            }
        });
    }

    private void startProductDetailsActivity(RelatedProduct relatedProduct) {
    }

    @Override
    public int getItemCount() {
        return relatedProducts.size();
    }
}
