package com.galrinor.colorfever.entity;

import com.galrinor.colorfever.config.GamePurchaseConfig;

/**
 * A single store item: a coin pack, or the ad removal.
 */
public class SingleStoreModel extends BaseStoreModel {
    public String sku;
    /**
     * Badge drawable, or 0 for none.
     */
    public int titleIcon;
    public int singleIcon;
    /**
     * Sale percentage, or 0 for none.
     */
    public int scaleOff;
    public int conis;
    public boolean hasNoAds;

    public SingleStoreModel(GamePurchaseConfig config, int titleIcon, int singleIcon, int scaleOff) {
        this.type = 3;
        this.sku = config.sku();
        this.titleIcon = titleIcon;
        this.singleIcon = singleIcon;
        this.scaleOff = scaleOff;
        this.conis = config.coins();
        this.hasNoAds = config.hasNoAds();
    }
}
