// Stands in for the accessor interface that Realm's annotation processor generates for
// com.galrinor.colorfever.entity.UnlockIndex.
package io.realm;

public interface com_galrinor_colorfever_entity_UnlockIndexRealmProxyInterface {
    String realmGet$color_card_id();

    void realmSet$color_card_id(String value);
}
