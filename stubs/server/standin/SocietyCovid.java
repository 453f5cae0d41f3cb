/*
 * Stand-in for the backend's society-covid family (/sapi/v3/society-covid), see StandIn: what the
 * estate manager records of a flat's covid cases. RESIDENT_COVID_POSITIVE marks the flat positive
 * with its count of positive members and the report date; RESIDENT_COVID_NEGATIVE marks all of
 * them recovered, as of today; RESIDENT_PLASMA_DONOR records the recovered flat's plasma donors
 * (table "plasma_donors") and RESIDENT_PLASMA_DONOR_LIST lists them. RESIDENT_LIST (society-member)
 * shows the flat's state: covid_flag "2" positive, covid_status "1" positive and "2" recovered,
 * covid_person the count.
 */
package standin;

import java.time.LocalDate;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyCovid {

    private SocietyCovid() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!List.of("RESIDENT_COVID_POSITIVE", "RESIDENT_COVID_NEGATIVE", "RESIDENT_PLASMA_DONOR", "RESIDENT_PLASMA_DONOR_LIST").contains(mod)) {
            return null;
        }
        JSONObject r = s.find("residents", "resident_id", d.optString("resident_id"));
        if (r == null || !r.optString("society_id").equals(d.optString("society_id"))) {
            return StandIn.fail("404", "No resident " + d.optString("resident_id") + " in society " + d.optString("society_id") + ".");
        }
        switch (mod) {
            case "RESIDENT_COVID_POSITIVE":
                if (!d.optString("covid_person").matches("[1-9]\\d*")) {
                    return StandIn.fail("400", "Give the number of positive members.");
                }
                r.put("covid_flag", "2").put("covid_status", "1").put("covid_person", d.getString("covid_person"))
                        .put("covid_report", d.optString("covid_report"));
                return StandIn.ok("Marked positive", new JSONArray());
            case "RESIDENT_COVID_NEGATIVE":
                r.put("covid_flag", "0").put("covid_status", "2").put("covid_person", "0")
                        .put("covid_recovered", LocalDate.now().toString());
                return StandIn.ok("Marked recovered", new JSONArray());
            case "RESIDENT_PLASMA_DONOR":
                JSONArray donors = d.optJSONArray("donorListArr");
                if (donors == null || donors.length() == 0) {
                    return StandIn.fail("400", "Give at least one donor.");
                }
                for (int i = 0; i < donors.length(); i++) {
                    JSONObject donor = donors.getJSONObject(i);
                    s.add("plasma_donors", "donor_id", new JSONObject().put("resident_id", r.getString("resident_id"))
                            .put("society_id", r.getString("society_id")).put("donor_name", donor.optString("name"))
                            .put("donor_age", donor.optString("age")).put("blood_group", donor.optString("blood_group"))
                            .put("recovery_date", r.optString("covid_recovered")));
                }
                return StandIn.ok("Donors added", new JSONArray());
            default: // RESIDENT_PLASMA_DONOR_LIST
                return StandIn.list(new JSONArray(s.rows("plasma_donors", "resident_id", r.getString("resident_id"))), "Plasma donors");
        }
    }
}
