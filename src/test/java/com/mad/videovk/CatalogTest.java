/*
 * Drives the catalog through MainActivity's slider and checks its lists against what the VkStandIn
 * server serves. Each test selects slider item 2, waits for the catalog's rows, then opens a
 * section through a row's menu button; a section opens as a CatalogDetailFragment and an album as
 * a VideoFragment, both found by their class's simple name as the fragment tag. Paging is seen
 * only through adapter item counts growing after a scroll.
 */
package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.mad.videovk.fragment.CatalogDetailFragment;
import com.mad.videovk.fragment.VideoFragment;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.List;

/** The catalog's groups, paged; a section opening its own list, paged until next is empty. */
@Config(qualifiers = "h2000dp")
public class CatalogTest extends AppTest {

    /**
     * Set before each test by Host.mainScreen: signed in, download service bound, activity
     * resumed.
     */
    MainActivity main;

    @Before
    public void openMain() throws Exception {
        main = Host.mainScreen();
    }

    @Test
    public void catalogGroupsPageAndSectionOpensItsVideos() {
        main.getSlider().setSelection(2L);
        Host.waitFor(() -> VideosTest.texts(root()).contains("Cinema Trailers"));
        assertTrue(VideosTest.texts(root()).containsAll(List.of("Trending", "Space Odyssey — official trailer")));
        RecyclerView list = root().findViewById(R.id.recycler_view);
        // Item count before paging; growth after the scroll below shows that a second page was
        // fetched.
        int first = list.getAdapter().getItemCount();
        VideosTest.scrollDown(list);
        Host.waitFor(() -> list.getAdapter().getItemCount() > first);
        // A second scroll brings rows of the newly appended page into view, so their texts can be
        // read.
        VideosTest.scrollDown(list);
        assertTrue(VideosTest.texts(root()).containsAll(List.of("Travel Vlog Club", "Sochi in 60 seconds")));

        // Back at the top, so child 0 is the Trending row whose menu button opens its section.
        list.scrollToPosition(0);
        Host.waitFor(() -> VideosTest.texts(root()).contains("Trending"));
        View trending = list.getChildAt(0);
        trending.findViewById(R.id.menu).performClick();
        // Waiting for more than three texts means the section's list has filled, not merely that
        // the fragment appeared.
        Host.waitFor(() -> detail() != null && VideosTest.texts(detail().getView()).size() > 3);
        assertTrue(VideosTest.texts(detail().getView()).containsAll(List.of("Trending", "Sochi in 60 seconds")));
        int all = list(detail()).getAdapter().getItemCount();
        assertTrue(all > 5);
        VideosTest.scrollDown(list(detail()));
        long t = System.currentTimeMillis();
        // Busy-waits 1.5 s while idling the main looper; an unchanged count afterwards shows that
        // no further page was loaded.
        Host.waitFor(() -> System.currentTimeMillis() - t > 1500);
        assertEquals(all, list(detail()).getAdapter().getItemCount());
    }

    @Test
    public void sectionAlbumOpensTheAlbumsVideos() {
        main.getSlider().setSelection(2L);
        Host.waitFor(() -> VideosTest.texts(root()).contains("Cinema Trailers"));
        RecyclerView list = root().findViewById(R.id.recycler_view);
        // Only laid-out children are searched, so the album's row must already be on screen after
        // the first load.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (VideosTest.texts(list.getChildAt(i)).contains("Cinema Trailers")) list.getChildAt(i).findViewById(R.id.menu).performClick();
        }
        Host.waitFor(() -> detail() != null && VideosTest.texts(detail().getView()).contains("Trailers"));
        VideosTest.click(detail().getView(), "Trailers");
        Host.waitFor(() -> album() != null && VideosTest.texts(album().getView()).contains("Space Odyssey — official trailer"));
        // The album fragment receives the album id as a String argument.
        assertEquals("5", album().requireArguments().getString("album_id"));
        assertFalse(VideosTest.texts(album().getView()).contains("The Great Silk Road — documentary"));
    }

    private Fragment album() {
        return main.getSupportFragmentManager().findFragmentByTag(VideoFragment.class.getSimpleName());
    }

    private Fragment detail() {
        return main.getSupportFragmentManager().findFragmentByTag(CatalogDetailFragment.class.getSimpleName());
    }

    private RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recycler_view);
    }

    private View root() {
        return main.findViewById(R.id.container);
    }
}
