// Stands in for AppLovin SDK 9.x's com.applovin.sdk.AppLovinAdVideoPlaybackListener. The app passes
// none, so the stand-in has nothing to tell it.
package com.applovin.sdk;

public interface AppLovinAdVideoPlaybackListener {
}
