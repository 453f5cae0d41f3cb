/*
 * Part of the Firestore stand-in (see FirebaseFirestore): turns a written object into stored fields
 * and stored fields back into an object, as Firestore does with plain classes. A Map is stored as
 * it is; another object through its public getters (getX / isX give field "x") and public fields,
 * and it is read back through a public no-argument constructor and public setters or fields. Whole
 * numbers are stored as Long and decimals as Double; fields the class lacks are left out.
 */
package com.google.firebase.firestore;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.LinkedHashMap;
import java.util.Map;

final class Mapper {

    private Mapper() {
    }

    static Map<String, Object> toMap(Object data) {
        Map<String, Object> fields = new LinkedHashMap<>();
        if (data instanceof Map) {
            for (Map.Entry<?, ?> e : ((Map<?, ?>) data).entrySet()) {
                fields.put(String.valueOf(e.getKey()), stored(e.getValue()));
            }
            return fields;
        }
        for (Method m : data.getClass().getMethods()) {
            String name = m.getName();
            boolean getter = name.startsWith("get") && name.length() > 3 && !name.equals("getClass")
                    || name.startsWith("is") && name.length() > 2 && m.getReturnType() == boolean.class;
            if (getter && m.getParameterCount() == 0 && !Modifier.isStatic(m.getModifiers())) {
                fields.put(property(name.substring(name.startsWith("is") ? 2 : 3)), stored(invoke(m, data)));
            }
        }
        for (Field f : data.getClass().getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                try {
                    fields.put(f.getName(), stored(f.get(data)));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
        return fields;
    }

    static <T> T toObject(Map<String, Object> fields, Class<T> type) {
        T object;
        try {
            Constructor<T> make = type.getDeclaredConstructor();
            make.setAccessible(true);
            object = make.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Could not deserialize object. Class " + type.getName()
                    + " does not define a no-argument constructor.", e);
        }
        for (Map.Entry<String, Object> field : fields.entrySet()) {
            String setter = "set" + Character.toUpperCase(field.getKey().charAt(0)) + field.getKey().substring(1);
            for (Method m : type.getMethods()) {
                if (m.getName().equals(setter) && m.getParameterCount() == 1) {
                    invoke(m, object, read(field.getValue(), m.getParameterTypes()[0]));
                }
            }
            for (Field f : type.getFields()) {
                if (f.getName().equals(field.getKey()) && !Modifier.isStatic(f.getModifiers())) {
                    try {
                        f.set(object, read(field.getValue(), f.getType()));
                    } catch (IllegalAccessException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        return object;
    }

    private static String property(String name) {
        return Character.toLowerCase(name.charAt(0)) + name.substring(1);
    }

    private static Object stored(Object value) {
        if (value instanceof Byte || value instanceof Short || value instanceof Integer) {
            return ((Number) value).longValue();
        }
        if (value instanceof Float) {
            return ((Float) value).doubleValue();
        }
        boolean plain = value == null || value instanceof String || value instanceof Number || value instanceof Boolean;
        // Values other than null, strings, numbers and booleans are stored through toMap's getters
        // and public fields in this stub, so a List is stored as a map with only "empty", and a
        // Date as a map of its getters. Firestore stores these as an array and a timestamp.
        return plain ? value : toMap(value);
    }

    private static Object read(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number n = (Number) value;
            if (type == long.class || type == Long.class) {
                return n.longValue();
            }
            // A Long is narrowed here to an int without a range check, so out-of-range values
            // wrap. Firestore throws when a stored number does not fit a 32-bit int field.
            if (type == int.class || type == Integer.class) {
                return n.intValue();
            }
            if (type == double.class || type == Double.class) {
                return n.doubleValue();
            }
        }
        // A nested map is passed back as a Map, so a field or setter typed as another class gets
        // no object built from it. Firestore turns nested maps back into their class.
        return value;
    }

    private static Object invoke(Method m, Object target, Object... args) {
        try {
            return m.invoke(target, args);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
