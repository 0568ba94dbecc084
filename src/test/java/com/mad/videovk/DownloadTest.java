/*
 * End-to-end checks of video downloads through MainActivity and a DownloadFileService built by
 * hand. They cover a row's download button with its quality dialog, direct startVideoDownload
 * calls, and the Downloads screen's two tabs. Setup signs in, resets okdownload, grants
 * permissions and reports 4 GiB free, all before the activity binds the service. Tests watch
 * DownloadCacheORM rows for queued transfers, VideoORM rows for saved files, and file lengths on
 * disk. Static helpers write rows and sized files without any transfer and find fragments, views
 * and laid-out rows.
 */
package com.mad.videovk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.ReflectionHelpers.setStaticField;

import android.Manifest;
import android.app.PendingIntent;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.activeandroid.query.Select;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.WhichButton;
import com.afollestad.materialdialogs.actions.DialogActionExtKt;
import com.afollestad.materialdialogs.internal.list.PlainListDialogAdapter;
import com.afollestad.materialdialogs.list.DialogListExtKt;
import com.google.android.material.tabs.TabLayout;
import com.mad.videovk.api.Quality;
import com.mad.videovk.api.StatusLoader;
import com.mad.videovk.api.video.Files;
import com.mad.videovk.api.video.VKVideo;
import com.mad.videovk.fragment.DownloadedVideoFragment;
import com.mad.videovk.fragment.InQueueVideoFragment;
import com.mad.videovk.fragment.VideoFragment;
import com.mad.videovk.orm.DBHelper;
import com.mad.videovk.orm.DownloadCacheORM;
import com.mad.videovk.orm.VideoORM;
import com.mad.videovk.players.videoplayer.ExoVideoPlayer;
import com.mad.videovk.service.DownloadFileService;
import com.mad.videovk.util.FileUtils;
import com.mad.videovk.util.PreferenceManagerUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.RandomAccessFile;

public class DownloadTest extends AppTest {
    /**
     * Built by Host.downloadService, whose binder is what MainActivity's bind receives; tests also
     * call the service directly.
     */
    private DownloadFileService service;
    private ActivityController<MainActivity> screen;
    private MainActivity main;

    @Before
    public void openMyVideos() throws Exception {
        Host.signIn();
        // okdownload is reset before anything downloads, so its singleton is built with this
        // test's application.
        Host.libraryProviders();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.POST_NOTIFICATIONS);
        // 1L << 32 is 4,294,967,296 bytes, which Host.disk turns into 1,048,576 blocks of 4096,
        // enough for every file here; the value is registered at the parent of the app folder.
        Host.disk(FileUtils.INSTANCE.getAppDir(RuntimeEnvironment.getApplication()).getParentFile(), 1L << 32);
        // The service is registered before the activity is built, so MainActivity's bind during
        // setup finds its binder.
        service = Host.downloadService();
        screen = Robolectric.buildActivity(MainActivity.class).setup();
        main = screen.get();
    }

    /** The first row of My videos: its download button, then the quality dialog (item 0: 240p). */
    private PlainListDialogAdapter qualityDialog() {
        Host.waitFor(() -> fragment(main.getSupportFragmentManager(), VideoFragment.class) != null);
        RecyclerView list = list(main, VideoFragment.class);
        Host.waitFor(() -> list.getAdapter().getItemCount() > 0);
        // row lays the list out first; without that, the view holder at position 0 would not exist
        // yet.
        row(list, 0).findViewById(R.id.download).performClick();
        // The click shows the quality dialog at once, so the latest dialog is taken to be it.
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        return (PlainListDialogAdapter) DialogListExtKt.getListAdapter(dialog);
    }

    @Test
    public void rowDownloadQueuesThenSavesFile() throws Exception {
        qualityDialog().itemClicked(0);
        // the queue row is written before the transfer goes to the main thread
        long end = System.currentTimeMillis() + 10_000;
        while (!new Select().from(DownloadCacheORM.class).exists() && System.currentTimeMillis() < end) Thread.sleep(20);
        DownloadCacheORM cache = new Select().from(DownloadCacheORM.class).executeSingle();
        assertEquals("Summer trip to Baikal", cache.title);
        assertEquals(StatusLoader.LOADING, cache.status);
        assertTrue(cache.url.startsWith("https://vkvd-cdn.mycdn.me/video/1001_456239017/mp4_240.mp4"));

        // the row turns into a saved one once the listener hears the end
        Host.waitFor(() -> shadowOf(((ImageButton) row(list(main, VideoFragment.class), 0)
                .findViewById(R.id.download)).getDrawable()).getCreatedFromResId() == R.drawable.ic_play);
        VideoORM saved = new Select().from(VideoORM.class).executeSingle();
        assertEquals(Quality.MP4_240, saved.quality);
        assertEquals(cache.file_path, saved.file_path);
        // The file is complete at 180000 bytes, the length expected for video 456239017 at 240p.
        assertEquals(180000, new File(saved.file_path).length());
        assertEquals(0, DBHelper.getSizeCache());
        // The notification is posted under the video id, and its tap intent carries the
        // OPEN_DOWNLOADED_INTENT action.
        PendingIntent open = shadowOf(main.getSystemService(NotificationManager.class)).getNotification(456239017).contentIntent;
        assertEquals("OPEN_DOWNLOADED_INTENT", shadowOf(open).getSavedIntent().getAction());
    }

    @Test
    public void tooLittleFreeSpaceCancelsAndWarns() {
        // 0 free bytes gives Host.disk 0 blocks, so any download fails the space check.
        Host.disk(FileUtils.INSTANCE.getAppDir(RuntimeEnvironment.getApplication()).getParentFile(), 0); // a full disk
        qualityDialog().itemClicked(0);
        Host.waitFor(() -> ShadowDialog.getShownDialogs().stream()
                .anyMatch(d -> shows(d.getWindow().getDecorView(), "Не хватает места")));
        Host.waitFor(() -> DBHelper.getSizeCache() == 0);
    }

    @Test
    public void refusedFileRetriesThenEndsInError() throws Exception {
        VKVideo video = new VKVideo(456239019, 1001, Quality.MP4_240);
        // Only mp4_720 is filled, with its expires set 3,600,000 ms (one hour) ahead, so the link
        // is current and only the refused request fails it.
        video.setFiles(new Files());
        // the stand-in serves no 720p file of this video
        video.getFiles().mp4_720 = "https://vkvd-cdn.mycdn.me/video/1001_456239019/mp4_720.mp4?expires="
                + (System.currentTimeMillis() + 3_600_000);
        long start = System.currentTimeMillis();
        service.startVideoDownload(video, Quality.MP4_720);
        // The timeout is 40 s because the retries sleep 22.5 s in all; the two-argument waitFor
        // keeps calling the 20 s one until that time has passed.
        Host.waitFor(() -> DBHelper.INSTANCE.getCacheStatus(456239019) == StatusLoader.ERROR, 40_000);
        assertEquals(StatusLoader.ERROR, video.getStatus());
        // five retries, 1.5 s more apart each time
        assertTrue(System.currentTimeMillis() - start >= 22_500);
        assertEquals(0, DBHelper.getSizeVideo());
    }

    /** Cached links of other forms: one with no query string, one whose expires has no value (so it is renewed). */
    @Test
    public void resumesFromCachedLinkWithoutQueryOrExpiryValue() throws Exception {
        // Both rows are paused at progress 40, with partial files of 60000 and 84000 bytes.
        queued(456239019, "Grandma's 80th birthday", 60000, Quality.MP4_240, StatusLoader.PAUSE);
        queued(456239018, "Hiking in the Altai mountains", 84000, Quality.MP4_360, StatusLoader.PAUSE);
        for (DownloadCacheORM c : new Select().from(DownloadCacheORM.class).<DownloadCacheORM>execute()) {
            c.url = c.url.substring(0, c.url.indexOf(c.id == 456239019 ? "?" : "=")); // "…mp4" and "…mp4?expires"
            c.save();
        }
        // birthday carries no Files, so only its queue row holds a link; hiking gets a current
        // 360p link beside the queued one whose expires is empty.
        VKVideo birthday = new VKVideo(456239019, 1001, Quality.MP4_240);
        VKVideo hiking = new VKVideo(456239018, 1001, Quality.MP4_360);
        hiking.setFiles(new Files());
        hiking.getFiles().mp4_360 = "https://vkvd-cdn.mycdn.me/video/1001_456239018/mp4_360.mp4?expires="
                + (System.currentTimeMillis() + 3_600_000);
        service.startVideoDownload(birthday, Quality.MP4_240);
        service.startVideoDownload(hiking, Quality.MP4_360);
        Host.waitFor(() -> DBHelper.getSizeVideo() == 2);
        for (VideoORM v : new Select().from(VideoORM.class).<VideoORM>execute()) {
            // The final lengths of 150000 and 380000 exceed the 60000 and 84000 bytes queued, so
            // each file was carried to its full size.
            assertEquals(v.id == 456239019 ? 150000 : 380000, new File(v.file_path).length());
        }
    }

    /** Extended file names: a new download, and one resumed from a row queued before, end in the file their row names. */
    @Test
    public void extendedNamesSaveTheFileTheRowNames() throws Exception {
        PreferenceManagerUtils.setPlusFilename(main, true);
        queued(456239018, "Hiking in the Altai mountains", 84000, Quality.MP4_360, StatusLoader.PAUSE);
        VKVideo hiking = new VKVideo(456239018, 1001, Quality.MP4_360);
        hiking.setTitle("Hiking in the Altai mountains");
        service.startVideoDownload(hiking, Quality.MP4_360);
        qualityDialog().itemClicked(0);
        Host.waitFor(() -> DBHelper.getSizeVideo() == 2);
        for (VideoORM v : new Select().from(VideoORM.class).<VideoORM>execute()) {
            assertEquals(v.id == 456239018 ? 380000 : 180000, new File(v.file_path).length());
        }
        // The extended name is the title with spaces as underscores plus the quality, so Summer
        // trip to Baikal at 240p gives Summer_trip_to_Baikal_240p.mp4.
        assertTrue(new Select().from(VideoORM.class).where("ids = ?", 456239017).<VideoORM>executeSingle()
                .file_path.endsWith("/Summer_trip_to_Baikal_240p.mp4"));
    }

    @Test
    public void withoutStoragePermissionAsksFirst() {
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        PlainListDialogAdapter dialog = qualityDialog();
        // SDK_INT is changed only around the click and is set to 35 in finally, so a throwing
        // click still leaves later code with that value.
        setStaticField(Build.VERSION.class, "SDK_INT", 30); // a device that asks for storage
        try {
            dialog.itemClicked(0);
        } finally {
            setStaticField(Build.VERSION.class, "SDK_INT", 35);
        }
        Host.waitFor(() -> shadowOf(main).getLastRequestedPermission() != null);
        // The activity asked for a permission with request code 23 instead of downloading.
        assertEquals(23, shadowOf(main).getLastRequestedPermission().requestCode);
        assertEquals(0, DBHelper.getSizeCache());
    }

    /**
     * Creates a file of exactly size bytes at the app's path for a name such as
     * 1001_456239017_mp4_240.mp4 (owner, id, lower-case quality); parent folders are made first,
     * and setLength sets the length without writing data.
     */
    private static String file(int id, Quality q, long size) throws Exception {
        String path = FileUtils.INSTANCE.getFilePath(RuntimeEnvironment.getApplication(), "1001_" + id + "_" + q.name().toLowerCase() + ".mp4");
        new File(path).getParentFile().mkdirs();
        new RandomAccessFile(path, "rw").setLength(size);
        return path;
    }

    /**
     * Writes a VideoORM row for a finished 240p download of owner 1001, with a file of the given
     * size; it is package-private so CleanupTest can use it.
     */
    static void saved(int id, String title, long size) throws Exception {
        VideoORM v = new VideoORM();
        v.id = id;
        v.owner_id = 1001;
        v.title = title;
        v.quality = Quality.MP4_240;
        v.file_path = file(id, Quality.MP4_240, size);
        v.save();
    }

    /**
     * Writes a DownloadCacheORM row at progress 40, with a partial file and a link whose expires
     * lies an hour ahead, as a download left part-way.
     */
    private static void queued(int id, String title, long size, Quality q, StatusLoader status) throws Exception {
        DownloadCacheORM c = new DownloadCacheORM();
        c.id = id;
        c.owner_id = 1001;
        c.title = title;
        c.quality = q;
        c.status = status;
        c.progress = 40;
        c.url = "https://vkvd-cdn.mycdn.me/video/1001_" + id + "/" + q.name().toLowerCase() + ".mp4?expires="
                + (System.currentTimeMillis() + 3_600_000);
        c.file_path = file(id, q, size);
        c.save();
    }

    private String tab(int i) {
        // Reads the first TabLayout in the window; tab titles end in the row count in parentheses,
        // such as (2).
        return find(main.getWindow().getDecorView(), TabLayout.class).getTabAt(i).getText().toString();
    }

    private static void confirm() {
        // Presses the positive button of the latest dialog, which is the confirm step of a delete
        // or a cancel.
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE)
                .performClick();
    }

    /** Left by earlier sessions: two saved videos, two downloads at 40 % (one cut off by the process's end). */
    private void openDownloads() throws Exception {
        saved(456239017, "Summer trip to Baikal", 180000);
        saved(456239018, "Hiking in the Altai mountains", 210000);
        // 456239018 is both saved at 240p and queued at 360p; this row is left LOADING, as if its
        // process ended during the transfer.
        queued(456239018, "Hiking in the Altai mountains", 84000, Quality.MP4_360, StatusLoader.LOADING);
        queued(456239019, "Grandma's 80th birthday", 60000, Quality.MP4_240, StatusLoader.PAUSE);
        // Slider item 13 opens the Downloads screen; the wait is on the queue fragment, which sits
        // in the second tab.
        main.getSlider().setSelection(13L);
        Host.waitFor(() -> fragment(main.getSupportFragmentManager(), InQueueVideoFragment.class) != null);
    }

    @Test
    public void downloadedTabOpensSharesDeletes() throws Exception {
        openDownloads();
        assertTrue(tab(0).endsWith("(2)"));
        RecyclerView list = list(main, DownloadedVideoFragment.class);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shows(row(list, 0), "Hiking in the Altai mountains"));

        row(list, 0).findViewById(R.id.action1).performClick();
        Intent play = shadowOf(main).getNextStartedActivity();
        assertEquals(ExoVideoPlayer.class.getName(), play.getComponent().getClassName());
        assertEquals("Hiking in the Altai mountains", play.getStringExtra(Intent.EXTRA_TITLE));

        // Here the divider view is the share control; the started activity is a chooser whose
        // EXTRA_INTENT holds the share text.
        row(list, 0).findViewById(R.id.divider).performClick();
        Intent share = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("https://vk.com/video1001_456239018", share.getStringExtra(Intent.EXTRA_TEXT));

        String path = new Select().from(VideoORM.class).where("ids = ?", 456239017).<VideoORM>executeSingle().file_path;
        row(list, 1).findViewById(R.id.action2).performClick();
        assertTrue(shows(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Summer trip to Baikal"));
        confirm();
        Host.waitFor(() -> !new File(path).exists());
        assertEquals(1, DBHelper.getSizeVideo());
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(tab(0).endsWith("(1)"));
    }

    @Test
    public void inQueueTabPausesResumesCancels() throws Exception {
        openDownloads();
        assertTrue(tab(1).endsWith("(2)"));
        RecyclerView list = list(main, InQueueVideoFragment.class);
        assertTrue(shows(row(list, 0), "Grandma's 80th birthday"));
        assertEquals(40, ((ProgressBar) row(list, 0).findViewById(R.id.progressBar)).getProgress());

        String path = new Select().from(DownloadCacheORM.class).where("ids = ?", 456239019)
                .<DownloadCacheORM>executeSingle().file_path;
        // action2 cancels: after the confirm, the partial file is deleted and the queue row
        // removed.
        row(list, 0).findViewById(R.id.action2).performClick();
        confirm();
        Host.waitFor(() -> !new File(path).exists());
        assertFalse(DBHelper.INSTANCE.isExistDownloadORM(456239019, 1001));

        // With birthday gone, row 0 is the LOADING hiking row; action3 pauses it, and the second
        // press resumes it to the end.
        row(list, 0).findViewById(R.id.action3).performClick();
        assertEquals(StatusLoader.PAUSE, DBHelper.INSTANCE.getCacheStatus(456239018));
        assertTrue(shows(row(list, 0), main.getString(R.string.mes_pause)));
        row(list, 0).findViewById(R.id.action3).performClick();
        Host.waitFor(() -> list.getAdapter().getItemCount() == 0);
        // The two rows saved earlier, plus the resumed hiking download at 360p; the queue is
        // empty.
        assertEquals(3, DBHelper.getSizeVideo());
        assertEquals(0, DBHelper.getSizeCache());
        VideoORM resumed = new Select().from(VideoORM.class).where("quality = ?", Quality.MP4_360).executeSingle();
        assertEquals(380000, new File(resumed.file_path).length());
        assertTrue(tab(0).endsWith("(3)"));
    }

    @Test
    public void cancellingTheLastThenComingBackToANewOneShowsItsRow() throws Exception {
        openDownloads();
        RecyclerView list = list(main, InQueueVideoFragment.class);
        for (int i = 0; i < 2; i++) {
            row(list, 0).findViewById(R.id.action2).performClick();
            confirm();
        }
        View queue = fragment(main.getSupportFragmentManager(), InQueueVideoFragment.class).requireView();
        // An empty queue shows a view with id 228 in the fragment's layout.
        assertNotNull(queue.findViewById(228));

        // a download started elsewhere, then the app comes back to the front
        queued(456239017, "Summer trip to Baikal", 60000, Quality.MP4_240, StatusLoader.PAUSE);
        // Leaving the foreground and coming back lets the queue screen read its rows again.
        screen.pause().stop().start().resume();
        assertEquals(1, list.getAdapter().getItemCount());
        assertNull(queue.findViewById(228));
    }

    /**
     * Depth-first search of the manager's fragments and, for added fragments only, their child
     * managers; returns the first instance of type, or null.
     */
    static <T extends Fragment> T fragment(FragmentManager fm, Class<T> type) {
        for (Fragment f : fm.getFragments()) {
            if (type.isInstance(f)) return type.cast(f);
            T child = f.isAdded() ? fragment(f.getChildFragmentManager(), type) : null;
            if (child != null) return child;
        }
        return null;
    }

    static RecyclerView list(MainActivity main, Class<? extends Fragment> screen) {
        return find(fragment(main.getSupportFragmentManager(), screen).getView(), RecyclerView.class);
    }

    static <T extends View> T find(View v, Class<T> type) {
        if (type.isInstance(v)) return type.cast(v);
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            T r = find(((ViewGroup) v).getChildAt(i), type);
            if (r != null) return r;
        }
        return null;
    }

    static boolean shows(View v, String text) {
        // Exact match only: contentEquals compares the whole text, so a longer text that contains
        // it does not count.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) return true;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            if (shows(((ViewGroup) v).getChildAt(i), text)) return true;
        }
        return false;
    }

    static View row(RecyclerView list, int position) {
        // Measures and lays out at a fixed 1080 by 6000 pixels, so view holders bind without a
        // window; a position outside the bound rows gives a null holder and a
        // NullPointerException.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(6000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 6000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }
}
