/*
 * Keeps one lazily opened Realm for reading game records and the config row, and passes saves and
 * deletes to the krealmextensions helpers. init must run before the first read of database,
 * because that read opens the default instance from the configuration init sets. Lookups match on
 * the color_card_id field.
 */
package com.galrinor.colorfever.helper

import android.annotation.SuppressLint
import com.galrinor.colorfever.entity.ConfigIndex
import com.galrinor.colorfever.entity.GameRecord
import com.renvovia.app.BaseApplication
import com.renvovia.log.XLog
import com.vicpin.krealmextensions.delete
import com.vicpin.krealmextensions.save
import io.realm.Realm
import io.realm.RealmConfiguration
import io.realm.RealmModel

@SuppressLint("CheckResult")
object DatabaseHelper {
    /**
     * Opened on the first find or getConfig call. A Realm instance is bound to the thread that
     * opened it, so later calls must come from that same thread.
     */
    private val database: Realm by lazy { Realm.getDefaultInstance() }

    fun delete(model: RealmModel?) {
        model?.delete {
            // Only GameRecord adds a color_card_id filter to the delete query. For any other model
            // the block adds no condition.
            if (model is GameRecord) {
                equalTo("color_card_id", model.color_card_id)
            }
        }
    }

    fun find(color_card_id: String?): GameRecord? {
        return database.where(GameRecord::class.java).equalTo("color_card_id", color_card_id).findFirst()
    }

    fun <T : RealmModel> find(color_card_id: String?, clazz: Class<T>): T? {
        return database.where(clazz).equalTo("color_card_id", color_card_id).findFirst()
    }

    /**
     * Reads the first ConfigIndex row. If the table is empty it creates and saves a default row,
     * then returns that new object itself instead of querying again.
     */
    fun getConfig(): ConfigIndex {
        var index = database.where(ConfigIndex::class.java).findFirst()
        if (index == null) {
            index = ConfigIndex()
            save(index)
        }
        return index
    }

    /**
     * Sets up color.db at schema version 1. deleteRealmIfMigrationNeeded means a schema change
     * wipes the file instead of migrating it. Any exception is only logged, so a failure shows up
     * later when database is first opened.
     */
    fun init() {
        try {
            Realm.init(BaseApplication.sInstance)
            val configuration = RealmConfiguration.Builder()
                .name("color.db")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build()
            Realm.setDefaultConfiguration(configuration)
        } catch (e: Exception) {
            XLog.i(this, e.message)
        }
    }

    fun save(model: RealmModel?) {
        model?.save()
    }
}
