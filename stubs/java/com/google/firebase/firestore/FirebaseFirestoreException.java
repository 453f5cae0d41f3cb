/* Stand-in for Firestore's FirebaseFirestoreException (see FirebaseFirestore): a type only, as the in-memory store never fails. */
package com.google.firebase.firestore;

import com.google.firebase.FirebaseException;

public class FirebaseFirestoreException extends FirebaseException {
}
