// Stand-in for AppLovin MAX (applovin-sdk 11.x), class com.applovin.mediation.ads.MaxAdView (the
// banner view): every load answers no fill, so the view stays empty.
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.FrameLayout;

import com.applovin.impl.mediation.MaxErrorImpl;

import java.util.HashMap;
import java.util.Map;

public class MaxAdView extends FrameLayout {
    private final String adUnitId;
    private final Map<String, Object> localExtraParameters = new HashMap<>();
    private String placement;
    private boolean autoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        this.adUnitId = adUnitId;
    }

    /** Inflated from a layout: the unit id comes from the "adUnitId" attribute, as in the real view. */
    public MaxAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.adUnitId = attrs == null ? null
                : attrs.getAttributeValue("http://schemas.applovin.com/android/1.0", "adUnitId");
    }

    public void setLocalExtraParameter(String key, Object value) {
        localExtraParameters.put(key, value);
    }

    public void setPlacement(String placement) {
        this.placement = placement;
    }

    public void startAutoRefresh() {
        autoRefresh = true;
    }

    /** Stops auto-refresh and empties the view. */
    public void destroy() {
        autoRefresh = false;
        removeAllViews();
    }

    public void loadAd() {
        // There is no listener to tell: unlike the SDK's banner, the failure is only logged and
        // the view emptied.
        MaxErrorImpl.answerNoFill(adUnitId, (unitId, error) -> {
            removeAllViews();
            Log.d("AppLovinSdk", "MaxAdView " + unitId + " (placement " + placement + ", extras "
                    + localExtraParameters + ", auto-refresh " + autoRefresh + "): " + error);
        });
    }
}
