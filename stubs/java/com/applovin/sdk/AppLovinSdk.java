// Stand-in for AppLovin MAX (applovin-sdk 11.x), class com.applovin.sdk.AppLovinSdk: an ad service
// that serves no ads. Initialisation completes; every ad load answers no fill
// (unless a test calls MaxNativeAdLoader.setTestFill).
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.WeakHashMap;

public final class AppLovinSdk {
    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }

    private static final WeakHashMap<Context, AppLovinSdk> INSTANCES = new WeakHashMap<>();

    private String mediationProvider;
    private AppLovinSdkConfiguration configuration;

    private AppLovinSdk() {
    }

    /** One instance per application context, as in the real SDK. */
    public static synchronized AppLovinSdk getInstance(Context context) {
        Context key = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        AppLovinSdk sdk = INSTANCES.get(key);
        if (sdk == null) {
            sdk = new AppLovinSdk();
            INSTANCES.put(key, sdk);
        }
        return sdk;
    }

    public String getMediationProvider() {
        return mediationProvider;
    }

    public void setMediationProvider(String mediationProvider) {
        this.mediationProvider = mediationProvider;
    }

    /** Completes at once; the listener is called on the main thread, as the real SDK does. */
    public void initializeSdk(final SdkInitializationListener listener) {
        if (configuration == null) configuration = new AppLovinSdkConfiguration();
        final AppLovinSdkConfiguration result = configuration;
        if (listener != null) {
            new Handler(Looper.getMainLooper()).post(() -> listener.onSdkInitialized(result));
        }
    }
}
