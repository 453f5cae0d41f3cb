/*
 * The storefront kit's mods of the master-list family (see MasterList, which hands them here):
 * AREA_CLUB gives an area club's stores (tag_store: store id to name, table "area_clubs"),
 * CATEGORY a store's product categories with their sub-categories ("store_categories"), and
 * IMAGE_SLIDER with a banner_name the banners of that name ("sliders").
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MasterListStorefront {

    private MasterListStorefront() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "AREA_CLUB": {
                JSONObject club = s.find("area_clubs", "area_club_id", d.optString("searchKey"));
                return club == null ? StandIn.list(new JSONArray(), "") : StandIn.ok("success", new JSONArray().put(club));
            }
            case "CATEGORY":
                return StandIn.list(new JSONArray(s.rows("store_categories", "store_id", d.optString("store_id"))), "success");
            case "IMAGE_SLIDER":
                return StandIn.list(new JSONArray(s.rows("sliders", "banner_name", d.optString("banner_name"))), "Slider images");
            default:
                return null;
        }
    }
}
