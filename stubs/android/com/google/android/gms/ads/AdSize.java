// Stands in for Google Mobile Ads' (AdMob) com.google.android.gms.ads.AdSize.
package com.google.android.gms.ads;

public class AdSize {
    /** 320x50 dp. */
    public static final AdSize BANNER = new AdSize();

    private AdSize() {
    }
}
