// Stand-in for Firebase's DatabaseReference, part of the in-memory Realtime Database replacement in
// stubs/ (not the real library): a path into the one tree that FirebaseDatabase holds.
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class DatabaseReference {
    private static long pushCount;

    private final FirebaseDatabase database;
    private final List<String> path;

    DatabaseReference(FirebaseDatabase database, List<String> path) {
        this.database = database;
        this.path = path;
    }

    static List<String> segments(String path) {
        List<String> result = new ArrayList<String>();
        for (String segment : path.split("/")) {
            if (!segment.isEmpty()) result.add(segment);
        }
        return result;
    }

    public DatabaseReference child(String pathString) {
        List<String> childPath = new ArrayList<String>(path);
        childPath.addAll(segments(pathString));
        return new DatabaseReference(database, childPath);
    }

    /** A child under a fresh key that sorts after every key pushed before it. */
    public DatabaseReference push() {
        synchronized (DatabaseReference.class) {
            return child(String.format(Locale.ROOT, "-%s%08d",
                    Long.toString(System.currentTimeMillis(), 36), ++pushCount));
        }
    }

    public String getKey() {
        return path.isEmpty() ? null : path.get(path.size() - 1);
    }

    public Task<Void> setValue(Object value) {
        return database.write(path, value);
    }

    public Task<Void> updateChildren(Map<String, Object> update) {
        return database.update(path, update);
    }

    public Task<Void> removeValue() {
        return database.write(path, null);
    }

    /** Calls back later on the main thread with the data as it stands then. */
    public void addListenerForSingleValueEvent(final ValueEventListener listener) {
        FirebaseDatabase.post(new Runnable() {
            @Override
            public void run() {
                listener.onDataChange(new DataSnapshot(getKey(), database.read(path)));
            }
        });
    }
}
