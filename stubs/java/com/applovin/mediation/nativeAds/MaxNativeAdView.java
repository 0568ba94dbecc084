// Stand-in for AppLovin MAX (applovin-sdk 11.x), class
// com.applovin.mediation.nativeAds.MaxNativeAdView: inflates the binder's layout and finds its
// parts, which a loaded ad fills (loads fill only after a test's MaxNativeAdLoader.setTestFill).
package com.applovin.mediation.nativeAds;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

public class MaxNativeAdView extends FrameLayout {
    private final View titleTextView;
    private final View bodyTextView;
    private final View iconImageView;
    private final View mediaContentViewGroup;
    private final View callToActionButton;

    public MaxNativeAdView(MaxNativeAdViewBinder binder, Context context) {
        super(context);
        View main = LayoutInflater.from(context).inflate(binder.layoutResourceId, this, true);
        // These views are only kept: unlike the SDK, no load ever puts an ad's assets into them.
        titleTextView = main.findViewById(binder.titleTextViewId);
        bodyTextView = main.findViewById(binder.bodyTextViewId);
        iconImageView = main.findViewById(binder.iconImageViewId);
        mediaContentViewGroup = main.findViewById(binder.mediaContentViewGroupId);
        callToActionButton = main.findViewById(binder.callToActionButtonId);
    }
}
