/*
 * The storefront kit's part of the stand-in (see StandIn): what its families share. Stores
 * (table "stores"), their product categories ("store_categories"), products ("products"),
 * reviews, coupons, loyalty points, customer addresses and orders ("store_orders").
 *
 * An order moves through its statuses: "1" Checkout Pending (placed from the cart, a typed list
 * or a photo; a quick order waits there, total "0.00", until the store prices it), "2" Order
 * Placed (paid or cash on delivery), "8" Ready For Pickup (the store gives a token), "9" Order
 * Closed (picked up with the token), "10" Declined.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Storefront {

    static final String[] STATUS = {"", "Checkout Pending", "Order Placed", "", "", "", "", "", "Ready For Pickup", "Order Closed", "Declined"};

    private Storefront() {
    }

    static JSONObject store(StandIn s, String storeId) throws JSONException {
        return s.find("stores", "store_id", storeId);
    }

    static JSONObject product(StandIn s, String storeId, String productId) throws JSONException {
        for (JSONObject p : s.rows("products", "product_id", productId)) {
            if (p.optString("store_id").equals(storeId)) {
                return p;
            }
        }
        return null;
    }

    static JSONObject order(StandIn s, String orderId) throws JSONException {
        return s.find("store_orders", "order_id", orderId);
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
    }

    static String money(double amount) {
        return String.format(Locale.ENGLISH, "%.2f", amount);
    }

    static void setStatus(JSONObject order, int status) throws JSONException {
        order.put("order_status", String.valueOf(status)).put("order_status_name", STATUS[status]);
    }

    /** A new order of the customer at the store, Checkout Pending. */
    static JSONObject newOrder(StandIn s, JSONObject d, String type, double total) throws JSONException {
        JSONObject order = new JSONObject().put("store_id", d.optString("store_id")).put("customer_id", d.optString("customer_id"))
                .put("order_type", type).put("order_source", d.optString("order_source")).put("date_added", now())
                .put("total_amount", money(total)).put("currency_symbol", "₹").put("invoice_no", "").put("invoice_link", "")
                .put("token_number", "");
        setStatus(order, 1);
        s.add("store_orders", "order_id", order);
        return order;
    }

    /** The loyalty balance of a customer at a store, made when it is not there yet. */
    static JSONObject loyalty(StandIn s, String customerId, String storeId) throws JSONException {
        for (JSONObject l : s.rows("loyalty_points", "customer_id", customerId)) {
            if (l.optString("store_id").equals(storeId)) {
                return l;
            }
        }
        JSONObject l = new JSONObject().put("customer_id", customerId).put("store_id", storeId).put("balance_point", "0").put("point_value", "0.50");
        s.table("loyalty_points").put(l);
        return l;
    }

    /** What an order's checkout shows: its coupon, and the loyalty points the customer can use on it. */
    static JSONObject checkout(StandIn s, JSONObject order) throws JSONException {
        JSONObject l = loyalty(s, order.optString("customer_id"), order.optString("store_id"));
        double worth = Math.min(Double.parseDouble(l.optString("balance_point")) * Double.parseDouble(l.optString("point_value")),
                Double.parseDouble(order.optString("total_amount")));
        JSONObject coupon = order.optJSONObject("coupon");
        return new JSONObject().put("store_coupon_id", coupon == null ? "" : coupon.optString("store_coupon_id"))
                .put("coupon_code", coupon == null ? "" : coupon.optString("coupon_code"))
                .put("channel_type", coupon == null ? "" : coupon.optString("channel_type"))
                .put("redeem_amount", coupon == null ? "" : coupon.optString("redeem_amount"))
                .put("loyalty_point", worth > 0 ? l.optString("balance_point") : "0").put("loyalty_amount", worth > 0 ? money(worth) : "0");
    }

    /** The products of a cart order's lines, with their names, pictures and quantities. */
    static JSONArray lines(JSONObject order) {
        return order.optJSONArray("items") == null ? new JSONArray() : order.optJSONArray("items");
    }
}
