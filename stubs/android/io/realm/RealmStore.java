// Part of the Realm Java stand-in (io.realm): the in-process store behind one configuration name.
// It holds its own copies of the saved objects, so a caller's object changes the store only when
// it is saved again, and every read hands out fresh copies.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;

final class RealmStore {
    private static final Map<String, RealmStore> STORES = new LinkedHashMap<>();

    /** Rows of each model class, in insertion order. */
    private final Map<Class<?>, List<RealmModel>> tables = new LinkedHashMap<>();
    private final List<Registration> listeners = new ArrayList<>();

    static synchronized RealmStore of(RealmConfiguration configuration) {
        RealmStore store = STORES.get(configuration.getRealmFileName());
        if (store == null) {
            store = new RealmStore();
            STORES.put(configuration.getRealmFileName(), store);
        }
        return store;
    }

    /** Stores a copy of the model, replacing the row with the same primary key, and of every model it links to. */
    void insertOrUpdate(RealmModel model) {
        synchronized (this) {
            copyIn(model, new IdentityHashMap<>());
        }
        // Listeners are told after each single write here, whereas Realm tells them once when a
        // write transaction commits, so several writes in a row give several notifications in this
        // stub.
        notifyListeners();
    }

    /** The stored rows of the class that equal every field/value pair given. */
    synchronized List<RealmModel> select(Class<?> clazz, List<Field> fields, List<Object> values) {
        List<RealmModel> result = new ArrayList<>();
        for (RealmModel row : table(clazz)) {
            boolean matches = true;
            for (int i = 0; i < fields.size() && matches; i++) {
                matches = Objects.equals(read(fields.get(i), row), values.get(i));
            }
            if (matches) {
                result.add(row);
            }
        }
        return result;
    }

    void remove(Class<?> clazz, List<RealmModel> rows) {
        synchronized (this) {
            List<RealmModel> table = table(clazz);
            for (RealmModel row : rows) {
                for (int i = 0; i < table.size(); i++) {
                    if (table.get(i) == row) {
                        table.remove(i);
                        break;
                    }
                }
            }
        }
        notifyListeners();
    }

    /** An unmanaged copy of a stored row, its links copied too. */
    synchronized <E> E copyOut(E row) {
        return copyOut(row, new IdentityHashMap<>());
    }

    void addListener(Realm realm, RealmChangeListener<Realm> listener) {
        // A thread without a Looper gets its notifications on the main Looper in this stub,
        // whereas Realm throws an IllegalStateException when a change listener is added on such a
        // thread.
        Looper looper = Looper.myLooper() != null ? Looper.myLooper() : Looper.getMainLooper();
        synchronized (listeners) {
            listeners.add(new Registration(realm, listener, new Handler(looper)));
        }
    }

    void removeListener(RealmChangeListener<Realm> listener) {
        synchronized (listeners) {
            for (int i = 0; i < listeners.size(); i++) {
                if (listeners.get(i).listener == listener) {
                    listeners.remove(i);
                    break;
                }
            }
        }
    }

    void removeListeners(Realm realm) {
        synchronized (listeners) {
            listeners.removeIf(registration -> registration.realm == realm);
        }
    }

    /** Each listener hears of the write on its own thread's Looper, as Realm's notifications do. */
    private void notifyListeners() {
        List<Registration> current;
        synchronized (listeners) {
            current = new ArrayList<>(listeners);
        }
        for (final Registration registration : current) {
            registration.handler.post(() -> {
                boolean registered;
                synchronized (listeners) {
                    registered = listeners.contains(registration);
                }
                if (registered) {
                    registration.listener.onChange(registration.realm);
                }
            });
        }
    }

    static Field findField(Class<?> clazz, String name) {
        for (Field field : persistedFields(clazz)) {
            RealmField realmField = field.getAnnotation(RealmField.class);
            if (field.getName().equals(name) || (realmField != null && realmField.name().equals(name))) {
                return field;
            }
        }
        throw new IllegalArgumentException("Invalid query: field '" + name + "' not found in class '"
                + clazz.getSimpleName() + "'.");
    }

    private List<RealmModel> table(Class<?> clazz) {
        List<RealmModel> table = tables.get(clazz);
        if (table == null) {
            table = new ArrayList<>();
            tables.put(clazz, table);
        }
        return table;
    }

    private RealmModel copyIn(RealmModel model, Map<Object, RealmModel> done) {
        RealmModel stored = done.get(model);
        if (stored != null) {
            return stored;
        }
        Class<?> clazz = model.getClass();
        Field key = primaryKey(clazz);
        if (key != null) {
            Object id = read(key, model);
            for (RealmModel row : table(clazz)) {
                if (Objects.equals(read(key, row), id)) {
                    stored = row;
                    break;
                }
            }
        }
        if (stored == null) {
            stored = (RealmModel) newInstance(clazz);
            table(clazz).add(stored);
        }
        done.put(model, stored);
        for (Field field : persistedFields(clazz)) {
            Object value = read(field, model);
            if (value instanceof RealmModel) {
                // A linked object is stored as a row of its own class, and the link points at that row.
                value = copyIn((RealmModel) value, done);
            }
            write(field, stored, value);
        }
        return stored;
    }

    @SuppressWarnings("unchecked")
    private <E> E copyOut(E row, Map<Object, Object> done) {
        Object copy = done.get(row);
        if (copy != null) {
            return (E) copy;
        }
        copy = newInstance(row.getClass());
        done.put(row, copy);
        for (Field field : persistedFields(row.getClass())) {
            Object value = read(field, row);
            if (value instanceof RealmModel) {
                value = copyOut(value, done);
            }
            write(field, copy, value);
        }
        return (E) copy;
    }

    private static Field primaryKey(Class<?> clazz) {
        for (Field field : persistedFields(clazz)) {
            if (field.isAnnotationPresent(PrimaryKey.class)) {
                return field;
            }
        }
        return null;
    }

    /** The instance fields of the model class and its model superclasses, except @Ignore ones. */
    private static List<Field> persistedFields(Class<?> clazz) {
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = clazz; c != null && c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
            for (Field field : c.getDeclaredFields()) {
                int modifiers = field.getModifiers();
                if (Modifier.isStatic(modifiers) || Modifier.isTransient(modifiers) || field.isSynthetic()
                        || field.isAnnotationPresent(Ignore.class)) {
                    continue;
                }
                field.setAccessible(true);
                fields.add(field);
            }
        }
        return fields;
    }

    private static Object newInstance(Class<?> clazz) {
        try {
            Constructor<?> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            return constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("Cannot create " + clazz.getName(), e);
        }
    }

    private static Object read(Field field, Object target) {
        try {
            return field.get(target);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void write(Field field, Object target, Object value) {
        try {
            field.set(target, value);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static final class Registration {
        final Realm realm;
        final RealmChangeListener<Realm> listener;
        final Handler handler;

        Registration(Realm realm, RealmChangeListener<Realm> listener, Handler handler) {
            this.realm = realm;
            this.listener = listener;
            this.handler = handler;
        }
    }
}
