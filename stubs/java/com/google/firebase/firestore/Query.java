/*
 * Stand-in for Firestore's Query (see FirebaseFirestore): the documents of one collection, kept to
 * those whose fields equal the values asked, ordered by a field (documents without it are left
 * out, as in Firestore) or else by id, from a cursor on the ordered field's value (startAt,
 * startAfter) and at most limit of them.
 */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

public class Query {

    public enum Direction { ASCENDING, DESCENDING }

    final FirebaseFirestore db;
    final String path;
    private final Map<String, Object> equal = new LinkedHashMap<>();
    private String orderField;
    private Direction direction = Direction.ASCENDING;
    private long limit = Long.MAX_VALUE;
    private Object start;
    private boolean startAfter;
    private boolean cursor;

    Query(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    private Query copy() {
        Query q = new Query(db, path);
        q.equal.putAll(equal);
        q.orderField = orderField;
        q.direction = direction;
        q.limit = limit;
        q.start = start;
        q.startAfter = startAfter;
        q.cursor = cursor;
        return q;
    }

    public Query whereEqualTo(String field, Object value) {
        Query q = copy();
        // Only Integer is widened, so 1.0 does not match a stored 1 as it would in Firestore.
        q.equal.put(field, value instanceof Integer ? Long.valueOf((Integer) value) : value);
        return q;
    }

    public Query orderBy(String field, Direction direction) {
        Query q = copy();
        q.orderField = field;
        q.direction = direction;
        return q;
    }

    public Query limit(long limit) {
        Query q = copy();
        q.limit = limit;
        return q;
    }

    /** The documents from the one whose ordered field has this value on; needs orderBy first. */
    public Query startAt(Object... fieldValues) {
        return from(fieldValues[0], false);
    }

    /** The documents after the ones whose ordered field has this value; needs orderBy first. */
    public Query startAfter(Object... fieldValues) {
        return from(fieldValues[0], true);
    }

    private Query from(Object value, boolean after) {
        Query q = copy();
        q.start = value;
        q.startAfter = after;
        q.cursor = true;
        return q;
    }

    public Task<QuerySnapshot> get() {
        return Tasks.forResult(snapshot());
    }

    /** Tells the listener the query's documents now, and again after every change to the collection. */
    public ListenerRegistration addSnapshotListener(EventListener<QuerySnapshot> listener) {
        Listening l = new Listening(listener);
        db.listen(l);
        db.post(l::fire);
        return () -> db.stop(l);
    }

    private QuerySnapshot snapshot() {
        List<QueryDocumentSnapshot> docs = new ArrayList<>();
        for (Map.Entry<String, Map<String, Object>> doc : db.list(path).entrySet()) {
            boolean keep = orderField == null || doc.getValue().get(orderField) != null;
            for (Map.Entry<String, Object> want : equal.entrySet()) {
                keep &= Objects.equals(doc.getValue().get(want.getKey()), want.getValue());
            }
            if (keep) {
                docs.add(new QueryDocumentSnapshot(doc.getKey(), doc.getValue()));
            }
        }
        Comparator<QueryDocumentSnapshot> order = orderField == null
                ? Comparator.comparing(DocumentSnapshot::getId)
                : (a, b) -> compare(a.getData().get(orderField), b.getData().get(orderField));
        docs.sort(direction == Direction.DESCENDING ? order.reversed() : order);
        // Without orderBy, a non-null cursor drops every document; Firestore throws instead.
        if (cursor) {
            docs.removeIf(d -> {
                int c = compare(d.getData().get(orderField), start) * (direction == Direction.DESCENDING ? -1 : 1);
                return startAfter ? c <= 0 : c < 0;
            });
        }
        return new QuerySnapshot(docs.size() > limit ? new ArrayList<>(docs.subList(0, (int) limit)) : docs);
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static int compare(Object a, Object b) {
        if (a == null || b == null) {
            return a == b ? 0 : a == null ? -1 : 1; // null orders first, as in Firestore
        }
        if (a instanceof Number && b instanceof Number) {
            return Double.compare(((Number) a).doubleValue(), ((Number) b).doubleValue());
        }
        // Mixed types order by class name, not in Firestore's type order (booleans, then numbers,
        // then strings).
        return a.getClass() == b.getClass() && a instanceof Comparable
                ? ((Comparable) a).compareTo(b) : a.getClass().getName().compareTo(b.getClass().getName());
    }

    /** A listener on this query, told on the main thread. */
    final class Listening {
        private final EventListener<QuerySnapshot> listener;

        Listening(EventListener<QuerySnapshot> listener) {
            this.listener = listener;
        }

        String collectionPath() {
            return path;
        }

        void fire() {
            listener.onEvent(snapshot(), null);
        }
    }
}
