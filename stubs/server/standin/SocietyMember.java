/*
 * Stand-in for the backend's society-member family (/sapi/v3/society-member), see StandIn.
 * MEMBER_REQUEST records a customer's pending request to join a society as owner or tenant;
 * RESIDENT_PRIVACY_SETTING, UPDATE_PRIVACY_SETTING and UPDATE_VACCINE_SETTING read and change a
 * resident's (or family member's) privacy switches and vaccine doses. RESIDENT_LIST lists a
 * society's members, not its guards (by tower unless display_all, by role, profession and search key, sorted by
 * name, a page at a time); MEMBER_REQUEST_LIST lists the pending join requests to the society's
 * estate manager, who approves one (MEMBER_REQUEST_APPROVED: its customer becomes a resident, and
 * its next login has the society) or denies it (MEMBER_REQUEST_DENY). UPDATE_MEDIA_GALLERY adds a
 * picture (its URL and tags) to the society's gallery and DELETE_MEDIA_GALLERY takes one out, for
 * a resident allowed to upload to it (gallery_upload "1").
 */
package standin;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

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
            case "RESIDENT_LIST":
                return residents(s, d);
            case "MEMBER_REQUEST_LIST":
            case "MEMBER_REQUEST_APPROVED":
            case "MEMBER_REQUEST_DENY":
                return requests(s, mod, d);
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
        JSONObject request = new JSONObject().put("status", "pending").put("request_date", LocalDate.now().toString());
        for (String k : new String[]{"customer_id", "society_id", "flat_no", "tower_name", "resident_type", "owner_name", "owner_mobile", "owner_email"}) {
            request.put(k, d.optString(k));
        }
        s.add("member_requests", "request_id", request);
        return StandIn.ok("Your request has been sent to the estate manager for approval.", new JSONObject().put("request_id", request.getString("request_id")));
    }

    private static JSONObject residents(StandIn s, JSONObject d) throws JSONException {
        String tower = d.optString("display_all").equals("1") ? "" : d.optString("tower_name");
        String role = d.optString("resident_role");
        JSONObject roleRow = s.find("resident_roles", "role_id", role);
        String key = d.optString("searchKey").toLowerCase();
        List<JSONObject> rows = new ArrayList<>();
        for (JSONObject r : s.rows("residents", "society_id", d.optString("society_id"))) {
            JSONObject c = s.find("customers", "customer_id", r.optString("customer_id"));
            String address = r.optString("resident_tower") + " " + r.optString("flat_no");
            if (c == null || r.optString("role_type").equalsIgnoreCase("Guard") || !tower.isEmpty() && !r.optString("resident_tower").equalsIgnoreCase(tower)
                    || !role.isEmpty() && (roleRow == null || !r.optString("role_type").equalsIgnoreCase(roleRow.optString("role_type")))
                    || !d.optString("profession").isEmpty() && !r.optString("profession").equalsIgnoreCase(d.optString("profession"))
                    || !(c.optString("name") + " " + c.optString("mobile") + " " + address + " " + r.optString("profession")).toLowerCase().contains(key)) {
                continue;
            }
            JSONObject row = new JSONObject().put("resident_name", c.optString("name")).put("reg_mobile", c.optString("mobile"))
                    .put("customer_id", c.optString("customer_id")).put("profile_image", c.optString("profile_image"))
                    .put("device_id", c.optString("google_device_id")).put("app_install", c.optString("register_by").isEmpty() ? "0" : "1")
                    .put("address", address).put("family_count", String.valueOf(s.rows("family", "resident_id", r.optString("resident_id")).size()))
                    .put("mobile_display", r.optString("show_my_number", "0"));
            for (String k : new String[]{"resident_id", "society_id", "address_id", "profession"}) {
                row.put(k, r.optString(k));
            }
            for (String k : new String[]{"first_vaccination", "second_vaccination", "covid_flag", "covid_status", "covid_person"}) {
                row.put(k, r.optString(k, "0"));
            }
            rows.add(row);
        }
        rows.sort(Comparator.comparing(r -> r.optString("resident_name").toLowerCase()));
        if (d.optString("ordering").equalsIgnoreCase("desc")) {
            Collections.reverse(rows);
        }
        int start = Math.min(rows.size(), Math.max(0, d.optInt("start", 0)));
        int limit = d.optInt("limit", 0);
        return StandIn.list(new JSONArray(rows.subList(start, limit > 0 ? Math.min(rows.size(), start + limit) : rows.size())), "Members");
    }

    /** The estate manager's join requests: lists the pending ones, or approves or denies one. */
    private static JSONObject requests(StandIn s, String mod, JSONObject d) throws JSONException {
        String societyId = d.optString("society_id");
        JSONObject manager = s.find("residents", "resident_id", d.optString("resident_id"));
        if (manager == null || !manager.optString("society_id").equals(societyId) || !manager.optString("options").equals("manager")) {
            return StandIn.fail("403", "Only the estate manager of society " + societyId + " sees its join requests.");
        }
        if (mod.equals("MEMBER_REQUEST_LIST")) {
            JSONArray rows = new JSONArray();
            for (JSONObject r : s.rows("member_requests", "society_id", societyId)) {
                JSONObject c = s.find("customers", "customer_id", r.optString("customer_id"));
                if (r.optString("status").equals("pending") && c != null) {
                    rows.put(new JSONObject(r.toString()).put("customer_name", c.optString("name")).put("customer_mobile", c.optString("mobile")));
                }
            }
            return StandIn.list(rows, "Join requests");
        }
        JSONObject request = s.find("member_requests", "request_id", d.optString("request_id"));
        if (request == null || !request.optString("society_id").equals(societyId) || !request.optString("status").equals("pending")) {
            return StandIn.fail("404", "No pending join request " + d.optString("request_id") + ".");
        }
        if (mod.equals("MEMBER_REQUEST_DENY")) {
            request.put("status", "denied").put("decided_by", manager.getString("resident_id"));
            return StandIn.ok("Request denied", new JSONArray());
        }
        request.put("status", "approved").put("decided_by", manager.getString("resident_id"));
        JSONObject resident = s.add("residents", "resident_id", new JSONObject().put("customer_id", request.getString("customer_id"))
                .put("society_id", societyId).put("options", "resident").put("resident_tower", request.optString("tower_name"))
                .put("flat_no", request.optString("flat_no")).put("resident_type", request.optString("resident_type"))
                .put("family_id", "").put("profession", "").put("parking_number", "").put("gallery_upload", "1")
                .put("resident_roll_type", "1").put("role_type", "Resident"));
        return StandIn.ok("Request approved", new JSONArray().put(new JSONObject().put("resident_id", resident.getString("resident_id"))));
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
