/*
 * Robolectric tests of when ads appear around MainActivity. Each test launches through
 * SplashActivity, sets remote config defaults, native ad fill and the paid entitlement, and then
 * checks the fragment tagged "ads", MainActivity's private interstitialAd field and the
 * AppLovinSdk log lines. Sign-in and a log reset run before every test, and fill and entitlement
 * are reset after, so no test leaks state into the next.
 */
package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;

import com.applovin.mediation.nativeAds.MaxNativeAdLoader;
import com.mad.videovk.fragment.DownloadedVideoFragment;
import com.mad.videovk.fragment.ads.AdInterstitialNativeFragment;
import com.mad.videovk.fragment.ads.AdOnStartNativeFragment;
import com.mad.videovk.fragment.interfaces.AdStatusInterface;
import com.mad.videovk.util.MopubUtils;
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
        // The log is cleared after the Host setup, so nativeAdRequested only sees lines logged
        // during the test itself.
        ShadowLog.clear();
    }

    @After
    public void unpaid() {
        // Passing null clears any paid entitlement and native fill that a test may have set.
        Purchases.setTestEntitlementActive(null);
        MaxNativeAdLoader.setTestFill(null);
    }

    private MainActivity launch() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // MainActivity is built with the intent the splash actually started, as in a real launch.
        Intent next = shadowOf(splash).getNextStartedActivity();
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    private static Object interstitial(MainActivity main) throws Exception {
        // Reflection reads the private field. A null value means no interstitial was created.
        Field f = MainActivity.class.getDeclaredField("interstitialAd");
        f.setAccessible(true);
        return f.get(main);
    }

    private static boolean nativeAdRequested() {
        // Any AppLovinSdk log line that starts with "Native ad" counts as a native request having
        // been made.
        return ShadowLog.getLogsForTag("AppLovinSdk").stream().anyMatch(l -> l.msg.startsWith("Native ad"));
    }

    /** The "ads" fragment while it shows a loaded ad, else null. */
    private static Fragment shownAd(MainActivity main) {
        Fragment ad = main.getSupportFragmentManager().findFragmentByTag("ads");
        // Only a fragment that implements AdStatusInterface and reports isAdsEnabled counts.
        // Anything else under the tag reads as null.
        return ad instanceof AdStatusInterface && ((AdStatusInterface) ad).isAdsEnabled() ? ad : null;
    }

    private static boolean hasShop(MainActivity main) {
        // Looks for a drawer item with identifier 14 among the slider's adapter items.
        for (IDrawerItem<?> item : main.getSlider().getItemAdapter().getAdapterItems())
            if (item.getIdentifier() == 14) return true;
        return false;
    }

    @Test
    public void onStartNativeAdNoFillFallsBackToInterstitial() throws Exception {
        // No native fill is set, so once the native request is logged and the "ads" fragment is
        // gone, an interstitial must exist. Unlike the first-launch test, this one calls
        // onActivityDestroyed on the application first.
        PreferenceManagerUtils.onActivityDestroyed(RuntimeEnvironment.getApplication());
        MainActivity main = launch();
        Host.waitFor(AdsTest::nativeAdRequested);
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ads") == null);
        assertNotNull(interstitial(main));
    }

    @Test
    public void firstLaunchSkipsFallbackAndPromotesPro() throws Exception {
        MainActivity main = launch();
        // On this launch the drawer starts open. The native request still goes out, but once the
        // "ads" fragment is gone there is no interstitial, and the next activity started is
        // ProActivity.
        assertTrue(main.getSlider().getDrawerLayout().isDrawerOpen(GravityCompat.START));
        Host.waitFor(AdsTest::nativeAdRequested);
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ads") == null);
        assertNull(interstitial(main));
        assertEquals(ProActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenCadenceNativeInterstitialFallsBackWhenFlagSet() throws Exception {
        Map<String, Object> config = new HashMap<>();
        // With a screen cadence of 2 and the interstitial fallback on, the launch screen creates
        // no interstitial, but the second screen shown does.
        config.put("ad_open_screen", 2L);
        config.put("ad_fallback_interstitial", true);
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        MainActivity main = launch();
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ads") == null);
        assertNull(interstitial(main));
        main.showFragment(CatalogFragment.Companion.newInstance());
        // Idling the main looper runs the fragment transaction, and the ad logic it triggers,
        // before the wait begins.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ads") == null);
        assertNotNull(interstitial(main));
    }

    @Test
    public void videoCadenceRequestsNativeInterstitialOnNthOpen() throws Exception {
        // Native loads fill, the video cadence is 2, and one downloaded video is saved so the list
        // has a row to open.
        MaxNativeAdLoader.setTestFill("stand-in");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("ad_open_video", 2L));
        DownloadTest.saved(456239017, "Summer trip to Baikal", 180000);
        MainActivity main = launch();
        // Selects drawer item 13, then waits until DownloadedVideoFragment is present and its list
        // shows at least one row.
        main.getSlider().setSelection(13L);
        Host.waitFor(() -> DownloadTest.fragment(main.getSupportFragmentManager(), DownloadedVideoFragment.class) != null
                && DownloadTest.list(main, DownloadedVideoFragment.class).getAdapter().getItemCount() > 0);
        View open = DownloadTest.row(DownloadTest.list(main, DownloadedVideoFragment.class), 0).findViewById(R.id.action1);
        // Two clicks on the same open button: the first must show the on-start native ad, and the
        // second the native interstitial.
        open.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownAd(main) instanceof AdOnStartNativeFragment);
        open.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shownAd(main) instanceof AdInterstitialNativeFragment);
    }

    @Test
    public void shownAdClosesWithBackAndItsCloseButton() {
        MaxNativeAdLoader.setTestFill("stand-in");
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(Map.of("ad_open_screen", 3L));
        MainActivity main = launch();
        main.getSlider().getDrawerLayout().closeDrawer(GravityCompat.START, false); // open on the first launch
        // With fill on and a screen cadence of 3, opening the catalog leads to the on-start native
        // ad.
        main.openFragment(CatalogFragment.Companion.newInstance());
        Host.waitFor(() -> shownAd(main) instanceof AdOnStartNativeFragment);
        // Back must close the ad and nothing more: the "ads" fragment goes, and one back stack
        // entry remains.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ads"));
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        // The next screen brings the native interstitial, and its close button must remove it.
        main.showFragment(CatalogFragment.Companion.newInstance());
        Host.waitFor(() -> shownAd(main) instanceof AdInterstitialNativeFragment);
        shownAd(main).requireView().findViewById(R.id.close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ads"));
    }

    @Test
    public void adsStillLoadingWhenTheirScreenGoesAreDropped() {
        MaxNativeAdLoader.setTestFill("stand-in");
        MainActivity main = launch();
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment ad : new Fragment[]{AdOnStartNativeFragment.Companion.newInstance(),
                AdInterstitialNativeFragment.Companion.newInstance(MopubUtils.ScreenNative.NATIVE_INTERSTITIAL)}) {
            // Each ad fragment is added under the "ads" tag and removed at once while its load is
            // still running. After idling, its late load must not bring an "ads" fragment back.
            main.getSupportFragmentManager().beginTransaction().replace(R.id.ad_container, ad, "ads").commitNow();
            main.getSupportFragmentManager().beginTransaction().remove(ad).commitNow(); // the load is still under way
            shadowOf(Looper.getMainLooper()).idle();
            assertNull(main.getSupportFragmentManager().findFragmentByTag("ads"));
        }
    }

    @Test
    public void premiumShowsNoAdsAndNoShop() throws Exception {
        // A first launch with a lifetime entitlement active waits until PreferenceManagerUtils
        // reports premium. The log is then cleared, so the second launch is judged on its own.
        PreferenceManagerUtils.onActivityDestroyed(RuntimeEnvironment.getApplication());
        Purchases.setTestEntitlementActive("pro_lifetime");
        MainActivity first = launch();
        Host.waitFor(() -> PreferenceManagerUtils.isPremium(first));
        ShadowLog.clear();
        MainActivity main = launch();
        shadowOf(android.os.Looper.getMainLooper()).idle();
        // A premium launch must have no drawer item with identifier 14, no native request, no
        // "ads" fragment and no interstitial.
        assertFalse(hasShop(main));
        assertFalse(nativeAdRequested());
        assertNull(main.getSupportFragmentManager().findFragmentByTag("ads"));
        assertNull(interstitial(main));
    }
}
