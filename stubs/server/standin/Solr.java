/*
 * Stand-in for the store and product searches (Solr's select, GET http://203.0.113.10/solr/<core>/select),
 * see StandIn. A core named sv-stores-... searches the stores, sv-products-... the products. q and
 * each fq must all match: "*:*", "field:value", "field:(a OR b)" or "field:a OR field:b", where a
 * value may hold * wildcards (so "*,7" finds 7 at the end of a comma list). start, rows and sort
 * ("field ASC|DESC", numbers as numbers) page and order the docs. Answers Solr's
 * {"response":{"numFound","start","docs"}}.
 */
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class Solr {

    private Solr() {
    }

    static JSONObject answer(StandIn s, String path, JSONObject d) throws JSONException {
        if (!path.endsWith("/select")) {
            return null;
        }
        boolean stores = path.contains("/sv-stores");
        if (!stores && !path.contains("/sv-products")) {
            return new JSONObject().put("error", new JSONObject().put("msg", "No core at " + path).put("code", 404));
        }
        List<String> clauses = new ArrayList<>();
        clauses.add(d.optString("q", "*:*"));
        Object fq = d.opt("fq");
        if (fq instanceof JSONArray) {
            for (int i = 0; i < ((JSONArray) fq).length(); i++) {
                clauses.add(((JSONArray) fq).getString(i));
            }
        } else if (fq != null && !fq.toString().isEmpty()) {
            clauses.add(fq.toString());
        }
        JSONArray table = s.table(stores ? "stores" : "products");
        List<JSONObject> docs = new ArrayList<>();
        for (int i = 0; i < table.length(); i++) {
            JSONObject doc = stores ? storeDoc(table.getJSONObject(i)) : table.getJSONObject(i);
            boolean all = true;
            for (String clause : clauses) {
                all &= matches(doc, clause);
            }
            if (all) {
                docs.add(doc);
            }
        }
        String sort = d.optString("sort");
        if (!sort.isEmpty()) {
            String[] by = sort.trim().split("\\s+");
            Comparator<JSONObject> order = (a, b) -> compare(a.optString(by[0]), b.optString(by[0]));
            docs.sort(by.length > 1 && by[1].equalsIgnoreCase("DESC") ? order.reversed() : order);
        }
        int start = Math.max(0, d.optInt("start", 0));
        int rows = d.optInt("rows", 10);
        JSONArray page = new JSONArray();
        for (int i = start; i < docs.size() && i < start + rows; i++) {
            page.put(docs.get(i));
        }
        // The fl parameter is ignored here, so each doc comes back with every field, unlike Solr,
        // which returns only the fields fl names.
        return new JSONObject().put("responseHeader", new JSONObject().put("status", 0))
                .put("response", new JSONObject().put("numFound", docs.size()).put("start", start).put("docs", page));
    }

    /** A store as the search has it: its first picture as store_image. */
    private static JSONObject storeDoc(JSONObject store) throws JSONException {
        JSONObject doc = new JSONObject(store.toString());
        JSONArray images = store.optJSONArray("store_image");
        doc.put("store_image", images == null || images.length() == 0 ? "" : images.getString(0));
        return doc;
    }

    private static int compare(String a, String b) {
        try {
            return Double.compare(Double.parseDouble(a), Double.parseDouble(b));
        } catch (NumberFormatException e) {
            return a.compareToIgnoreCase(b);
        }
    }

    private static boolean matches(JSONObject doc, String clause) {
        clause = clause.trim();
        if (clause.isEmpty() || clause.equals("*:*")) {
            return true;
        }
        // Terms are split only on OR in this stub; Solr's AND, NOT, +/- and ranges such as [1 TO
        // 5] are not parsed but kept in the value and matched as literal text.
        for (String term : clause.split("\\s+OR\\s+(?![^()]*\\))")) {
            int colon = term.indexOf(':');
            // A term with no colon is skipped in this stub, whereas Solr searches a bare term in
            // its default field.
            if (colon < 0) {
                continue;
            }
            String field = term.substring(0, colon).trim();
            String value = term.substring(colon + 1).trim();
            if (value.startsWith("(") && value.endsWith(")")) {
                value = value.substring(1, value.length() - 1);
            }
            for (String v : value.split("\\s+OR\\s+")) {
                if (glob(v.trim()).matcher(doc.optString(field)).matches()) {
                    return true;
                }
            }
        }
        return false;
    }

    private static Pattern glob(String value) {
        StringBuilder re = new StringBuilder();
        for (String part : value.split("\\*", -1)) {
            re.append(Pattern.quote(part)).append(".*");
        }
        return Pattern.compile(re.substring(0, re.length() - 2), Pattern.CASE_INSENSITIVE);
    }
}
