/*
 * Stand-in for the backend's fetch-time-slot family, see StandIn. GET fetch-time-slot/<store>/
 * gives the store's next delivery_days dates from today, each "Active" unless it falls on a
 * closed_weekdays day ("Inactive"); GET fetch-time-slot/<store>/<date> gives its delivery slots
 * ("delivery_slots", each "Active").
 */
package standin;

import java.time.LocalDate;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FetchTimeSlot {

    private FetchTimeSlot() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        String[] parts = mod.split("/", -1);
        JSONObject store = Storefront.store(s, parts[0]);
        if (store == null) {
            return StandIn.fail("404", "No store " + parts[0] + ".");
        }
        if (parts.length < 2 || parts[1].isEmpty()) {
            JSONArray dates = new JSONArray();
            JSONArray closed = store.optJSONArray("closed_weekdays");
            for (int i = 0; i < store.optInt("delivery_days", 3); i++) {
                LocalDate day = LocalDate.now().plusDays(i);
                boolean shut = closed != null && closed.toString().contains(JSONObject.quote(day.getDayOfWeek().name()));
                dates.put(new JSONObject().put(day.toString(), shut ? "Inactive" : "Active"));
            }
            return StandIn.ok("success", new JSONObject().put("delivery_date", dates));
        }
        JSONArray slots = new JSONArray();
        JSONArray names = store.optJSONArray("delivery_slots");
        for (int i = 0; names != null && i < names.length(); i++) {
            slots.put(new JSONObject().put(names.getString(i), "Active"));
        }
        return StandIn.ok("success", new JSONObject().put("delivery_slot", slots));
    }
}
