/*
 * Checks the drawer's item 6, which takes one of two paths. With the new login flow flag it opens
 * a list of conversations whose rows lead to a ChatFragment of shared videos; without it a
 * WebViewFragment loads the mobile mail page. For that page the test loads it with the account's
 * credentials, hands a video link to the page's JavaScript bridge and expects the quality dialog,
 * and back first walks the web history.
 */
package com.mad.videovk;

import static com.mad.videovk.SocialTest.dialogList;
import static com.mad.videovk.SocialTest.open;
import static com.mad.videovk.SocialTest.row;
import static com.mad.videovk.SocialTest.texts;
import static com.mad.videovk.SocialTest.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.afollestad.materialdialogs.MaterialDialog;
import com.mad.videovk.fragment.ChatFragment;
import com.mad.videovk.fragment.WebViewFragment;
import com.mad.videovk.util.PreferenceManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MessagesTest extends AppTest {
    /**
     * Set before each test from Host.mainScreen, so every test starts on a signed-in main screen.
     */
    MainActivity main;

    @Before
    public void signIn() throws Exception {
        main = Host.mainScreen();
    }

    @Test
    public void conversationsOpenChatVideos() {
        PreferenceManagerUtils.setNewLoginFlow(main, true);
        Fragment messages = open(main, 6);
        String all = texts(messages, 3);
        assertTrue(all, all.contains("Anna Smirnova|") && all.contains("And this trailer|"));
        assertTrue(all, all.contains("Sergey Ivanov|") && all.contains("Here it is|"));
        assertTrue(all, all.contains("Video Group|") && all.contains("Welcome! Here is a short tutorial.|"));

        row(messages, "Anna Smirnova").performClick();
        Fragment chat = top(main);
        assertTrue(chat instanceof ChatFragment);
        all = texts(chat, 2);
        assertTrue(all, all.contains("Cat vs. cucumber|") && all.contains("Space Odyssey — official trailer|"));
    }

    @Test
    public void withoutMessagesAccessTheMailPageGivesQualityChoice() throws Exception {
        Fragment web = open(main, 6);
        assertTrue(web instanceof WebViewFragment);
        WebView view = web.requireView().findViewById(R.id.webView);
        assertEquals("https://m.vk.com/mail", shadowOf(view).getLastLoadedUrl());

        String page = Host.loadPage(view, "email=" + Host.LOGIN + "&pass=" + Host.PASSWORD);
        // The href comes from HTML, where & appears escaped as &amp;, hence the replace below
        // before the path is made absolute.
        Matcher link = Pattern.compile("href=\"(/video1002_456239030[^\"]*)\"").matcher(page);
        assertTrue(page, link.find());
        // Calls method "ah" of the page's "JSI" bridge as the page's script would, with the full
        // link.
        Host.callBridge(view, "JSI", "ah", "https://m.vk.com" + link.group(1).replace("&amp;", "&"));
        // Waits for both a MaterialDialog and its list adapter, since the dialog appears only
        // after the link is resolved.
        Host.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaterialDialog && dialogList() != null);
        // Four quality choices; picking the first queues the download, announced by a toast.
        assertEquals(4, dialogList().getItemCount());
        dialogList().itemClicked(0);
        assertEquals(main.getString(R.string.dialog_message_add_video_download_queue), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void backStepsBackInTheMailPageHistoryFirst() {
        Fragment web = open(main, 6);
        WebView view = web.requireView().findViewById(R.id.webView);
        shadowOf(view).pushEntryToHistory("https://m.vk.com/mail");
        shadowOf(view).pushEntryToHistory("https://m.vk.com/video1002_456239030");
        // With two entries, back steps the WebView to the earlier URL and keeps the same fragment
        // on top.
        main.onBackPressed();
        assertEquals("https://m.vk.com/mail", view.getUrl());
        assertSame(web, top(main));
        // With no earlier entry left, back reaches the activity, whose first press shows the exit
        // toast.
        main.onBackPressed();
        assertEquals(main.getString(R.string.press_back_to_exit), ShadowToast.getTextOfLatestToast());
    }
}
