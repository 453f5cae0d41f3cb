/*
 * Stand-in for the backend's order-status-change family, see StandIn. ORDER_CLOSED closes an order
 * that is Ready For Pickup when the token given is the order's; DECLINED declines an order its
 * customer has not had yet.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class OrderStatusChange {

    private OrderStatusChange() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("ORDER_CLOSED") && !mod.equals("DECLINED")) {
            return null;
        }
        JSONObject o = Storefront.order(s, d.optString("order_id"));
        if (o == null) {
            return StandIn.fail("404", "No order " + d.optString("order_id") + ".");
        }
        int status = Integer.parseInt(o.optString("order_status"));
        if (mod.equals("ORDER_CLOSED")) {
            if (status != 8) {
                return StandIn.fail("406", "The order is " + o.optString("order_status_name") + ", not ready for pickup.");
            }
            if (!o.optString("token_number").equals(d.optString("token_number"))) {
                return StandIn.fail("406", "Wrong token number.");
            }
            Storefront.setStatus(o, 9);
        } else {
            if (status > 2) {
                return StandIn.fail("406", "The order is " + o.optString("order_status_name") + ".");
            }
            Storefront.setStatus(o, 10);
        }
        o.put("closed_by", d.optString("added_type") + " " + d.optString("added_by"));
        return StandIn.ok("Success", new JSONObject().put("order_status_name", o.optString("order_status_name")));
    }
}
