/* Stand-in for Firestore's DocumentReference (see FirebaseFirestore). */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.Map;
import java.util.Objects;

public class DocumentReference {

    final FirebaseFirestore db;
    final String path;

    DocumentReference(FirebaseFirestore db, String path) {
        this.db = db;
        this.path = path;
    }

    public String getId() {
        return path.substring(path.lastIndexOf('/') + 1);
    }

    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(db, path + "/" + collectionPath);
    }

    /**
     * Read from memory and already complete; Firestore's get() may wait on the server.
     */
    public Task<DocumentSnapshot> get() {
        return Tasks.forResult(new DocumentSnapshot(getId(), db.read(path)));
    }

    /** Writes the fields of data; with SetOptions.merge() the document's other fields stay. */
    public Task<Void> set(Object data, SetOptions options) {
        db.write(path, Mapper.toMap(data), options.merge);
        return Tasks.forResult(null);
    }

    /** Replaces the document with the fields of data. */
    public Task<Void> set(Object data) {
        db.write(path, Mapper.toMap(data), false);
        return Tasks.forResult(null);
    }

    public Task<Void> delete() {
        db.delete(path);
        return Tasks.forResult(null);
    }

    /**
     * Tells the listener the document now (a snapshot without data when there is none), and again
     * each time it changes, until removed.
     */
    public ListenerRegistration addSnapshotListener(EventListener<DocumentSnapshot> listener) {
        Object[] told = {new Object()}; // the fields last told; nothing yet
        boolean[] removed = {false};
        ListenerRegistration collection = new Query(db, path.substring(0, path.lastIndexOf('/')))
                .addSnapshotListener((documents, error) -> {
                    Map<String, Object> now = db.read(path);
                    if (!removed[0] && !Objects.equals(now, told[0])) {
                        told[0] = now;
                        listener.onEvent(new DocumentSnapshot(getId(), now), null);
                    }
                });
        return () -> {
            removed[0] = true;
            collection.remove();
        };
    }
}
