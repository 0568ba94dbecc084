/*
 * Exercises the link-lookup screen, which the drawer opens as item 7, from a signed-in main screen
 * with the download service set up before each test. search types into the input and fires the
 * keyboard's search action, the same path a user takes. One test walks the screen's hint, empty
 * and result states and its clear button; the other starts MainActivity with a "link" extra and
 * follows the found video through the play and download dialogs into the database.
 */
package com.mad.videovk;

import static com.mad.videovk.SocialTest.dialogList;
import static com.mad.videovk.SocialTest.open;
import static com.mad.videovk.SocialTest.rows;
import static com.mad.videovk.SocialTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mad.videovk.orm.DBHelper;
import com.mad.videovk.util.FileUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class LinkTest extends AppTest {
    @Before
    public void signIn() throws Exception {
        Host.signIn();
        Host.downloadService();
    }

    /**
     * The lookup is started by the editor action, so the text must be set before the action is
     * fired.
     */
    static void search(Fragment link, String text) {
        TextView input = link.requireView().findViewById(R.id.search_input);
        input.setText(text);
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void pastedLinkShowsVideoClearEmptiesNoLinkGivesMessage() {
        Fragment link = open(Robolectric.buildActivity(MainActivity.class).setup().get(), 7);
        View hint = link.requireView().findViewById(R.id.first_container), empty = link.requireView().findViewById(R.id.second_container);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals(View.GONE, empty.getVisibility());
        // a link to a missing video: the empty state, no hint; a found one hides it again
        search(link, "https://vk.com/video-30000001_1");
        // The result arrives later, so the test polls until the empty view shows rather than
        // checking at once.
        Host.waitFor(() -> empty.getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, hint.getVisibility());
        search(link, "https://vk.com/video-30000001_456239101");
        assertTrue(texts(link, 1).contains("Space Odyssey — official trailer|"));
        assertEquals(View.GONE, empty.getVisibility());

        // The api_access_key query part must not stop the link from resolving to its video.
        search(link, "https://vk.com/video1001_456239019?api_access_key=3f9a1c7e2b");
        assertTrue(texts(link, 1).contains("Grandma's 80th birthday|"));

        // first_button clears both the result rows and the typed text.
        link.requireView().findViewById(R.id.first_button).performClick();
        assertEquals(0, rows(link).size());
        assertEquals("", ((TextView) link.requireView().findViewById(R.id.search_input)).getText().toString());

        // A query of only a space is rejected with this toast.
        search(link, " ");
        assertEquals("Введите ссылку корректно!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkExtraVideoPlaysAndDownloads() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        Host.libraryProviders();
        // 1L << 32 is 4,294,967,296 bytes of space on the disk holding the app directory, so the
        // download is not refused for lack of room.
        Host.disk(FileUtils.INSTANCE.getAppDir(RuntimeEnvironment.getApplication()).getParentFile(), 1L << 32);
        // another video's link on the clipboard: the extra's link is the one looked up and shown, once
        RuntimeEnvironment.getApplication().getSystemService(ClipboardManager.class)
                .setPrimaryClip(ClipData.newPlainText("link", "https://vk.com/video1001_456239017"));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class)
                .putExtra("link", "https://vk.com/video-30000001_456239101");
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Fragment link = SocialTest.top(main);
        texts(link, 1);
        // Waits a full second of wall-clock time so that a second lookup, such as one of the
        // clipboard link, would have had time to add a row before the count is checked.
        long end = System.currentTimeMillis() + 1000;
        Host.waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(1, rows(link).size());
        assertTrue(texts(link, 1).contains("Space Odyssey — official trailer|"));

        rows(link).get(0).findViewById(R.id.play_button).performClick();
        // The play dialog lists seven choices; item 0 leads to the 240p stream, as the start of
        // the launched URL shows.
        assertEquals(7, dialogList().getItemCount());
        dialogList().itemClicked(0);
        String played = shadowOf(main).getNextStartedActivity().getDataString();
        assertTrue(played, played.startsWith("https://vkvd-cdn.mycdn.me/video/-30000001_456239101/mp4_240.mp4"));

        rows(link).get(0).findViewById(R.id.download).performClick();
        dialogList().itemClicked(0);
        // The download completes later, so the test polls until the video is saved under its id
        // and owner.
        Host.waitFor(() -> DBHelper.INSTANCE.isExistVideoORM(456239101, -30000001));
    }
}
