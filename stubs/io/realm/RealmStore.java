package io.realm;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.locks.ReentrantLock;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;

/**
 * Part of the Realm stand-in (not served): one store, the objects of each model class in insertion
 * order, saved as JSON ({"class name": [objects]}) to its file. A model's stored fields are its
 * declared non-static, non-transient fields without @Ignore.
 */
final class RealmStore {

    private static final Map<String, RealmStore> OPEN = new HashMap<>();
    private static final Gson GSON = new GsonBuilder().setExclusionStrategies(new ExclusionStrategy() {
        @Override
        public boolean shouldSkipField(FieldAttributes f) {
            return f.getAnnotation(Ignore.class) != null;
        }

        @Override
        public boolean shouldSkipClass(Class<?> clazz) {
            return false;
        }
    }).create();

    private final File file;
    private final ReentrantLock writeLock = new ReentrantLock();
    /** Open handles on this store (Realm instances not yet closed). */
    final AtomicInteger instances = new AtomicInteger();
    /** Tables read from the file whose class has not been asked for yet. */
    private final JsonObject unread;
    private final Map<Class<?>, List<RealmObject>> tables = new LinkedHashMap<>();
    private int version;

    private RealmStore(File file) {
        this.file = file;
        JsonObject saved = new JsonObject();
        if (file.exists()) {
            try (Reader reader = new FileReader(file, StandardCharsets.UTF_8)) {
                saved = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        unread = saved;
    }

    static synchronized RealmStore open(File file) {
        return OPEN.computeIfAbsent(file.getAbsolutePath(), path -> new RealmStore(file));
    }

    void begin() {
        writeLock.lock();
    }

    void end() {
        writeLock.unlock();
    }

    synchronized int version() {
        return version;
    }

    synchronized List<RealmObject> rows(Class<?> clazz) {
        return new ArrayList<>(table(clazz));
    }

    synchronized <E extends RealmObject> E create(Class<E> clazz, Object primaryKeyValue) {
        E object = newInstance(clazz);
        // With no key value given, a model that has a @PrimaryKey field is still created here,
        // with that field left at its default; Realm's createObject(Class) throws a RealmException
        // for such a model.
        if (primaryKeyValue != null) {
            Field key = primaryKey(clazz);
            Object value = toFieldType(primaryKeyValue, key.getType());
            if (find(clazz, key, value) != null) {
                throw new IllegalArgumentException("Primary key value already exists: " + value);
            }
            set(key, object, value);
        }
        add(object);
        return object;
    }

    @SuppressWarnings("unchecked")
    synchronized <E extends RealmObject> E copyOrUpdate(E object) {
        if (object.store == this) {
            return object;
        }
        Class<E> clazz = (Class<E>) object.getClass();
        Field key = primaryKey(clazz);
        // A model without @PrimaryKey is copied in as a new object here, whereas Realm's
        // copyToRealmOrUpdate throws IllegalArgumentException for it.
        E managed = key == null ? null : (E) find(clazz, key, get(key, object));
        if (managed == null) {
            managed = copy(object);
            add(managed);
        } else {
            copyFields(object, managed);
            version++;
        }
        return managed;
    }

    synchronized void remove(RealmObject object) {
        table(object.getClass()).removeIf(row -> row == object);
        // The removed object stays readable with its old values in this stub; in Realm, reading a
        // deleted object throws IllegalStateException.
        object.store = null;
        version++;
    }

    /** Ends a write: readers see a change, and the file is saved. */
    synchronized void commit() {
        version++;
        JsonObject json = unread.deepCopy();
        for (Map.Entry<Class<?>, List<RealmObject>> table : tables.entrySet()) {
            JsonArray rows = new JsonArray();
            for (RealmObject object : table.getValue()) {
                rows.add(GSON.toJsonTree(object));
            }
            json.add(table.getKey().getName(), rows);
        }
        try (Writer writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            GSON.toJson(json, writer);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private List<RealmObject> table(Class<?> clazz) {
        List<RealmObject> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            JsonElement saved = unread.remove(clazz.getName());
            if (saved != null) {
                for (JsonElement row : saved.getAsJsonArray()) {
                    RealmObject object = (RealmObject) GSON.fromJson(row, clazz);
                    object.store = this;
                    table.add(object);
                }
            }
            tables.put(clazz, table);
        }
        return table;
    }

    private void add(RealmObject object) {
        table(object.getClass()).add(object);
        object.store = this;
        version++;
    }

    private RealmObject find(Class<?> clazz, Field key, Object value) {
        for (RealmObject object : table(clazz)) {
            if (value.equals(get(key, object))) {
                return object;
            }
        }
        return null;
    }

    /** A detached copy of the stored fields. */
    @SuppressWarnings("unchecked")
    static <E extends RealmObject> E copy(E object) {
        E copy = newInstance((Class<E>) object.getClass());
        copyFields(object, copy);
        return copy;
    }

    /**
     * Fields that hold other models are copied as the same references, so the linked objects are
     * not copied into the store as Realm does with the whole object graph.
     */
    private static void copyFields(Object from, Object to) {
        for (Class<?> c = from.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (stored(field)) {
                    set(field, to, get(field, from));
                }
            }
        }
    }

    static Field field(Class<?> clazz, String name) {
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.getName().equals(name) && stored(field)) {
                    return field;
                }
            }
        }
        throw new IllegalArgumentException("No field '" + name + "' in " + clazz.getName());
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Class<?> c = clazz; c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                if (field.isAnnotationPresent(PrimaryKey.class)) {
                    return field;
                }
            }
        }
        return null;
    }

    private static boolean stored(Field field) {
        int modifiers = field.getModifiers();
        return !Modifier.isStatic(modifiers) && !Modifier.isTransient(modifiers)
                && !field.isAnnotationPresent(Ignore.class);
    }

    /** A key given as another kind of number (an int field created with a long key) is converted. */
    private static Object toFieldType(Object value, Class<?> type) {
        if (value instanceof Number) {
            Number number = (Number) value;
            if (type == int.class || type == Integer.class) {
                return number.intValue();
            }
            if (type == long.class || type == Long.class) {
                return number.longValue();
            }
        }
        return value;
    }

    static Object get(Field field, Object object) {
        try {
            field.setAccessible(true);
            return field.get(object);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void set(Field field, Object object, Object value) {
        try {
            field.setAccessible(true);
            field.set(object, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static <E> E newInstance(Class<E> clazz) {
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }
}
