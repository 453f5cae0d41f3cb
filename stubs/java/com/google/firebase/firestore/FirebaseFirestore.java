/*
 * Stand-in for Cloud Firestore (com.google.firebase:firebase-firestore), which no registry serves:
 * an in-memory document store, one per process, shared by every screen. It holds documents and
 * collections by path, answers queries (whereEqualTo, orderBy, paged by startAt/startAfter and
 * limit) and tells the snapshot listeners of a collection or a document about every change, on the
 * main thread, as Firestore does. Nothing is sent anywhere.
 */
package com.google.firebase.firestore;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class FirebaseFirestore {

    private static FirebaseFirestore instance;

    /** Document path ("Chats/LIVE/7_42/abc") to its fields, in the order written. */
    private final Map<String, Map<String, Object>> documents = new LinkedHashMap<>();
    private final List<Query.Listening> listening = new ArrayList<>();
    private final Handler main = new Handler(Looper.getMainLooper());

    private FirebaseFirestore() {
    }

    /**
     * No FirebaseApp is needed, unlike Firestore, whose getInstance() throws until one is set up.
     */
    public static synchronized FirebaseFirestore getInstance() {
        if (instance == null) {
            instance = new FirebaseFirestore();
        }
        return instance;
    }

    /**
     * Takes any path unchecked; Firestore rejects a path naming a document rather than a
     * collection.
     */
    public CollectionReference collection(String collectionPath) {
        return new CollectionReference(this, collectionPath);
    }

    // --- the store, for the references and queries ---

    synchronized Map<String, Object> read(String documentPath) {
        Map<String, Object> data = documents.get(documentPath);
        return data == null ? null : new LinkedHashMap<>(data);
    }

    /** The documents directly in a collection: id to fields. */
    synchronized Map<String, Map<String, Object>> list(String collectionPath) {
        Map<String, Map<String, Object>> found = new LinkedHashMap<>();
        String prefix = collectionPath + "/";
        for (Map.Entry<String, Map<String, Object>> doc : documents.entrySet()) {
            String id = doc.getKey().startsWith(prefix) ? doc.getKey().substring(prefix.length()) : "/";
            if (!id.contains("/")) {
                found.put(id, new LinkedHashMap<>(doc.getValue()));
            }
        }
        return found;
    }

    void write(String documentPath, Map<String, Object> data, boolean merge) {
        synchronized (this) {
            Map<String, Object> old = documents.get(documentPath);
            Map<String, Object> now = merge && old != null ? new LinkedHashMap<>(old) : new LinkedHashMap<>();
            now.putAll(data);
            documents.put(documentPath, now);
        }
        changed(documentPath);
    }

    void delete(String documentPath) {
        synchronized (this) {
            documents.remove(documentPath);
        }
        changed(documentPath);
    }

    private void changed(String documentPath) {
        String collectionPath = documentPath.substring(0, documentPath.lastIndexOf('/'));
        for (Query.Listening l : listeners()) {
            if (l.collectionPath().equals(collectionPath)) {
                main.post(l::fire);
            }
        }
    }

    synchronized void listen(Query.Listening l) {
        listening.add(l);
    }

    synchronized void stop(Query.Listening l) {
        listening.remove(l);
    }

    private synchronized List<Query.Listening> listeners() {
        return new ArrayList<>(listening);
    }

    void post(Runnable r) {
        main.post(r);
    }
}
