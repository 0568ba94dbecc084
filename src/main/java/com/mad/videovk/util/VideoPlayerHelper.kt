/*
 * Routes a VK video to a player. MP4 files go through a size dialog and then to the in-app
 * ExoVideoPlayer or a system chooser. YouTube links go to the YouTube app, and other links go to
 * the in-app WebPlayer. playVideo is the entry point, and every launch passes through
 * startActivitySafely.
 */
package com.mad.videovk.util

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.media.AudioManager
import android.net.Uri
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mad.videovk.VideoVKApp
import com.mad.videovk.api.video.VKVideo
import com.mad.videovk.orm.DBHelper
import com.mad.videovk.orm.room.VideoPlayer
import com.mad.videovk.players.WebPlayer
import com.mad.videovk.players.videoplayer.ExoVideoPlayer
import com.mad.videovk.players.videoplayer.VideoSource
import com.safedk.android.utils.Logger

object VideoPlayerHelper {

    /**
     * Asks for lasting focus with no change listener and ignores the result, so the web or YouTube
     * launch goes ahead even if focus is denied.
     */
    private fun requestAudioFocus(context: Context) {
        val audioManager = context.getSystemService(Context.AUDIO_SERVICE) as AudioManager
        audioManager.requestAudioFocus(null,
                // Use the music stream.
                AudioManager.STREAM_MUSIC,
                // Request permanent focus.
                AudioManager.AUDIOFOCUS_GAIN)
    }

    private fun buildPlayerIntent(
        context: Context,
        videoId: Int,
        videoTitle: String?,
        videoFile: String,
    ): Intent {

        // The first build for an unseen video id inserts a VideoPlayer row with length 0, so later
        // builds for that id resume from its stored watchedLength. The !! relies on the existence
        // check.
        val videoCurPosition: Long =
            if (DBHelper.isExistVideoPlayerORM(videoId)) {
                VideoVKApp.database.videoPlayerDao().getVideoPlayer(videoId)!!.watchedLength
            } else {
                VideoVKApp.database.videoPlayerDao().insertAll(VideoPlayer(videoId, 0))
                0
            }

        // ExoVideoPlayer gets the resume position through the single-entry VideoSource stored
        // under "videoSource".
        return Intent(context, ExoVideoPlayer::class.java).apply {
            putExtra(Intent.EXTRA_TITLE, videoTitle)
            data = Uri.parse(videoFile)
            putExtra(
                "videoSource",
                VideoSource(listOf(
                    VideoSource.SingleVideo(videoId, videoFile, videoCurPosition)
                ))
            )
        }
    }

    private fun openWebPlayer(context: Context, url: String?) {
        requestAudioFocus(context)
        val intent = Intent(context, WebPlayer::class.java).apply {
            putExtra("url", url)
        }
        context.startActivitySafely(intent)
    }

    private fun openYoutube(context: Context, videoUrl: String) {
        requestAudioFocus(context)
        if (Utils.isYoutubeAppInstalled(context)) {
            try {
                // Keeps everything after the first "v=", so ".../watch?v=abc&t=5" yields
                // "abc&t=5". If "v=" is absent, indexOf gives -1 and only the first character is
                // dropped.
                val youtubeVideoId =
                    videoUrl.substring(videoUrl.indexOf("v=") + 2)
                val intent =
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("vnd.youtube://$youtubeVideoId")
                    )
                context.startActivitySafely(intent)
            } catch (e: ActivityNotFoundException) {
                e.printStackTrace()
                openWebPlayer(context, videoUrl)
            }
        } else {
            openWebPlayer(context, videoUrl)
        }
    }

    @JvmStatic
    fun Context.startActivitySafely(intent: Intent?) {
        // Returns silently on a null intent. Otherwise it calls startActivity directly, so
        // ActivityNotFoundException still reaches the caller.
        Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V")
        if (intent == null) {
            return
        }
        startActivity(intent)
    }

    /**
     * A null video is reported to Crashlytics instead of thrown. Without an external link, the VK
     * player page opens in the web player.
     */
    fun playVideo(context: Context, video: VKVideo?) {
        if (video == null) {
            FirebaseCrashlytics.getInstance().recordException(Exception("VKVideo item is null"))
            return
        }

        if (Utils.isMp4(video.files)) {
            Utils.showSizeDialog(context, video) { detectedVideo ->
                launchVideoPlayer(context, video, detectedVideo.url)
            }
        } else {
            when {
                video.files?.external == null -> openWebPlayer(context, video.player)
                video.files!!.external.contains("youtube") -> openYoutube(context, video.files!!.external)
                else -> openWebPlayer(context, video.files!!.external)
            }
        }
    }

    fun launchVideoPlayer(context: Context, video: VKVideo?, url: String?) {
        if (video == null || url == null) return

        // With this preference on, the chooser lists apps handling video/mp4 plus the in-app
        // player as an extra entry. Building that entry touches the resume table even if the user
        // picks another app.
        if (PreferenceManagerUtils.isOpenMxPlayer(context)) {
            val intent = Intent(Intent.ACTION_VIEW).apply {
                setDataAndType(Uri.parse(url), "video/mp4")
                putExtra("title", video.title)
                putExtra("android.intent.extra.finishOnCompletion", true)
                putExtra("android.intent.extra.screenOrientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE)
            }

            val chosenIntent = Intent(Intent.ACTION_CHOOSER).apply {
                putExtra(Intent.EXTRA_INTENT, intent)
                putExtra(Intent.EXTRA_TITLE, "Выберите проигрыватель")
                putExtra(Intent.EXTRA_INITIAL_INTENTS, arrayOf(buildPlayerIntent(context, video.id, video.title, url)))
            }

            context.startActivitySafely(chosenIntent)

        } else {
            val playerIntent = buildPlayerIntent(context, video.id, video.title, url)
            context.startActivitySafely(playerIntent)
        }
    }
}
