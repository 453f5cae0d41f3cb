/*
 * Stand-in for the backend's fetch-address-library family, see StandIn. STATE, CITY and AREA give
 * a country's states, a state's cities and a city's areas as id to name (table "address_library",
 * rows of a kind with their parent's id); CHARGES a state's delivery charge.
 */
package standin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class FetchAddressLibrary {

    private FetchAddressLibrary() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        String parent;
        switch (mod) {
            case "STATE":
                parent = d.optString("country_id");
                break;
            case "CITY":
            case "CHARGES":
                parent = d.optString("state_id");
                break;
            case "AREA":
                parent = d.optString("city_id");
                break;
            default:
                return null;
        }
        if (mod.equals("CHARGES")) {
            JSONObject state = s.find("address_library", "id", parent);
            return state == null ? StandIn.fail("404", "No state " + parent + ".")
                    : StandIn.ok("Success", new JSONArray().put(new JSONObject().put("delivery_chagre", state.optString("delivery_charge"))));
        }
        JSONObject names = new JSONObject();
        for (JSONObject row : s.rows("address_library", "parent_id", parent)) {
            if (row.optString("kind").equals(mod)) {
                names.put(row.getString("id"), row.getString("name"));
            }
        }
        return names.length() > 0 ? StandIn.ok("Success", names) : StandIn.list(new JSONArray(), "");
    }
}
