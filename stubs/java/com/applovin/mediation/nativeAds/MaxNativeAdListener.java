// Stand-in for AppLovin MAX (applovin-sdk 11.x), class
// com.applovin.mediation.nativeAds.MaxNativeAdListener.
package com.applovin.mediation.nativeAds;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxError;

public abstract class MaxNativeAdListener {
    public abstract void onNativeAdLoaded(MaxNativeAdView nativeAdView, MaxAd ad);

    public abstract void onNativeAdLoadFailed(String adUnitId, MaxError error);

    public abstract void onNativeAdClicked(MaxAd ad);
}
