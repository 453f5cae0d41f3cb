/*
 * Stand-in for the backend's master-list family (/sapi/v3/master-list), see StandIn.
 * IMAGE_SLIDER lists an area club's slider images; SOCIETY_TOWER lists a society's tower names;
 * SOCIETY_MEDIA_GALLERY gives a society's gallery photos as one object, photo id to picture URL.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class MasterList {

    private MasterList() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "IMAGE_SLIDER":
                return StandIn.list(new JSONArray(s.rows("sliders", "area_club_id", d.optString("area_club_id"))), "Slider images");
            case "SOCIETY_TOWER":
                JSONObject society = s.find("societies", "society_id", d.optString("society_id"));
                if (society == null) {
                    return StandIn.fail("404", "No society " + d.optString("society_id") + ".");
                }
                return StandIn.list(society.getJSONArray("towers"), "Towers of " + society.optString("society_name"));
            case "SOCIETY_MEDIA_GALLERY":
                JSONObject photos = new JSONObject();
                for (JSONObject photo : s.rows("gallery", "society_id", d.optString("society_id"))) {
                    photos.put(photo.getString("image_id"), photo.optString("image_path"));
                }
                return photos.length() > 0 ? StandIn.ok("Gallery", photos) : StandIn.list(new JSONArray(), "Gallery");
            default:
                return null;
        }
    }
}
