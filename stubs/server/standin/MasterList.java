/*
 * Stand-in for the backend's master-list family (/sapi/v3/master-list), see StandIn.
 * IMAGE_SLIDER lists an area club's slider images; SOCIETY_TOWER lists a society's tower names;
 * SOCIETY_DENY_REASON lists the reasons a society's residents give for turning a visitor away.
 * SOCIETY_COMPLAINT_TYPE lists the complaint types a society has set (table "complaint_types").
 * SOCIETY_PROFESSION lists the professions of a society's residents, each once.
 * SOCIETY_MEDIA_GALLERY gives a society's gallery photos as one object, photo id to picture URL.
 * SOCIETY_CONTACT gives a society's contacts (table "society_contacts") as {emergency: [...],
 * important: [...], utility: [...]} by their contact_kind (the booking tabs list the utility
 * ones); SOCIETY_IMPORTANT_FORM its forms ("important_forms") as {important_form: [...]}.
 * DUTY_GUARD_LIST lists the society's approved guards on duty (table "guards", see SocietyGuard);
 * TOWER_DUTY_GUARD gives one tower's in-charges ("tower_incharges") with the guard on duty there,
 * or an empty guard_name when there is none.
 * VIDEO_LIST lists a society's videos (table "videos"), each {title, date, url}.
 * The storefront kit's AREA_CLUB, CATEGORY and IMAGE_SLIDER by banner_name are MasterListStorefront's.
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
        if (mod.equals("AREA_CLUB") || mod.equals("CATEGORY") || mod.equals("IMAGE_SLIDER") && d.has("banner_name")) {
            return MasterListStorefront.answer(s, mod, d);
        }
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
            case "VIDEO_LIST":
                return StandIn.list(new JSONArray(s.rows("videos", "society_id", d.optString("society_id"))), "Videos");
            case "SOCIETY_CONTACT":
            case "SOCIETY_IMPORTANT_FORM":
            case "DUTY_GUARD_LIST":
            case "TOWER_DUTY_GUARD":
                return numbers(s, mod, d);
            default:
                return null;
        }
    }

    /** The society's numbers, forms and guards on duty. */
    private static JSONObject numbers(StandIn s, String mod, JSONObject d) throws JSONException {
        String societyId = d.optString("society_id");
        JSONObject society = s.find("societies", "society_id", societyId);
        if (society == null) {
            return StandIn.fail("404", "No society " + societyId + ".");
        }
        switch (mod) {
            case "SOCIETY_CONTACT": {
                JSONObject contacts = new JSONObject().put("emergency", new JSONArray()).put("important", new JSONArray())
                        .put("utility", new JSONArray());
                for (JSONObject c : s.rows("society_contacts", "society_id", societyId)) {
                    contacts.getJSONArray(c.getString("contact_kind")).put(c);
                }
                return StandIn.ok("Contacts of " + society.optString("society_name"), contacts);
            }
            case "SOCIETY_IMPORTANT_FORM":
                return StandIn.ok("Forms of " + society.optString("society_name"), new JSONObject()
                        .put("important_form", new JSONArray(s.rows("important_forms", "society_id", societyId))));
            case "DUTY_GUARD_LIST": {
                JSONArray onDuty = new JSONArray();
                for (JSONObject g : s.rows("guards", "society_id", societyId)) {
                    if (g.optString("on_duty").equals("1") && g.optString("approval_status").equals("1")) {
                        onDuty.put(g);
                    }
                }
                return StandIn.list(onDuty, "Guards on duty");
            }
            default: {
                String tower = d.optString("tower_name");
                JSONArray towers = society.getJSONArray("towers");
                boolean known = false;
                for (int i = 0; i < towers.length(); i++) {
                    known |= towers.getString(i).equals(tower);
                }
                if (!known) {
                    return StandIn.fail("404", "No tower " + tower + " in " + society.optString("society_name") + ".");
                }
                JSONObject answer = new JSONObject().put("security_incharge", "").put("maintenance_incharge", "")
                        .put("guard_name", "").put("location_group_name", "").put("location_name", tower)
                        .put("device_number", "").put("profile_image", "").put("vaccine_list", new JSONObject());
                for (JSONObject in : s.rows("tower_incharges", "society_id", societyId)) {
                    if (in.optString("tower_name").equals(tower)) {
                        answer.put("security_incharge", in.optString("security_incharge"))
                                .put("maintenance_incharge", in.optString("maintenance_incharge"));
                    }
                }
                for (JSONObject g : s.rows("guards", "society_id", societyId)) {
                    if (g.optString("location_name").equals(tower) && g.optString("on_duty").equals("1")
                            && g.optString("approval_status").equals("1")) {
                        for (String key : new String[]{"guard_id", "guard_name", "location_group_name", "profile_image", "vaccine_list"}) {
                            answer.put(key, g.get(key));
                        }
                        answer.put("device_number", g.optString("device_number").isEmpty() ? g.optString("guard_mobile") : g.optString("device_number"));
                    }
                }
                return StandIn.ok("Duty at " + tower, answer);
            }
        }
    }
}
