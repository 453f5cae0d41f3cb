/*
 * Stand-in for the backend's order-place family, see StandIn. CART_ORDER places the cart as an
 * order whose total is its products' prices times their quantities (each product of the store,
 * and in stock); ITEM_LIST_ORDER a typed list of items and IMAGE_ORDER a photo of one (stored as
 * an image of the stand-in), both at total "0.00" until the store prices them. CART_PRO_TAX gives
 * an order's tax per product (the product's tax_percent, included in its price) and what the
 * customer saves against the MRP.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class OrderPlace {

    private OrderPlace() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("CART_PRO_TAX") && Storefront.store(s, d.optString("store_id")) == null) {
            return StandIn.fail("404", "No store " + d.optString("store_id") + ".");
        }
        switch (mod) {
            case "CART_ORDER": {
                JSONArray cart = d.optJSONArray("cartItemArr");
                if (cart == null || cart.length() == 0) {
                    return StandIn.fail("406", "The cart is empty.");
                }
                JSONArray items = new JSONArray();
                double total = 0;
                for (int i = 0; i < cart.length(); i++) {
                    JSONObject line = cart.getJSONObject(i);
                    JSONObject p = Storefront.product(s, d.optString("store_id"), line.optString("product_id"));
                    if (p == null) {
                        return StandIn.fail("404", "No product " + line.optString("product_id") + " at this store.");
                    }
                    int qty = Integer.parseInt(line.optString("qty", "0"));
                    if (qty < 1 || qty > p.optInt("qty")) {
                        return StandIn.fail("406", "Only " + p.optInt("qty") + " of " + p.optString("product_name") + " can be ordered.");
                    }
                    total += qty * Double.parseDouble(p.optString("sell_price"));
                    items.put(new JSONObject().put("product_id", p.optString("product_id")).put("product_name", p.optString("product_name"))
                            .put("product_image", p.optString("product_image")).put("product_qty", String.valueOf(qty))
                            .put("price", p.optString("sell_price")));
                }
                JSONObject order = Storefront.newOrder(s, d, "Cart Order", total).put("items", items);
                return StandIn.ok("success", new JSONObject().put("order_id", order.getString("order_id")));
            }
            case "ITEM_LIST_ORDER": {
                JSONArray list = d.optJSONArray("itemListArr");
                JSONArray names = new JSONArray();
                for (int i = 0; list != null && i < list.length(); i++) {
                    names.put(list.getJSONObject(i).optString("item_name"));
                }
                if (names.length() == 0) {
                    return StandIn.fail("406", "The list is empty.");
                }
                JSONObject order = Storefront.newOrder(s, d, "Item List Order", 0).put("item_list", names);
                return StandIn.ok("success", new JSONObject().put("order_id", order.getString("order_id")));
            }
            case "IMAGE_ORDER": {
                JSONArray images = d.optJSONArray("orderImageArr");
                if (images == null || images.length() == 0 || images.getJSONObject(0).optString("file_data").isEmpty()) {
                    return StandIn.fail("406", "No order image.");
                }
                JSONObject order = Storefront.newOrder(s, d, "Image Order", 0);
                String url = s.putImage("order_" + order.getString("order_id") + "_" + images.getJSONObject(0).optString("file_name"),
                        images.getJSONObject(0).getString("file_data"));
                order.put("order_images", new JSONArray().put(url));
                return StandIn.ok("success", new JSONObject().put("order_id", order.getString("order_id")));
            }
            case "CART_PRO_TAX": {
                JSONArray lines = d.optJSONArray("proItemArr");
                JSONArray taxed = new JSONArray();
                double save = 0;
                for (int i = 0; lines != null && i < lines.length(); i++) {
                    JSONObject line = lines.getJSONObject(i);
                    JSONObject p = Storefront.product(s, d.optString("store_id"), line.optString("product_id"));
                    if (p == null) {
                        continue;
                    }
                    int qty = Integer.parseInt(line.optString("qty", "0"));
                    double price = qty * Double.parseDouble(p.optString("sell_price"));
                    double rate = p.optDouble("tax_percent", 0);
                    save += qty * (Double.parseDouble(p.optString("product_mrp")) - Double.parseDouble(p.optString("sell_price")));
                    taxed.put(new JSONObject().put("product_id", p.optString("product_id")).put("qty", String.valueOf(qty))
                            .put("total_tax_amount", Storefront.money(price - price / (1 + rate / 100))));
                }
                return StandIn.ok("success", new JSONObject().put("proItemArr", taxed).put("grand_save", Storefront.money(save)));
            }
            default:
                return null;
        }
    }
}
