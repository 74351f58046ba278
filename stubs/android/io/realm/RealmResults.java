// Stands in for Realm Java's io.realm.RealmResults: the rows a query found, read as unmanaged
// copies, and removable from the in-memory store.
package io.realm;

import java.util.AbstractList;
import java.util.List;

public class RealmResults<E> extends AbstractList<E> {
    private final RealmStore store;
    private final Class<E> clazz;
    private final List<RealmModel> rows;

    RealmResults(RealmStore store, Class<E> clazz, List<RealmModel> rows) {
        this.store = store;
        this.clazz = clazz;
        this.rows = rows;
    }

    @Override
    @SuppressWarnings("unchecked")
    public E get(int location) {
        return (E) store.copyOut(rows.get(location));
    }

    @Override
    public int size() {
        return rows.size();
    }

    public boolean deleteAllFromRealm() {
        boolean any = !rows.isEmpty();
        store.remove(clazz, rows);
        rows.clear();
        return any;
    }
}
