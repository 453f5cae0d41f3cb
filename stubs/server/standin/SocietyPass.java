/*
 * Stand-in for the backend's society-pass family (/sapi/v3/society-pass), see StandIn.
 * A resident's guest passes, in "guest_passes": CREATE_GUEST_PASS adds one (a renewal is a new
 * pass too) with a pass number for its QR code, UPDATE_GUEST_PASS changes one, DELETE_GUEST_PASS
 * removes one, and GUEST_PASS_LIST lists them with their status: "Guest Visited" (1) once a
 * visitor came in on the pass's number (SocietyVisitor), "Pass Expired" (2) after its day, else
 * "Pass Active" (0).
 */
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyPass {

    private static final String[] FIELDS = {"guest_name", "guest_mobile", "guest_address", "visitor_purpose", "arriving_date"};
    private static final String[] STATUS = {"Pass Active", "Guest Visited", "Pass Expired"};
    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("d-M-yyyy");

    private SocietyPass() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.matches("CREATE_GUEST_PASS|UPDATE_GUEST_PASS|DELETE_GUEST_PASS|GUEST_PASS_LIST")) {
            return null;
        }
        JSONObject resident = SocietyVisitor.resident(s, d);
        if (resident == null) {
            return StandIn.fail("404", "No resident " + d.optString("resident_id") + " in society " + d.optString("society_id") + ".");
        }
        if (mod.equals("GUEST_PASS_LIST")) {
            JSONArray rows = new JSONArray();
            for (JSONObject p : s.rows("guest_passes", "resident_id", resident.getString("resident_id"))) {
                int code = s.find("visitors", "gate_pass", p.getString("pass_number")) != null ? 1
                        : LocalDate.parse(p.getString("arriving_date"), DAY).isBefore(LocalDate.now()) ? 2 : 0;
                rows.put(new JSONObject(p.toString()).put("pass_status_code", String.valueOf(code)).put("pass_status", STATUS[code])
                        .put("resident_address", resident.optString("resident_tower") + " " + resident.optString("flat_no")));
            }
            return StandIn.list(rows, "Guest passes");
        }
        JSONObject pass = null;
        if (!mod.equals("CREATE_GUEST_PASS")) {
            for (JSONObject p : s.rows("guest_passes", "guest_pass_id", d.optString("guest_pass_id"))) {
                pass = p.getString("resident_id").equals(resident.getString("resident_id")) ? p : pass;
            }
            if (pass == null) {
                return StandIn.fail("404", "No guest pass " + d.optString("guest_pass_id") + " of yours.");
            }
        }
        if (mod.equals("DELETE_GUEST_PASS")) {
            JSONArray passes = s.table("guest_passes");
            for (int i = passes.length() - 1; i >= 0; i--) {
                if (passes.getJSONObject(i) == pass) {
                    passes.remove(i);
                }
            }
            return StandIn.ok("Guest pass deleted", new JSONArray());
        }
        for (String k : new String[]{"guest_name", "guest_mobile", "guest_address", "arriving_date"}) {
            if (d.optString(k).isBlank()) {
                return StandIn.fail("400", "Enter the guest's name, mobile number, address and date of visit.");
            }
        }
        try {
            LocalDate.parse(d.optString("arriving_date"), DAY);
        } catch (DateTimeParseException e) {
            return StandIn.fail("400", "The date of visit reads day-month-year, as 5-3-2026.");
        }
        if (pass == null) {
            pass = s.add("guest_passes", "guest_pass_id", new JSONObject()
                    .put("society_id", resident.getString("society_id")).put("resident_id", resident.getString("resident_id")));
            pass.put("pass_number", "GP" + pass.getString("guest_pass_id"));
        }
        for (String k : FIELDS) {
            pass.put(k, d.optString(k));
        }
        return StandIn.ok(mod.equals("CREATE_GUEST_PASS") ? "Guest pass created" : "Guest pass updated",
                new JSONObject().put("guest_pass_id", pass.getString("guest_pass_id")).put("pass_number", pass.getString("pass_number")));
    }
}
