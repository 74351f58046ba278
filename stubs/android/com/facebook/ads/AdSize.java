// Stands in for Facebook Audience Network 5.x's com.facebook.ads.AdSize.
package com.facebook.ads;

public class AdSize {
    /** Full width, 50 dp high. */
    public static final AdSize BANNER_HEIGHT_50 = new AdSize();

    private AdSize() {
    }
}
