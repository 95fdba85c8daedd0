// Stand-in for the Firebase Realtime Database (firebase-database is not served and its server can't
// be had): a working in-memory replacement, not the real library. One tree per process, loaded from
// firebase-database-seed.json (or the file named by the system property firebase.database.seed).
package com.google.firebase.database;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class FirebaseDatabase {
    private static FirebaseDatabase instance;

    /** Firebase's key order: keys that are 32-bit integers first, by value, then the rest as strings. */
    static final Comparator<String> KEY_ORDER = new Comparator<String>() {
        @Override
        public int compare(String a, String b) {
            Integer ia = asIndex(a), ib = asIndex(b);
            if (ia != null && ib != null) return ia.compareTo(ib);
            if (ia != null) return -1;
            if (ib != null) return 1;
            return a.compareTo(b);
        }
    };

    /** The tree: TreeMaps of children, Long, Double, Boolean and String leaves; null when empty. */
    private Object root;

    private FirebaseDatabase(Object root) {
        this.root = root;
    }

    public static synchronized FirebaseDatabase getInstance() {
        if (instance == null) {
            try {
                instance = new FirebaseDatabase(toNode(plain(new JSONObject(readSeed()))));
            } catch (org.json.JSONException e) {
                throw new IllegalStateException("Bad database seed", e);
            }
        }
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(this, new ArrayList<String>());
    }

    public DatabaseReference getReference(String path) {
        return getReference().child(path);
    }

    synchronized Object read(List<String> path) {
        Object node = root;
        for (String key : path) node = node instanceof Map ? ((Map<?, ?>) node).get(key) : null;
        return copy(node);
    }

    synchronized Task<Void> write(List<String> path, Object value) {
        root = setAt(root, path, 0, toNode(value));
        // The Task succeeds on the next turn of the main thread's loop and never fails; a real
        // write task completes when the server accepts or rejects the write.
        return completedLater();
    }

    synchronized Task<Void> update(List<String> path, Map<String, Object> children) {
        // Entries are written one by one in the map's iteration order, so paths that overlap
        // simply overwrite each other; the real updateChildren rejects an update where one path
        // lies under another.
        for (Map.Entry<String, Object> e : children.entrySet()) {
            List<String> childPath = new ArrayList<String>(path);
            childPath.addAll(DatabaseReference.segments(e.getKey()));
            root = setAt(root, childPath, 0, toNode(e.getValue()));
        }
        return completedLater();
    }

    static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }

    private static Task<Void> completedLater() {
        final TaskCompletionSource<Void> source = new TaskCompletionSource<Void>();
        post(new Runnable() {
            @Override
            public void run() {
                source.setResult(null);
            }
        });
        return source.getTask();
    }

    @SuppressWarnings("unchecked")
    private static Object setAt(Object node, List<String> path, int i, Object value) {
        if (i == path.size()) return value;
        TreeMap<String, Object> map = node instanceof TreeMap
                ? (TreeMap<String, Object>) node : new TreeMap<String, Object>(KEY_ORDER);
        Object child = setAt(map.get(path.get(i)), path, i + 1, value);
        if (child == null) map.remove(path.get(i));
        else map.put(path.get(i), child);
        return map.isEmpty() ? null : map;
    }

    @SuppressWarnings("unchecked")
    private static Object copy(Object node) {
        if (!(node instanceof TreeMap)) return node;
        TreeMap<String, Object> map = new TreeMap<String, Object>(KEY_ORDER);
        for (Map.Entry<String, Object> e : ((TreeMap<String, Object>) node).entrySet()) {
            map.put(e.getKey(), copy(e.getValue()));
        }
        return map;
    }

    /** Turns a written value into a node: maps and lists become children, numbers Long or Double, null and empty drop out. */
    static Object toNode(Object value) {
        if (value == null || value instanceof Boolean || value instanceof String) return value;
        if (value instanceof Number) {
            if (!(value instanceof Float || value instanceof Double)) return ((Number) value).longValue();
            double d = Double.parseDouble(value.toString()); // a Float by its decimal text, so 0.1f stays 0.1
            return d == Math.rint(d) && Math.abs(d) < 9.0e15 ? (Object) (long) d : (Object) d;
        }
        TreeMap<String, Object> map = new TreeMap<String, Object>(KEY_ORDER);
        if (value instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) value).entrySet()) {
                Object child = toNode(e.getValue());
                // Any key is stored as given, while the real database rejects keys containing '.',
                // '#', '$', '[' or ']'.
                if (child != null) map.put(String.valueOf(e.getKey()), child);
            }
        } else if (value instanceof Collection) {
            int i = 0;
            for (Object item : (Collection<?>) value) {
                Object child = toNode(item);
                if (child != null) map.put(String.valueOf(i), child);
                i++;
            }
        } else {
            // Only maps, collections, numbers, booleans and strings can be stored; the real
            // setValue also accepts custom objects and writes their public fields and getters.
            throw new IllegalArgumentException("Cannot store a value of " + value.getClass());
        }
        return map.isEmpty() ? null : map;
    }

    static Integer asIndex(String key) {
        if (!key.matches("-?(0|[1-9][0-9]{0,9})")) return null;
        long v = Long.parseLong(key);
        return v >= Integer.MIN_VALUE && v <= Integer.MAX_VALUE ? Integer.valueOf((int) v) : null;
    }

    private static String readSeed() {
        String file = System.getProperty("firebase.database.seed");
        try {
            InputStream in = file != null ? new FileInputStream(file)
                    : FirebaseDatabase.class.getResourceAsStream("/firebase-database-seed.json");
            if (in == null) throw new IllegalStateException("firebase-database-seed.json is not on the class path");
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
                return out.toString("UTF-8");
            } finally {
                in.close();
            }
        } catch (java.io.IOException e) {
            throw new IllegalStateException("Cannot read the database seed", e);
        }
    }

    private static Object plain(Object json) {
        if (json instanceof JSONObject) {
            Map<String, Object> map = new HashMap<String, Object>();
            for (Iterator<String> keys = ((JSONObject) json).keys(); keys.hasNext(); ) {
                String key = keys.next();
                map.put(key, plain(((JSONObject) json).opt(key)));
            }
            return map;
        }
        if (json instanceof JSONArray) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i < ((JSONArray) json).length(); i++) list.add(plain(((JSONArray) json).opt(i)));
            return list;
        }
        return json == JSONObject.NULL ? null : json;
    }
}
