/*
 * Stand-in for the backend's order-place-checkout family, see StandIn. ORDER_ADDRESS sets when and
 * where a customer's Checkout Pending order goes (status "406" when the store does not deliver to
 * the address's city) and answers its coupon and usable loyalty points; COUPON_CHECK puts one of
 * the store's coupons on it (table "store_coupons"; an unknown or expired code, or an order below
 * its min_order, is refused); ORDER_PAYMENT places it, Order Placed: cash on delivery, or paid
 * online, which needs the payment's transaction id. Its total is then the order's, less the
 * coupon and the points redeemed; the customer earns a point per 100 of it.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OrderPlaceCheckout {

    private OrderPlaceCheckout() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("ORDER_ADDRESS") && !mod.equals("COUPON_CHECK") && !mod.equals("ORDER_PAYMENT")) {
            return null;
        }
        JSONObject order = Storefront.order(s, d.optString("order_id"));
        if (order == null || !order.optString("customer_id").equals(d.optString("customer_id"))
                || !order.optString("store_id").equals(d.optString("store_id"))) {
            return StandIn.fail("404", "No order " + d.optString("order_id") + " of this customer at this store.");
        }
        if (!order.optString("order_status").equals("1")) {
            return StandIn.fail("406", "The order is " + order.optString("order_status_name") + ".");
        }
        JSONObject store = Storefront.store(s, order.optString("store_id"));
        double total = Double.parseDouble(order.optString("total_amount"));
        switch (mod) {
            case "ORDER_ADDRESS": {
                String addressId = d.optString("address_id");
                if (!addressId.isEmpty()) {
                    JSONObject address = s.find("customer_addresses", "address_id", addressId);
                    if (address == null || !address.optString("customer_id").equals(order.optString("customer_id"))) {
                        return StandIn.fail("404", "No address " + addressId + " of this customer.");
                    }
                    JSONArray cities = store.optJSONArray("delivery_cities");
                    if (cities != null && !cities.toString().contains(JSONObject.quote(address.optString("city_name")))) {
                        return StandIn.fail("406", store.optString("store_name") + " does not deliver to " + address.optString("city_name") + ".");
                    }
                }
                order.put("request_date", d.optString("request_date")).put("request_time_slot", d.optString("request_time_slot"))
                        .put("address_id", addressId);
                return StandIn.ok("success", Storefront.checkout(s, order));
            }
            case "COUPON_CHECK": {
                for (JSONObject c : s.rows("store_coupons", "coupon_code", d.optString("coupon_code").trim())) {
                    if (c.optString("store_id").equals(order.optString("store_id")) && c.optString("active").equals("1")
                            && total >= c.optDouble("min_order", 0)) {
                        order.put("coupon", new JSONObject().put("store_coupon_id", c.optString("store_coupon_id"))
                                .put("coupon_code", c.optString("coupon_code")).put("channel_type", c.optString("channel_type"))
                                .put("redeem_amount", Storefront.money(Math.min(total, c.optDouble("discount")))));
                        return StandIn.ok("success", Storefront.checkout(s, order));
                    }
                }
                return StandIn.fail("406", "Invalid or expired coupon code.");
            }
            default: {
                String mode = d.optString("payment_mode");
                if (mode.equals("online") && d.optString("transaction_id").isEmpty()) {
                    return StandIn.fail("406", "Payment not received.");
                }
                if (!mode.equals("online") && !mode.equals("cod")) {
                    return StandIn.fail("406", "Unknown payment mode " + mode + ".");
                }
                JSONObject coupon = order.optJSONObject("coupon");
                if (coupon != null && !coupon.optString("store_coupon_id").equals(d.optString("store_coupon_id"))) {
                    order.remove("coupon");
                    coupon = null;
                }
                double due = total - (coupon == null ? 0 : Double.parseDouble(coupon.optString("redeem_amount")));
                JSONObject points = Storefront.loyalty(s, order.optString("customer_id"), order.optString("store_id"));
                if (d.optString("loyalty_redeem_flag").equals("1")) {
                    double worth = Double.parseDouble(points.optString("point_value"));
                    int used = (int) Math.min(Integer.parseInt(points.optString("balance_point")), Math.floor(due / worth));
                    due -= used * worth;
                    points.put("balance_point", String.valueOf(Integer.parseInt(points.optString("balance_point")) - used));
                    order.put("loyalty_redeemed", String.valueOf(used));
                }
                int earned = (int) Math.floor(due / 100);
                points.put("balance_point", String.valueOf(Integer.parseInt(points.optString("balance_point")) + earned));
                Storefront.setStatus(order, 2);
                order.put("amount_due", Storefront.money(due)).put("order_flag", d.optString("order_flag"))
                        .put("invoice_no", "INV-" + order.getString("order_id"))
                        .put("payment", new JSONObject().put("payment_mode", mode).put("transaction_id", d.optString("transaction_id"))
                                .put("gateway_name", d.optString("gateway_name")).put("gateway_amount", d.optString("gateway_amount"))
                                .put("card_name", d.optString("card_name")));
                return StandIn.ok("success", new JSONObject().put("recurring_enabled", "0").put("loyalty_generate", String.valueOf(earned)));
            }
        }
    }
}
