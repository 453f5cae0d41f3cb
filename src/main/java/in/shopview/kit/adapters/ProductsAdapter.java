/*
 * Binds products to cards showing name, image, brand, size, price, a struck MRP and cart controls,
 * and changes cart quantities through CartProduct storage keyed by the store id read from shared
 * preferences at construction. While binding, each row's stock fields decide whether Add to Cart
 * is enabled, and a product that can no longer be bought is removed from the stored cart. Add,
 * plus and minus all go through updateCart, which saves or deletes the CartProduct, rebinds the
 * whole list with notifyDataSetChanged and asks the hosting ProductsScreen to refresh its cart
 * count. The context must therefore be a ProductsScreen, or those casts throw ClassCastException.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import in.shopview.kit.R;
import in.shopview.kit.activities.ProductDetailsScreen;
import in.shopview.kit.activities.ProductsScreen;
import in.shopview.kit.models.CartProduct;
import in.shopview.kit.models.Product;
import in.shopview.kit.utilities.GlobalMethods;
import in.shopview.kit.utilities.Helper;

import java.util.List;

public class ProductsAdapter extends RecyclerView.Adapter<ProductsAdapter.ViewHolder> {

    private List<Product> itemsList;
    private Context context;
    private String currency;
    private String storeId;

    /**
     * The currency label and the selected store id are read once here, so a store change made
     * later is not seen by this adapter; every cart lookup, save and delete below uses this
     * storeId.
     */
    public ProductsAdapter(Context context, List<Product> itemses) {
        this.context = context;
        itemsList = itemses;
        currency = context.getString(R.string.KD);
        storeId = GlobalMethods.getFromSharedPreferences(context, GlobalMethods.SELECTED_STORE_ID);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_products, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txtName.setText(itemsList.get(position).getProduct_name());
        Glide.with(context).load(itemsList.get(position).getProduct_image()).placeholder(R.drawable.default_image).into(holder.imgProduct);
        holder.txtCategory.setText(itemsList.get(position).getProduct_brand());
        // Joins size and unit with a space; for example, size "500" and unit "g" give "500 g".
        holder.txtCounter.setText(itemsList.get(position).getProduct_size() + " " + itemsList.get(position).getProduct_unit_name());
        holder.txtPrice.setText(currency + " " + itemsList.get(position).getProduct_price());

        // The quantity comes from stored cart data, not from the Product, so after updateCart
        // saves, the next bind shows the new count.
        holder.txtQty.setText(getCountInCart(itemsList.get(position)));
        // Prices are compared as strings: MRP "10.00" against price "10.00" hides the struck
        // price, but "10" against "10.00" shows it even though the values match.
        if (itemsList.get(position).getProduct_mrp().equalsIgnoreCase(itemsList.get(position).getProduct_price())) {
            holder.cutPrice.setVisibility(View.GONE);
            holder.txtPrice.setTextColor(Color.parseColor("#808080"));
        } else {
            holder.cutPrice.setVisibility(View.VISIBLE);
            holder.txtPrice.setTextColor(Color.parseColor("#ff9800"));

            // A non-numeric MRP is shown as its raw text.
            try {
                holder.cutPrice.setText(currency + " " + Helper.formatAmount(Double.parseDouble(itemsList.get(position).getProduct_mrp())));
            } catch (NumberFormatException e) {
                holder.cutPrice.setText(currency + " " + itemsList.get(position).getProduct_mrp());
            }
        }
        // With the cart setting "0", both cart views are hidden and no add, plus or minus
        // listeners are attached; the price also keeps the raw text set above, because the
        // reformatting below is inside the else branch.
        if (GlobalMethods.getFromSharedPreferences(context, "store_cart_enable").equalsIgnoreCase("0")) {
            holder.viewAddToCart.setVisibility(View.GONE);
            holder.viewInCart.setVisibility(View.GONE);
        } else {
            // Availability is tested in order: a quantity of exactly "0", then a quantity starting
            // with "-" such as "-3", then a stock_availability of "0"; only a product that passes
            // all three gets an enabled Add to Cart button.
            if (itemsList.get(position).getProduct_available_qty().equalsIgnoreCase("0")) {
                holder.viewAddToCart.setText("Out of Stock");
                holder.viewAddToCart.setEnabled(false);
                holder.viewAddToCart.setTextColor(Color.parseColor("#a9a9a9"));
                holder.outlineView.setBackgroundResource(R.drawable.bg_btn_addtocart_grey);
                // The entry is removed from storage directly, without refreshing the list while
                // binding.
                if (isInCart(itemsList.get(position))) {
                    CartProduct.delete(CartProduct.getCartProduct(storeId, itemsList.get(position), 0), context);
                    ((ProductsScreen) context).setCartCount();
                }
                // Checks storage again after the removal above, so the in-cart marker and accent
                // border appear only if the entry is still stored.
                if (isInCart(itemsList.get(position))) {
                    holder.viewInCart.setVisibility(View.VISIBLE);
                    holder.viewMain.setBackground(context.getResources().getDrawable(R.drawable.bg_accent_border));
                } else {
                    holder.viewInCart.setVisibility(View.INVISIBLE);
                    holder.viewMain.setBackground(null);
                }
            } else if (itemsList.get(position).getProduct_available_qty().startsWith("-")) {
                holder.viewAddToCart.setText("Out of Stock");
                holder.viewAddToCart.setEnabled(false);
                holder.viewAddToCart.setTextColor(Color.parseColor("#a9a9a9"));
                holder.outlineView.setBackgroundResource(R.drawable.bg_btn_addtocart_grey);
                if (isInCart(itemsList.get(position))) {
                    CartProduct.delete(CartProduct.getCartProduct(storeId, itemsList.get(position), 0), context);
                    ((ProductsScreen) context).setCartCount();
                }
                if (isInCart(itemsList.get(position))) {
                    holder.viewInCart.setVisibility(View.VISIBLE);
                    holder.viewMain.setBackground(context.getResources().getDrawable(R.drawable.bg_accent_border));
                } else {
                    holder.viewInCart.setVisibility(View.INVISIBLE);
                    holder.viewMain.setBackground(null);
                }
            } else if (itemsList.get(position).getStock_availability().equalsIgnoreCase("0")) {
                holder.viewAddToCart.setText("Not Available");
                holder.viewAddToCart.setEnabled(false);
                holder.viewAddToCart.setTextColor(Color.parseColor("#a9a9a9"));
                holder.outlineView.setBackgroundResource(R.drawable.bg_btn_addtocart_grey);
                if (isInCart(itemsList.get(position))) {
                    CartProduct.delete(CartProduct.getCartProduct(storeId, itemsList.get(position), 0), context);
                    ((ProductsScreen) context).setCartCount();
                }
                if (isInCart(itemsList.get(position))) {
                    holder.viewInCart.setVisibility(View.VISIBLE);
                    holder.viewMain.setBackground(context.getResources().getDrawable(R.drawable.bg_accent_border));
                } else {
                    holder.viewInCart.setVisibility(View.INVISIBLE);
                    holder.viewMain.setBackground(null);
                }
            } else {
                if (itemsList.get(position).getProduct_available_qty().startsWith("1")) {
                    holder.viewAddToCart.setEnabled(true);
                    holder.viewAddToCart.setText("Add to Cart");
                    holder.viewAddToCart.setTextColor(Color.parseColor("#ff9800"));
                    holder.outlineView.setBackgroundResource(R.drawable.bg_btn_addtocart_normal);

                    if (isInCart(itemsList.get(position))) {
                        holder.viewInCart.setVisibility(View.VISIBLE);
                        holder.viewMain.setBackground(context.getResources().getDrawable(R.drawable.bg_accent_border));
                    } else {
                        holder.viewInCart.setVisibility(View.INVISIBLE);
                        holder.viewMain.setBackground(null);
                    }
                } else {
                    holder.viewAddToCart.setEnabled(true);
                    holder.viewAddToCart.setText("Add to Cart");
                    holder.viewAddToCart.setTextColor(Color.parseColor("#ff9800"));
                    holder.outlineView.setBackgroundResource(R.drawable.bg_btn_addtocart_normal);

                    if (isInCart(itemsList.get(position))) {
                        holder.viewInCart.setVisibility(View.VISIBLE);
                        holder.viewMain.setBackground(context.getResources().getDrawable(R.drawable.bg_accent_border));
                    } else {
                        holder.viewInCart.setVisibility(View.INVISIBLE);
                        holder.viewMain.setBackground(null);
                    }
                }
            }

            // Replaces the raw price with Helper.formatAmount's result; if the price is not
            // numeric, the error is logged and the text set earlier stays.
            try {
                holder.txtPrice.setText(currency + " " + Helper.formatAmount(Double.parseDouble(itemsList.get(position).getProduct_price())));
            } catch (Exception e) {
                Log.d("ERROR", itemsList.get(position).getProduct_price());
                e.printStackTrace();
            }

            // Add to Cart and plus both add one unit and minus removes one; setEnabled(false) in
            // the out-of-stock branches stops the Add to Cart view from firing clicks, while plus
            // and minus keep their listeners.
            holder.viewAddToCart.setOnClickListener(view -> updateCart(itemsList.get(position), 1));
            holder.minus.setOnClickListener(view -> updateCart(itemsList.get(position), -1));
            holder.plus.setOnClickListener(view -> updateCart(itemsList.get(position), 1));
        }
        // The image opens the details screen regardless of stock or the cart setting.
        holder.imgProduct.setOnClickListener(view -> startProductDetailsActivity(itemsList.get(position)));
    }

    /**
     * Passes the product's fields as string extras, with the available quantity sent as "maxQty".
     */
    private void startProductDetailsActivity(Product product) {
        Intent intent = new Intent(context, ProductDetailsScreen.class);
        intent.putExtra("product_name", product.getProduct_name());
        intent.putExtra("brand_name", product.getProduct_brand());
        intent.putExtra("product_id", product.getProduct_id());
        intent.putExtra("product_size", product.getProduct_size());
        intent.putExtra("product_unit", product.getProduct_unit_name());
        intent.putExtra("selling_price", product.getProduct_price());
        intent.putExtra("product_image_url", product.getProduct_image());
        intent.putExtra("maxQty", product.getProduct_available_qty());
        context.startActivity(intent);

    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    /**
     * A product counts as in the cart only when its stored quantity for this store is above zero.
     */
    private boolean isInCart(Product product) {
        return CartProduct.getCartQty(context, storeId, product.getProduct_id()) > 0;
    }

    /**
     * Computes the new quantity as the stored one plus value (+1 or -1). For example, with 2
     * stored and an available quantity of "3", plus saves 3; another plus gives 4, which exceeds
     * 3, so a toast is shown and nothing is saved; minus from 1 gives 0, which deletes the entry.
     * A non-numeric available quantity makes Integer.parseInt throw, and the catch still rebinds
     * the list but skips the cart count refresh.
     */
    private void updateCart(Product product, int value) {
        try {
            int qty = CartProduct.getCartQty(context, storeId, product.getProduct_id()) + value;
            // The CartProduct is built before the bounds checks and is saved only when the new
            // quantity is from 1 up to the available quantity.
            CartProduct cartProduct = CartProduct.getCartProduct(storeId, product, qty);
            if (qty <= 0) {
                deleteFromCart(product);
            } else {
                if (qty > Integer.parseInt(product.getProduct_available_qty())) {
                    Toast.makeText(context, "Max. available quantity added.", Toast.LENGTH_SHORT).show();
                } else {
                    CartProduct.save(cartProduct, context);
                }
            }
            // Rebinding every row refreshes quantities, markers and buttons from storage; after a
            // deletion this follows the same calls already made inside deleteFromCart.
            notifyDataSetChanged();

            ((ProductsScreen) context).setCartCount();
        } catch (Exception e) {
            notifyDataSetChanged();

            e.printStackTrace();
        }
    }

    /**
     * Returns the stored quantity as text; zero, negative values and a failed lookup are all shown
     * as "0".
     */
    private String getCountInCart(Product product) {
        try {
            int value = CartProduct.getCartQty(context, storeId, product.getProduct_id());
            if (value <= 0) {
                return "0";
            } else {
                return String.valueOf(value);
            }
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Deletes by building a CartProduct with quantity 0 for this store and product, then rebinds
     * the list and refreshes the screen's cart count.
     */
    private void deleteFromCart(Product product) {
        CartProduct.delete(CartProduct.getCartProduct(storeId, product, 0), context);

        notifyDataSetChanged();

        ((ProductsScreen) context).setCartCount();
    }

    /**
     * Holds the row views found once per inflated layout; outlineView carries the button
     * background that binding swaps between the normal and grey drawables.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        private View viewMain;
        private TextView viewAddToCart;
        private View viewInCart;
        private View minus;
        private View plus;
        private ImageView imgProduct;
        private TextView txtName;
        private TextView txtCategory;
        private TextView txtCounter;
        private TextView txtPrice;
        private TextView txtQty;
        private RelativeLayout outlineView;
        private TextView cutPrice;

        public ViewHolder(View itemView) {
            super(itemView);
            viewMain = itemView.findViewById(R.id.view_product_a_main);
            viewAddToCart = itemView.findViewById(R.id.view_product_a_add_to_cart);
            viewInCart = itemView.findViewById(R.id.view_product_a_in_cart);
            minus = itemView.findViewById(R.id.view_product_a_minus);
            plus = itemView.findViewById(R.id.view_product_a_plus);
            imgProduct = itemView.findViewById(R.id.img_product_a_image);
            txtName = itemView.findViewById(R.id.txt_product_a_name);
            txtCategory = itemView.findViewById(R.id.txt_product_a_category);
            txtCounter = itemView.findViewById(R.id.txt_product_a_counter);
            txtPrice = itemView.findViewById(R.id.txt_product_a_price);
            txtQty = itemView.findViewById(R.id.txt_product_a_qty);
            outlineView = itemView.findViewById(R.id.outlineView);
            cutPrice = itemView.findViewById(R.id.cut_price);
        }
    }
}
