/*
 * Stand-in for the backend's society-lost-found family (/sapi/v3/society-lost-found), see StandIn
 * and PostBoard. CREATE_LOSTFOUND adds a "Lost" or "Found" post (its text, its pictures' URLs, the
 * family and who added it); LOSTFOUND_LIST lists a society's posts, newest first, from the
 * "start"-th on, each with its author, pictures, comment count, whether it is the asking
 * customer's, and lostfound_status, who has the item now (seeded; no operation sets it);
 * LOSTFOUND_DETAIL answers one post with its comments, oldest first; LOSTFOUND_COMMENT adds a
 * comment; LOSTFOUND_DELETE takes a post away, for the customer who posted it only.
 */
package standin;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SocietyLostFound {

    private static final PostBoard BOARD = new PostBoard("lostfound", List.of("Lost", "Found"),
            "family_id", "added_by", "added_type", "lostfound_status");

    private SocietyLostFound() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "CREATE_LOSTFOUND":
                return BOARD.create(s, d);
            case "LOSTFOUND_LIST":
                return BOARD.list(s, d);
            case "LOSTFOUND_DETAIL":
                return BOARD.detail(s, d);
            case "LOSTFOUND_COMMENT":
                return BOARD.comment(s, d);
            case "LOSTFOUND_DELETE":
                return BOARD.delete(s, d);
            default:
                return null;
        }
    }
}
