/*
 * Persists one colour card's play state as a Realm object keyed by card id. It holds finish and
 * unlock flags, the last-change time, the region-to-colour map, a snapshot string and a link to a
 * ColorFeverEntity. Public getters and setters go through the realmGet$/realmSet$ proxy-interface
 * methods. A managed Realm proxy overrides these to read and write the database, while an
 * unmanaged instance uses the plain fields. The region map is stored as a JSON string through
 * Gson, and records sort newest first by updated_at.
 */
package com.galrinor.colorfever.entity;

import android.graphics.Bitmap;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import io.realm.RealmObject;
import io.realm.annotations.Ignore;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.RealmField;
import io.realm.com_galrinor_colorfever_entity_GameRecordRealmProxyInterface;
import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Type;
import java.util.Map;

public class GameRecord extends RealmObject implements Comparable<GameRecord>,
        com_galrinor_colorfever_entity_GameRecordRealmProxyInterface {

    @RealmField(name = "color_fever_entity")
    private ColorFeverEntity colorFeverEntity;
    @RealmField(name = "isFinish")
    private boolean isFinish;
    @RealmField(name = "isUnlock")
    private boolean isUnlock;
    /**
     * 最后一次修改时间
     */
    @RealmField(name = "updated_at")
    private long updated_at;
    /**
     * Primary key, so there is at most one record per colour card id.
     */
    @PrimaryKey
    @RealmField(name = "color_card_id")
    private String color_card_id;
    /**
     * 根据游戏进度，记录的各区域对应的颜色值
     */
    @RealmField(name = "regionsGroup")
    private String regionsGroup;
    /**
     * Kept only in memory and never written to Realm.
     */
    @Ignore
    public Bitmap thumbnail;
    /**
     * 作品快照
     */
    @RealmField(name = "snapshot")
    private String snapshot;

    /**
     * Realm's generated proxy subclass also runs this constructor; the instanceof check lets it
     * attach its object context, while a plain new GameRecord() skips that step.
     */
    public GameRecord() {
        if (this instanceof RealmObjectProxy) {
            ((RealmObjectProxy) this).realm$injectObjectContext();
        }
    }

    @Override
    public int compareTo(GameRecord o) {
        // Sorts by updated_at descending, newest first. Equal timestamps return 0.
        if (this.getUpdated_at() > o.getUpdated_at()) {
            return -1;
        }
        return this.getUpdated_at() == o.getUpdated_at() ? 0 : 1;
    }

    public ColorFeverEntity getColorFeverEntity() {
        return realmGet$colorFeverEntity();
    }

    public String getColor_card_id() {
        return realmGet$color_card_id();
    }

    /**
     * Decodes the stored JSON into a fresh map on every call, so edits to the returned map are not
     * saved until it is passed back to setRegionsGroup. The TypeToken makes Gson turn the JSON
     * object's string keys back into Integer keys: {"3":5} gives 3 -> 5. A null stored string
     * yields null.
     */
    public Map<Integer, Integer> getRegionsGroup() {
        Type mapType = new TypeToken<Map<Integer, Integer>>() {
        }.getType();
        return new Gson().fromJson(realmGet$regionsGroup(), mapType);
    }

    public String getSnapshot() {
        return realmGet$snapshot();
    }

    public long getUpdated_at() {
        return realmGet$updated_at();
    }

    public boolean isFinish() {
        return realmGet$isFinish();
    }

    public boolean isUnlock() {
        return realmGet$isUnlock();
    }

    /**
     * These accessors touch only the Java fields; every public getter and setter in this class
     * routes through them.
     */
    @Override
    public ColorFeverEntity realmGet$colorFeverEntity() {
        return colorFeverEntity;
    }

    @Override
    public String realmGet$color_card_id() {
        return color_card_id;
    }

    @Override
    public boolean realmGet$isFinish() {
        return isFinish;
    }

    @Override
    public boolean realmGet$isUnlock() {
        return isUnlock;
    }

    @Override
    public String realmGet$regionsGroup() {
        return regionsGroup;
    }

    @Override
    public String realmGet$snapshot() {
        return snapshot;
    }

    @Override
    public long realmGet$updated_at() {
        return updated_at;
    }

    @Override
    public void realmSet$colorFeverEntity(ColorFeverEntity colorFeverEntity) {
        this.colorFeverEntity = colorFeverEntity;
    }

    @Override
    public void realmSet$color_card_id(String color_card_id) {
        this.color_card_id = color_card_id;
    }

    @Override
    public void realmSet$isFinish(boolean isFinish) {
        this.isFinish = isFinish;
    }

    @Override
    public void realmSet$isUnlock(boolean isUnlock) {
        this.isUnlock = isUnlock;
    }

    @Override
    public void realmSet$regionsGroup(String regionsGroup) {
        this.regionsGroup = regionsGroup;
    }

    @Override
    public void realmSet$snapshot(String snapshot) {
        this.snapshot = snapshot;
    }

    @Override
    public void realmSet$updated_at(long updated_at) {
        this.updated_at = updated_at;
    }

    public void setColorFeverEntity(ColorFeverEntity colorFeverEntity) {
        realmSet$colorFeverEntity(colorFeverEntity);
    }

    public void setColor_card_id(String color_card_id) {
        realmSet$color_card_id(color_card_id);
    }

    public void setFinish(boolean finish) {
        realmSet$isFinish(finish);
    }

    /**
     * Serialises the whole map to JSON and replaces the previous string, so Integer keys become
     * JSON object keys such as "3".
     */
    public void setRegionsGroup(Map<Integer, Integer> regionsGroup) {
        realmSet$regionsGroup(new Gson().toJson(regionsGroup));
    }

    public void setSnapshot(String snapshot) {
        realmSet$snapshot(snapshot);
    }

    public void setUnlock(boolean unlock) {
        realmSet$isUnlock(unlock);
    }

    public void setUpdated_at(long updated_at) {
        realmSet$updated_at(updated_at);
    }
}
