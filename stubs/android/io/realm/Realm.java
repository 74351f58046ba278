// Stands in for Realm Java's io.realm.Realm, which runs only on Android's native libraries: a plain
// in-process store that keeps the saved objects in memory for the life of the app's process,
// keyed by their @PrimaryKey field. Writes take effect at once; no transaction is needed.
package io.realm;

import android.content.Context;

public class Realm {
    static final String DEFAULT_REALM_NAME = "default.realm";

    private static RealmConfiguration defaultConfiguration;

    private final RealmStore store;

    private Realm(RealmConfiguration configuration) {
        this.store = RealmStore.of(configuration);
    }

    public static synchronized void init(Context context) {
        if (defaultConfiguration == null) {
            defaultConfiguration = new RealmConfiguration.Builder().build();
        }
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        return new Realm(defaultConfiguration);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(store, clazz);
    }

    /** Saves a copy of the object (and of the objects it links to), replacing the row with the same primary key. */
    public void insertOrUpdate(RealmModel object) {
        store.insertOrUpdate(object);
    }

    /** The listener is called on this thread's Looper after every later write, until it is removed. */
    public void addChangeListener(RealmChangeListener<Realm> listener) {
        store.addListener(this, listener);
    }

    public void removeChangeListener(RealmChangeListener<Realm> listener) {
        store.removeListener(listener);
    }

    /** Closes this instance: its change listeners hear of no later write. */
    public void close() {
        store.removeListeners(this);
    }
}
