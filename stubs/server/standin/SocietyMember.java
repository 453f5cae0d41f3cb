/*
 * Stand-in for the backend's society-member family (/sapi/v3/society-member), see StandIn.
 * MEMBER_REQUEST records a customer's pending request to join a society as owner or tenant;
 * RESIDENT_PRIVACY_SETTING, UPDATE_PRIVACY_SETTING and UPDATE_VACCINE_SETTING read and change a
 * resident's (or family member's) privacy switches and vaccine doses. UPDATE_MEDIA_GALLERY adds a
 * picture (its URL and tags) to the society's gallery and DELETE_MEDIA_GALLERY takes one out, for
 * a resident allowed to upload to it (gallery_upload "1").
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyMember {

    private SocietyMember() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "MEMBER_REQUEST":
                return request(s, d);
            case "RESIDENT_PRIVACY_SETTING":
                return settings(s, d, new String[0]);
            case "UPDATE_PRIVACY_SETTING":
                return settings(s, d, new String[]{"show_my_number", "allow_notification"});
            case "UPDATE_VACCINE_SETTING":
                return settings(s, d, new String[]{"first_vaccination", "second_vaccination"});
            case "UPDATE_MEDIA_GALLERY":
            case "DELETE_MEDIA_GALLERY":
                return gallery(s, mod, d);
            default:
                return null;
        }
    }

    /** The person the settings belong to: the family member when family_id is given, else the resident. */
    private static JSONObject person(StandIn s, JSONObject d) throws JSONException {
        String familyId = d.optString("family_id");
        return familyId.isEmpty() ? s.find("residents", "resident_id", d.optString("resident_id"))
                : s.find("family", "family_id", familyId);
    }

    /** Sets the given keys from the request, then answers the person's four settings. */
    private static JSONObject settings(StandIn s, JSONObject d, String[] changed) throws JSONException {
        JSONObject person = person(s, d);
        if (person == null) {
            return StandIn.fail("404", "No resident " + d.optString("resident_id") + " in society " + d.optString("society_id") + ".");
        }
        for (String k : changed) {
            person.put(k, d.optString(k));
        }
        JSONObject answer = new JSONObject();
        for (String k : new String[]{"show_my_number", "allow_notification", "first_vaccination", "second_vaccination"}) {
            answer.put(k, person.optString(k, "0"));
        }
        return StandIn.ok(changed.length == 0 ? "Settings" : "Settings updated", changed.length == 0 ? answer : new JSONArray().put(answer));
    }

    private static JSONObject request(StandIn s, JSONObject d) throws JSONException {
        String customerId = d.optString("customer_id");
        String societyId = d.optString("society_id");
        JSONObject society = s.find("societies", "society_id", societyId);
        if (s.find("customers", "customer_id", customerId) == null || society == null) {
            return StandIn.fail("404", "No customer " + customerId + " or no society " + societyId + ".");
        }
        boolean tower = false;
        for (int i = 0; i < society.getJSONArray("towers").length(); i++) {
            tower |= society.getJSONArray("towers").getString(i).equalsIgnoreCase(d.optString("tower_name"));
        }
        if (!tower || d.optString("flat_no").isEmpty()) {
            return StandIn.fail("400", "Choose a tower of " + society.optString("society_name") + " and a flat number.");
        }
        for (JSONObject r : s.rows("member_requests", "customer_id", customerId)) {
            if (r.optString("society_id").equals(societyId) && r.optString("status").equals("pending")) {
                return StandIn.fail("409", "Your request to join " + society.optString("society_name") + " is already waiting for approval.");
            }
        }
        JSONObject request = new JSONObject().put("status", "pending");
        for (String k : new String[]{"customer_id", "society_id", "flat_no", "tower_name", "resident_type", "owner_name", "owner_mobile", "owner_email"}) {
            request.put(k, d.optString(k));
        }
        s.add("member_requests", "request_id", request);
        return StandIn.ok("Your request has been sent to the estate manager for approval.", new JSONObject().put("request_id", request.getString("request_id")));
    }

    private static JSONObject gallery(StandIn s, String mod, JSONObject d) throws JSONException {
        JSONObject resident = s.find("residents", "resident_id", d.optString("resident_id"));
        if (resident == null || !resident.optString("society_id").equals(d.optString("society_id"))) {
            return StandIn.fail("404", "No resident " + d.optString("resident_id") + " in society " + d.optString("society_id") + ".");
        }
        if (!resident.optString("gallery_upload").equals("1")) {
            return StandIn.fail("403", "You are not allowed to change the society's gallery.");
        }
        if (mod.equals("UPDATE_MEDIA_GALLERY")) {
            if (d.optString("image_path").isEmpty()) {
                return StandIn.fail("400", "Upload a picture first.");
            }
            JSONObject photo = s.add("gallery", "image_id", new JSONObject().put("society_id", d.optString("society_id"))
                    .put("resident_id", d.optString("resident_id")).put("image_path", d.optString("image_path"))
                    .put("tag_list", d.optString("tag_list")));
            return StandIn.ok("Added to the gallery", new JSONObject().put("image_id", photo.getString("image_id")));
        }
        JSONArray gallery = s.table("gallery");
        for (int i = 0; i < gallery.length(); i++) {
            JSONObject photo = gallery.getJSONObject(i);
            if (photo.optString("image_id").equals(d.optString("image_id")) && photo.optString("society_id").equals(d.optString("society_id"))) {
                gallery.remove(i);
                return StandIn.ok("Deleted from the gallery", new JSONObject().put("image_id", d.optString("image_id")));
            }
        }
        return StandIn.fail("404", "No photo " + d.optString("image_id") + " in the gallery.");
    }
}
