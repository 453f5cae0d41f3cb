/*
 * Shows each OrderProduct of an order as a row with its name, the text from getProduct_qty and a
 * product image loaded through Glide. A product id of "-1", compared ignoring case, hides the
 * image view for that row. A caller can register a SetOnItemClickListner through SetOnItemClick.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.shopview.kit.R;
import in.shopview.kit.models.OrderProduct;

import java.util.ArrayList;
import java.util.List;

public class OrderProductAdapter extends RecyclerView.Adapter<OrderProductAdapter.ViewHolder> {

    List<OrderProduct> itemsList = new ArrayList<>();
    SetOnItemClickListner setOnItemClickListner;
    Context context;
    String currency;

    public OrderProductAdapter (Context c, List<OrderProduct> recordsList) {
        this.context = c;
        itemsList = recordsList;
        currency = "Rs. ";
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.adapter_orderproducts, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder,  final int position) {
        holder.txtName.setText(itemsList.get(position).getProduct_name());
        // The view named txtPrice is given the value of getProduct_qty.
        holder.txtPrice.setText(itemsList.get(position).getProduct_qty());
        // getProduct_id must not return null here, or equalsIgnoreCase throws.
        if(itemsList.get(position).getProduct_id().equalsIgnoreCase("-1")){
            holder.imgProduct.setVisibility(View.GONE);
        }
        else {
            // This is set back to VISIBLE because a recycled holder may still be GONE from an
            // earlier "-1" row.
            holder.imgProduct.setVisibility(View.VISIBLE);
        }
        // The load runs for hidden rows as well, so every bind issues a fresh request for the
        // current item's image.
        Glide.with(context).load(itemsList.get(position).getProduct_image()).placeholder(R.drawable.no_image_grey).into(holder.imgProduct);

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {

        ImageView imgProduct;
        TextView txtName, txtPrice;

        public ViewHolder(View view) {
            super(view);
            imgProduct = (ImageView) view.findViewById(R.id.img_orderpro_a_image);
            txtName = view.findViewById(R.id.txt_orderpro_a_name);
            txtPrice = view.findViewById(R.id.txt_orderpro_a_price);
        }

    }

    /**
     * Stores a single callback; each call replaces the one set before it.
     */
    public void SetOnItemClick(SetOnItemClickListner setOnItemClickListner){
        this.setOnItemClickListner = setOnItemClickListner;
    }

    /**
     * Callback with one method, onTotalUpdate, taking no arguments.
     */
    public interface SetOnItemClickListner {
        void onTotalUpdate();
    }
}
