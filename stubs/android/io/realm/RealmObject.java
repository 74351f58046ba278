// Stands in for Realm Java's io.realm.RealmObject (Realm runs only on Android's native libraries):
// the base class of the stored models.
package io.realm;

public abstract class RealmObject implements RealmModel {
}
