package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mad.videovk.fragment.VideoFragment;
import com.mad.videovk.fragment.tabs.FragmentTabsPageVideo;
import com.mad.videovk.util.PreferenceManagerUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** My videos, an owner page, our group; an error answer's view. */
@Config(qualifiers = "h2000dp")
public class VideosTest extends AppTest {

    MainActivity main;

    @Before
    public void openMain() throws Exception {
        main = Host.mainScreen();
    }

    @Test
    public void myVideosListAlbumsAndAnAlbumsVideos() {
        // Reading the whole container at once checks the header, the tab titles and the videos
        // together.
        Host.waitFor(() -> texts(root()).contains("Summer trip to Baikal"));
        assertTrue(texts(root()).containsAll(List.of("My videos", "Videos", "Hiking in the Altai mountains",
                "Grandma's 80th birthday")));
        Host.waitFor(() -> texts(root()).contains("Family"));
        // click climbs from the matching TextView to the nearest ancestor with a click listener,
        // which is the album row.
        click(root(), "Travel");
        // The album's list opens in the fragment tagged VideoFragment, so its texts are read from
        // that fragment's view alone and not from the whole container.
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("VideoFragment") != null
                && texts(main.getSupportFragmentManager().findFragmentByTag("VideoFragment").getView())
                .contains("Hiking in the Altai mountains"));
        List<String> album = texts(main.getSupportFragmentManager().findFragmentByTag("VideoFragment").getView());
        assertTrue(album.contains("Summer trip to Baikal"));
        // The birthday video appears on the My videos screen but must be absent here, showing that
        // the album filters the list.
        assertFalse(album.contains("Grandma's 80th birthday"));
    }

    @Test
    public void videosPageAtTheEndUntilAnEmptyPageAndPullToRefreshReloads() {
        main.openFragment(VideoFragment.Companion.newInstanceById("1004", false));
        VideoFragment videos = (VideoFragment) SocialTest.top(main);
        RecyclerView list = videos.requireView().findViewById(R.id.recycler_view);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // Counting starts after the first 25 have loaded, so 1 is the offset-25 request and 2 the
        // offset-50 one.
        AtomicInteger calls = calls("video.get");
        // offset 25: the last 3 of 28 videos are appended; offset 50 is empty and ends the paging
        Host.waitFor(() -> scrollDown(list) && list.getAdapter().getItemCount() == 28);
        Host.waitFor(() -> scrollDown(list) && calls.get() == 2);
        assertTrue(texts(list).contains("Home video 28"));
        // For one more second every poll keeps scrolling; the count must stay at 2, proving that
        // an empty page stops further requests.
        long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> scrollDown(list) && System.currentTimeMillis() > end);
        assertEquals(2, calls.get());

        videos.onRefresh();
        // The refresh is call 3, and the list goes back to 25 items, not 25 + 28 = 53, so the
        // refresh replaces the list; the next scroll then pages again to 28.
        Host.waitFor(() -> calls.get() == 3 && list.getAdapter().getItemCount() == 25);
        Host.waitFor(() -> scrollDown(list) && list.getAdapter().getItemCount() == 28);
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgainOnTheNextScroll() {
        main.openFragment(VideoFragment.Companion.newInstanceById("1004", false));
        RecyclerView list = SocialTest.top(main).requireView().findViewById(R.id.recycler_view);
        Host.waitFor(() -> list.getAdapter().getItemCount() == 25);
        // With refused 1, the first counted video.get (the second page) goes to a dead proxy;
        // later calls pass through.
        calls("video.get", 1); // the connection of the second page is refused
        // The view with id 228 is the one the closed-group test reads the access error text from;
        // the next scroll must retry the same page and reach 28.
        Host.waitFor(() -> scrollDown(list) && root().findViewById(228) != null);
        Host.waitFor(() -> scrollDown(list) && list.getAdapter().getItemCount() == 28);
        assertTrue(texts(list).contains("Home video 28"));
    }

    @Test
    public void ownerPageHasVideosWallAndAlbums() {
        main.openFragment(FragmentTabsPageVideo.Companion.newInstance("-30000001", "Cinema Trailers"));
        Host.waitFor(() -> texts(root()).containsAll(List.of("Space Odyssey — official trailer",
                "Trailers of the week.", "Documentaries")));
        assertTrue(texts(root()).containsAll(List.of("Wall", "The Night Shift — season 2 trailer",
                "Horror night tonight.", "Trailers")));
    }

    @Test
    public void closedGroupsVideosShowTheErrorView() {
        main.openFragment(VideoFragment.Companion.newInstanceById("-30000003", false));
        Host.waitFor(() -> root().findViewById(228) != null);
        assertTrue(texts(root().findViewById(228)).contains(main.getString(R.string.error_access)));
    }

    @Test
    public void ourGroupTabsAndSubscribe() {
        main.getSlider().setSelection(3L);
        Host.waitFor(() -> texts(root()).containsAll(List.of("Update 3.2 is out: downloads in HD.", "Tutorials")));
        View button = root().findViewById(R.id.button);
        assertTrue(button.isShown());
        button.performClick();
        Host.waitFor(() -> PreferenceManagerUtils.isOurGroup(main));
        assertTrue(root().findViewById(R.id.button) == null);
        Host.leaveOurGroup();
    }

    @Test
    public void ourGroupSubscribeFailureGivesTheButtonBackAndALateJoinIsKept() {
        main.getSlider().setSelection(3L);
        Host.waitFor(() -> root().findViewById(R.id.button) != null);
        // refused 0 fails every groups.join while this selector is in place.
        calls("groups.join", 0); // the join's connection is refused
        TextView button = root().findViewById(R.id.button);
        button.performClick();
        // Waits until the button is enabled again after the refused join, then checks that it
        // shows the join text again.
        Host.waitFor(button::isEnabled);
        assertEquals(main.getString(R.string.join_vk_group), button.getText().toString());
        // Puts the real selector back so that the second click's join reaches the server.
        restoreNet();

        // the join answers after the user left the screen
        button.performClick();
        // Switching drawer items and running the pending transactions takes the screen away before
        // the join answers; the preference must still become true.
        main.getSlider().setSelection(2L);
        main.getSupportFragmentManager().executePendingTransactions();
        Host.waitFor(() -> PreferenceManagerUtils.isOurGroup(main));
        Host.leaveOurGroup();
    }

    private View root() {
        return main.findViewById(R.id.container);
    }

    /**
     * Selector that was in place before calls() swapped it in; null when none is swapped.
     */
    private static ProxySelector net;

    /** Counts the app's calls of an API method: each connection asks the JVM's proxy selector (set for the stand-in). */
    static AtomicInteger calls(String method) {
        return calls(method, -1);
    }

    /** As calls(method), and the connection of its call number refused (0: of every call) is refused. */
    static AtomicInteger calls(String method, int refused) {
        AtomicInteger n = new AtomicInteger();
        net = ProxySelector.getDefault();
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                // The path must equal /method/<name> exactly. n counts only those calls, so
                // refused -1 never matches because n starts at 1. Example: with refused 1, call 1
                // is sent to the loopback proxy on port 1 and fails, and call 2 goes out as usual.
                if (("/method/" + method).equals(uri.getPath()) && (n.incrementAndGet() == refused || refused == 0))
                    return List.of(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 1)));
                return net.select(uri);
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
                // Failure reports go on to the previous selector unchanged.
                net.connectFailed(uri, address, e);
            }
        });
        return n;
    }

    @After
    public void stopCounting() {
        restoreNet();
    }

    static void restoreNet() {
        // The null check makes the @After call a no-op when nothing was swapped; clearing net
        // makes a second call harmless.
        if (net != null) ProxySelector.setDefault(net);
        net = null;
    }

    /** Scrolls to the list's end (a pixel back first, so it scrolls even when already there). */
    static boolean scrollDown(RecyclerView list) {
        list.scrollBy(0, -1);
        list.scrollBy(0, 100_000);
        // Always true, so that it can head an && inside waitFor and scroll again on every poll.
        return true;
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        // A null view (a missing id or a view not yet created) yields an empty list, and hidden
        // subtrees are skipped; unlike StartApp's printTexts, empty texts are kept.
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Taps the row showing the text: the nearest view with a click listener. */
    static void click(View root, String text) {
        // When no TextView shows the text, find returns null and the next line throws
        // NullPointerException.
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View view, String text) {
        // Matches the whole text exactly and returns the first hit depth-first in child order,
        // without regard to visibility.
        if (view instanceof TextView && ((TextView) view).getText().toString().equals(text)) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }
}
