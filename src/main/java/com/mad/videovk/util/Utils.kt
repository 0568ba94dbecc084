/*
 * Holds helpers with no state of their own, shared across the screens: time, date, quality and age
 * labels; picking a video's file URLs and naming its downloads; the quality, cancel, info and menu
 * dialogs; intents for links, store search, sharing and the clipboard; window and keyboard
 * control; and the choice of download volume. Quality labels, download names and playback URLs all
 * come from the one getFileUrl mapping, so they agree. Choosing a volume saves the folder in
 * preferences before CheckOutFileService is queued, and the SD card is gated on premium.
 */
package com.mad.videovk.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.media.MediaScannerConnection
import android.net.Uri
import android.os.StatFs
import android.util.TypedValue
import android.view.inputmethod.InputMethodManager
import android.widget.Toast
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import com.afollestad.materialdialogs.MaterialDialog
import com.afollestad.materialdialogs.list.listItems
import com.mad.videovk.ProActivity
import com.mad.videovk.R
import com.mad.videovk.VideoVKApp
import com.mad.videovk.api.Quality
import com.mad.videovk.api.video.Files
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.event.BusEvents
import com.mad.videovk.listeners.ActionCallback
import com.mad.videovk.service.CheckOutFileService
import com.mad.videovk.tasks.SizeFile
import com.vk.sdk.api.VKError
import com.vk.sdk.api.VKParameters
import com.vk.sdk.api.VKRequest
import com.vk.sdk.api.VKResponse
import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlin.math.pow
import kotlin.math.roundToInt

/**
 * Shared helpers of the screens: the quality and confirmation dialogs, the video menus, file names
 * and paths of downloads, labels, and the intents that leave the app.
 */
object Utils {

    /** One downloadable file of a video: its quality and the URL it is served from. */
    data class SizeDetailVideo(val quality: Quality, val url: String)

    /** Where a video's menu is opened from; it decides the menu's own action. */
    enum class ActionType {
        MY_VIDEO, BOOKMARK, DOWNLOADED
    }

    /** A volume the download folder can sit on (Settings' folder choice). */
    class StorageInclude(val type: Type, val label: String, val folder: File) {
        enum class Type {
            INTERNAL, SD_CARD
        }

        /** The folder and its free space, shown after the label. */
        fun describe(context: Context): String {
            // StatFs throws IllegalArgumentException for a path it cannot stat, so
            // File.usableSpace supplies the free space instead.
            val free = try {
                StatFs(folder.absolutePath).availableBytes
            } catch (e: IllegalArgumentException) {
                folder.usableSpace
            }
            // The leading newline puts the path and its free space on a line of their own under
            // the label.
            return String.format("\n%s (%s)", folder.absolutePath, SizeFile.formatBytes(free, true))
        }
    }

    private const val YOUTUBE_PACKAGE = "com.google.android.youtube"
    private const val OUR_GROUP_ID = 112796285
    private const val SITE = "https://social.example"
    /**
     * This is the request code for the Pro screen that selectStorage opens. The result comes back
     * to the calling activity's onActivityResult.
     */
    private const val REQUEST_CODE_PRO_FEATURE = 645
    /**
     * This is the widest preview width, in pixels, that getThumbnailUrl accepts.
     */
    private const val THUMBNAIL_MAX_WIDTH = 1280

    // Labels and formats

    /** "m:ss", or "h:mm:ss" from one hour on or when [withHours] asks for it. */
    fun formatTime(millis: Long, withHours: Boolean): String {
        // Integer division drops the leftover milliseconds. For example, 3725000 ms is 3725 s,
        // which is 1 hour, 2 minutes and 5 seconds, giving "1:02:05". 65000 ms gives "1:05".
        val totalSeconds = millis / 1000
        val hours = totalSeconds / 3600
        val minutes = totalSeconds % 3600 / 60
        val seconds = totalSeconds % 60
        return if (hours > 0 || withHours) {
            // Locale.US keeps ASCII digits whatever the device locale is.
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }

    /** A VK duration in seconds. */
    fun formatDuration(seconds: Int): String = formatTime(seconds * 1000L, false)

    /** A time in milliseconds as the device's date and time. */
    fun formatDate(millis: Long): String =
        SimpleDateFormat("dd.MM.yyyy HH:mm", Locale.getDefault()).format(Date(millis))

    /** "720p" for MP4_720; external videos have no size of their own. */
    fun formatQuality(context: Context, quality: Quality): String =
        if (quality == Quality.EXTERNAL) quality.name.lowercase(Locale.US)
        else quality.name.substringAfter('_') + "p"

    /** Rounds to [digits] decimals, e.g. 25.4567 with 1 gives 25.5. */
    fun roundFloat(value: Float, digits: Int): Float {
        // 25.4567 × 10 is 254.567, which rounds to 255 and divides back to 25.5. Negative digits
        // round to tens: with -1, 254 becomes 25.4, rounds to 25, and scales back to 250.
        val factor = 10.0.pow(digits)
        return ((value * factor).roundToInt() / factor).toFloat()
    }

    /**
     * The value is scaled by the display density and rounded, so 8 dp at density 2.0 gives 16 px.
     */
    fun dpToPx(context: Context, dp: Float): Int =
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.resources.displayMetrics).roundToInt()

    /** Age in years from VK's "bdate" ("D.M.YYYY"); 0 when the year is hidden or missing. */
    fun getAge(bdate: String?): Int {
        // A null date returns 0. A "D.M" date with the year hidden has only two parts and returns
        // 0 too.
        val parts = bdate?.split(".") ?: return 0
        if (parts.size < 3) return 0
        // Any part that is not a number returns 0 instead of throwing.
        val day = parts[0].toIntOrNull() ?: return 0
        val month = parts[1].toIntOrNull() ?: return 0
        val year = parts[2].toIntOrNull() ?: return 0
        val today = Calendar.getInstance()
        var age = today.get(Calendar.YEAR) - year
        // Calendar.MONTH counts from 0, so 1 is added to compare it with VK's 1-based month.
        val monthNow = today.get(Calendar.MONTH) + 1
        // The age is one year less while this year's birthday is still ahead. For example, someone
        // born in month 8, when it is now month 5, has the plain year difference cut by one.
        if (monthNow < month || (monthNow == month && today.get(Calendar.DAY_OF_MONTH) < day)) age--
        return age
    }

    // Video files and images

    /** The widest preview up to 1280 px, else the video's photo. */
    fun getThumbnailUrl(video: VKVideo): String? =
        video.image?.filter { it.width <= THUMBNAIL_MAX_WIDTH }?.maxByOrNull { it.width }?.url
            ?: video.photo ?: video.imageUrl

    /** The video has files the app can download or play itself. */
    fun isMp4(files: Files?): Boolean = files != null && getSizes(files).isNotEmpty()

    /** The file URL of one quality (the external link for EXTERNAL). */
    fun getVideoUrl(files: Files?, quality: Quality): String = files?.let { getFileUrl(it, quality) }.orEmpty()

    /**
     * Each quality maps to its own field of Files, and a null field means the video has no file of
     * that quality. The when covers every enum value, so a new Quality will not compile here until
     * it is given a field.
     */
    private fun getFileUrl(files: Files, quality: Quality): String? = when (quality) {
        Quality.EXTERNAL -> files.external
        Quality.MP4_240 -> files.mp4_240
        Quality.MP4_360 -> files.mp4_360
        Quality.MP4_480 -> files.mp4_480
        Quality.MP4_720 -> files.mp4_720
        Quality.MP4_1080 -> files.mp4_1080
        Quality.MP4_1440 -> files.mp4_1440
        Quality.MP4_2160 -> files.mp4_2160
    }

    /**
     * Returns every quality except EXTERNAL that has a non-null URL, in the enum's declaration
     * order. The quality dialog builds its labels and positions from this list, and isMp4 is true
     * only when the list is non-empty.
     */
    private fun getSizes(files: Files): List<SizeDetailVideo> =
        Quality.values().filter { it != Quality.EXTERNAL }.mapNotNull { quality ->
            getFileUrl(files, quality)?.let { SizeDetailVideo(quality, it) }
        }

    /** The download's file name: one file per owner, video and quality. */
    fun getFileName(video: VKVideo, quality: Quality): String =
        String.format(Locale.US, "%d_%d_%s.mp4", video.owner_id, video.id, quality.name.lowercase(Locale.US))

    /**
     * The name with the video's title in front; a number is added while a file of that name
     * already exists in the download folder, so downloads of the same video don't overwrite.
     */
    fun getPlusFileName(context: Context, video: VKVideo, quality: Quality): String {
        // Runs of path-unsafe characters and whitespace become one underscore, underscores at the
        // edges are dropped, and the result is capped at 80 characters. For example, "My: video?"
        // becomes "My_video".
        val title = video.title.replace(Regex("[\\\\/:*?\"<>|\\s]+"), "_").trim('_').take(80)
        // An empty title falls back to the plain name without its extension: owner 5, video 42 and
        // MP4_720 give "5_42_mp4_720". Otherwise the result looks like "My_video_720p".
        val base = if (title.isEmpty()) getFileName(video, quality).removeSuffix(".mp4")
        else "${title}_${formatQuality(context, quality)}"
        var name = "$base.mp4"
        var n = 1
        // The counter climbs from 1 until a name is free: first "My_video_720p.mp4", then
        // "My_video_720p (1).mp4", then "(2)" and so on.
        while (File(FileUtils.getFilePath(context, name)).exists()) {
            name = "$base ($n).mp4"
            n++
        }
        return name
    }

    /** Deletes a downloaded file and tells the media store it is gone. */
    fun deleteFile(context: Context, path: String?): Boolean {
        // A null path returns false without a scan.
        if (path == null) return false
        val deleted = File(path).delete()
        // The scan runs whether or not the delete succeeded, so the media store re-reads the path
        // in its real state.
        MediaScannerConnection.scanFile(context, arrayOf(path), null, null)
        return deleted
    }

    // Dialogs

    /**
     * The quality list of a video; the pick goes to [callback]. With the size label on (Settings),
     * each entry gets its file size as it arrives.
     */
    fun showSizeDialog(context: Context, video: VKVideo, callback: (SizeDetailVideo) -> Unit) {
        // A video with no files, or with only an external link, leaves sizes empty, and a toast is
        // shown instead of the dialog.
        val sizes = video.files?.let { getSizes(it) } ?: emptyList()
        if (sizes.isEmpty()) {
            Toast.makeText(context, R.string.cant_download, Toast.LENGTH_SHORT).show()
            return
        }
        // The labels are built from sizes in the same order, so the index the dialog reports maps
        // straight into sizes. The same ArrayList is handed to SizeFile with the dialog.
        val labels = ArrayList(sizes.map { formatQuality(context, it.quality) })
        val dialog = MaterialDialog(context).title(R.string.quality)
            .listItems(items = labels, waitForPositiveButton = false) { _, index, _ -> callback(sizes[index]) }
        dialog.show()
        // Size labels are fetched only when the quality type setting is NAME. Otherwise the
        // entries keep their plain quality names.
        if (PreferenceManagerUtils.getQualityType(context) == PreferenceManagerUtils.QualityType.NAME) {
            SizeFile(dialog, sizes).updateSizeLabels(labels)
        }
    }

    /** Asks before a download is cancelled; [onConfirm] runs on yes. */
    fun confirmCancelDownload(context: Context, video: VKVideo, onConfirm: () -> Unit) {
        // Only the positive button runs onConfirm. The negative button just closes the dialog.
        MaterialDialog(context).title(R.string.cancel)
            .message(text = video.title)
            .positiveButton(R.string.ok) { onConfirm() }
            .negativeButton(R.string.close)
            .show()
    }

    /** The video's title, description, length and link; the link can be copied. */
    fun showVideoInfo(context: Context, video: VKVideo) {
        // The blocks are joined with blank lines. An empty or null description and a null link are
        // left out, but the length always appears, for example "0:00" for a duration of 0.
        val text = listOfNotNull(
            video.description?.takeIf { it.isNotEmpty() },
            formatDuration(video.duration),
            video.videoLink
        ).joinToString("\n\n")
        MaterialDialog(context).title(text = video.title)
            .message(text = text)
            .positiveButton(R.string.ok)
            .neutralButton(android.R.string.copyUrl) { copyLink(context, video) }
            .show()
    }

    /**
     * The video's menu: copy its link, share it, and the action of where it is listed (remove
     * from my videos, remove from bookmarks); [callback] runs once that action has succeeded.
     * A downloaded video's menu is its info.
     */
    fun showMoreDialog(context: Context, item: VKVideo, type: ActionType, callback: ActionCallback?) {
        // Builds the VK API request for the action of the list the menu was opened from.
        // DOWNLOADED has no request, and a null request shows the info dialog in place of the
        // menu.
        val request = when (type) {
            // A video of the user's own list is deleted with its owner given as both owner_id and
            // target_id.
            ActionType.MY_VIDEO -> VKRequest(
                "video.delete",
                VKParameters.from("video_id", item.id, "owner_id", item.owner_id, "target_id", item.owner_id)
            )
            ActionType.BOOKMARK -> VKRequest(
                "fave.removeVideo",
                VKParameters.from("owner_id", item.owner_id, "id", item.id)
            )
            ActionType.DOWNLOADED -> null
        }
        if (request == null) {
            showVideoInfo(context, item)
            return
        }
        // The order of the entries sets the list positions the dialog reports. Each pair holds a
        // label together with the action it runs.
        val actions = ArrayList<Pair<String, () -> Unit>>()
        actions.add(context.getString(android.R.string.copyUrl) to { copyLink(context, item) })
        actions.add(context.getString(R.string.more) to { shareVideo(context, item) })
        actions.add(context.getString(R.string.delete) to {
            // The request runs only when Delete is picked. The callback fires only on success, and
            // a failure only shows a toast.
            request.executeWithListener(object : VKRequest.VKRequestListener() {
                override fun onComplete(response: VKResponse?) {
                    callback?.onAction()
                }

                override fun onError(error: VKError?) {
                    Toast.makeText(context, R.string.requestError, Toast.LENGTH_SHORT).show()
                }
            })
        })
        MaterialDialog(context).title(text = item.title)
            .listItems(items = actions.map { it.first }, waitForPositiveButton = false) { _, index, _ ->
                actions[index].second()
            }
            .show()
    }

    /**
     * A list row's open or download button: counts the action for the ad cadence (the main
     * screen listens on the bus) and hands the video on.
     */
    fun handleVideoAction(context: Context, video: VKVideo, callback: (VKVideo) -> Unit) {
        // The event is posted before the video is handed on, so the bus listener counts this
        // action before the video opens.
        VideoVKApp.bus.post(BusEvents.OpenOrDownload())
        callback(video)
    }

    /** The help text of the Pro screen. */
    fun openHelp(context: Context) {
        MaterialDialog(context).title(R.string.dialog_help_title)
            .message(R.string.dialog_help_message_1)
            .positiveButton(R.string.dialog_help_message_2)
            .show()
    }

    // Intents

    private fun copyLink(context: Context, video: VKVideo) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        clipboard.setPrimaryClip(ClipData.newPlainText(video.title, video.videoLink))
    }

    fun shareVideo(context: Context, video: VKVideo) {
        val intent = Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_SUBJECT, video.title)
            .putExtra(Intent.EXTRA_TEXT, video.videoLink)
        // FLAG_ACTIVITY_NEW_TASK lets this start from a context that is not an Activity. The
        // chooser is titled with the video title.
        context.startActivity(Intent.createChooser(intent, video.title).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }

    private fun openUrl(context: Context, url: String) {
        // When no app can open the link, the URL is shown in a long toast instead of the
        // ActivityNotFoundException escaping.
        try {
            context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(context, url, Toast.LENGTH_LONG).show()
        }
    }

    /** Support is our VK group. */
    fun openSupport(activity: Activity) = openUrl(activity, "https://vk.com/club$OUR_GROUP_ID")

    fun openPrivacyPolicy(context: Context) = openUrl(context, "$SITE/privacy")

    fun openTermsOfUse(context: Context) = openUrl(context, "$SITE/terms")

    /** The promoted apps of the video list's promo cards, found in the store by name. */
    fun openInsane(context: Context) = openStoreSearch(context, AnalyticUtils.Promo.INSANE.name)

    fun openStack(context: Context) = openStoreSearch(context, AnalyticUtils.Promo.STACK.name)

    /**
     * The enum name is lowercased and URL-encoded into an app search, so Promo.INSANE searches for
     * "insane".
     */
    private fun openStoreSearch(context: Context, query: String) =
        openUrl(context, "https://play.google.com/store/search?c=apps&q=" + Uri.encode(query.lowercase(Locale.US)))

    /**
     * getPackageInfo throws NameNotFoundException when the package is absent, and that case
     * returns false.
     */
    fun isYoutubeAppInstalled(context: Context): Boolean = try {
        context.packageManager.getPackageInfo(YOUTUBE_PACKAGE, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }

    // Window and keyboard

    fun hideKeyboard(activity: Activity?) {
        if (activity == null) return
        // When nothing has focus, the decor view supplies the window token, so the keyboard can
        // still be hidden.
        val view = activity.currentFocus ?: activity.window.decorView
        val imm = activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(view.windowToken, 0)
    }

    /** Hides the status and navigation bars until the user swipes them in. */
    fun applyFullScreen(activity: Activity?) {
        val window = activity?.window ?: return
        // Content is laid out behind the system bars, so hiding them leaves no empty strips.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        controller.hide(WindowInsetsCompat.Type.systemBars())
        // A swipe from the edge shows the bars only for a moment, and then they hide again on
        // their own.
        controller.systemBarsBehavior = WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE
    }

    // Account and storage

    /** Keeps the signed-in account's e-mail that the new token came with. */
    fun updateUserSession(context: Context, email: String?, accessToken: String?) {
        // The e-mail is stored only when a token came with it. A null token leaves the stored
        // e-mail as it was.
        if (accessToken != null) PreferenceManagerUtils.setUserEmail(context, email)
    }

    /** The volumes the download folder can go to: the device's Movies folder and an SD card's. */
    fun getStorageIncludes(context: Context): List<StorageInclude> {
        // INTERNAL, with FileUtils.moviesDir, is always the first entry. An SD_CARD entry follows
        // only when FileUtils finds an external storage root.
        val list = ArrayList<StorageInclude>()
        list.add(
            StorageInclude(
                StorageInclude.Type.INTERNAL, context.getString(R.string.settings_primary_storage), FileUtils.moviesDir
            )
        )
        FileUtils.getExternalStorageRoot(context)?.let {
            list.add(
                StorageInclude(StorageInclude.Type.SD_CARD, context.getString(R.string.settings_secondary_storage), it)
            )
        }
        return list
    }

    fun selectPrimaryStorage(activity: Activity) = selectStorage(activity, StorageInclude.Type.INTERNAL)

    /** The SD card needs paid access, as in the folder dialog; without it the Pro screen opens. */
    fun selectSecondaryStorage(activity: Activity) = selectStorage(activity, StorageInclude.Type.SD_CARD)

    private fun selectStorage(activity: Activity, type: StorageInclude.Type) {
        // The volumes are listed afresh on each call, so a volume that is no longer found ends in
        // the error toast.
        val storage = getStorageIncludes(activity).firstOrNull { it.type == type }
        if (storage == null) {
            Toast.makeText(activity, R.string.msg_err_create_directory, Toast.LENGTH_SHORT).show()
            return
        }
        // The premium check comes after the volume check and before anything is saved. A free user
        // keeps the current folder and is sent to ProActivity, whose result returns under
        // REQUEST_CODE_PRO_FEATURE.
        if (type == StorageInclude.Type.SD_CARD && !PreferenceManagerUtils.isPremium(activity)) {
            activity.startActivityForResult(Intent(activity, ProActivity::class.java), REQUEST_CODE_PRO_FEATURE)
            return
        }
        // The folder is saved before CheckOutFileService is queued. The toast then shows the app
        // folder that FileUtils derives afterwards.
        PreferenceManagerUtils.setFileDirect(activity, storage.folder.absolutePath)
        CheckOutFileService.enqueueWork(activity, Intent(activity, CheckOutFileService::class.java))
        Toast.makeText(activity, FileUtils.getAppDir(activity).absolutePath, Toast.LENGTH_SHORT).show()
    }
}
