// Stand-in for Firebase Realtime Database's reference (not served): keeps what is written, by path.
package com.google.firebase.database;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DatabaseReference {
    /** Values written so far, by path ("users/x/data"). */
    public static final Map<String, Object> values = new ConcurrentHashMap<>();
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String name) {
        return new DatabaseReference(path.isEmpty() ? name : path + "/" + name);
    }

    public void setValue(Object value) {
        values.put(path, value);
    }

    @Override
    public String toString() {
        return path;
    }
}
