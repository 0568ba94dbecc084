// Stand-in for AppLovin MAX (applovin-sdk 11.x), class com.applovin.sdk.AppLovinSdkConfiguration:
// what an initialisation ended with (the callers read nothing from it).
package com.applovin.sdk;

public final class AppLovinSdkConfiguration {
    AppLovinSdkConfiguration() {
    }
}
