/*
 * Stand-in for the backend's society-helper family (/sapi/v3/society-helper), see StandIn.
 * A resident lists the helpers appointed to the flat (HELPER_LIST; a guard, giving guard_id,
 * lists the society's), opens one by card number (HELPER_DETAIL), sees its attendance for a month
 * (HELPER_ATTENDANCE_LIST) and marks a day absent (HELPER_MARK_ABSENT), reads its health meter
 * (HELPER_HEALTH_METER), sets whether to be told of it and let it in (APPOINT_HELPER_SETTING),
 * removes it (APPOINT_HELPER_DEL), reads and writes a review (HELPER_REVIEW_DETAIL,
 * HELPER_REVIEW_UPDATE) and leaves a note for the guard (HELPER_REMARK_NOTE). A guard checks a
 * helper in with a temperature (HELPER_CHECK_IN). A resident turns a helper at the gate away
 * (DENY_HELPER, with the visitors at the gate: SocietyVisitor).
 *
 * Tables: "helpers"; "helper_appointments" (helper_id, resident_id, notify_status, allow_status,
 * remark_note); "helper_entries", the gate entries (helper_id, date dd-MMM-yyyy, gate_in hh:mm a,
 * temperature), where a seeded entry gives days_ago instead of a date, counted back from today;
 * "helper_reviews" (helper_id, resident_id, rating, review). A day of a month is present when it
 * has an entry, and every day up to today counts; a helper is inside when it has an entry today.
 */
package standin;

import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyHelper {

    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.ENGLISH);
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH);
    /** The fields of a helper that every answer about it carries. */
    private static final String[] HELPER = {"helper_id", "card_number", "helper_name", "helper_mobile", "helper_type_name",
            "local_address", "valid_upto", "profile_image", "vaccine_status", "covid_test_status"};

    private SocietyHelper() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "HELPER_LIST":
                return list(s, d);
            case "DENY_HELPER":
                return SocietyVisitor.helper(s, mod, d);
            case "HELPER_DETAIL": {
                JSONObject h = helper(s, d, "card_number");
                return h == null ? noHelper(d) : detail(s, h);
            }
            case "HELPER_ATTENDANCE_LIST": {
                JSONObject h = helper(s, d, "helper_id");
                if (h == null) {
                    return noHelper(d);
                }
                String[] dmy = d.optString("month_date").split("-");
                if (dmy.length != 3) {
                    return StandIn.fail("400", "Give month_date as dd-MM-yyyy.");
                }
                return StandIn.ok("Attendance", month(s, h, YearMonth.of(Integer.parseInt(dmy[2]), Integer.parseInt(dmy[1]))));
            }
            case "HELPER_MARK_ABSENT": {
                JSONObject h = helper(s, d, "helper_id");
                if (h == null || appointment(s, h, d) == null) {
                    return h == null ? noHelper(d) : notAppointed(h, d);
                }
                String day = d.optString("gate_in_date");
                List<JSONObject> gone = entries(s, h.getString("helper_id"), day);
                if (gone.isEmpty()) {
                    return StandIn.fail("404", "No entry of " + h.getString("helper_name") + " on " + day + " to mark absent.");
                }
                for (JSONObject e : gone) {
                    remove(s.table("helper_entries"), e);
                }
                return StandIn.ok("Marked absent on " + day, new JSONObject().put("gate_in_date", day));
            }
            case "HELPER_HEALTH_METER": {
                JSONObject h = helper(s, d, "helper_id");
                return h == null ? noHelper(d) : health(s, h, d.optString("helper_days"));
            }
            case "APPOINT_HELPER_SETTING":
            case "APPOINT_HELPER_DEL":
            case "HELPER_REMARK_NOTE": {
                JSONObject h = helper(s, d, "helper_id");
                JSONObject a = h == null ? null : appointment(s, h, d);
                if (a == null) {
                    return h == null ? noHelper(d) : notAppointed(h, d);
                }
                if (mod.equals("APPOINT_HELPER_DEL")) {
                    remove(s.table("helper_appointments"), a);
                    return StandIn.ok(h.getString("helper_name") + " removed", new JSONArray());
                }
                if (mod.equals("HELPER_REMARK_NOTE")) {
                    a.put("remark_note", d.optString("remark_note"));
                    return StandIn.ok("Note saved", new JSONArray());
                }
                a.put("notify_status", d.optString("notify_status")).put("allow_status", d.optString("allow_status"));
                return StandIn.ok("Settings saved", new JSONArray());
            }
            case "HELPER_REVIEW_DETAIL":
            case "HELPER_REVIEW_UPDATE":
                return review(s, mod, d);
            case "HELPER_CHECK_IN": {
                JSONObject h = helper(s, d, "helper_id");
                if (h == null) {
                    return noHelper(d);
                }
                if (d.optString("temperature").isEmpty()) {
                    return StandIn.fail("400", "Choose the helper's temperature.");
                }
                JSONObject entry = new JSONObject().put("helper_id", h.getString("helper_id"))
                        .put("date", LocalDate.now().format(DAY)).put("gate_in", LocalTime.now().format(TIME))
                        .put("temperature", d.optString("temperature")).put("guard_id", d.optString("guard_id"));
                s.table("helper_entries").put(entry);
                return StandIn.ok(h.getString("helper_name") + " checked in", entry);
            }
            default:
                return null;
        }
    }

    /** A resident's appointed helpers, or with a guard_id all the society's. */
    private static JSONObject list(StandIn s, JSONObject d) throws JSONException {
        boolean guard = !d.optString("guard_id").isEmpty();
        JSONArray rows = new JSONArray();
        for (JSONObject h : s.rows("helpers", "society_id", d.optString("society_id"))) {
            if (!guard && appointment(s, h, d) == null) {
                continue;
            }
            JSONObject row = fields(h);
            JSONObject month = month(s, h, YearMonth.now());
            row.put("attendance_days_count", month.getJSONObject("0").getString("attendance_days_count"));
            row.put("attendance_present_count", month.getJSONObject("1").getString("attendance_present_count"));
            row.put("gate_in", entries(s, h.getString("helper_id"), LocalDate.now().format(DAY)).isEmpty() ? "0" : "1");
            List<JSONObject> all = entries(s, h.getString("helper_id"), null);
            row.put("last_check_in", all.isEmpty() ? "" : all.get(0).getString("date") + " " + all.get(0).getString("gate_in"));
            rows.put(row);
        }
        return StandIn.list(rows, "Helpers");
    }

    private static JSONObject detail(StandIn s, JSONObject h) throws JSONException {
        JSONObject success = fields(h).put("vaccine_list", h.optJSONObject("vaccine_list") == null
                ? new JSONObject() : h.getJSONObject("vaccine_list"));
        double sum = 0;
        List<JSONObject> reviews = s.rows("helper_reviews", "helper_id", h.getString("helper_id"));
        for (JSONObject r : reviews) {
            sum += Double.parseDouble(r.getString("rating"));
        }
        success.put("rating", String.format(Locale.ENGLISH, "%.1f", reviews.isEmpty() ? 0 : sum / reviews.size()));
        JSONArray flats = new JSONArray();
        for (JSONObject a : s.rows("helper_appointments", "helper_id", h.getString("helper_id"))) {
            JSONObject r = s.find("residents", "resident_id", a.getString("resident_id"));
            flats.put(new JSONObject().put("resident_id", a.getString("resident_id"))
                    .put("full_address", r == null ? "" : r.optString("resident_tower") + " " + r.optString("flat_no"))
                    .put("notify_status", a.optString("notify_status")).put("allow_status", a.optString("allow_status")));
        }
        // The app reads a status_message of exactly "Success" as no alert to show.
        return StandIn.ok("Success", success.put("resident_flat", flats));
    }

    /**
     * A month's days up to today, newest first, keyed dd-MMM-yyyy: {date, attendance "1"/"0",
     * gate_in and temperature of the day's first entry}; then "0" the days counted and "1" those
     * present.
     */
    private static JSONObject month(StandIn s, JSONObject h, YearMonth month) throws JSONException {
        JSONObject days = new JSONObject();
        LocalDate today = LocalDate.now();
        LocalDate last = month.atEndOfMonth().isAfter(today) ? today : month.atEndOfMonth();
        int counted = 0;
        int present = 0;
        for (LocalDate day = last; !day.isBefore(month.atDay(1)); day = day.minusDays(1)) {
            List<JSONObject> on = entries(s, h.getString("helper_id"), day.format(DAY));
            JSONObject first = on.isEmpty() ? new JSONObject() : on.get(on.size() - 1);
            days.put(day.format(DAY), new JSONObject().put("date", day.format(DAY)).put("attendance", on.isEmpty() ? "0" : "1")
                    .put("gate_in", first.optString("gate_in")).put("temperature", first.optString("temperature")));
            counted++;
            present += on.isEmpty() ? 0 : 1;
        }
        days.put("0", new JSONObject().put("attendance_days_count", String.valueOf(counted)));
        return days.put("1", new JSONObject().put("attendance_present_count", String.valueOf(present)));
    }

    /** The temperatures taken at the gate, by day, newest first; helper_days, when a number, keeps that many days. */
    private static JSONObject health(StandIn s, JSONObject h, String helperDays) throws JSONException {
        Map<LocalDate, JSONArray> byDay = new TreeMap<>(Comparator.reverseOrder());
        for (JSONObject e : entries(s, h.getString("helper_id"), null)) {
            byDay.computeIfAbsent(LocalDate.parse(e.getString("date"), DAY), k -> new JSONArray())
                    .put(new JSONObject().put("temperature", e.getString("temperature")).put("gate_in", e.getString("gate_in")));
        }
        int keep = helperDays.matches("\\d+") ? Integer.parseInt(helperDays) : Integer.MAX_VALUE;
        JSONObject days = new JSONObject();
        for (Map.Entry<LocalDate, JSONArray> day : byDay.entrySet()) {
            if (days.length() == keep) {
                break;
            }
            days.put(day.getKey().format(DAY), day.getValue());
        }
        return days.length() == 0 ? StandIn.ok("Record Not Found", "Record Not Found") : StandIn.ok("Health meter", days);
    }

    private static JSONObject review(StandIn s, String mod, JSONObject d) throws JSONException {
        JSONObject h = helper(s, d, "helper_id");
        if (h == null) {
            return noHelper(d);
        }
        JSONObject mine = null;
        for (JSONObject r : s.rows("helper_reviews", "helper_id", h.getString("helper_id"))) {
            if (r.getString("resident_id").equals(d.optString("resident_id"))) {
                mine = r;
            }
        }
        if (mod.equals("HELPER_REVIEW_DETAIL")) {
            return StandIn.ok("Review", mine == null ? new JSONObject().put("rating", "0").put("review", "") : mine);
        }
        String rating = d.optString("rating");
        if (!rating.matches("[1-5](\\.0)?")) {
            return StandIn.fail("400", "Give " + h.getString("helper_name") + " a rating of 1 to 5 stars.");
        }
        if (mine == null) {
            mine = new JSONObject().put("helper_id", h.getString("helper_id")).put("resident_id", d.optString("resident_id"));
            s.table("helper_reviews").put(mine);
        }
        mine.put("rating", rating).put("review", d.optString("review"));
        return StandIn.ok("Review saved", mine);
    }

    // --- the state ---

    /** The society's helper whose key (helper_id or card_number) the request gives. */
    private static JSONObject helper(StandIn s, JSONObject d, String key) throws JSONException {
        for (JSONObject h : s.rows("helpers", key, d.optString(key))) {
            if (!d.optString(key).isEmpty() && h.getString("society_id").equals(d.optString("society_id"))) {
                return h;
            }
        }
        return null;
    }

    private static JSONObject appointment(StandIn s, JSONObject h, JSONObject d) throws JSONException {
        for (JSONObject a : s.rows("helper_appointments", "helper_id", h.getString("helper_id"))) {
            if (a.getString("resident_id").equals(d.optString("resident_id"))) {
                return a;
            }
        }
        return null;
    }

    /** A helper's gate entries on a day (any day when null), newest first. */
    private static List<JSONObject> entries(StandIn s, String helperId, String day) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject e : s.rows("helper_entries", "helper_id", helperId)) {
            if (!e.has("date")) {
                e.put("date", LocalDate.now().minusDays(e.getInt("days_ago")).format(DAY));
            }
            if (day == null || e.getString("date").equalsIgnoreCase(day)) {
                found.add(e);
            }
        }
        found.sort(Comparator.comparing((JSONObject e) -> LocalDateTime.of(LocalDate.parse(e.optString("date"), DAY),
                LocalTime.parse(e.optString("gate_in"), TIME))).reversed());
        return found;
    }

    private static JSONObject fields(JSONObject h) throws JSONException {
        JSONObject row = new JSONObject();
        for (String k : HELPER) {
            row.put(k, h.optString(k));
        }
        return row;
    }

    private static void remove(JSONArray table, JSONObject row) {
        for (int i = 0; i < table.length(); i++) {
            if (table.opt(i) == row) {
                table.remove(i);
                return;
            }
        }
    }

    private static JSONObject noHelper(JSONObject d) throws JSONException {
        String id = d.optString("card_number", d.optString("helper_id"));
        return StandIn.fail("404", "No helper " + id + " in society " + d.optString("society_id") + ".");
    }

    private static JSONObject notAppointed(JSONObject h, JSONObject d) throws JSONException {
        return StandIn.fail("404", h.getString("helper_name") + " is not a helper of resident " + d.optString("resident_id") + ".");
    }
}
