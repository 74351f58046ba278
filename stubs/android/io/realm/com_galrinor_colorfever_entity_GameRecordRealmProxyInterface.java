// Stands in for the accessor interface that Realm's annotation processor generates for
// com.galrinor.colorfever.entity.GameRecord.
package io.realm;

import com.galrinor.colorfever.entity.ColorFeverEntity;

public interface com_galrinor_colorfever_entity_GameRecordRealmProxyInterface {
    ColorFeverEntity realmGet$colorFeverEntity();

    void realmSet$colorFeverEntity(ColorFeverEntity value);

    boolean realmGet$isFinish();

    void realmSet$isFinish(boolean value);

    boolean realmGet$isUnlock();

    void realmSet$isUnlock(boolean value);

    long realmGet$updated_at();

    void realmSet$updated_at(long value);

    String realmGet$color_card_id();

    void realmSet$color_card_id(String value);

    String realmGet$regionsGroup();

    void realmSet$regionsGroup(String value);

    String realmGet$snapshot();

    void realmSet$snapshot(String value);
}
