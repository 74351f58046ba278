// Stands in for Realm Java's io.realm.internal.RealmObjectProxy, the interface of Realm's managed
// proxies. The in-memory store makes no proxies, so no model instance implements it.
package io.realm.internal;

public interface RealmObjectProxy {
    void realm$injectObjectContext();
}
