// Stands in for Realm Java's io.realm.RealmModel (Realm runs only on Android's native libraries):
// the marker interface of the classes the in-memory store keeps.
package io.realm;

public interface RealmModel {
}
