package com.mad.videovk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.app.*;
import android.content.*;
import android.view.*;
import android.webkit.*;
import android.widget.*;
import androidx.recyclerview.widget.*;
import com.afollestad.materialdialogs.*;
import com.afollestad.materialdialogs.internal.list.*;
import com.afollestad.materialdialogs.list.*;
import com.google.android.exoplayer2.ui.*;
import com.mad.videovk.fragment.tabs.*;
import com.mad.videovk.players.*;
import com.mad.videovk.players.videoplayer.*;
import com.mad.videovk.util.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.android.controller.*;
import org.robolectric.shadows.*;
import java.util.*;

/** Job 17: play from a list row. */
public class PlayerTest extends AppTest {
    private static final String BAIKAL = "Summer trip to Baikal";
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        main = Host.mainScreen();
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    /** Row play, then 240p; the activity it starts. */
    private Intent play(String title) {
        row(title).findViewById(R.id.remove).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) ((PlainListDialogAdapter) DialogListExtKt.getListAdapter((MaterialDialog) d)).itemClicked(0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void rowPlayOpensPlayerThatKeepsThePosition() {
        Intent intent = play(BAIKAL);
        assertEquals(ExoVideoPlayer.class.getName(), intent.getComponent().getClassName());
        VideoSource.SingleVideo video = ((VideoSource) intent.getParcelableExtra("videoSource")).getVideos().get(0);
        assertTrue(video.getIdVideo() == 456239017 && video.getUrl().contains("vkvd-cdn.mycdn.me"));

        ActivityController<ExoVideoPlayer> player = Robolectric.buildActivity(ExoVideoPlayer.class, intent).setup();
        assertEquals(BAIKAL, ((TextView) player.get().findViewById(R.id.title)).getText().toString());
        ((StyledPlayerView) player.get().findViewById(R.id.playerView)).getPlayer().seekTo(42_000);
        player.pause().stop().destroy();
        assertEquals(42, VideoVKApp.database.videoPlayerDao().getVideoPlayer(456239017).getWatchedLength());

        PreferenceManagerUtils.setContinuePlay(main, true);
        ExoVideoPlayer again = Robolectric.buildActivity(ExoVideoPlayer.class, play(BAIKAL)).setup().get();
        assertEquals(42_000, ((StyledPlayerView) again.findViewById(R.id.playerView)).getPlayer().getCurrentPosition());
    }

    @Test
    public void lockSwallowsBackUntilUnlocked() {
        ExoVideoPlayer player = Robolectric.buildActivity(ExoVideoPlayer.class, play(BAIKAL)).setup().get();
        player.findViewById(R.id.resize).performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, ((StyledPlayerView) player.findViewById(R.id.playerView)).getResizeMode());
        player.findViewById(R.id.lockScreenButton).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.unlockScreenButton).getVisibility());
        player.findViewById(R.id.back).performClick();
        assertFalse(player.isFinishing());
        player.findViewById(R.id.unlockScreenButton).performClick();
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void externalPlayerSettingOffersChooserWithOwnPlayerFirst() {
        PreferenceManagerUtils.setOpenMxPayer(main, true);
        Intent chooser = play(BAIKAL);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", view.getType());
        Intent own = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(ExoVideoPlayer.class.getName(), own.getComponent().getClassName());
        assertEquals(view.getData(), own.getData());
    }

    @Test
    public void externalLinkOpensWebPlayer() {
        main.openFragment(FragmentTabsPageVideo.Companion.newInstance("-30000004", "Concerts"));
        Intent intent = play("Live at the Red Square");
        assertEquals(WebPlayer.class.getName(), intent.getComponent().getClassName());
        WebPlayer web = Robolectric.buildActivity(WebPlayer.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/watch?v=aqz-KE-bpKQ", shadowOf(page).getLastLoadedUrl());
    }

    private View row(String title) {
        View[] found = new View[1];
        Host.waitFor(() -> (found[0] = rowIn(main.findViewById(R.id.container), title)) != null);
        return found[0];
    }

    private static View rowIn(View v, String title) {
        if (v instanceof RecyclerView) {
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 6000);
        }
        if (!(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View child = g.getChildAt(i);
            ArrayList<View> seen = new ArrayList<>();
            child.findViewsWithText(seen, title, View.FIND_VIEWS_WITH_TEXT);
            if (v instanceof RecyclerView && !seen.isEmpty()) return child;
            View r = rowIn(child, title);
            if (r != null) return r;
        }
        return null;
    }
}
