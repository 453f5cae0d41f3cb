/*
 * Stand-in for the bare API base (/sapi/v3/, no family, no mod), which OfferActivity GETs for its
 * offers, see StandIn: it lists the table "offers", each {offer_id, offer_title, offer_image}.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class Offers {

    private Offers() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        return mod.isEmpty() ? StandIn.list(s.table("offers"), "Offers") : null;
    }
}
