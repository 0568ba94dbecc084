// Stand-in for AppLovin MAX (applovin-sdk 11.x), interface com.applovin.mediation.MaxError.
package com.applovin.mediation;

public interface MaxError {
    int getCode();

    String getMessage();
}
