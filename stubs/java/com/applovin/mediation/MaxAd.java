// Stand-in for AppLovin MAX (applovin-sdk 11.x), interface com.applovin.mediation.MaxAd.
package com.applovin.mediation;

public interface MaxAd {
    String getNetworkName();
}
