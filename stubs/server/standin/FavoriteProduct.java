/*
 * Stand-in for the backend's favorite-product family, see StandIn. ADD_FAVORITE and
 * REMOVE_FAVORITE keep or drop a customer's favourite product (table "favorite_products").
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FavoriteProduct {

    private FavoriteProduct() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("ADD_FAVORITE") && !mod.equals("REMOVE_FAVORITE")) {
            return null;
        }
        JSONArray favorites = s.table("favorite_products");
        for (int i = favorites.length() - 1; i >= 0; i--) {
            JSONObject f = favorites.getJSONObject(i);
            if (f.optString("customer_id").equals(d.optString("customer_id")) && f.optString("product_id").equals(d.optString("product_id"))) {
                favorites.remove(i);
            }
        }
        if (mod.equals("ADD_FAVORITE")) {
            favorites.put(new JSONObject().put("customer_id", d.optString("customer_id")).put("product_id", d.optString("product_id")));
        }
        return StandIn.ok("success", new JSONObject());
    }
}
