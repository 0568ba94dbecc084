// Stand-in for AppLovin MAX (applovin-sdk 11.x), class com.applovin.mediation.MaxErrorCode (the
// code this stand-in answers with).
package com.applovin.mediation;

public final class MaxErrorCode {
    public static final int NO_FILL = 204;

    private MaxErrorCode() {
    }
}
