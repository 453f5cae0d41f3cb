/* Stand-in for Firestore's ListenerRegistration (see FirebaseFirestore): what addSnapshotListener gives back. */
package com.google.firebase.firestore;

public interface ListenerRegistration {
    void remove();
}
