/* Stand-in for Firestore's CollectionReference (see FirebaseFirestore): a query over all its documents. */
package com.google.firebase.firestore;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.UUID;

public class CollectionReference extends Query {

    CollectionReference(FirebaseFirestore db, String path) {
        super(db, path);
    }

    public DocumentReference document(String documentPath) {
        if (documentPath == null) {
            throw new IllegalArgumentException("Provided document path must not be null.");
        }
        return new DocumentReference(db, path + "/" + documentPath);
    }

    /** Adds a document under a new generated id. */
    public Task<DocumentReference> add(Object data) {
        DocumentReference doc = document(UUID.randomUUID().toString().replace("-", "").substring(0, 20));
        db.write(doc.path, Mapper.toMap(data), false);
        // Already complete; Firestore's completes when the server has it.
        return Tasks.forResult(doc);
    }
}
