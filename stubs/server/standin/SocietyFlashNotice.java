/*
 * Stand-in for the backend's society-flash-notice family (/sapi/v3/society-flash-notice), see
 * StandIn. CREATE_FLASH_NOTICE adds a flash notice (a title, a description and a down time of 1
 * to 4 hours) by a resident whose role may post one (resident_roll_type 1, 2, 3 or 6);
 * NOTICE_FLASH_LIST lists a society's flash notices, newest first, each with its poster's name and
 * its status ("1" shown, "0" hidden). NOTICE_FLASH_CLOSE hides and NOTICE_FLASH_DELETE removes a
 * notice, each only for the resident who posted it.
 */
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyFlashNotice {

    private SocietyFlashNotice() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "CREATE_FLASH_NOTICE":
                return create(s, d);
            case "NOTICE_FLASH_LIST":
                return list(s, d);
            case "NOTICE_FLASH_CLOSE":
            case "NOTICE_FLASH_DELETE":
                return close(s, d, mod.equals("NOTICE_FLASH_DELETE"));
            default:
                return null;
        }
    }

    private static JSONObject create(StandIn s, JSONObject d) throws JSONException {
        JSONObject resident = s.find("residents", "resident_id", d.optString("added_by"));
        if (resident == null || !resident.optString("society_id").equals(d.optString("society_id"))) {
            return StandIn.fail("404", "No resident " + d.optString("added_by") + " in society " + d.optString("society_id") + ".");
        }
        if (!Set.of("1", "2", "3", "6").contains(resident.optString("resident_roll_type"))) {
            return StandIn.fail("403", "Your role cannot post a flash notice.");
        }
        if (d.optString("notice_title").trim().isEmpty() || d.optString("notice_desc").trim().isEmpty()
                || !Set.of("1", "2", "3", "4").contains(d.optString("down_time"))) {
            return StandIn.fail("400", "A flash notice needs a title, a description and a down time of 1 to 4 hours.");
        }
        JSONObject flash = new JSONObject().put("status", "1")
                .put("date_added", LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")));
        for (String k : new String[]{"society_id", "notice_title", "notice_desc", "down_time", "added_type", "added_by"}) {
            flash.put(k, d.optString(k));
        }
        s.add("flash_notices", "flash_notice_id", flash);
        return StandIn.ok("Flash notice created", new JSONArray().put(new JSONObject().put("flash_notice_id", flash.getString("flash_notice_id"))));
    }

    private static JSONObject list(StandIn s, JSONObject d) throws JSONException {
        List<JSONObject> notices = s.rows("flash_notices", "society_id", d.optString("society_id"));
        notices.sort((a, b) -> b.optString("date_added").compareTo(a.optString("date_added")));
        JSONArray rows = new JSONArray();
        for (JSONObject flash : notices) {
            JSONObject resident = s.find("residents", "resident_id", flash.optString("added_by"));
            JSONObject poster = resident == null ? null : s.find("customers", "customer_id", resident.optString("customer_id"));
            JSONObject row = new JSONObject();
            for (String k : new String[]{"flash_notice_id", "notice_title", "notice_desc", "down_time", "date_added", "added_by", "status"}) {
                row.put(k, flash.optString(k));
            }
            rows.put(row.put("added_by_name", poster == null ? "" : poster.optString("name")));
        }
        return StandIn.list(rows, "Flash notices");
    }

    private static JSONObject close(StandIn s, JSONObject d, boolean delete) throws JSONException {
        JSONObject flash = s.find("flash_notices", "flash_notice_id", d.optString("flash_notice_id"));
        if (flash == null) {
            return StandIn.fail("404", "No flash notice " + d.optString("flash_notice_id") + ".");
        }
        if (!flash.optString("added_by").equals(d.optString("resident_id"))) {
            return StandIn.fail("403", "Only the resident who posted a flash notice can hide or delete it.");
        }
        JSONArray table = s.table("flash_notices");
        for (int i = 0; delete && i < table.length(); i++) {
            if (table.getJSONObject(i) == flash) {
                table.remove(i);
            }
        }
        flash.put("status", "0");
        return StandIn.ok(delete ? "Flash notice deleted" : "Flash notice hidden", new JSONObject().put("flash_notice_id", flash.getString("flash_notice_id")));
    }
}
