// Stand-in for Firebase's DataSnapshot, part of the in-memory Realtime Database replacement in
// stubs/ (not the real library): a copy of one node, taken when the read is answered.
package com.google.firebase.database;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataSnapshot {
    private static final Object FAILED = new Object();

    private final String key;
    private final Object node;

    DataSnapshot(String key, Object node) {
        this.key = key;
        this.node = node;
    }

    public String getKey() {
        return key;
    }

    public Iterable<DataSnapshot> getChildren() {
        List<DataSnapshot> children = new ArrayList<DataSnapshot>();
        if (node instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) node).entrySet()) {
                children.add(new DataSnapshot((String) e.getKey(), e.getValue()));
            }
        }
        return children;
    }

    public DataSnapshot child(String path) {
        Object child = node;
        List<String> segments = DatabaseReference.segments(path);
        for (String segment : segments) child = child instanceof Map ? ((Map<?, ?>) child).get(segment) : null;
        return new DataSnapshot(segments.isEmpty() ? key : segments.get(segments.size() - 1), child);
    }

    public boolean hasChild(String path) {
        return child(path).node != null;
    }

    /** Long, Double, Boolean, String, a Map of children, or a List when the keys are 0..n-1 (Firebase's rule). */
    public Object getValue() {
        return plain(node);
    }

    /** The value as a number, Boolean or String type, or a model filled field by field; null if it doesn't fit. */
    @SuppressWarnings("unchecked")
    public <T> T getValue(Class<T> valueType) {
        Object value = convert(plain(node), valueType, valueType);
        // A value that does not fit gives null here, where the real getValue(Class) throws a
        // DatabaseException.
        return value == FAILED ? null : (T) value;
    }

    @Override
    public String toString() {
        return "DataSnapshot { key = " + key + ", value = " + getValue() + " }";
    }

    private static Object plain(Object node) {
        if (!(node instanceof Map)) return node;
        Map<?, ?> map = (Map<?, ?>) node;
        boolean indexed = true;
        int max = -1;
        for (Object k : map.keySet()) {
            Integer index = FirebaseDatabase.asIndex((String) k);
            if (index == null || index < 0) indexed = false;
            else max = Math.max(max, index);
        }
        if (indexed && max < 2 * map.size()) {
            List<Object> list = new ArrayList<Object>();
            for (int i = 0; i <= max; i++) list.add(plain(map.get(String.valueOf(i))));
            return list;
        }
        Map<String, Object> result = new HashMap<String, Object>();
        for (Map.Entry<?, ?> e : map.entrySet()) result.put((String) e.getKey(), plain(e.getValue()));
        return result;
    }

    private static Object convert(Object value, Class<?> type, Type genericType) {
        if (value == null) return null;
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == int.class || type == Integer.class) return n.intValue();
            if (type == long.class || type == Long.class) return n.longValue();
            if (type == float.class || type == Float.class) return n.floatValue();
            if (type == double.class || type == Double.class) return n.doubleValue();
        }
        if (type == boolean.class) type = Boolean.class;
        // Numbers and booleans are turned into their text when a String is asked for; the real
        // class mapper fails on such a value instead.
        if (type == String.class && (value instanceof Number || value instanceof Boolean)) return value.toString();
        if (type.isInstance(value)) return value;
        if (type.isAssignableFrom(ArrayList.class) && (value instanceof List || value instanceof Map)) {
            Type[] args = genericType instanceof ParameterizedType
                    ? ((ParameterizedType) genericType).getActualTypeArguments() : new Type[0];
            // Only List<String> is filled here; a list of any other element type fails and, inside
            // a model, leaves the field at its default, while the real mapper converts lists of
            // other types too.
            if (args.length != 1 || args[0] != String.class) return FAILED;
            ArrayList<Object> list = new ArrayList<Object>();
            for (Object item : value instanceof Map ? ((Map<?, ?>) value).values() : (Collection<?>) value) {
                list.add(item == null ? null : item.toString());
            }
            return list;
        }
        if (value instanceof Map && !type.isPrimitive() && !type.getName().startsWith("java.")
                && !type.getName().startsWith("android.")) {
            return toModel((Map<?, ?>) value, type);
        }
        return FAILED;
    }

    /** Fills a model through its no-argument constructor: each stored key goes to the field of that
     *  name, whatever the case of its first letter; keys without a field, or that don't fit it, are skipped. */
    private static Object toModel(Map<?, ?> map, Class<?> type) {
        try {
            Constructor<?> constructor = type.getDeclaredConstructor();
            constructor.setAccessible(true);
            Object model = constructor.newInstance();
            Map<String, Field> exact = new HashMap<String, Field>();
            Map<String, Field> loose = new HashMap<String, Field>();
            for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (Modifier.isStatic(field.getModifiers())) continue;
                    if (!exact.containsKey(field.getName())) exact.put(field.getName(), field);
                    if (!loose.containsKey(decapitalize(field.getName()))) loose.put(decapitalize(field.getName()), field);
                }
            }
            for (Map.Entry<?, ?> e : map.entrySet()) {
                String name = (String) e.getKey();
                Field field = exact.containsKey(name) ? exact.get(name) : loose.get(decapitalize(name));
                if (field == null) continue;
                Object value = convert(e.getValue(), field.getType(), field.getGenericType());
                if (value == FAILED) continue;
                // Fields are set directly, private ones included, where the real mapper sets only
                // public fields or goes through setters.
                field.setAccessible(true);
                field.set(model, value);
            }
            return model;
        } catch (ReflectiveOperationException e) {
            return FAILED;
        }
    }

    private static String decapitalize(String name) {
        return name.isEmpty() ? name : Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }
}
