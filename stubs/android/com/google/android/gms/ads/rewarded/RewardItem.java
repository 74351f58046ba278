// Stands in for Google Mobile Ads' (AdMob) com.google.android.gms.ads.rewarded.RewardItem, the
// reward a watched rewarded ad grants.
package com.google.android.gms.ads.rewarded;

public interface RewardItem {
}
