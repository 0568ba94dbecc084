/*
 * Tests SettingsActivity opened from the main drawer. Setup drains the launches MainActivity
 * recorded at startup, selects drawer item 15, builds SettingsActivity from the recorded intent
 * and takes its view binding by reflection. Tests click rows on the binding and drive the material
 * dialogs through the latest dialog's list adapter and positive button. Each result is then read
 * back through PreferenceManagerUtils. SdCardHost adds a second external files directory for the
 * download folder tests, and one test lowers Build.VERSION.SDK_INT and restores it in a finally
 * block.
 */
package com.mad.videovk;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.*;
import android.app.*;
import android.content.*;
import android.widget.*;
import androidx.appcompat.app.*;
import com.afollestad.materialdialogs.*;
import com.afollestad.materialdialogs.actions.*;
import com.afollestad.materialdialogs.internal.list.*;
import com.afollestad.materialdialogs.list.*;
import com.mad.videovk.databinding.*;
import com.mad.videovk.util.*;
import java.io.*;
import java.util.*;
import java.util.function.*;
import org.junit.*;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.*;

/** Settings (drawer 15). */
public class SettingsTest extends AppTest {
    private MainActivity main;
    private SettingsActivity settings;
    private ActivitySettingsBinding b;
    /**
     * Kept so a test can hand MainActivity a result for this exact launch.
     */
    private ShadowActivity.IntentForResult opened;

    @Before
    public void openSettings() throws Exception {
        main = Host.mainScreen();
        while (shadowOf(main).getNextStartedActivityForResult() != null) ;
        main.getSlider().setSelection(15L);
        opened = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(SettingsActivity.class.getName(), opened.intent.getComponent().getClassName());
        settings = Robolectric.buildActivity(SettingsActivity.class, opened.intent).setup().get();
        // Read from the private field named binding, so renaming that field breaks every test
        // here.
        b = ReflectionHelpers.getField(settings, "binding");
    }

    /**
     * Returns the list adapter of the most recently shown dialog. Tests cast it to the adapter
     * kind they expect, so a ClassCastException means the row opened a different kind of list.
     */
    private static Object list() {
        return DialogListExtKt.getListAdapter((MaterialDialog) ShadowDialog.getLatestDialog());
    }

    /**
     * Clicks the latest dialog's positive action, which is what applies a choice made through
     * checkItems.
     */
    private static void ok() {
        DialogActionExtKt.getActionButton((MaterialDialog) ShadowDialog.getLatestDialog(), WhichButton.POSITIVE).performClick();
    }

    @Test
    public void sixTogglesWriteThePreferencesTheyShow() {
        // Checkboxes and preference readers are paired by index, so both lists must keep the same
        // order.
        List<CheckBox> boxes = List.of(b.continueBrightnessCheck, b.continuePlayCheck, b.oneByOneCheck, b.pipCheck, b.closeServiceCheck, b.mxPlayerCheck);
        List<Predicate<Context>> prefs = List.of(PreferenceManagerUtils::isContinueBrightness,
                PreferenceManagerUtils::isContinuePlay, PreferenceManagerUtils::isOneByOneLoading,
                PreferenceManagerUtils::isPipPlay, PreferenceManagerUtils::isCloseService,
                PreferenceManagerUtils::isOpenMxPlayer);
        // Each box must first show the stored value, then one click must flip it. The value is
        // read before the click, so a box that writes nothing fails.
        for (int i = 0; i < 6; i++) {
            boolean before = prefs.get(i).test(settings);
            assertEquals(before, boxes.get(i).isChecked());
            boxes.get(i).performClick();
            assertNotEquals(before, prefs.get(i).test(settings));
        }
    }

    @Test
    public void themeAndQualityLabelAppliedAndMainRecreates() {
        // The theme dialog is driven by checking index 1 and confirming. After that the stored
        // theme must be DARK and the default night mode MODE_NIGHT_YES. The quality row below
        // works the same way and must also update its label.
        b.themeRow.performClick();
        ((DialogAdapter<?, ?>) list()).checkItems(new int[] {1});
        ok();
        assertEquals(PreferenceManagerUtils.Theme.DARK, PreferenceManagerUtils.getTheme(settings));
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        b.qualityRow.performClick();
        ((DialogAdapter<?, ?>) list()).checkItems(new int[] {1});
        ok();
        assertEquals(PreferenceManagerUtils.QualityType.QUALITY, PreferenceManagerUtils.getQualityType(settings));
        assertEquals(settings.getString(R.string.quality), b.holderSize.getText().toString());

        // After MainActivity receives a cancelled result for the settings launch, the app's
        // settings-changed flag must read false, even though theme and quality changed above.
        shadowOf(main).receiveResult(opened.intent, Activity.RESULT_CANCELED, null);
        assertFalse(VideoVKApp.Companion.isSettingsChanged());
    }

    /** The host with an SD card: a second external volume. */
    @Implements(className = "android.app.ContextImpl")
    public static class SdCardHost extends ShadowContextImpl {
        /**
         * Returns the usual external files directory plus one under the app's files dir, so the
         * download folder list offers two entries.
         */
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            return new File[] {getExternalFilesDir(type),
                    new File(RuntimeEnvironment.getApplication().getFilesDir(), "sdcard/Android/data/com.mad.videovk/files")};
        }
    }

    @Test
    @Config(shadows = SdCardHost.class)
    public void sdCardFolderNeedsPaidAccessInternalIsSaved() {
        // The first entry of the folder list must store exactly this internal movies path.
        String internal = FileUtils.INSTANCE.getMoviesDir().getAbsolutePath();
        b.downloadFolderRow.performClick();
        ((PlainListDialogAdapter) list()).itemClicked(0);
        assertEquals(internal, PreferenceManagerUtils.getFileDirect(settings));
        // Without premium, the second entry must launch ProActivity with request code 645 and
        // leave the stored folder at the internal path.
        b.downloadFolderRow.performClick();
        ((PlainListDialogAdapter) list()).itemClicked(1);
        ShadowActivity.IntentForResult pro = shadowOf(settings).getNextStartedActivityForResult();
        assertEquals(ProActivity.class.getName(), pro.intent.getComponent().getClassName());
        assertEquals(645, pro.requestCode);
        assertEquals(internal, PreferenceManagerUtils.getFileDirect(settings));
    }

    @Test
    @Config(shadows = SdCardHost.class)
    public void folderRowAsksForStorageOnceADenialAndOpensOnAGrant() {
        // With storage denied on API 30, clicking the folder row must request permissions with
        // code 23 instead of opening the list.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
        ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 30); // a device that asks for storage
        try {
            Dialog before = ShadowDialog.getLatestDialog();
            b.downloadFolderRow.performClick();
            ShadowActivity.PermissionsRequest asked = shadowOf(settings).getLastRequestedPermission();
            assertEquals(23, asked.requestCode);
            int[] denied = {android.content.pm.PackageManager.PERMISSION_DENIED, android.content.pm.PackageManager.PERMISSION_DENIED};
            settings.onRequestPermissionsResult(23, asked.requestedPermissions, denied);
            // A denial must neither ask again nor show a dialog: the last request and the latest
            // dialog must be the same objects as before.
            assertSame(asked, shadowOf(settings).getLastRequestedPermission());
            assertSame(before, ShadowDialog.getLatestDialog());

            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.READ_EXTERNAL_STORAGE);
            int[] granted = {android.content.pm.PackageManager.PERMISSION_GRANTED, android.content.pm.PackageManager.PERMISSION_GRANTED};
            // After a grant, the same callback opens the folder list, and its two entries include
            // the SdCardHost volume.
            settings.onRequestPermissionsResult(23, asked.requestedPermissions, granted);
            assertEquals(2, ((PlainListDialogAdapter) list()).getItemCount());
        } finally {
            // Restores SDK_INT even when an assertion fails, so later tests in the same process do
            // not run as API 30.
            ReflectionHelpers.setStaticField(android.os.Build.VERSION.class, "SDK_INT", 35);
        }
    }

    @Test
    public void groupRowJoinsThenOpensThePage() {
        // The first click joins the group. The wait ends once the stored membership flag turns on,
        // and the label must then read can_create_topic. A second click, now as a member, starts
        // an ACTION_VIEW intent.
        b.vkGroupText.performClick();
        Host.waitFor(() -> PreferenceManagerUtils.isOurGroup(settings));
        assertEquals(settings.getString(R.string.can_create_topic), b.vkGroupText.getText().toString());
        b.vkGroupText.performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());
        // Resets membership, so later tests start outside the group.
        Host.leaveOurGroup();
    }

    @Test
    public void infoDialogSendsFeedbackMailAndVersionLongPressSetsDebug() {
        b.infoRow.performClick();
        // Confirming the info dialog starts a chooser whose EXTRA_INTENT is the mail, an
        // ACTION_SEND with type message/rfc822.
        ok();
        Intent chooser = shadowOf(settings).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("message/rfc822", mail.getType());

        // A long press on the version opens a multi-choice list. Clicking items 0 and 1 must turn
        // on isDebugView and isPlusFilename, in that order.
        b.versionText.performLongClick();
        MultiChoiceDialogAdapter debug = (MultiChoiceDialogAdapter) list();
        debug.itemClicked$core(0);
        debug.itemClicked$core(1);
        assertTrue(PreferenceManagerUtils.isDebugView(settings));
        assertTrue(PreferenceManagerUtils.isPlusFilename(settings));
    }
}
