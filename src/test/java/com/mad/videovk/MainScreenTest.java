/*
 * Covers MainActivity after sign-in: its start through the splash, the drawer's items, back
 * handling, the debug log pane, a remote-config removal notice and the review counter fed by state
 * changes. launch goes through SplashActivity and builds MainActivity from the intent it started,
 * so each test sees the main screen as a real start produces it. item finds a drawer entry by
 * identifier, and click fires the drawer listener on it and reports either the fragment now in the
 * container or the activity or link it started.
 */
package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.core.view.GravityCompat;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.mad.videovk.fragment.*;
import com.mad.videovk.fragment.tabs.FragmentTabsDownloaded;
import com.mad.videovk.fragment.tabs.FragmentTabsVideo;
import com.mad.videovk.orm.VideoORM;
import com.mad.videovk.util.PreferenceManagerUtils;
import com.mikepenz.materialdrawer.model.PrimaryDrawerItem;
import com.mikepenz.materialdrawer.model.interfaces.IDrawerItem;
import com.vk.sdk.VKSdk;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import timber.log.Timber;

public class MainScreenTest extends AppTest {

    @Before
    public void signIn() throws Exception {
        Host.signIn();
        Host.downloadService();
    }

    private MainActivity launch() {
        PreferenceManagerUtils.onActivityDestroyed(RuntimeEnvironment.getApplication());
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Intent next = shadowOf(splash).getNextStartedActivity();
        // Guards that the signed-in splash routes to MainActivity before that intent is reused.
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(MainActivity.class, next).setup().get();
    }

    /**
     * Linear scan of the drawer's adapter items; null when no item has the id, which click would
     * then pass on to the listener.
     */
    private static IDrawerItem<?> item(MainActivity main, long id) {
        for (IDrawerItem<?> item : main.getSlider().getItemAdapter().getAdapterItems())
            if (item.getIdentifier() == id) return item;
        return null;
    }

    private static Object click(MainActivity main, long id) {
        // Cleared first so the activity read below is the one this click started, not one left
        // from launch or an earlier click.
        shadowOf(main).clearNextStartedActivities();
        // Calls the listener directly with a null view and position 0, so only the item passed in
        // decides the target.
        main.getSlider().getOnDrawerItemClickListener().invoke(null, item(main, id), 0);
        // Idling the main looper lets the fragment transaction or activity start posted by the
        // listener run before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // Identifiers 1 to 13 open fragments in R.id.container; higher ones start activities or a
        // link, for example 14 gives ProActivity's name and 16 the group page's URL.
        if (id <= 13) return main.getSupportFragmentManager().findFragmentById(R.id.container).getClass();
        Intent started = shadowOf(main).getNextStartedActivity();
        // A started intent without a component is reported by its data URI.
        return started.getComponent() != null ? started.getComponent().getClassName() : started.getData().toString();
    }

    @Test
    public void signedInLaunchStoresProfileAndGroupFlag() {
        PreferenceManagerUtils.setOurGroup(RuntimeEnvironment.getApplication(), true);
        MainActivity main = launch();
        // The group flag was set true beforehand; launch must turn it false, and this waits until
        // it has.
        Host.waitFor(() -> !PreferenceManagerUtils.isOurGroup(main));
        // The header is polled for because it may not exist yet when launch returns.
        Host.waitFor(() -> main.getSlider().getAccountHeader() != null);
        assertEquals("Ivan Petrov", PreferenceManagerUtils.getUserFullName(main));
        assertEquals("Ivan Petrov", main.getSlider().getAccountHeader().getActiveProfile().getName().getTextString());
        NotificationManager nm = main.getSystemService(NotificationManager.class);
        assertNotNull(nm.getNotificationChannel(main.getString(R.string.notification_channel_id)));
    }

    @Test
    public void signedOutStartOpensSignInAndEndsCleanly() {
        VKSdk.logout();
        // Makes unbindService throw IllegalArgumentException, so destroying the activity must cope
        // with unbinding a service it never bound.
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceShouldThrowIllegalArgument(true); // as for a connection never bound
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().destroy().get();
        boolean signIn = false;
        // Drains every started activity, since the login screen need not be the first one.
        for (Intent i; (i = shadowOf(main).getNextStartedActivity()) != null; )
            signIn |= i.getComponent() != null && LoginActivity.class.getName().equals(i.getComponent().getClassName());
        assertTrue(signIn);
        assertTrue(main.isFinishing());
    }

    @Test
    public void drawerItemsOpenTheirScreens() {
        // Two saved downloads make the badge on item 13 read "2".
        for (int i = 0; i < 2; i++) {
            VideoORM video = new VideoORM();
            video.id = 500 + i;
            video.owner_id = 1001;
            video.title = "v" + i;
            video.quality = com.mad.videovk.api.Quality.MP4_360;
            video.file_path = "/sdcard/v" + i + ".mp4";
            video.save();
        }
        MainActivity main = launch();
        assertEquals("2", ((PrimaryDrawerItem) item(main, 13)).getBadge().getTextString().toString());
        Class<?>[] screens = {FragmentTabsVideo.class, CatalogFragment.class, OurGroupFragment.class,
                NewsFragment.class, WallFragment.class, WebViewFragment.class, LinkVideoFragment.class,
                FriendsFragment.class, GroupsFragment.class, SearchFragment.class, FavoriteFragment.class,
                LikesFragment.class, FragmentTabsDownloaded.class};
        // screens[id - 1] maps identifier to fragment: id 1 is FragmentTabsVideo, id 7
        // LinkVideoFragment, id 13 FragmentTabsDownloaded.
        for (int id = 1; id <= 13; id++) assertEquals("item " + id, screens[id - 1], click(main, id));
        assertEquals(ProActivity.class.getName(), click(main, 14));
        assertEquals(SettingsActivity.class.getName(), click(main, 15));
        assertEquals("https://vk.com/club112796285", click(main, 16));
    }

    @Test
    public void backClosesDrawerThenBackStackThenAsksTwice() {
        MainActivity main = launch();
        assertFalse(main.getSlider().getDrawerLayout().isDrawerOpen(GravityCompat.START));
        main.openFragment(CatalogFragment.Companion.newInstance());
        shadowOf(Looper.getMainLooper()).idle();
        main.getSlider().getDrawerLayout().openDrawer(GravityCompat.START, false);
        // With the drawer open, back only closes it: the back stack still holds the catalog and no
        // exit toast shows.
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, main.getSupportFragmentManager().getBackStackEntryCount());
        assertNull(ShadowToast.getLatestToast());
        main.getSlider().getDrawerLayout().closeDrawer(GravityCompat.START, false);
        main.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, main.getSupportFragmentManager().getBackStackEntryCount());
        assertFalse(main.isFinishing());
        // At the root, the first back only shows the exit toast and the second finishes the
        // activity.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_to_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());
        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void debugLogViewShowsTimberLinesWhenEnabled() {
        PreferenceManagerUtils.setDebugView(RuntimeEnvironment.getApplication(), true);
        MainActivity main = launch();
        TextView log = main.findViewById(R.id.log_view);
        assertEquals(View.VISIBLE, log.getVisibility());
        Timber.d("hello log");
        // The log line reaches the view through the main looper, so it is idled before the text is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(log.getText().toString().contains("hello log"));
    }

    @Test
    public void removeAppNoticeOpensUpdateActivityWithTextAndLink() {
        Map<String, Object> config = new HashMap<>();
        config.put("remove_app_show", true);
        config.put("remove_app_text", "Moved to a new app");
        config.put("remove_app_link", "https://example.com/new");
        // Remote-config defaults are the values launch reads, which is enough to trigger the
        // notice.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(config);
        MainActivity main = launch();
        Intent notice = shadowOf(main).getNextStartedActivity();
        assertEquals(UpdateActivity.class.getName(), notice.getComponent().getClassName());
        UpdateActivity update = Robolectric.buildActivity(UpdateActivity.class, notice).setup().get();
        assertEquals("Moved to a new app", ((TextView) update.findViewById(R.id.text)).getText().toString());
        update.findViewById(R.id.open).performClick();
        Intent view = shadowOf(update).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://example.com/new", view.getDataString());
    }

    @Test
    public void completedDownloadsMoveReviewCounterUntilDone() {
        MainActivity main = launch();
        // onStateChanged(1) raises the rate counter by one, to 1 here.
        main.onStateChanged(1);
        assertEquals(1, PreferenceManagerUtils.getRateCounter(main));
        PreferenceManagerUtils.setRateCounter(main, 5);
        // At counter 5, onStateChanged(2) requests an in-app review, seen as a PlayCore log line,
        // and leaves the counter at 5; a counter of -1 is likewise left unchanged.
        main.onStateChanged(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(ShadowLog.getLogsForTag("PlayCore").stream().anyMatch(l -> l.msg.contains("requestInAppReview")));
        assertEquals(5, PreferenceManagerUtils.getRateCounter(main));
        PreferenceManagerUtils.setRateCounter(main, -1);
        main.onStateChanged(2);
        assertEquals(-1, PreferenceManagerUtils.getRateCounter(main));
    }
}
