/*
 * A Realm object that holds a single colour card id as its primary key, so each card appears at
 * most once. Like GameRecord, its getter and setter go through the realmGet$/realmSet$ methods
 * that a managed proxy overrides.
 */
package com.galrinor.colorfever.entity;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.com_galrinor_colorfever_entity_UnlockIndexRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

public class UnlockIndex extends RealmObject implements com_galrinor_colorfever_entity_UnlockIndexRealmProxyInterface {
    @PrimaryKey
    @RealmField(name = "color_card_id")
    private String color_card_id;

    /**
     * The proxy check attaches Realm's object context only when Realm created the instance.
     */
    public UnlockIndex() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    public String getColor_card_id() {
        return realmGet$color_card_id();
    }

    @Override
    public String realmGet$color_card_id() {
        return color_card_id;
    }

    @Override
    public void realmSet$color_card_id(String color_card_id) {
        this.color_card_id = color_card_id;
    }

    public void setColor_card_id(String color_card_id) {
        realmSet$color_card_id(color_card_id);
    }
}
