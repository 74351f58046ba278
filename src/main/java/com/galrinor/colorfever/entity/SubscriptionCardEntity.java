package com.galrinor.colorfever.entity;

/**
 * One subscription offer. type is 1 for a normal card and 2 for the selected one.
 */
public class SubscriptionCardEntity {
    public int type;
    public String sku;
    public int unitCount;
    public String unit;
    public String unitTag;

    public SubscriptionCardEntity(int type, String sku, int unitCount, String unit, String unitTag) {
        this.type = type;
        this.sku = sku;
        this.unitCount = unitCount;
        this.unit = unit;
        this.unitTag = unitTag;
    }
}
