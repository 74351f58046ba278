// Stands in for Google Mobile Ads' (AdMob, play-services-ads 19.x) com.google.android.gms.ads.AdRequest.
// The AdMob stand-in uses no network, so a request carries nothing.
package com.google.android.gms.ads;

public class AdRequest {
    private AdRequest() {
    }

    public static class Builder {
        public Builder() {
        }

        public AdRequest build() {
            return new AdRequest();
        }
    }
}
