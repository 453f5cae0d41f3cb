/*
 * Stand-in for the backend's society-classified family (/sapi/v3/society-classified), buy & sell,
 * see StandIn and PostBoard. CREATE_CLASSIFIED adds a "Buy" or "Sell" post (its text, its
 * pictures' URLs); CLASSIFIED_LIST lists a society's posts, newest first, from the "start"-th on,
 * each with its author, pictures, comment count and whether it is the asking customer's;
 * CLASSIFIED_DETAIL answers one post with its comments, oldest first; CLASSIFIED_COMMENT adds a
 * comment; CLASSIFIED_DELETE takes a post away, for the customer who posted it only.
 */
package standin;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

final class SocietyClassified {

    private static final PostBoard BOARD = new PostBoard("classified", List.of("Buy", "Sell"));

    private SocietyClassified() {
    }

    static JSONObject answer(StandIn s, String mod, JSONObject d) throws JSONException {
        switch (mod) {
            case "CREATE_CLASSIFIED":
                return BOARD.create(s, d);
            case "CLASSIFIED_LIST":
                return BOARD.list(s, d);
            case "CLASSIFIED_DETAIL":
                return BOARD.detail(s, d);
            case "CLASSIFIED_COMMENT":
                return BOARD.comment(s, d);
            case "CLASSIFIED_DELETE":
                return BOARD.delete(s, d);
            default:
                return null;
        }
    }
}
