/*
 * Each store product identifier maps to the fixed rewards it grants: coins, hints, buckets, paints
 * and a no-ads flag. of() turns an identifier string back into its constant, and the accessors
 * expose each reward to callers.
 */
package com.galrinor.colorfever.config;

public enum GamePurchaseConfig {

    /**
     * Constructor arguments run sku, coins, hints, buckets, paints, hasNoAds, an order unlike the
     * field declarations. Every entry passes zero paints. For example, CREATIVITY_PACK grants 2880
     * coins, 5 hints and 3 buckets, and sets the no-ads flag.
     */
    PAINTS_PACK("com.galrinor.colorfever.paintspack", 1320, 2, 2, 0, false),
    CREATIVITY_PACK("com.galrinor.colorfever.creativitypack", 2880, 5, 3, 0, true),
    ARTISTIC_PACK("com.galrinor.colorfever.artisticpack", 6240, 9, 9, 0, true),
    FEVER_PACK("com.galrinor.colorfever.feverpack", 18000, 20, 15, 0, true),
    GENIUS_PACK("com.galrinor.colorfever.geniuspack", 30000, 40, 30, 0, true),
    /**
     * These are coin-only packs with zero hints and buckets. From HUGECOIN_PACK upward they also
     * set hasNoAds.
     */
    TINYCOIN_PACK("com.galrinor.colorfever.tinycoinpack", 240, 0, 0, 0, false),
    SMALLCOIN_PACK("com.galrinor.colorfever.smallcoinpack", 720, 0, 0, 0, false),
    MEDIUMCOIN_PACK("com.galrinor.colorfever.mediumcoinpack", 1320, 0, 0, 0, false),
    LARGECOIN_PACK("com.galrinor.colorfever.largecoinpack", 2880, 0, 0, 0, false),
    HUGECOIN_PACK("com.galrinor.colorfever.hugecoinpack", 6240, 0, 0, 0, true),
    GIANTCOIN_PACK("com.galrinor.colorfever.giantcoinpack", 18000, 0, 0, 0, true),
    /**
     * This entry carries only the no-ads flag.
     */
    REMOVE_ADS("com.galrinor.colorfever.removeads", 0, 0, 0, 0, true);

    private int buckets;
    private int coins;
    private boolean hasNoAds;
    private int hints;
    private int paints;
    private String sku;

    private GamePurchaseConfig(String sku, int coins, int hints, int buckets, int paints, boolean hasNoAds) {
        this.sku = sku;
        this.coins = coins;
        this.hints = hints;
        this.buckets = buckets;
        this.paints = paints;
        this.hasNoAds = hasNoAds;
    }

    /**
     * Each identifier literal is tested in turn by calling equals on it, so a null sku fails every
     * test without throwing. Null and unknown strings both yield null. When a pack is added, its
     * literal here must match its constant's sku.
     */
    public static GamePurchaseConfig of(String sku) {
        return "com.galrinor.colorfever.paintspack".equals(sku) ? PAINTS_PACK : "com.galrinor.colorfever.creativitypack".equals(sku) ? CREATIVITY_PACK : "com.galrinor.colorfever.artisticpack".equals(sku) ? ARTISTIC_PACK : "com.galrinor.colorfever.feverpack".equals(sku) ? FEVER_PACK : "com.galrinor.colorfever.geniuspack".equals(sku) ? GENIUS_PACK : "com.galrinor.colorfever.tinycoinpack".equals(sku) ? TINYCOIN_PACK : "com.galrinor.colorfever.smallcoinpack".equals(sku) ? SMALLCOIN_PACK : "com.galrinor.colorfever.mediumcoinpack".equals(sku) ? MEDIUMCOIN_PACK : "com.galrinor.colorfever.largecoinpack".equals(sku) ? LARGECOIN_PACK : "com.galrinor.colorfever.hugecoinpack".equals(sku) ? HUGECOIN_PACK : "com.galrinor.colorfever.giantcoinpack".equals(sku) ? GIANTCOIN_PACK : "com.galrinor.colorfever.removeads".equals(sku) ? REMOVE_ADS : null;
    }

    public int buckets() {
        return this.buckets;
    }

    public int coins() {
        return this.coins;
    }

    public boolean hasNoAds() {
        return this.hasNoAds;
    }

    public int hints() {
        return this.hints;
    }

    public int paints() {
        return this.paints;
    }

    public String sku() {
        return this.sku;
    }

    @Override
    public String toString() {
        return "GamePurchaseConfig{sku='" + this.sku + '\'' + ", coins=" + this.coins + ", hints=" + this.hints + ", buckets=" + this.buckets + ", paints=" + this.paints + ", hasNoAds=" + this.hasNoAds + '}';
    }
}
