// Stands in for krealmextensions (com.vicpin.krealmextensions): Kotlin extensions that save, delete
// and observe models through the io.realm stand-in's default instance.
package com.vicpin.krealmextensions

import io.reactivex.BackpressureStrategy
import io.reactivex.Flowable
import io.realm.Realm
import io.realm.RealmChangeListener
import io.realm.RealmModel
import io.realm.RealmQuery

typealias Query<T> = RealmQuery<T>.() -> Unit

/**
 * Stores a copy of this object, replacing the stored one with the same primary key. The class
 * used is the object's runtime class.
 */
fun <T : RealmModel> T.save() {
    Realm.getDefaultInstance().insertOrUpdate(this)
}

/**
 * Deletes every stored object of this object's runtime class that matches the query.
 */
fun <T : RealmModel> T.delete(myQuery: Query<T>) {
    Realm.getDefaultInstance().where(this.javaClass).apply(myQuery).findAll().deleteAllFromRealm()
}

/**
 * Emits unmanaged copies of every stored object of this object's class at once, then again after
 * each write to the store, on the subscribing thread's Looper, until disposed.
 */
fun <T : RealmModel> T.performFlowableQuery(): Flowable<List<T>> {
    val clazz = this.javaClass
    return Flowable.create<List<T>>({ emitter ->
        val realm = Realm.getDefaultInstance()
        val listener = RealmChangeListener<Realm> { emitter.onNext(it.where(clazz).findAll().toList()) }
        emitter.onNext(realm.where(clazz).findAll().toList())
        realm.addChangeListener(listener)
        emitter.setCancellable { realm.removeChangeListener(listener) }
    }, BackpressureStrategy.LATEST)
}
