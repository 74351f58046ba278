package com.galrinor.colorfever.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

/**
 * Realm record kept as a single row, with no field but its primary key.
 */
public class ConfigIndex extends RealmObject {
    @PrimaryKey
    private int id;
}
