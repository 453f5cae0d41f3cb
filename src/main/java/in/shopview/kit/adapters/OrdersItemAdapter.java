/*
 * Binds a list of orders to rows showing invoice number, date, amount, status and an order-type
 * icon, and sends taps to other screens. onBindViewHolder fills each recycled ViewHolder and
 * attaches two click listeners: one on the status label, only while the status reads "Checkout
 * Pending", and one on the whole row. The row listener reads the status label's displayed text to
 * choose between resuming checkout and opening order details, so the relabelling done during
 * binding is the state both listeners share. Cart orders resumed from here pass their data through
 * shared preferences; the other paths pass it as Intent extras.
 */
package in.shopview.kit.adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import in.shopview.kit.R;
import in.shopview.kit.activities.CheckOutScreen;
import in.shopview.kit.activities.OrderDetails;
import in.shopview.kit.activities.OrderWaitScreen;
import in.shopview.kit.models.Order;
import in.shopview.kit.utilities.GlobalMethods;

import java.util.ArrayList;
import java.util.List;

public class OrdersItemAdapter extends RecyclerView.Adapter<OrdersItemAdapter.ViewHolder> {

    private final LayoutInflater inflater;
    List<Order> itemsList = new ArrayList<>();
    Context context;
    int lastSelectedPosition = -1;
    SetOnItemClick setOnItemClick;

    /**
     * Keeps a reference to the caller's list rather than a copy, so getItemCount follows that
     * list's size once the adapter is notified of changes.
     */
    public OrdersItemAdapter(Context context, List<Order> itemses) {
        this.context = context;
        itemsList = itemses;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.adapter_orders, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.txtNumber.setText("Order No. " + itemsList.get(position).getInvoice_no());
        holder.txtDate.setText(itemsList.get(position).getDate_added());

        // Only the exact string "0.00" hides the amount; a total written as "0" or "0.0" fails
        // this test and is shown.
        if (itemsList.get(position).getTotal_amount().equalsIgnoreCase("0.00")) {
            holder.txtAmount.setVisibility(View.GONE);
        } else {
            holder.txtAmount.setVisibility(View.VISIBLE);
            // Html.fromHtml turns the amount-in-words markup into styled text, but string
            // concatenation keeps only its plain characters, so any styling is dropped.
            holder.txtAmount.setText("Total Amount: " + Html.fromHtml(itemsList.get(position).getAmount_words()) + " " + (itemsList.get(position).getTotal_amount()));
        }

        holder.txtStatus.setText(itemsList.get(position).getStatus_name());


        // The label was just set from the status name, so this compares the server status
        // case-insensitively; a pending row is then recoloured and relabelled, and that new text
        // is what the row listener checks later.
        if (holder.txtStatus.getText().toString().equalsIgnoreCase("Checkout Pending")) {
            holder.txtStatus.setTextColor(Color.parseColor("#888de9"));
            holder.txtStatus.setText("Click to Checkout");

            // This listener is only attached in the pending branch and is cleared in the other
            // branch, so a recycled holder does not keep it for a row with a different status.
            holder.txtStatus.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A zero total always leads to the wait screen, with "order_from" set to "3"
                    // for image orders and "2" for every other type, so a zero-total cart order
                    // does not reach CheckOutScreen from this label.
                    if (itemsList.get(position).getTotal_amount().equalsIgnoreCase("0.00")) {
                        Intent intent = new Intent(context, OrderWaitScreen.class);
                        // Order types are matched ignoring case, so "IMAGE ORDER" here matches the
                        // "Image Order" value tested for the icon below.
                        if (itemsList.get(position).getOrder_type().equalsIgnoreCase("IMAGE ORDER")) {
                            intent.putExtra("order_from", "3");
                        } else {
                            intent.putExtra("order_from", "2");
                        }
                        intent.putExtra("temp_order_id", itemsList.get(position).getOrder_id());
                        context.startActivity(intent);
                    } else {
                        if (itemsList.get(position).getOrder_type().equalsIgnoreCase("IMAGE ORDER")) {
                            Intent intent = new Intent(context, OrderWaitScreen.class);
                            intent.putExtra("order_from", "3");
                            intent.putExtra("temp_order_id", itemsList.get(position).getOrder_id());
                            context.startActivity(intent);
                        } else if (itemsList.get(position).getOrder_type().equalsIgnoreCase("Cart Order")) {
                            // Cart orders open CheckOutScreen without extras; the order id, the
                            // "4" order_from code and the total, stored twice as cart_amount and
                            // amount_confirmed, are written to shared preferences before
                            // startActivity is called.
                            Intent intent = new Intent(context, CheckOutScreen.class);
                            GlobalMethods.saveValueInSharedPreferences(context, "temp_order_id", itemsList.get(position).getOrder_id());
                            GlobalMethods.saveValueInSharedPreferences(context, "order_from", "4");
                            GlobalMethods.saveValueInSharedPreferences(context, "cart_amount", itemsList.get(position).getTotal_amount());
                            GlobalMethods.saveValueInSharedPreferences(context, "amount_confirmed", itemsList.get(position).getTotal_amount());
                            context.startActivity(intent);
                        } else {
                            Intent intent = new Intent(context, OrderWaitScreen.class);
                            intent.putExtra("order_from", "2");
                            intent.putExtra("temp_order_id", itemsList.get(position).getOrder_id());
                            context.startActivity(intent);
                        }
                    }
                }
            });
        } else {
            // Non-pending rows get the plain colour and lose the listener; setClickable(false) is
            // needed as well because attaching a listener makes a view clickable and passing null
            // does not undo that.
            holder.txtStatus.setTextColor(Color.parseColor("#4a4a4a"));
            holder.txtStatus.setOnClickListener(null);
            holder.txtStatus.setClickable(false);
        }

        // Picks the icon from three known types, ignoring case; any other type leaves the
        // ImageView as it was.
        if (itemsList.get(position).getOrder_type().equalsIgnoreCase("Image Order")) {
            holder.order_type.setImageResource(R.drawable.ic_photo_camera);
        } else if (itemsList.get(position).getOrder_type().equalsIgnoreCase("Item List Order")) {
            holder.order_type.setImageResource(R.drawable.ic_fast_delivery);
        } else if (itemsList.get(position).getOrder_type().equalsIgnoreCase("Cart Order")) {
            holder.order_type.setImageResource(R.drawable.ic_cart_outline);
        }

        // The row listener reads the holder's current label rather than the order data, so it
        // follows whatever the latest bind wrote to that holder.
        holder.mainView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This path has no zero-total check: a "Cart Order" with a total of "0.00" goes to
                // CheckOutScreen from here, while the status label sends it to the wait screen.
                if (holder.txtStatus.getText().toString().equalsIgnoreCase("Click to Checkout")) {

                    if (itemsList.get(position).getOrder_type().equalsIgnoreCase("IMAGE ORDER")) {
                        Intent intent = new Intent(context, OrderWaitScreen.class);
                        intent.putExtra("order_from", "3");
                        intent.putExtra("temp_order_id", itemsList.get(position).getOrder_id());
                        context.startActivity(intent);
                    } else if (itemsList.get(position).getOrder_type().equalsIgnoreCase("Cart Order")) {
                        Intent intent = new Intent(context, CheckOutScreen.class);
                        GlobalMethods.saveValueInSharedPreferences(context, "temp_order_id", itemsList.get(position).getOrder_id());
                        GlobalMethods.saveValueInSharedPreferences(context, "order_from", "4");
                        GlobalMethods.saveValueInSharedPreferences(context, "cart_amount", itemsList.get(position).getTotal_amount());
                        GlobalMethods.saveValueInSharedPreferences(context, "amount_confirmed", itemsList.get(position).getTotal_amount());
                        context.startActivity(intent);
                    } else {
                        Intent intent = new Intent(context, OrderWaitScreen.class);
                        intent.putExtra("order_from", "2");
                        intent.putExtra("temp_order_id", itemsList.get(position).getOrder_id());
                        context.startActivity(intent);
                    }
                } else {
                    // Every other status opens OrderDetails with the order's id, invoice number,
                    // date, total and original status name as extras.
                    Intent intent = new Intent(context, OrderDetails.class);
                    intent.putExtra("order_id", itemsList.get(position).getOrder_id());
                    intent.putExtra("invoice", itemsList.get(position).getInvoice_no());
                    intent.putExtra("date", itemsList.get(position).getDate_added());
                    intent.putExtra("total", itemsList.get(position).getTotal_amount());
                    intent.putExtra("status", itemsList.get(position).getStatus_name());
                    context.startActivity(intent);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return itemsList.size();
    }

    public void SetOnItemClickListner(SetOnItemClick setOnItemClick) {
        this.setOnItemClick = setOnItemClick;
    }

    public interface SetOnItemClick {
        void onItemClick(int position);
    }

    /**
     * Looks up the row's views once per inflated layout; txtTItems and txt_order_a_total_items
     * resolve the same view id, so both refer to one TextView.
     */
    class ViewHolder extends RecyclerView.ViewHolder{
        View mainView;
        TextView txtNumber, txtDate, txtProducts, txtTItems, txtAmount, txtStatus;
        TextView txt_order_a_total_items;
        ImageView order_type;

        public ViewHolder(View itemView) {
            super(itemView);
            mainView = itemView.findViewById(R.id.view_order_a_main);
            txtNumber = itemView.findViewById(R.id.txt_order_a_number);
            txtDate = itemView.findViewById(R.id.txt_order_a_date);
            txtProducts = itemView.findViewById(R.id.txt_order_a_products);
            txtTItems = itemView.findViewById(R.id.txt_order_a_total_items);
            txtAmount = itemView.findViewById(R.id.txt_order_a_total_price);
            txtStatus = itemView.findViewById(R.id.txt_order_a_status);
            txt_order_a_total_items = itemView.findViewById(R.id.txt_order_a_total_items);
            order_type = itemView.findViewById(R.id.order_type);

        }
    }
}
