// Stands in for Facebook Audience Network 5.x's com.facebook.ads.Ad, the ad a listener is told about.
package com.facebook.ads;

public interface Ad {
    String getPlacementId();
}
