// Stands in for Facebook Audience Network 5.x's com.facebook.ads.AudienceNetworkAds. The stand-in
// ads need no set-up and use no network.
package com.facebook.ads;

import android.content.Context;

public class AudienceNetworkAds {
    public static void initialize(Context context) {
    }
}
