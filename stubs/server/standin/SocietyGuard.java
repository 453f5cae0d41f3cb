/*
 * Stand-in for the backend's society-guard family (/sapi/v3/society-guard), see StandIn.
 * GUARD_REG registers a guard for a society: name, mobile, gender (sent as "gaurd_gender"), local
 * and permanent address, police verification ("yes"/"no"), the ids of a photo and of documents
 * uploaded before (master-image-upload's TEMP_IMAGE_UPLOAD, image_type "guardreg"), and who added
 * them (added_by, added_type: a guard, an admin or a resident). The guard joins the table "guards"
 * waiting for approval (approval_status "0") and off duty, so the lists of guards on duty
 * (master-list's DUTY_GUARD_LIST, TOWER_DUTY_GUARD) leave them out until the society approves them.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyGuard {

    private static final String[] REQUIRED = {"guard_name", "guard_mobile", "gaurd_gender", "local_address",
            "permanent_address", "police_verify", "added_by", "added_type"};

    private SocietyGuard() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("GUARD_REG")) {
            return null;
        }
        String societyId = d.optString("society_id");
        if (s.find("societies", "society_id", societyId) == null) {
            return StandIn.fail("404", "No society " + societyId + ".");
        }
        for (String key : REQUIRED) {
            if (d.optString(key).trim().isEmpty()) {
                return StandIn.fail("400", "Give the guard's " + key.replace('_', ' ') + ".");
            }
        }
        for (JSONObject g : s.rows("guards", "society_id", societyId)) {
            if (g.optString("guard_mobile").equals(d.getString("guard_mobile").trim())) {
                return StandIn.fail("409", "A guard with mobile " + g.getString("guard_mobile") + " is registered already.");
            }
        }
        String photo = "";
        if (!d.optString("profile_image").isEmpty()) {
            photo = upload(s, d.getString("profile_image"));
            if (photo == null) {
                return noUpload(d.getString("profile_image"));
            }
        }
        JSONArray ids = d.optJSONArray("document_image");
        JSONArray documents = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            String path = upload(s, ids.optString(i));
            if (path == null) {
                return noUpload(ids.optString(i));
            }
            documents.put(path);
        }
        JSONObject guard = new JSONObject().put("society_id", societyId)
                .put("profile_image", photo).put("document_image", documents).put("device_number", "")
                .put("location_group_name", "").put("location_name", "").put("on_duty", "0").put("approval_status", "0")
                .put("vaccine_list", new JSONObject().put("first_vaccine_type", "").put("second_vaccine_type", ""));
        for (String key : REQUIRED) {
            guard.put(key, d.getString(key).trim());
        }
        s.add("guards", "guard_id", guard);
        return StandIn.ok(guard.getString("guard_name") + " is registered and waits for approval.",
                new JSONObject().put("guard_id", guard.getString("guard_id")));
    }

    /** The URL of an image uploaded for a guard's registration, or null when there is none of that id. */
    private static String upload(StandIn s, String id) throws JSONException {
        JSONObject image = s.find("temp_images", "image_id", id);
        return image != null && image.optString("image_type").equals("guardreg") ? image.getString("full_path") : null;
    }

    private static JSONObject noUpload(String id) throws JSONException {
        return StandIn.fail("404", "No uploaded guard image " + id + ".");
    }
}
