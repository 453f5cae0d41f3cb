/*
 * Stand-in for the backend's master-list family (/sapi/v3/master-list), see StandIn.
 * IMAGE_SLIDER lists an area club's slider images; SOCIETY_TOWER lists a society's tower names;
 * SOCIETY_DENY_REASON lists the reasons a society's residents give for turning a visitor away.
 * SOCIETY_COMPLAINT_TYPE lists the complaint types a society has set (table "complaint_types").
 * SOCIETY_PROFESSION lists the professions of a society's residents, each once.
 * SOCIETY_MEDIA_GALLERY gives a society's gallery photos as one object, photo id to picture URL.
 */
package standin;

import java.util.Set;
import java.util.TreeSet;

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
            case "SOCIETY_DENY_REASON":
                JSONArray reasons = new JSONArray();
                for (JSONObject r : s.rows("deny_reasons", "society_id", d.optString("society_id"))) {
                    reasons.put(r.getString("reason"));
                }
                return StandIn.list(reasons, "Deny reasons");
            case "SOCIETY_COMPLAINT_TYPE": {
                if (s.find("societies", "society_id", d.optString("society_id")) == null) {
                    return StandIn.fail("404", "No society " + d.optString("society_id") + ".");
                }
                JSONArray types = new JSONArray();
                for (JSONObject t : s.rows("complaint_types", "society_id", d.optString("society_id"))) {
                    types.put(new JSONObject().put("id", t.getString("id")).put("complaint_type", t.getString("complaint_type")));
                }
                return StandIn.list(types, "Complaint types");
            }
            case "SOCIETY_PROFESSION":
                Set<String> professions = new TreeSet<>();
                for (JSONObject r : s.rows("residents", "society_id", d.optString("society_id"))) {
                    if (!r.optString("profession").isEmpty()) {
                        professions.add(r.optString("profession"));
                    }
                }
                return StandIn.list(new JSONArray(professions), "Professions");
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
