package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.mad.videovk.util.PreferenceManagerUtils;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.revenuecat.purchases.Purchases;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mad.videovk.fragment.CatalogFragment;

public class AdsTest extends AppTest {

    @Before
    public void signIn() throws Exception {
        Host.signIn();
        Host.downloadService();
        ShadowLog.clear();
    }

    @After
    public void unpaid() {
        Purchases.setTestEntitlementActive(null);
    }

    private MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static Object interstitial(MainActivity main) throws Exception {
        Field f = MainActivity.class.getDeclaredField("interstitialAd");
        f.setAccessible(true);
        return f.get(main);
    }

    private static boolean nativeAdRequested() {
        return ShadowLog.getLogsForTag("AppLovinSdk").stream().anyMatch(l -> l.msg.startsWith("Native ad"));
    }

    private static boolean hasShop(MainActivity main) {
        for (IDrawerItem<?> item : main.getSlider().getItemAdapter().getAdapterItems())
            if (item.getIdentifier() == 14) return true;
        return false;
    }

    @Test
    public void onStartNativeAdNoFillFallsBackToInterstitial() throws Exception {
        PreferenceManagerUtils.onActivityDestroyed(RuntimeEnvironment.getApplication());
        MainActivity main = launch();
        Host.waitFor(AdsTest::nativeAdRequested);
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ads") == null);
        assertNotNull(interstitial(main));
    }

    @Test
    public void firstLaunchSkipsFallbackAndPromotesPro() throws Exception {
        MainActivity main = launch();
        Host.waitFor(AdsTest::nativeAdRequested);
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ads") == null);
        assertNull(interstitial(main));
        assertEquals(ProActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenCadenceNativeInterstitialFallsBackWhenFlagSet() throws Exception {
        Map<String, Object> config = new HashMap<>();
        config.put("ad_open_screen", 2L);
        config.put("ad_fallback_interstitial", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        MainActivity main = launch();
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ads") == null);
        assertNull(interstitial(main));
        main.showFragment(CatalogFragment.Companion.newInstance());
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ads") == null);
        assertNotNull(interstitial(main));
    }

    @Test
    public void premiumShowsNoAdsAndNoShop() throws Exception {
        PreferenceManagerUtils.onActivityDestroyed(RuntimeEnvironment.getApplication());
        Purchases.setTestEntitlementActive("pro_lifetime");
        MainActivity first = launch();
        Host.waitFor(() -> PreferenceManagerUtils.isPremium(first));
        ShadowLog.clear();
        MainActivity main = launch();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertFalse(hasShop(main));
        assertFalse(nativeAdRequested());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ads"));
        assertNull(interstitial(main));
    }
}
