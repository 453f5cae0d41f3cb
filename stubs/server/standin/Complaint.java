/*
 * Stand-in for the backend's complaint family (/sapi/v3/complaint), see StandIn.
 * A resident files a complaint (ADD_COMPLAINT) with the ids of pictures uploaded before
 * (master-image-upload's TEMP_IMAGE_UPLOAD), lists their own (COMPLAINT_LIST) and cancels one
 * (COMPLAINT_CANCELLED).
 *
 * A complaint of the table "complaints" keeps complaint_status: "1" Open, "2" In Progress,
 * "3" Resolved, "4" Cancelled; the last two are closed. Its complaint_image holds the pictures' URLs.
 */
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Complaint {

    private static final String[] STATUS = {"", "Open", "In Progress", "Resolved", "Cancelled"};

    private Complaint() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "ADD_COMPLAINT":
                return add(s, d);
            case "COMPLAINT_LIST": {
                JSONObject resident = resident(s, d);
                if (resident == null) {
                    return noResident(d);
                }
                List<JSONObject> mine = new ArrayList<>(s.rows("complaints", "resident_id", resident.getString("resident_id")));
                mine.sort((a, b) -> b.optString("date_added").compareTo(a.optString("date_added")));
                String search = d.optString("searchKey").toLowerCase();
                JSONArray rows = new JSONArray();
                for (JSONObject c : mine) {
                    boolean match = matches(c, "complaint_type", d) && matches(c, "complaint_status", d)
                            && (c.optString("description") + " " + c.optString("complaint_num") + " "
                            + c.optString("complaint_type")).toLowerCase().contains(search);
                    if (match) {
                        rows.put(shown(c));
                    }
                }
                int start = Math.max(0, d.optInt("start", 0));
                int limit = d.optInt("limit", 0);
                JSONArray page = new JSONArray();
                for (int i = start; i < rows.length() && (limit <= 0 || i < start + limit); i++) {
                    page.put(rows.get(i));
                }
                return StandIn.list(page, "Your complaints");
            }
            case "COMPLAINT_CANCELLED": {
                JSONObject c = s.find("complaints", "complaint_id", d.optString("complaint_id"));
                if (c == null || !c.getString("society_id").equals(d.optString("society_id"))) {
                    return StandIn.fail("404", "No complaint " + d.optString("complaint_id") + " in society "
                            + d.optString("society_id") + ".");
                }
                int status = c.getInt("complaint_status");
                if (status >= 3) {
                    return StandIn.fail("409", "Complaint " + c.getString("complaint_num") + " is already "
                            + STATUS[status].toLowerCase() + ".");
                }
                c.put("complaint_status", "4");
                return StandIn.ok("Complaint " + c.getString("complaint_num") + " cancelled.", new JSONArray().put(shown(c)));
            }
            default:
                return null;
        }
    }

    private static JSONObject add(StandIn s, JSONObject d) throws JSONException {
        JSONObject resident = resident(s, d);
        if (resident == null) {
            return noResident(d);
        }
        if (!resident.optString("customer_id").equals(d.optString("customer_id"))) {
            return StandIn.fail("403", "Customer " + d.optString("customer_id") + " is not resident " + resident.getString("resident_id") + ".");
        }
        if (d.optString("complaint_type").trim().isEmpty() || d.optString("description").trim().isEmpty()) {
            return StandIn.fail("400", "Give the complaint's type and description.");
        }
        JSONArray ids = d.optJSONArray("complaint_image");
        JSONArray images = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject image = s.find("temp_images", "image_id", ids.optString(i));
            if (image == null || !image.optString("image_type").equals("complaint")) {
                return StandIn.fail("404", "No uploaded complaint image " + ids.optString(i) + ".");
            }
            images.put(image.getString("full_path"));
        }
        JSONObject society = s.find("societies", "society_id", resident.getString("society_id"));
        JSONObject c = new JSONObject().put("society_id", resident.getString("society_id"))
                .put("resident_id", resident.getString("resident_id")).put("customer_id", d.optString("customer_id"))
                .put("address_id", d.optString("address_id"))
                .put("full_address", resident.optString("resident_tower") + " " + resident.optString("flat_no") + ", "
                        + (society == null ? "" : society.optString("society_name")))
                .put("complaint_type", d.getString("complaint_type").trim())
                .put("description", d.getString("description").trim())
                .put("complaint_image", images).put("complaint_status", "1").put("remark", "")
                .put("date_added", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        s.add("complaints", "complaint_id", c);
        c.put("complaint_num", "CMP-" + c.getString("complaint_id"));
        return StandIn.ok("Complaint " + c.getString("complaint_num") + " filed.", shown(c));
    }

    private static boolean matches(JSONObject c, String key, JSONObject d) {
        String want = d.optString(key);
        return want.isEmpty() || want.equalsIgnoreCase(c.optString(key));
    }

    /** The resident of data_arr's resident_id, when it lives in data_arr's society_id. */
    private static JSONObject resident(StandIn s, JSONObject d) throws JSONException {
        JSONObject r = s.find("residents", "resident_id", d.optString("resident_id"));
        return r != null && r.optString("society_id").equals(d.optString("society_id")) ? r : null;
    }

    private static JSONObject noResident(JSONObject d) throws JSONException {
        return StandIn.fail("404", "No resident " + d.optString("resident_id") + " in society " + d.optString("society_id") + ".");
    }

    /** A complaint as the list shows it, with its status's name. */
    private static JSONObject shown(JSONObject c) throws JSONException {
        return new JSONObject(c.toString()).put("complaint_status_name", STATUS[c.getInt("complaint_status")]);
    }
}
