/*
 * Stand-in for the backend's resident-vehicle family (/sapi/v3/resident-vehicle), see StandIn.
 * A resident adds vehicles (ADD_RESIDENT_VEHICLE), lists them (RESIDENT_VEHICLE_LIST), removes
 * one (DEL_RESIDENT_VEHICLE) and asks a tag for one (VEHICLE_TAG_REQUEST). The estate manager
 * lists the tag requests of the society's vehicles in a tower (APPROVAL_TAG_REQUEST) and approves
 * (TAG_REQUEST_APPROVED) or denies (TAG_REQUEST_DENY) them.
 *
 * A vehicle of the table "vehicles" keeps approval_status ("" never asked, "0" pending,
 * "1" approved, "2" denied) and tag_status ("0" none or denied: a tag may be asked, "1" asked or
 * approved and not issued yet, "2" issued, with its parking_sticker).
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class ResidentVehicle {

    private ResidentVehicle() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "ADD_RESIDENT_VEHICLE":
                return add(s, d);
            case "RESIDENT_VEHICLE_LIST": {
                JSONObject resident = resident(s, d);
                if (resident == null) {
                    return noResident(d);
                }
                JSONArray rows = new JSONArray();
                for (JSONObject v : s.rows("vehicles", "resident_id", resident.getString("resident_id"))) {
                    rows.put(shown(s, v));
                }
                return StandIn.list(rows, "Your vehicles");
            }
            case "DEL_RESIDENT_VEHICLE": {
                JSONObject v = vehicle(s, d, true);
                if (v == null) {
                    return noVehicle(d);
                }
                JSONArray t = s.table("vehicles");
                for (int i = 0; i < t.length(); i++) {
                    if (t.getJSONObject(i) == v) {
                        t.remove(i);
                        break;
                    }
                }
                return StandIn.ok("Vehicle " + v.getString("vehicle_number") + " removed.", new JSONArray());
            }
            case "VEHICLE_TAG_REQUEST": {
                JSONObject v = vehicle(s, d, true);
                if (v == null) {
                    return noVehicle(d);
                }
                if (v.getString("tag_status").equals("1")) {
                    return StandIn.fail("409", "A tag for " + v.getString("vehicle_number") + " is already asked.");
                }
                v.put("tag_status", "1").put("approval_status", "0");
                return StandIn.ok("Tag requested.", new JSONArray().put(shown(s, v)));
            }
            case "APPROVAL_TAG_REQUEST": {
                if (!manager(s, d)) {
                    return notManager(d);
                }
                String societyId = d.optString("society_id");
                String tower = d.optString("tower_name");
                JSONArray rows = new JSONArray();
                for (JSONObject v : s.rows("vehicles", "society_id", societyId)) {
                    JSONObject owner = s.find("residents", "resident_id", v.getString("resident_id"));
                    if (!v.getString("approval_status").isEmpty() && owner != null
                            && (tower.isEmpty() || tower.equalsIgnoreCase(owner.optString("resident_tower")))) {
                        rows.put(request(s, v, owner));
                    }
                }
                return StandIn.list(rows, "Tag requests");
            }
            case "TAG_REQUEST_APPROVED":
            case "TAG_REQUEST_DENY": {
                JSONObject v = vehicle(s, d, false);
                if (!manager(s, d)) {
                    return notManager(d);
                }
                if (v == null) {
                    return noVehicle(d);
                }
                if (!v.getString("approval_status").equals("0")) {
                    return StandIn.fail("409", "No tag request of " + v.getString("vehicle_number") + " is waiting.");
                }
                boolean approve = mod.equals("TAG_REQUEST_APPROVED");
                v.put("approval_status", approve ? "1" : "2").put("tag_status", approve ? "1" : "0");
                return StandIn.ok(approve ? "Tag request approved." : "Tag request denied.", new JSONArray().put(shown(s, v)));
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
        String number = d.optString("vehicle_number").toUpperCase();
        if (number.isEmpty() || d.optString("vehicle_type").isEmpty()) {
            return StandIn.fail("400", "Give the vehicle's type and number.");
        }
        for (JSONObject v : s.rows("vehicles", "vehicle_number", number)) {
            if (v.getString("society_id").equals(resident.getString("society_id"))) {
                return StandIn.fail("409", "Vehicle " + number + " is already registered in this society.");
            }
        }
        JSONObject v = new JSONObject().put("society_id", resident.getString("society_id"))
                .put("resident_id", resident.getString("resident_id")).put("vehicle_number", number)
                .put("verify_flag", "0").put("tag_status", "0").put("approval_status", "").put("parking_sticker", "");
        for (String k : new String[]{"vehicle_type", "vehicle_make", "registration_name", "parking_id"}) {
            v.put(k, d.optString(k));
        }
        s.add("vehicles", "vehicle_id", v);
        return StandIn.ok("Vehicle added.", new JSONArray().put(shown(s, v)));
    }

    /** The resident of data_arr's resident_id, when it lives in data_arr's society_id. */
    private static JSONObject resident(StandIn s, JSONObject d) throws JSONException {
        JSONObject r = s.find("residents", "resident_id", d.optString("resident_id"));
        return r != null && r.optString("society_id").equals(d.optString("society_id")) ? r : null;
    }

    /** Whether data_arr's resident is the estate manager of data_arr's society. */
    private static boolean manager(StandIn s, JSONObject d) throws JSONException {
        JSONObject r = resident(s, d);
        return r != null && r.optString("options").equals("manager");
    }

    private static JSONObject notManager(JSONObject d) throws JSONException {
        return StandIn.fail("403", "Resident " + d.optString("resident_id") + " is not the estate manager of society "
                + d.optString("society_id") + ".");
    }

    /** data_arr's vehicle in its society; with own, only when it is data_arr's resident's. */
    private static JSONObject vehicle(StandIn s, JSONObject d, boolean own) throws JSONException {
        JSONObject v = s.find("vehicles", "vehicle_id", d.optString("vehicle_id"));
        boolean ok = v != null && v.getString("society_id").equals(d.optString("society_id"))
                && (!own || v.getString("resident_id").equals(d.optString("resident_id")));
        return ok ? v : null;
    }

    private static JSONObject noResident(JSONObject d) throws JSONException {
        return StandIn.fail("404", "No resident " + d.optString("resident_id") + " in society " + d.optString("society_id") + ".");
    }

    private static JSONObject noVehicle(JSONObject d) throws JSONException {
        return StandIn.fail("404", "No vehicle " + d.optString("vehicle_id") + " here.");
    }

    /** A vehicle as the resident's list shows it. */
    private static JSONObject shown(StandIn s, JSONObject v) throws JSONException {
        JSONObject owner = s.find("residents", "resident_id", v.getString("resident_id"));
        String tag = v.getString("tag_status");
        String approval = v.getString("approval_status");
        String tagName = tag.equals("2") ? "Tag Issued"
                : tag.equals("1") ? (approval.equals("1") ? "Tag Approved" : "Tag Requested")
                : approval.equals("2") ? "Tag Denied, Request Again" : "Request Tag";
        return new JSONObject(v.toString())
                .put("display_number", v.getString("vehicle_number"))
                .put("verify_flag_name", v.getString("verify_flag").equals("1") ? "Verified" : "Not Verified")
                .put("tag_status_name", tagName)
                .put("resident_type", owner == null ? "" : owner.optString("resident_type"));
    }

    /** A tag request as the estate manager's list shows it: the owner and the tags issued to them. */
    private static JSONObject request(StandIn s, JSONObject v, JSONObject owner) throws JSONException {
        JSONObject customer = s.find("customers", "customer_id", owner.optString("customer_id"));
        JSONObject society = s.find("societies", "society_id", owner.optString("society_id"));
        JSONArray tags = new JSONArray();
        for (JSONObject o : s.rows("vehicles", "resident_id", owner.getString("resident_id"))) {
            if (!o.optString("parking_sticker").isEmpty()) {
                tags.put(new JSONObject().put("parking_sticker", o.getString("parking_sticker"))
                        .put("vehicle_type", o.getString("vehicle_type")).put("vehicle_number", o.getString("vehicle_number")));
            }
        }
        return shown(s, v)
                .put("reg_mobile", customer == null ? "" : customer.optString("mobile"))
                .put("resident_name", customer == null ? "" : customer.optString("name"))
                .put("address", owner.optString("resident_tower") + " " + owner.optString("flat_no") + ", "
                        + (society == null ? "" : society.optString("society_name")))
                .put("tag_vehicle_list", tags);
    }
}
