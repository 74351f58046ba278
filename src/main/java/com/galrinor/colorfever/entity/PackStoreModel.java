package com.galrinor.colorfever.entity;

import com.galrinor.colorfever.config.GamePurchaseConfig;

/**
 * A store pack: its counts and sku come from the purchase config it sells.
 */
public class PackStoreModel extends BaseStoreModel {
    public String sku;
    public String packTitle;
    /**
     * Badge drawable, or 0 for none.
     */
    public int packIcon;
    public int packImg;
    /**
     * Sale percentage, or 0 for none.
     */
    public int scaleOff;
    public int paintCount;
    public int coinsCount;
    public int hintsCount;
    public int bucketCount;
    public boolean hasNoAds;

    public PackStoreModel(GamePurchaseConfig config, int packIcon, String packTitle, int packImg, int scaleOff) {
        this.type = 2;
        this.sku = config.sku();
        this.packIcon = packIcon;
        this.packTitle = packTitle;
        this.packImg = packImg;
        this.scaleOff = scaleOff;
        this.paintCount = config.paints();
        this.coinsCount = config.coins();
        this.hintsCount = config.hints();
        this.bucketCount = config.buckets();
        this.hasNoAds = config.hasNoAds();
    }
}
