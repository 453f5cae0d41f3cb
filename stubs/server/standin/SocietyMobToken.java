/*
 * Stand-in for the backend's society-mob-token family (/sapi/v3/society-mob-token), see StandIn:
 * entry tokens for a crowd-controlled venue ("mob") of a society, whose QR code holds its mob_id.
 * "mob_venues" holds each venue with its most people at once (venue_max_person) and how many are
 * in (person_in); "mob_tokens" the tokens given. MOB_TOKEN_LIST gives the venue with its live
 * count; CREATE_TOKEN gives a customer a token for person_count people, if the venue has room for
 * them, and adds them to person_in; CHECK_TOKEN gives back the token the customer holds for the
 * venue, or an empty token_user_id when none.
 */
package standin;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class SocietyMobToken {

    private SocietyMobToken() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        if (!mod.matches("MOB_TOKEN_LIST|CHECK_TOKEN|CREATE_TOKEN")) {
            return null;
        }
        JSONObject venue = null;
        for (JSONObject v : s.rows("mob_venues", "mob_id", d.optString("mob_id"))) {
            venue = v.getString("society_id").equals(d.optString("society_id")) ? v : venue;
        }
        if (mod.equals("MOB_TOKEN_LIST")) {
            return StandIn.list(venue == null ? new JSONArray() : new JSONArray().put(venue), "Venue");
        }
        if (venue == null) {
            return StandIn.fail("404", "No venue " + d.optString("mob_id") + " in society " + d.optString("society_id") + ".");
        }
        if (s.find("customers", "customer_id", d.optString("customer_id")) == null) {
            return StandIn.fail("404", "No customer " + d.optString("customer_id") + ".");
        }
        JSONObject held = null;
        for (JSONObject t : s.rows("mob_tokens", "mob_id", venue.getString("mob_id"))) {
            held = t.getString("customer_id").equals(d.getString("customer_id")) ? t : held;
        }
        if (mod.equals("CHECK_TOKEN")) {
            return StandIn.ok(held == null ? "No token" : "Token", held != null ? held
                    : new JSONObject().put("token_user_id", "").put("person_count", ""));
        }
        if (held != null) {
            return StandIn.fail("409", "You already hold token " + held.getString("token_user_id") + " for " + venue.getString("venue_location") + ".");
        }
        int count;
        try {
            count = Integer.parseInt(d.optString("person_count").trim());
        } catch (NumberFormatException e) {
            count = 0;
        }
        if (count < 1) {
            return StandIn.fail("400", "Choose how many people are coming.");
        }
        int in = venue.optInt("person_in");
        int room = venue.optInt("venue_max_person") - in;
        if (count > room) {
            return StandIn.fail("400", room <= 0 ? venue.getString("venue_location") + " is full now."
                    : "Only " + room + " more people can enter " + venue.getString("venue_location") + " now.");
        }
        String now = LocalDateTime.now().format(DateTimeFormatter.ofPattern("dd-MM-yyyy hh:mm a"));
        venue.put("person_in", String.valueOf(in + count)).put("last_in_time", now);
        JSONObject token = s.add("mob_tokens", "token_id", new JSONObject().put("society_id", venue.getString("society_id"))
                .put("mob_id", venue.getString("mob_id")).put("customer_id", d.getString("customer_id"))
                .put("person_count", String.valueOf(count)).put("created", now));
        token.put("token_user_id", "MT" + token.getString("token_id"));
        return StandIn.ok("Token created", token);
    }
}
