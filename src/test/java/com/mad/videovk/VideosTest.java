package com.mad.videovk;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mad.videovk.fragment.VideoFragment;
import com.mad.videovk.fragment.tabs.FragmentTabsPageVideo;
import com.mad.videovk.util.PreferenceManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** Jobs 5 and 8: my videos, an owner page, our group; an error answer's view. */
@Config(qualifiers = "h2000dp")
public class VideosTest extends AppTest {

    MainActivity main;

    @Before
    public void openMain() throws Exception {
        main = Host.mainScreen();
    }

    @Test
    public void myVideosListAlbumsAndAnAlbumsVideos() {
        Host.waitFor(() -> texts(root()).contains("Summer trip to Baikal"));
        assertTrue(texts(root()).containsAll(List.of("My videos", "Videos", "Hiking in the Altai mountains",
                "Grandma's 80th birthday")));
        Host.waitFor(() -> texts(root()).contains("Family"));
        click(root(), "Travel");
        Host.waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("VideoFragment") != null
                && texts(main.getSupportFragmentManager().findFragmentByTag("VideoFragment").getView())
                .contains("Hiking in the Altai mountains"));
        List<String> album = texts(main.getSupportFragmentManager().findFragmentByTag("VideoFragment").getView());
        assertTrue(album.contains("Summer trip to Baikal"));
        assertFalse(album.contains("Grandma's 80th birthday"));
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

    private View root() {
        return main.findViewById(R.id.container);
    }

    static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        if (view == null || view.getVisibility() != View.VISIBLE) return out;
        if (view instanceof TextView) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) out.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out;
    }

    /** Taps the row showing the text: the nearest view with a click listener. */
    static void click(View root, String text) {
        View v = find(root, text);
        while (!v.hasOnClickListeners()) v = (View) v.getParent();
        v.performClick();
    }

    private static View find(View view, String text) {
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
