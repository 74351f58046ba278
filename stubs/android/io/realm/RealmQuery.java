// Stands in for Realm Java's io.realm.RealmQuery: equality conditions over one model class of
// the in-memory store. Results are unmanaged copies of the stored objects.
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class RealmQuery<E> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<>();
    private final List<Object> values = new ArrayList<>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(RealmStore.findField(clazz, fieldName));
        values.add(value);
        return this;
    }

    @SuppressWarnings("unchecked")
    public E findFirst() {
        List<RealmModel> rows = store.select(clazz, fields, values);
        return rows.isEmpty() ? null : (E) store.copyOut(rows.get(0));
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(store, clazz, store.select(clazz, fields, values));
    }
}
