/* Stand-in for Firestore's DocumentSnapshot (see FirebaseFirestore): a document's fields as read. */
package com.google.firebase.firestore;

import java.util.Map;

public class DocumentSnapshot {

    private final String id;
    private final Map<String, Object> data;

    DocumentSnapshot(String id, Map<String, Object> data) {
        this.id = id;
        this.data = data;
    }

    public String getId() {
        return id;
    }

    public boolean exists() {
        return data != null;
    }

    /** The fields, or null when there is no such document. */
    public Map<String, Object> getData() {
        return data;
    }

    /** The fields put into a new valueType through its public setters or fields; null when there is no document. */
    public <T> T toObject(Class<T> valueType) {
        return data == null ? null : Mapper.toObject(data, valueType);
    }
}
