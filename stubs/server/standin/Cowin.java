/*
 * Stand-in for CoWIN's public session search (GET https://cdn-api.co-vin.in/api/v2/appointment/
 * sessions/public/findByDistrict?district_id=&date= and .../findByPin?pincode=&date=), see StandIn.
 * "cowin_sessions" holds the vaccination sessions: each centre's name and address, its district_id
 * and pincode, the date (dd-MM-yyyy), vaccine, available capacity, minimum age and slots. The answer
 * is {"sessions": [...]} of that district or pincode on that date, an empty list when it has none;
 * a search without its district, pincode or a date fails as CoWIN's does, with an error.
 */
package standin;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Cowin {

    private static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("dd-MM-yyyy");

    private Cowin() {
    }

    static JSONObject answer(StandIn s, String path, JSONObject d) throws JSONException {
        String by = path.substring(path.lastIndexOf('/') + 1);
        String key = by.equals("findByDistrict") ? "district_id" : by.equals("findByPin") ? "pincode" : null;
        if (key == null) {
            return null;
        }
        if (d.optString(key).isBlank()) {
            return error(key.equals("pincode") ? "Invalid Pincode" : "Invalid District Id");
        }
        try {
            LocalDate.parse(d.optString("date"), DAY);
        } catch (DateTimeParseException e) {
            return error("Invalid Date");
        }
        JSONArray sessions = new JSONArray();
        for (JSONObject session : s.rows("cowin_sessions", key, d.getString(key))) {
            if (session.getString("date").equals(d.getString("date"))) {
                sessions.put(session);
            }
        }
        return new JSONObject().put("sessions", sessions);
    }

    private static JSONObject error(String message) throws JSONException {
        return new JSONObject().put("error", message);
    }
}
