/*
 * Tests the social screens reached from the main drawer and supplies screen helpers other tests
 * can call. open selects a drawer item and returns the fragment in the container. rows lays a
 * RecyclerView out at 1080 by 60000 pixels so every loaded row becomes a child, and text flattens
 * a view's visible TextViews into pipe-ended strings. Tests match these strings, click rows found
 * by their text, and check that taps open FragmentTabsPageVideo with the expected owner and title
 * arguments. Paging tests count API calls through VideosTest.calls, undone after each test by
 * VideosTest.restoreNet.
 */
package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.core.view.GravityCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.mad.videovk.fragment.GroupsSearchFragment;
import com.mad.videovk.fragment.tabs.FragmentTabsPageVideo;
import com.mikepenz.materialdrawer.widget.MaterialDrawerSliderView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/** News feed, wall, likes, favourites, friends, groups, group search; the screen helpers the social tests share. */
public class SocialTest extends AppTest {
    MainActivity main;

    @Before
    public void signIn() throws Exception {
        main = Host.mainScreen();
    }

    @After
    public void stopCounting() {
        VideosTest.restoreNet();
    }

    static Fragment open(MainActivity main, long item) {
        MaterialDrawerSliderView slider = main.findViewById(R.id.slider);
        // The true argument fires the drawer item's click handling, not just its highlight, so the
        // screen actually changes.
        slider.setSelection(item, true);
        slider.getDrawerLayout().closeDrawer(GravityCompat.START, false); // as a tap on the item closes it
        return top(main);
    }

    static Fragment top(MainActivity main) {
        // Idling the main looper first lets pending fragment transactions commit, so the returned
        // fragment is the one the last action showed.
        shadowOf(Looper.getMainLooper()).idle();
        return main.getSupportFragmentManager().findFragmentById(R.id.container);
    }

    /** The list's rows, laid out on a tall screen. */
    static List<View> rows(Fragment f) {
        RecyclerView rv = f.requireView().findViewById(R.id.recycler_view);
        // The 60000-pixel height makes the RecyclerView bind every loaded item at once, so rows
        // sees them all and not only those a phone screen would fit. It is measured again on every
        // call, so it also picks up items loaded since.
        rv.measure(makeMeasureSpec(1080, EXACTLY), makeMeasureSpec(60000, EXACTLY));
        rv.layout(0, 0, 1080, 60000);
        List<View> out = new ArrayList<>();
        // Only attached children are returned, in layout order; items past 60000 pixels of content
        // would be missing.
        for (int i = 0; i < rv.getChildCount(); i++) out.add(rv.getChildAt(i));
        return out;
    }

    /** Waits for at least n rows; their visible texts, "|" after each text, a line a row. */
    static String texts(Fragment f, int n) {
        // rows is called again after the wait, so the result holds whatever is laid out then,
        // which may be more than n rows.
        Host.waitFor(() -> rows(f).size() >= n);
        StringBuilder sb = new StringBuilder();
        for (View row : rows(f)) sb.append(text(row)).append('\n');
        return sb.toString();
    }

    /**
     * Hidden views add nothing, and a hidden group hides all its children. A TextView ends the
     * recursion; other groups are walked depth-first in child order. For example, a visible card
     * holding a visible title A and a gone subtitle yields "A|".
     */
    static String text(View v) {
        if (v.getVisibility() != View.VISIBLE) return "";
        if (v instanceof TextView) return ((TextView) v).getText() + "|";
        StringBuilder sb = new StringBuilder();
        // The instanceof test sits in the loop condition, so a plain View that is neither text nor
        // group yields an empty string.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) sb.append(text(((ViewGroup) v).getChildAt(i)));
        return sb.toString();
    }

    /**
     * Returns the first row, in layout order, whose flattened text contains the given text. If two
     * rows match, the upper one wins.
     */
    static View row(Fragment f, String containing) {
        for (View row : rows(f)) if (text(row).contains(containing)) return row;
        throw new AssertionError("no row with " + containing);
    }

    /**
     * Idles the looper through top, then checks the owner and title arguments the container's
     * fragment was created with.
     */
    static void assertOwnerPage(MainActivity main, String owner, String title) {
        Fragment page = top(main);
        assertTrue(page instanceof FragmentTabsPageVideo);
        assertEquals(owner, page.requireArguments().getString("owner"));
        assertEquals(title, page.requireArguments().getString("title"));
    }

    static PlainListDialogAdapter dialogList() {
        // The cast fails unless the latest dialog shows a plain list without check marks.
        return (PlainListDialogAdapter) DialogListExtKt.getListAdapter((MaterialDialog) ShadowDialog.getLatestDialog());
    }

    @Test
    public void newsFeedShowsPostsWithVideosAndHeaderOpensOwner() {
        Fragment news = open(main, 4);
        String all = texts(news, 5);
        assertTrue(all, all.contains("Anna Smirnova|") && all.contains("My cat again.|Cat vs. cucumber|"));
        assertTrue(all, all.contains("Cinema Trailers|") && all.contains("Trailers of the week.|Space Odyssey — official trailer|")
                && all.contains("The Night Shift — season 2 trailer|"));
        // a repost shows the copied post: its author, text and video
        assertTrue(all, all.contains("Video Group|") && all.contains("New video: how to download a video from VK.|How to download a video from VK|"));
        assertFalse(all, all.contains("Good morning, everyone!"));

        // Clicking the card of a group's post opens that owner's page. The owner id is negative,
        // as VK uses for groups.
        row(news, "Trailers of the week.").findViewById(R.id.card).performClick();
        assertOwnerPage(main, "-30000001", "Cinema Trailers");
    }

    @Test
    public void newsFeedPagesByNextFromUntilItEnds() {
        // The counter starts before the screen opens, so the first page's newsfeed.get call is
        // counted.
        AtomicInteger calls = VideosTest.calls("newsfeed.get");
        Fragment news = open(main, 4);
        RecyclerView list = news.requireView().findViewById(R.id.recycler_view);
        // 50 posts a page: the first page's 9 posts with videos, then the 2 of the page next_from points to
        Host.waitFor(() -> list.getAdapter().getItemCount() == 9);
        // Each wait step scrolls to the end and checks again, so scrolling is what triggers the
        // second page.
        Host.waitFor(() -> VideosTest.scrollDown(list) && list.getAdapter().getItemCount() == 11);
        // After the page next_from pointed to, paging must stop: another second of scrolling must
        // leave the call count at 2.
        long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> VideosTest.scrollDown(list) && System.currentTimeMillis() > end);
        assertEquals(2, calls.get());
        String all = texts(news, 11);
        assertTrue(all, all.contains("Kazan from above.|Drone flight over Kazan|") && all.contains("Fishing.|Fishing on the Volga|"));
    }

    @Test
    public void wallShowsOwnPostsAndReposts() {
        // Drawer item 5 is the wall; it must list the user's own posts and a repost with its
        // video.
        String all = texts(open(main, 5), 2);
        assertTrue(all, all.contains("Ivan Petrov|") && all.contains("Baikal!|Summer trip to Baikal|"));
        assertTrue(all, all.contains("Cinema Trailers|") && all.contains("Trailers of the week.|Space Odyssey — official trailer|"));
    }

    @Test
    public void wallPagesByOffsetOnScrollingToTheEnd() {
        AtomicInteger calls = VideosTest.calls("wall.get");
        Fragment wall = open(main, 5);
        RecyclerView list = wall.requireView().findViewById(R.id.recycler_view);
        // 50 posts a page: the first page's 2 posts with videos; the one at offset 50 comes on scrolling
        Host.waitFor(() -> list.getAdapter().getItemCount() == 2);
        assertEquals(1, calls.get());
        // Stops once the third item arrives or the list no longer scrolls down. The text check
        // after it then fails if paging by offset did not load the post.
        Host.waitFor(() -> list.getAdapter().getItemCount() == 3 || !VideosTest.scrollDown(list));
        assertTrue(texts(wall, 3).contains("Altai, at last.|Hiking in the Altai mountains|"));
    }

    @Test
    public void likesShowLikedVideosAndPageByNextFromUntilTheEnd() {
        // Drawer item 12 lists likes through newsfeed.getLikesFeed. The count is taken before the
        // screen opens, so the first call is included.
        AtomicInteger calls = VideosTest.calls("newsfeed.getLikesFeed");
        Fragment likes = open(main, 12);
        RecyclerView list = likes.requireView().findViewById(R.id.recycler_view);
        // 51 likes: the first page's 50, then the oldest one from the page next_from points to, which ends the paging
        Host.waitFor(() -> list.getAdapter().getItemCount() == 50);
        assertEquals(1, calls.get());
        Host.waitFor(() -> VideosTest.scrollDown(list) && list.getAdapter().getItemCount() == 51);
        // A further second of scrolling past the 51st like must not start a third call.
        long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> VideosTest.scrollDown(list) && System.currentTimeMillis() > end);
        assertEquals(2, calls.get());
        String all = texts(likes, 51);
        assertTrue(all, all.contains("Space Odyssey — official trailer|") && all.contains("Cat vs. cucumber|")
                && all.contains("Walking tour of Saint Petersburg|") && all.contains("Volga diary 5|"));
    }

    @Test
    public void favouritesShowVideosAndMoreMenuRemovesRow() {
        Fragment faves = open(main, 11);
        String all = texts(faves, 3);
        assertTrue(all, all.contains("How to download a video from VK|") && all.contains("Live at the Red Square|")
                && all.contains("Drone flight over Kazan|"));

        // The row's more button opens a plain list; item 2 must remove the video, and the row must
        // go without reopening the screen.
        row(faves, "Live at the Red Square").findViewById(R.id.more).performClick();
        dialogList().itemClicked(2);
        Host.waitFor(() -> rows(faves).size() == 2);
        assertFalse(texts(faves, 2).contains("Live at the Red Square"));
        // the stand-in no longer lists it
        assertFalse(texts(open(main, 11), 2).contains("Live at the Red Square"));
    }
    @Test
    public void friendsListOpensFriendsPage() {
        // Drawer item 8 lists friends. Tapping one opens their page, with their user id as owner
        // and their name as title.
        Fragment friends = open(main, 8);
        String all = texts(friends, 4);
        for (String name : new String[]{"Anna Smirnova", "Sergey Ivanov", "Olga Kuznetsova", "Dmitry Sokolov"}) assertTrue(all, all.contains(name));
        row(friends, "Sergey Ivanov").performClick();
        assertOwnerPage(main, "1003", "Sergey Ivanov");
    }

    @Test
    public void myGroupsOpenGroupsPage() {
        // Drawer item 9 lists the user's groups. The closed group that group search finds below
        // must not appear here.
        Fragment groups = open(main, 9);
        String all = texts(groups, 3);
        assertTrue(all, all.contains("Cinema Trailers") && all.contains("Travel Vlog Club") && all.contains("Music Live"));
        assertFalse(all, all.contains("Secret Cinema Club"));
        row(groups, "Travel Vlog Club").performClick();
        assertOwnerPage(main, "-30000002", "Travel Vlog Club");
    }

    @Test
    public void groupSearchByQuery() {
        // The groups screen's secondary toolbar button must open GroupsSearchFragment in the
        // container.
        open(main, 9).requireView().findViewById(R.id.toolbar_secondary_button).performClick();
        Fragment search = top(main);
        assertTrue(search instanceof GroupsSearchFragment);
        TextView input = search.requireView().findViewById(R.id.search_input);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // an empty query sends nothing: no answer, no error view
        long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(0, rows(search).size());
        assertNull(search.requireView().findViewById(R.id.refresh));

        // no match shows the empty view; the next search's results replace it
        input.setText("no such group");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String empty = main.getString(R.string.empty_list);
        // The empty-list text is searched in the whole fragment view, not only in the rows.
        Host.waitFor(() -> text(search.requireView()).contains(empty));
        input.setText("cinema");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        String all = texts(search, 2);
        assertTrue(all, all.contains("Cinema Trailers") && all.contains("Secret Cinema Club"));
        assertFalse(text(search.requireView()).contains(empty));
        // The closed group's row must carry the closed_group label among its texts, and tapping it
        // still opens its page.
        assertTrue(all, text(row(search, "Secret Cinema Club")).contains(main.getString(R.string.closed_group)));
        row(search, "Secret Cinema Club").performClick();
        assertOwnerPage(main, "-30000003", "Secret Cinema Club");
    }
}
