/* Stand-in for Firestore's SetOptions (see FirebaseFirestore). */
package com.google.firebase.firestore;

public final class SetOptions {

    final boolean merge;

    private SetOptions(boolean merge) {
        this.merge = merge;
    }

    /** set() keeps the fields the written data does not name. */
    public static SetOptions merge() {
        return new SetOptions(true);
    }
}
