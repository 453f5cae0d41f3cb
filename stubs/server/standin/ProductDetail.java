/*
 * Stand-in for the backend's product-detail family, see StandIn. GET_DETAIL gives a product of a
 * store: product_info (prices, brand, description, size, ingredients), pro_image, link_product
 * (its other sizes: the store's products of the same link_group) and releated_product (the
 * store's other products of its sub-category).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ProductDetail {

    private ProductDetail() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("GET_DETAIL")) {
            return null;
        }
        JSONObject p = Storefront.product(s, d.optString("store_id"), d.optString("product_id"));
        if (p == null) {
            return StandIn.fail("404", "No product " + d.optString("product_id") + " at store " + d.optString("store_id") + ".");
        }
        JSONObject info = new JSONObject().put("sell_price", p.optString("sell_price")).put("mrp", p.optString("product_mrp"))
                .put("brand_name", p.optString("brand_name")).put("pro_desc", p.optString("pro_desc"))
                .put("size", p.optString("product_size")).put("unit", p.optString("product_unit"))
                .put("ingredient_data", p.optJSONObject("ingredient_data") == null ? new JSONObject() : p.getJSONObject("ingredient_data"));
        JSONObject sizes = new JSONObject();
        JSONObject related = new JSONObject();
        for (JSONObject o : s.rows("products", "store_id", d.optString("store_id"))) {
            String id = o.optString("product_id");
            if (!p.optString("link_group").isEmpty() && p.optString("link_group").equals(o.optString("link_group"))) {
                sizes.put(id, new JSONObject().put("pro_name", o.optString("product_name"))
                        .put("size_unit", o.optString("product_size")).put("unit_name", o.optString("product_unit")));
            } else if (!id.equals(p.optString("product_id")) && o.optString("sub_category").equals(p.optString("sub_category"))) {
                related.put(id, new JSONObject().put("product_name", o.optString("product_name")).put("image", o.optString("product_image")));
            }
        }
        return StandIn.ok("success", new JSONObject().put("product_info", info)
                .put("pro_image", new JSONArray().put(p.optString("product_image"))).put("link_product", sizes)
                .put("releated_product", related));
    }
}
