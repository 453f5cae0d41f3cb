/*
 * Stand-in for the backend's society-report family (/sapi/v3/society-report), see StandIn.
 * APP_ERROR keeps a user's report of a sign-in or app problem.
 */
package standin;

import org.json.JSONException;
import org.json.JSONObject;

final class SocietyReport {

    private SocietyReport() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.equals("APP_ERROR")) {
            return null;
        }
        if (d.optString("desc").isEmpty() || d.optString("mobile").isEmpty()) {
            return StandIn.fail("400", "Please give your mobile number and describe the problem.");
        }
        JSONObject report = new JSONObject();
        for (String k : new String[]{"society_id", "name", "mobile", "email", "address", "desc"}) {
            report.put(k, d.optString(k));
        }
        s.add("app_errors", "report_id", report);
        return StandIn.ok("Thank you, your problem has been reported.", new JSONObject().put("report_id", report.getString("report_id")));
    }
}
