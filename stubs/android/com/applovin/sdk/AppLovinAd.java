// Stands in for AppLovin SDK 9.x's com.applovin.sdk.AppLovinAd, a loaded ad.
package com.applovin.sdk;

public interface AppLovinAd {
}
