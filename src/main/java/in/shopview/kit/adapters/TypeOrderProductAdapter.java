/*
 * Lists product names the user has typed in for an order, one text row per string, each with a
 * delete icon. The icon is hidden when the hosting context is an OrderWaitScreen. On other screens
 * a tap removes the string from the shared list and then asks the hosting TypeOrderActivity to
 * checkContent.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.kit.R;
import in.shopview.kit.activities.OrderWaitScreen;
import in.shopview.kit.activities.TypeOrderActivity;

import java.util.ArrayList;

public class TypeOrderProductAdapter extends RecyclerView.Adapter<TypeOrderProductAdapter.TypeOrderViewHolder> {

    private Context context;
    /**
     * Held by reference, so removeItem changes the same list the caller passed in.
     */
    private ArrayList<String> type_products;

    public class TypeOrderViewHolder extends RecyclerView.ViewHolder {
        private TextView product_name;
        private ImageView delete;
        public TypeOrderViewHolder(View view) {
            super(view);
            product_name = (TextView) view.findViewById(R.id.product_name);
            delete=(ImageView)view.findViewById(R.id.delete);
        }
    }


    public TypeOrderProductAdapter(Context context, ArrayList<String> type_products) {
        this.context = context;
        this.type_products = type_products;
    }

    @Override
    public TypeOrderViewHolder onCreateViewHolder(ViewGroup parent,
                                                      int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.type_product_view, parent, false);
        return new TypeOrderViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final TypeOrderViewHolder holder, int position) {

        String product = type_products.get(position);
        holder.product_name.setText(product);
        // Delete is offered only outside OrderWaitScreen, and its click handler casts the context
        // to TypeOrderActivity. The adapter therefore needs to be hosted by one of these two
        // activities.
        if(context instanceof OrderWaitScreen) {
            holder.delete.setVisibility(View.GONE);
        } else {
            holder.delete.setVisibility(View.VISIBLE);
        }
        holder.delete.setOnClickListener(view -> {
            // The position is read at click time rather than captured at bind time, because
            // notifyItemRemoved shifts later rows without rebinding them. Example: after row 0 is
            // deleted, the row shown second is now at position 0, and tapping it removes index 0.
            int pos = holder.getLayoutPosition();
            removeItem(pos);
            ((TypeOrderActivity)context).checkContent();
        });
    }

    @Override
    public int getItemCount() {
        return type_products.size();
    }

    /**
     * Removes and returns the string at position, and notifyItemRemoved lets the list animate only
     * that row away. position must be within 0 to size - 1, or ArrayList throws.
     */
    public String removeItem(int position) {
        final String product = type_products.remove(position);
        notifyItemRemoved(position);
        return product;
    }

    @Override
    public void onViewDetachedFromWindow(TypeOrderViewHolder holder) {
        super.onViewDetachedFromWindow(holder);

        // clear the animation once the item is detached
        holder.itemView.clearAnimation();
    }
}
