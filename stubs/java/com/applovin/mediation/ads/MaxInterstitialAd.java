// Stand-in for AppLovin MAX (applovin-sdk 11.x), class com.applovin.mediation.ads.MaxInterstitialAd:
// every load answers no fill (onAdLoadFailed, code 204), so there is never an ad to show.
package com.applovin.mediation.ads;

import android.app.Activity;
import android.util.Log;

import com.applovin.impl.mediation.MaxErrorImpl;
import com.applovin.mediation.MaxAdListener;

public class MaxInterstitialAd {
    private final String adUnitId;
    private final Activity activity;
    private MaxAdListener listener;

    public MaxInterstitialAd(String adUnitId, Activity activity) {
        this.adUnitId = adUnitId;
        this.activity = activity;
    }

    public void setListener(MaxAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        MaxErrorImpl.answerNoFill(adUnitId, (unitId, error) -> {
            if (listener != null) listener.onAdLoadFailed(unitId, error);
        });
    }

    /** After destroy no listener hears of the ad any more. */
    public void destroy() {
        listener = null;
    }

    /**
     * No load ever fills, so no ad is ready: like the real SDK in that case, it logs and shows
     * nothing.
     */
    public void showAd() {
        Log.w("AppLovinSdk", "Attempting to show interstitial " + adUnitId + " on "
                + activity.getClass().getSimpleName() + " before it is ready");
    }
}
