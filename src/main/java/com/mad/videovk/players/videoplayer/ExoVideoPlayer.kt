/*
 * Runs full-screen playback of a VideoSource taken from the launching intent and serves as the
 * PlayerController callback for the VideoPlayer it builds around the StyledPlayerView. onCreate
 * must read the source and bind views before setupPlayer, which is also rerun by the retry button.
 * Playback starts and is released in onStart/onStop above API 23 and in onResume/onPause at or
 * below it. The position saved in onPause is passed back to startPlayback. The locked flag and
 * player.isGestureLocked move together, and the controller visibility listener switches the system
 * bars. Cast setup shows a route button while devices exist and plays the intent's data URI on a
 * cast session.
 */
package com.mad.videovk.players.videoplayer

import android.animation.ObjectAnimator
import android.app.Activity
import android.app.PictureInPictureParams
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.graphics.Color
import android.media.AudioManager
import android.os.Build
import android.os.Bundle
import android.util.Rational
import android.view.View
import android.widget.ImageButton
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.mediarouter.app.MediaRouteButton
import app.pip.PipParamsFactory
import com.google.android.exoplayer2.C
import com.google.android.exoplayer2.MediaItem
import com.google.android.exoplayer2.MediaMetadata
import com.google.android.exoplayer2.Player
import com.google.android.exoplayer2.ext.cast.CastPlayer
import com.google.android.exoplayer2.ext.cast.SessionAvailabilityListener
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout
import com.google.android.exoplayer2.ui.StyledPlayerView
import com.google.android.exoplayer2.util.MimeTypes
import com.google.android.exoplayer2.util.Util
import com.google.android.gms.cast.framework.CastButtonFactory
import com.google.android.gms.cast.framework.CastContext
import com.google.android.gms.cast.framework.CastState
import com.google.android.gms.cast.framework.CastStateListener
import com.google.firebase.crashlytics.FirebaseCrashlytics
import com.mad.videovk.R
import com.mad.videovk.VideoVKApp
import com.mad.videovk.players.videoplayer.util.PlayerController
import com.mad.videovk.players.videoplayer.util.VideoPlayer
import com.mad.videovk.util.PreferenceManagerUtils
import timber.log.Timber

class ExoVideoPlayer : AppCompatActivity(), View.OnClickListener, PlayerController {
    private var playerView: StyledPlayerView? = null
    private var videoPlayer: VideoPlayer? = null
    private lateinit var lockButton: ImageButton
    private lateinit var unlockButton: ImageButton
    private lateinit var retryButton: ImageButton
    private lateinit var backButton: ImageButton
    private lateinit var resizeButton: ImageButton
    private lateinit var orientationButton: ImageButton
    private lateinit var titleView: TextView
    private lateinit var gestureText: TextView
    private lateinit var progressBar: ProgressBar
    /**
     * Read once in onCreate, before setupPlayer, which dereferences it with !!.
     */
    private var videoSource: VideoSource? = null
    private var audioManager: AudioManager? = null
    /**
     * Set only by setLocked, together with player.isGestureLocked; while true, back presses are
     * ignored.
     */
    private var locked = false
    /**
     * Tracks the orientation last shown on the button; setupPlayer re-reads it from the real
     * configuration.
     */
    private var portrait = true
    private var notInPictureInPicture = false
    /**
     * Playback position in ms, captured in every onPause and starting at 0; for example, pausing
     * at 42000 makes the next onStart or retry call startPlayback(42000).
     */
    private var savedWatchedLength: Long = 0
    /**
     * Kept so that a rebuild in setupPlayer and onDestroy can remove it from the shared
     * CastContext.
     */
    private var castStateListener: CastStateListener? = null
    /**
     * Order matters: setupPlayer needs videoSource from readVideoSource and the lateinit views
     * from bindViews.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_player_exo)
        readVideoSource()
        bindViews()
        setupPlayer()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Giving focus back stops the system from delivering further changes to
        // audioFocusListener.
        if (audioManager != null) audioManager!!.abandonAudioFocus(audioFocusListener)
        audioManager = null
        castStateListener?.let { CastContext.getSharedInstance(this).removeCastStateListener(it) }
    }

    override fun onPictureInPictureModeChanged(
            isInPictureInPictureMode: Boolean,
            newConfig: Configuration
    ) {
        notInPictureInPicture = !isInPictureInPictureMode
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig)
    }

    override fun onStart() {
        super.onStart()
        // Above API 23, playback stays alive while the activity is visible but paused, for example
        // in multi-window or picture-in-picture, and is released only in onStop.
        if (Util.SDK_INT > 23) {
            videoPlayer?.startPlayback(savedWatchedLength)
            playerView?.onResume()
        }
    }

    override fun onResume() {
        super.onResume()
        if (Util.SDK_INT <= 23) {
            videoPlayer?.startPlayback(savedWatchedLength)
            playerView?.onResume()
        }
    }

    override fun onPause() {
        super.onPause()
        // Runs on every SDK, so a later onStart or onResume restarts from where the pause
        // happened, even where release waits until onStop.
        savedWatchedLength = videoPlayer?.currentPosition ?: 0L
        if (Util.SDK_INT <= 23) {
            playerView?.onPause()
            videoPlayer?.release()
        }
    }

    override fun onStop() {
        super.onStop()
        if (Util.SDK_INT > 23) {
            playerView?.onPause()
            videoPlayer?.release()
        }
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Regaining focus, for example after a dialog, restores the bars; the controller listener
        // hides them again when the controls hide.
        showSystemBars()
    }

    private fun enterPictureInPictureOnLeave() {
        // Only when the user preference allows picture-in-picture.
        if (PreferenceManagerUtils.isPipPlay(this)) {
            // No PiP while gestures are locked, nor without a player (the intent had no videos).
            if (videoPlayer?.isGestureLocked != false) {
                return
            }
            // The controls are hidden so the small window shows only the video.
            notInPictureInPicture = true
            playerView?.hideController()
            enterPictureInPicture(this)
        }
    }

    private fun enterPictureInPicture(activity: Activity) {
        // Picture-in-picture params need API 26; below it nothing happens. The ratio is always
        // 16:9, whatever the video's shape.
        if (Build.VERSION.SDK_INT >= 26) {
            activity.enterPictureInPictureMode(
                    PipParamsFactory.createPipParamsBuilder().setAspectRatio(Rational(16, 9)).build()
            )
        }
    }

    override fun onUserLeaveHint() {
        super.onUserLeaveHint()
        enterPictureInPictureOnLeave()
    }

    override fun setPlayWhenReady(playWhenReady: Boolean) {
    }

    private fun readVideoSource() {
        videoSource = intent.getParcelableExtra("videoSource")
    }

    private fun bindViews() {
        playerView = findViewById(R.id.playerView)
        progressBar = findViewById(R.id.progressBar)
        lockButton = findViewById(R.id.lockScreenButton)
        unlockButton = findViewById(R.id.unlockScreenButton)
        retryButton = findViewById(R.id.retry)
        backButton = findViewById(R.id.back)
        resizeButton = findViewById(R.id.resize)
        orientationButton = findViewById(R.id.orientation)
        titleView = findViewById(R.id.title)
        gestureText = findViewById(R.id.gestureControlText)
        playerView!!.subtitleView!!.setVisibility(View.GONE);
        lockButton.setOnClickListener(this)
        unlockButton.setOnClickListener(this)
        retryButton.setOnClickListener(this)
        backButton.setOnClickListener(this)
        resizeButton.setOnClickListener(this)
        orientationButton.setOnClickListener(this)
        // The same EXTRA_TITLE is reused as the cast metadata title.
        titleView.text = intent.getStringExtra(Intent.EXTRA_TITLE)
    }

    /**
     * The on-screen back button routes here as well, so it is blocked while locked too.
     */
    override fun onBackPressed() {
        if (locked) {
            return
        }
        super.onBackPressed()
    }

    /**
     * Does nothing when setupPlayer left no player. Locking fades the unlock button from alpha 1
     * to 0 after 5 s over 0.8 s. It stays VISIBLE and clickable while transparent. Unlocking
     * resets alpha to 1 because the fade leaves it at 0.
     */
    private fun setLocked(lock: Boolean) {
        val player: VideoPlayer? = videoPlayer
        val playerView: StyledPlayerView? = playerView
        if (player != null && playerView != null) {
            player.isGestureLocked = lock
            val animation: ObjectAnimator
            if (lock) {
                locked = true
                playerView.hideController()
                unlockButton.visibility = View.VISIBLE
                animation = ObjectAnimator.ofFloat(
                        unlockButton,
                        View.ALPHA, *floatArrayOf(1f, 0f)
                )
                animation.startDelay = 5000
                animation.duration = 800
                animation.start()
            } else {
                locked = false
                playerView.showController()
                unlockButton.visibility = View.GONE
                unlockButton.alpha = 1f
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            com.google.android.exoplayer2.ui.R.id.exo_rew -> videoPlayer?.seekTo(0, true)
            R.id.retry -> {
                // Release the failed player, rebuild and start it, show the loading indicator and
                // hide the retry button
                videoPlayer?.release()
                setupPlayer()
                // Resumes from the last onPause position, not from where the failure happened,
                // since savedWatchedLength changes only in onPause.
                videoPlayer?.startPlayback(savedWatchedLength)
                showLoading(true)
                showRetry(false)
            }
            R.id.back -> onBackPressed()
            R.id.lockScreenButton -> setLocked(true)
            R.id.unlockScreenButton -> setLocked(false)
            R.id.orientation -> {
                // The request pins the screen to one orientation, so device rotation no longer
                // overrides the choice. The flag and icon then take the new value: portrait
                // requests landscape and shows ic_landscape.
                requestedOrientation =
                        if (!portrait) ActivityInfo.SCREEN_ORIENTATION_PORTRAIT else ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                portrait = !portrait
                orientationButton.setImageResource(
                        if (portrait) R.drawable.ic_portrait else R.drawable.ic_landscape
                )
            }
            // Toggles FIT and ZOOM, and any other mode falls to FIT. The ExoPlayer scaling mode is
            // set to match, cropping for ZOOM and fitting for FIT.
            R.id.resize -> if (playerView != null && playerView?.resizeMode == AspectRatioFrameLayout.RESIZE_MODE_FIT) {
                playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_ZOOM
                videoPlayer?.exoPlayer?.setVideoScalingMode(C.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING)
            } else {
                playerView?.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
                videoPlayer?.exoPlayer?.videoScalingMode =C.VIDEO_SCALING_MODE_SCALE_TO_FIT
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Gestures are set up again after a change such as rotation, so they match the new
        // configuration.
        videoPlayer?.setupGestures()
    }

    private fun hideSystemBars() {
        // Immersive sticky hides both bars, and a swipe only shows them briefly. The layout flags
        // are shared with showSystemBars, so content stays laid out under the bars and does not
        // jump on toggling.
        val decorView = window?.decorView
        decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                or View.SYSTEM_UI_FLAG_FULLSCREEN
                or View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY)
    }

    private fun showSystemBars() {
        val decorView = window?.decorView
        decorView?.systemUiVisibility = (View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION)
    }

    private fun setupPlayer() {
        // On a source with no videos, the toast is shown and no player is built; on the first call
        // videoPlayer stays null, so later ?. calls do nothing.
        if (videoSource!!.videos == null) {
            Toast.makeText(this, "Can not play video", Toast.LENGTH_SHORT).show()
            return
        }
        videoPlayer = VideoPlayer(playerView, applicationContext, videoSource!!, this, window)
        // Obtained only once videos exist, so requestAudioFocus does nothing without them.
        audioManager = applicationContext.getSystemService(AUDIO_SERVICE) as AudioManager
        playerView?.subtitleView!!.setVisibility(View.GONE);

        videoPlayer?.setupGestures()
        playerView?.setControllerVisibilityListener(
            StyledPlayerView.ControllerVisibilityListener { visibility: Int ->
                onControllerVisibilityChanged(
                    this@ExoVideoPlayer,
                    visibility
                )
            })
        portrait = resources.configuration.orientation == Configuration.ORIENTATION_PORTRAIT
        orientationButton.setImageResource(
                if (portrait) R.drawable.ic_portrait else R.drawable.ic_landscape
        )
        // Any exception in cast setup is printed, reported to Crashlytics and swallowed, so local
        // playback continues without casting.
        try {
            val mediaRouteButton = findViewById<MediaRouteButton>(R.id.exo_video_cast)
            CastButtonFactory.setUpMediaRouteButton(applicationContext, mediaRouteButton)
            val castContext = CastContext.getSharedInstance(this)
            // The route button appears only when devices exist, and the state listener keeps it in
            // step afterwards. A rebuild replaces the listener of the one before; onDestroy removes
            // the last.
            if (castContext.castState != CastState.NO_DEVICES_AVAILABLE) mediaRouteButton.visibility =
                    View.VISIBLE
            castStateListener?.let { castContext.removeCastStateListener(it) }
            castStateListener = CastStateListener { state: Int ->
                updateCastButton(
                        mediaRouteButton,
                        state
                )
            }.also { castContext.addCastStateListener(it) }
            // A new CastPlayer is created on each setup. When a session becomes available, it
            // plays the intent's data URI as MP4, not an entry from videoSource.
            val castPlayer = CastPlayer(castContext)
            castPlayer.setSessionAvailabilityListener(object : SessionAvailabilityListener {
                override fun onCastSessionAvailable() {
                    val metaData: MediaMetadata = MediaMetadata.Builder()
                            .setTitle(intent.getStringExtra(Intent.EXTRA_TITLE))
                            .build()
                    val mediaItem: MediaItem = MediaItem.Builder()
                            .setUri(intent.data.toString())
                            .setMediaMetadata(metaData)
                            .setMimeType(MimeTypes.VIDEO_MP4)
                            .build()
                    castPlayer.setMediaItem(mediaItem)
                    castPlayer.play()
                }

                override fun onCastSessionUnavailable() {}
            })
        } catch (e: Exception) {
            e.printStackTrace()
            FirebaseCrashlytics.getInstance().recordException(e)
        }
        // The status and navigation bars become partly transparent black, so the video shows
        // through them.
        window?.statusBarColor = Color.parseColor("#CC000000")
        window?.navigationBarColor = Color.parseColor("#CC000000")
    }

    /**
     * Only an existing record for the current video is updated. Nothing is stored when the DAO
     * returns null, or after the end, which has reset it to 0.
     */
    override fun savePosition() {
        VideoVKApp.database.videoPlayerDao()
                .getVideoPlayer(videoPlayer!!.currentVideo!!.idVideo).also {
                    if (it != null && videoPlayer!!.exoPlayer?.playbackState != Player.STATE_ENDED) {
                        it.watchedLength = videoPlayer!!.currentPosition
                        VideoVKApp.database.videoPlayerDao().insertAll(it)
                    }
                }
    }

    override fun requestAudioFocus() {
        if (audioManager != null) {
            // AUDIOFOCUS_GAIN asks for long-term focus on the music stream; losses are handled in
            // onAudioFocusChanged.
            audioManager!!.requestAudioFocus(
                    audioFocusListener,
                    AudioManager.STREAM_MUSIC,
                    AudioManager.AUDIOFOCUS_GAIN
            )
        }
    }

    override fun showLoading(show: Boolean) {
        progressBar.visibility = if (show) View.VISIBLE else View.GONE
    }

    override fun showGestureText(text: String?, visible: Boolean) {
        // gestureText is visible only when visible is true, but its text is set either way.
        gestureText.visibility = if (visible) View.VISIBLE else View.GONE
        gestureText.text = text
    }

    override fun onPlaybackEnded() {
        // The stored position is reset to 0 so a finished video starts over next time.
        // savePosition skips STATE_ENDED, so the 0 is not overwritten.
        VideoVKApp.database.videoPlayerDao()
                .getVideoPlayer(videoPlayer!!.currentVideo!!.idVideo).also {
                    if (it != null) {
                        it.watchedLength = 0
                        VideoVKApp.database.videoPlayerDao().insertAll(it)
                    }
                }
        // Moves on only after the stored record has been reset.
        videoPlayer?.playNext()
    }

    /**
     * Alpha returns to 1, then fades after 3 s over 0.6 s. Visibility is untouched, so the button
     * shows only while setLocked has made it VISIBLE.
     */
    override fun showUnlockButton() {
        unlockButton.alpha = 1f
        val disappear = ObjectAnimator.ofFloat(
                unlockButton,
                View.ALPHA, *floatArrayOf(1f, 0f)
        )
        disappear.startDelay = 3000
        disappear.duration = 600
        disappear.start()
    }

    override fun showRetry(show: Boolean) {
        retryButton.visibility = if (show) View.VISIBLE else View.GONE
    }

    /**
     * Forwards to the companion, which receives the activity explicitly.
     */
    private val audioFocusListener =
            AudioManager.OnAudioFocusChangeListener { focusChange: Int ->
                onAudioFocusChanged(
                        this@ExoVideoPlayer,
                        focusChange
                )
            }

    companion object {
        /**
         * Hides the button when no devices are available and shows it again only if it is
         * currently GONE.
         */
        private fun updateCastButton(castMediaRouteButton: MediaRouteButton, state: Int) {
            if (state == CastState.NO_DEVICES_AVAILABLE) {
                castMediaRouteButton.visibility = View.GONE
            } else if (castMediaRouteButton.visibility == View.GONE) {
                castMediaRouteButton.visibility = View.VISIBLE
            }
        }

        private fun onAudioFocusChanged(activity: ExoVideoPlayer, focusChange: Int) {
            // Every loss pauses, including the duckable one, instead of lowering volume. GAIN does
            // not resume, so playback stays paused until the user restarts it.
            when (focusChange) {
                AudioManager.AUDIOFOCUS_GAIN -> {
                }
                AudioManager.AUDIOFOCUS_LOSS_TRANSIENT, AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK -> activity.videoPlayer?.exoPlayer?.playWhenReady =
                        false
                AudioManager.AUDIOFOCUS_LOSS -> activity.videoPlayer?.exoPlayer?.playWhenReady =
                        false
                else -> {
                }
            }
        }

        /**
         * The bars follow the controls. While gestures are locked, the controller is hidden again
         * at once. That hide calls back here with a non-VISIBLE value, so the bars end up hidden.
         */
        private fun onControllerVisibilityChanged(activity: ExoVideoPlayer, visibility: Int) {
            Timber.d("onVisibilityChange: $visibility")
            if (visibility == View.VISIBLE) {
                activity.showSystemBars()
            } else {
                activity.hideSystemBars()
            }
            if (activity.videoPlayer != null && activity.videoPlayer!!.isGestureLocked) activity.playerView?.hideController()
        }
    }
}
