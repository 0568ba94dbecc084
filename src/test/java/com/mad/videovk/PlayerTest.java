/*
 * Opens videos from list rows of the signed-in main screen and drives the player screens they
 * start. play clicks a row's R.id.remove view, picks the first entry of any quality dialog and
 * returns the intent main started; row and rowIn find that row by its title text in the container.
 * Tests then build ExoVideoPlayer, WebPlayer or a chooser from that intent and check saved
 * positions, end of playback, screen lock, picture-in-picture and touch gestures, fed as synthetic
 * MotionEvents by swipeUp and touch. The saved position lives in VideoVKApp.database and is shared
 * across openings of the same video id.
 */
package com.mad.videovk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.app.*;
import android.content.*;
import android.content.pm.*;
import android.media.*;
import android.os.*;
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
import java.time.*;
import java.util.*;

/** Play from a list row. */
public class PlayerTest extends AppTest {
    private static final String BAIKAL = "Summer trip to Baikal";
    private MainActivity main;

    @Before
    public void openMain() throws Exception {
        // Activities started during startup are drained right after this, so play's
        // getNextStartedActivity returns only the one its click started.
        main = Host.mainScreen();
        while (shadowOf(main).getNextStartedActivity() != null) ;
    }

    /** Row play, then 240p; the activity it starts. */
    private Intent play(String title) {
        row(title).findViewById(R.id.remove).performClick();
        // The dialog may be absent or already closed, in which case the click started the activity
        // directly.
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) ((PlainListDialogAdapter) DialogListExtKt.getListAdapter((MaterialDialog) d)).itemClicked(0);
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void rowPlayOpensPlayerThatKeepsThePosition() {
        Intent intent = play(BAIKAL);
        assertEquals(ExoVideoPlayer.class.getName(), intent.getComponent().getClassName());
        // The source is parcelled in the "videoSource" extra; its first video carries the id and
        // the CDN URL.
        VideoSource.SingleVideo video = ((VideoSource) intent.getParcelableExtra("videoSource")).getVideos().get(0);
        assertTrue(video.getIdVideo() == 456239017 && video.getUrl().contains("vkvd-cdn.mycdn.me"));

        ActivityController<ExoVideoPlayer> player = Robolectric.buildActivity(ExoVideoPlayer.class, intent).setup();
        assertEquals(BAIKAL, ((TextView) player.get().findViewById(R.id.title)).getText().toString());
        assertEquals(View.GONE, player.get().findViewById(R.id.exo_video_cast).getVisibility());
        ((StyledPlayerView) player.get().findViewById(R.id.playerView)).getPlayer().seekTo(42_000);
        // Tearing the activity down is what stores the position: 42,000 ms is kept as 42 watched
        // seconds for video 456239017.
        player.pause().stop().destroy();
        assertEquals(42, VideoVKApp.database.videoPlayerDao().getVideoPlayer(456239017).getWatchedLength());

        // With continue-play on, the next opening resumes within 1000 ms of 42,000.
        PreferenceManagerUtils.setContinuePlay(main, true);
        ExoVideoPlayer again = Robolectric.buildActivity(ExoVideoPlayer.class, play(BAIKAL)).setup().get();
        assertEquals(42_000, ((StyledPlayerView) again.findViewById(R.id.playerView)).getPlayer().getCurrentPosition(), 1000);
    }

    /** A ready player plays on as Robolectric's clock moves (activity setup moves it too): positions get 1 s leeway. */
    @Test
    public void playingToTheEndStartsTheNextOpenFromTheBeginning() {
        PreferenceManagerUtils.setContinuePlay(main, true);
        ActivityController<ExoVideoPlayer> player = Robolectric.buildActivity(ExoVideoPlayer.class, play(BAIKAL)).setup();
        com.google.android.exoplayer2.Player exo = ((StyledPlayerView) player.get().findViewById(R.id.playerView)).getPlayer();
        // From 411,000 ms the loop advances the clock 100 ms per poll until playback reports
        // STATE_ENDED.
        exo.seekTo(411_000);
        Host.waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return exo.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_ENDED;
        });
        player.pause().stop().destroy();
        // Finishing resets the stored length to 0, so the next opening starts at 0 even with
        // continue-play on.
        assertEquals(0, VideoVKApp.database.videoPlayerDao().getVideoPlayer(456239017).getWatchedLength());
        ExoVideoPlayer again = Robolectric.buildActivity(ExoVideoPlayer.class, play(BAIKAL)).setup().get();
        assertEquals(0, ((StyledPlayerView) again.findViewById(R.id.playerView)).getPlayer().getCurrentPosition(), 1000);
    }

    @Test
    public void lockSwallowsBackUntilUnlocked() {
        ExoVideoPlayer player = Robolectric.buildActivity(ExoVideoPlayer.class, play(BAIKAL)).setup().get();
        player.findViewById(R.id.resize).performClick();
        assertEquals(AspectRatioFrameLayout.RESIZE_MODE_ZOOM, ((StyledPlayerView) player.findViewById(R.id.playerView)).getResizeMode());
        player.findViewById(R.id.lockScreenButton).performClick();
        assertEquals(View.VISIBLE, player.findViewById(R.id.unlockScreenButton).getVisibility());
        // While locked the back button is ignored and the activity keeps running.
        player.findViewById(R.id.back).performClick();
        assertFalse(player.isFinishing());
        player.findViewById(R.id.unlockScreenButton).performClick();
        player.findViewById(R.id.back).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void externalPlayerSettingOffersChooserWithOwnPlayerFirst() {
        PreferenceManagerUtils.setOpenMxPlayer(main, true);
        Intent chooser = play(BAIKAL);
        // With the external-player setting, play yields a chooser rather than starting a player.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("video/mp4", view.getType());
        // The first initial intent is the app's own player with the same video URI, so it is
        // offered ahead of other apps.
        Intent own = (Intent) chooser.getParcelableArrayExtra(Intent.EXTRA_INITIAL_INTENTS)[0];
        assertEquals(ExoVideoPlayer.class.getName(), own.getComponent().getClassName());
        assertEquals(view.getData(), own.getData());
    }

    @Test
    public void externalLinkOpensWebPlayer() {
        // This group page holds a video whose link is external, which play hands to WebPlayer.
        main.openFragment(FragmentTabsPageVideo.Companion.newInstance("-30000004", "Concerts"));
        Intent intent = play("Live at the Red Square");
        assertEquals(WebPlayer.class.getName(), intent.getComponent().getClassName());
        WebPlayer web = Robolectric.buildActivity(WebPlayer.class, intent).setup().get();
        // WebPlayer's content view holds the WebView as its first child.
        WebView page = (WebView) ((ViewGroup) web.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("https://www.youtube.com/watch?v=aqz-KE-bpKQ", shadowOf(page).getLastLoadedUrl());
    }

    @Test
    public void gesturesSetVolumeAndBrightnessAndDoubleTapJumps() {
        PreferenceManagerUtils.setContinueBrightness(main, true);
        ExoVideoPlayer player = Robolectric.buildActivity(ExoVideoPlayer.class, play(BAIKAL)).setup().get();
        View view = player.findViewById(R.id.playerView);
        AudioManager audio = (AudioManager) player.getSystemService(Context.AUDIO_SERVICE);
        // Volume starts at 0 so reaching the maximum shows the swipe changed it.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
        float w = player.getResources().getDisplayMetrics().widthPixels, h = player.getResources().getDisplayMetrics().heightPixels;
        // Right-hand swipes (x = 3/4 width) set volume and left-hand ones (x = 1/4 width)
        // brightness; a full swipe reaches the top of each range.
        swipeUp(view, w * 3 / 4, h);
        assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        swipeUp(view, w / 4, h);
        assertEquals(1f, player.getWindow().getAttributes().screenBrightness, 0);
        // With continue-brightness on, a fresh player restores brightness 1.
        ExoVideoPlayer again = Robolectric.buildActivity(ExoVideoPlayer.class, play(BAIKAL)).setup().get();
        assertEquals(1f, again.getWindow().getAttributes().screenBrightness, 0);

        // The gestures below go to the first player's view and its player.
        com.google.android.exoplayer2.Player exo = ((StyledPlayerView) view).getPlayer();
        // Two taps on the right half jump forward 15 s from the start.
        touch(view, MotionEvent.ACTION_DOWN, w * 3 / 4, h / 4);
        touch(view, MotionEvent.ACTION_UP, w * 3 / 4, h / 4);
        touch(view, MotionEvent.ACTION_DOWN, w * 3 / 4, h / 4);
        touch(view, MotionEvent.ACTION_UP, w * 3 / 4, h / 4);
        assertEquals(15_000, exo.getCurrentPosition(), 1000);
        // Two taps on the left half jump back from 15 s to 0.
        touch(view, MotionEvent.ACTION_DOWN, w / 4, h / 4);
        touch(view, MotionEvent.ACTION_UP, w / 4, h / 4);
        touch(view, MotionEvent.ACTION_DOWN, w / 4, h / 4);
        touch(view, MotionEvent.ACTION_UP, w / 4, h / 4);
        assertEquals(0, exo.getCurrentPosition(), 1000);
        // The seek gesture scales by duration, so it waits until the duration is known.
        Host.waitFor(() -> exo.getDuration() > 0);
        // After a 110 px horizontal move locks the axis, a further half-screen width moves the
        // position to half the duration.
        touch(view, MotionEvent.ACTION_DOWN, 0, h / 4);
        touch(view, MotionEvent.ACTION_MOVE, 110, h / 4);
        touch(view, MotionEvent.ACTION_MOVE, 110 + w / 2, h / 4);
        touch(view, MotionEvent.ACTION_UP, 110 + w / 2, h / 4);
        assertEquals(exo.getDuration() / 2, exo.getCurrentPosition(), 1000);
    }

    /** Up by 110 px locks the vertical axis, then half the screen height more covers the whole range. */
    private static void swipeUp(View view, float x, float h) {
        touch(view, MotionEvent.ACTION_DOWN, x, h);
        touch(view, MotionEvent.ACTION_MOVE, x, h - 110);
        touch(view, MotionEvent.ACTION_MOVE, x, h - 110 - h / 2);
        touch(view, MotionEvent.ACTION_UP, x, h - 110 - h / 2);
    }

    private static void touch(View view, int action, float x, float y) {
        // Event and down times are both 0, so consecutive taps count as immediate for double-tap
        // timing.
        MotionEvent e = MotionEvent.obtain(0, 0, action, x, y, 0);
        view.dispatchTouchEvent(e);
        // recycle returns the event to MotionEvent's pool once dispatched.
        e.recycle();
    }

    @Test
    public void leavingEntersPictureInPictureOnlyWhenSetAndUnlocked() {
        ActivityController<ExoVideoPlayer> player = Robolectric.buildActivity(ExoVideoPlayer.class, play(BAIKAL)).setup();
        // With the PiP setting off, leaving does not enter picture-in-picture.
        player.userLeaving();
        assertFalse(player.get().isInPictureInPictureMode());
        PreferenceManagerUtils.setPipPlay(main, true);
        player.get().findViewById(R.id.lockScreenButton).performClick();
        // The lock blocks PiP even with the setting on.
        player.userLeaving();
        assertFalse(player.get().isInPictureInPictureMode());
        player.get().findViewById(R.id.unlockScreenButton).performClick();
        player.userLeaving();
        assertTrue(player.get().isInPictureInPictureMode());
        // a source without videos: the screen has no player, and leaving it stays out of PiP
        ActivityController<ExoVideoPlayer> empty = Robolectric.buildActivity(ExoVideoPlayer.class,
                new Intent(main, ExoVideoPlayer.class).putExtra("videoSource", new VideoSource())).setup();
        empty.userLeaving();
        assertFalse(empty.get().isInPictureInPictureMode());
    }

    @Test
    public void youtubeLinkOpensYoutubeAppWhenInstalled() {
        PackageInfo youtube = new PackageInfo();
        youtube.packageName = "com.google.android.youtube";
        shadowOf(main.getPackageManager()).installPackage(youtube);
        main.openFragment(FragmentTabsPageVideo.Companion.newInstance("-30000004", "Concerts"));
        Intent intent = play("Live at the Red Square");
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("vnd.youtube://aqz-KE-bpKQ", intent.getDataString());
    }

    private View row(String title) {
        View[] found = new View[1];
        // Rows load later, so the lookup is retried until a row shows the title; the one-element
        // array carries the result out of the lambda.
        Host.waitFor(() -> (found[0] = rowIn(main.findViewById(R.id.container), title)) != null);
        return found[0];
    }

    private static View rowIn(View v, String title) {
        if (v instanceof RecyclerView) {
            // The RecyclerView is measured and laid out at 1080 x 6000 px so it binds enough rows
            // for their views to be searched.
            v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
            v.layout(0, 0, 1080, 6000);
        }
        // Leaf views cannot hold a row.
        if (!(v instanceof ViewGroup)) return null;
        ViewGroup g = (ViewGroup) v;
        for (int i = 0; i < g.getChildCount(); i++) {
            View child = g.getChildAt(i);
            ArrayList<View> seen = new ArrayList<>();
            child.findViewsWithText(seen, title, View.FIND_VIEWS_WITH_TEXT);
            // Only a direct child of a RecyclerView is returned, so the result is the whole row
            // item rather than the TextView inside it.
            if (v instanceof RecyclerView && !seen.isEmpty()) return child;
            // Otherwise the search goes depth first into the child, which also reaches nested
            // RecyclerViews.
            View r = rowIn(child, title);
            if (r != null) return r;
        }
        return null;
    }
}
