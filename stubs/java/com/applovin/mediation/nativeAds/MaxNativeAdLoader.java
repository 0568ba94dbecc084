// Stand-in for AppLovin MAX (applovin-sdk 11.x), class
// com.applovin.mediation.nativeAds.MaxNativeAdLoader: every load answers no fill
// (onNativeAdLoadFailed with a MaxError, code 204) on the main thread. Test-only: a test's own call
// to setTestFill makes loads fill instead (onNativeAdLoaded with the view passed to loadAd).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAd;

import java.util.HashMap;
import java.util.Map;

public class MaxNativeAdLoader {
    private final String adUnitId;
    private final Context context;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private MaxNativeAdListener listener;
    private static String testFillNetwork;

    public MaxNativeAdLoader(String adUnitId, Context context) {
        this.adUnitId = adUnitId;
        this.context = context;
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void setNativeAdListener(MaxNativeAdListener listener) {
        this.listener = listener;
    }

    /** The view is where a filled ad is rendered; with no fill it is left unused. */
    public void loadAd(MaxNativeAdView view) {
        Log.d("AppLovinSdk", "Native ad " + adUnitId + " requested with extras " + localExtraParameters);
        String network = testFillNetwork;
        if (network != null) {
            // The ad carries only a network name and nothing is drawn into the view, unlike the
            // SDK, which binds the ad's assets to it.
            MaxAd ad = () -> network;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (listener != null) listener.onNativeAdLoaded(view, ad);
            });
            return;
        }
        MaxErrorImpl.answerNoFill(adUnitId, (unitId, error) -> {
            if (listener != null) listener.onNativeAdLoadFailed(unitId, error);
        });
    }

    /** Frees a loaded ad; callers pass null when none loaded. */
    public void destroy(MaxAd nativeAd) {
        // This only logs, where the SDK frees the ad.
        Log.d("AppLovinSdk", "Native ad loader " + adUnitId + " destroyed"
                + (nativeAd == null ? "" : " with ad from " + nativeAd.getNetworkName()));
    }

    /** Test-only: later loads fill with an ad from this network; null: no fill again. */
    public static void setTestFill(String networkName) {
        testFillNetwork = networkName;
    }
}
