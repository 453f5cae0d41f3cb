/*
 * Lists cart products with plus and minus quantity controls and a swipe-to-delete action.
 * updateCart handles each quantity change: it caps the new quantity at the value in
 * CartScreen.avqmap, saves or deletes the product through CartProduct and drops deleted rows from
 * itemsList. Each change then calls the listener's onTotalUpdate so the host can recompute totals.
 * Display text comes straight from each CartProduct, and the price is formatted when it parses as
 * a double.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.daimajia.swipe.SwipeLayout;

import in.shopview.kit.R;
import in.shopview.kit.activities.CartScreen;
import in.shopview.kit.models.CartProduct;
import in.shopview.kit.utilities.Helper;
import in.shopview.kit.utilities.LocalMethods;

import java.util.List;

public class CartItemAdapter extends RecyclerView.Adapter<CartItemAdapter.ViewHolder> {


    Context context;
    List<CartProduct> itemsList;
    /**
     * The listener is set through SetOnItemClick. remove checks it for null before the call.
     */
    SetOnItemClickListner setOnItemClickListner;
    /**
     * The currency label is read from resources once, in the constructor, and is put before every
     * price.
     */
    String currency;

    public CartItemAdapter(Context context, List<CartProduct> itemses) {

        this.context = context;
        itemsList = itemses;

        currency = context.getString(R.string.KD);
    }


    @Override
    public CartItemAdapter.ViewHolder onCreateViewHolder(ViewGroup parent,
                                                         int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_cart, parent, false);
        CartItemAdapter.ViewHolder viewHolder = new CartItemAdapter.ViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(final CartItemAdapter.ViewHolder holder, final int position) {
        holder.txtName.setText(itemsList.get(position).getProduct_name());
        Glide.with(context)
                .load(itemsList.get(position).getProduct_image_url())
                .placeholder(R.drawable.img_product_placeholder)
                .into(holder.imgProduct);
        holder.txtCategory.setText(itemsList.get(position).getProduct_brand());
        holder.txtCounter.setText(itemsList.get(position).getProduct_size() + " " + itemsList.get(position).getProduct_unit_name());
        // The raw price string is shown first, so it stays on screen if the parse in the try below
        // fails. When the parse succeeds, the formatted amount replaces it.
        holder.txtPrice.setText(currency + " " + itemsList.get(position).getProduct_price());
        holder.txtQty.setText("" + itemsList.get(position).getProduct_qty());
        try {
            holder.txtPrice.setText(currency + " " + Helper.formatAmount(Double.parseDouble(itemsList.get(position).getProduct_price())));
        } catch (Exception e) {
            Log.d("ERROR", itemsList.get(position).getProduct_price());
            e.printStackTrace();
        }


        holder.minus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // At a displayed quantity of "1", minus opens the swipe layout to reveal delete
                // instead of reaching zero. The check reads the TextView text, not the model.
                if (holder.txtQty.getText().toString().equalsIgnoreCase("1")) {
                    holder.swipeLayout.open();
                } else {
                    updateCart(itemsList.get(position), -1, position);
                    notifyDataSetChanged();
                }
            }
        });

        holder.plus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                updateCart(itemsList.get(position), 1, position);
                notifyDataSetChanged();
            }
        });
        holder.btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The row slides out first, and the list entry is removed only in onAnimationEnd,
                // using the position captured when the row was bound.
                Animation outToLeft = AnimationUtils.loadAnimation(context, R.anim.anim_cart_right_to_left);
                holder.viewContent.startAnimation(outToLeft);
                outToLeft.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {

                        remove(position);


                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                });

            }
        });

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }


    class ViewHolder extends RecyclerView.ViewHolder {
        View viewContent, minus, plus, btnDelete;
        ImageView imgProduct;
        TextView txtName, txtQty, txtCategory, txtPrice, txtCounter;
        SwipeLayout swipeLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            viewContent = itemView.findViewById(R.id.view_cart_a_content);
            btnDelete = itemView.findViewById(R.id.layout_cart_a_swipe_content);
            swipeLayout = itemView.findViewById(R.id.swipelayout_car_a_main);
            minus = itemView.findViewById(R.id.view_cart_a_minus);
            plus = itemView.findViewById(R.id.view_cart_a_plus);
            imgProduct = itemView.findViewById(R.id.img_cart_a_image);
            txtName = itemView.findViewById(R.id.txt_cart_a_name);
            txtCategory = itemView.findViewById(R.id.txt_cart_a_category);
            txtCounter = itemView.findViewById(R.id.txt_cart_a_counter);
            txtPrice = itemView.findViewById(R.id.txt_cart_a_price);
            txtQty = itemView.findViewById(R.id.txt_cart_a_qty);

        }
    }


    public void SetOnItemClick(SetOnItemClickListner listner) {
        setOnItemClickListner = listner;
    }

    /**
     * remove deletes the product from storage and from the list, redraws all rows and then lets
     * the host refresh totals.
     */
    public void remove(int index) {
        CartProduct modelProduct = itemsList.get(index);
        if (itemsList.contains(modelProduct)) {
            CartProduct.delete(modelProduct, context);
            itemsList.remove(index);
            notifyDataSetChanged();
            if (setOnItemClickListner != null) {
                setOnItemClickListner.onTotalUpdate();
            }
        }

    }

    /**
     * This callback tells the host that quantities or items changed, so it should recompute the
     * cart total.
     */
    public interface SetOnItemClickListner {
        public void onTotalUpdate();
    }

    /**
     * qty is a delta of +1 or -1. For example, with a stored quantity of "3" and an avqmap entry
     * of "3", plus gives 4, which exceeds the cap, so a toast appears and nothing is saved. Minus
     * gives 2, which is saved. A result of zero or less deletes the product and its row.
     */
    private void updateCart(CartProduct cartProduct, int qty, int position) {
        try {
            if (cartProduct != null) {
                // Quantities and caps are stored as strings and parsed on every change. A parse
                // failure jumps to the catch, which still reports a total update.
                int quantity = Integer.parseInt(cartProduct.getProduct_qty());
                quantity = quantity + qty;
                if (quantity > Integer.parseInt(CartScreen.avqmap.get(cartProduct.getProduct_id()))) {
                    LocalMethods.showToast(context, "Max. available quantity added.");
                } else if (quantity <= 0) {
                    CartProduct.delete(cartProduct,  context);
                    itemsList.remove(position);
                    notifyDataSetChanged();
                } else {
                    cartProduct.setProduct_qty(String.valueOf(quantity));
                    CartProduct.save(cartProduct, context);
                    notifyDataSetChanged();
                }
            }
            setOnItemClickListner.onTotalUpdate();
        } catch (Exception e) {
            setOnItemClickListner.onTotalUpdate();
        }
    }
}
