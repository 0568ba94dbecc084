/*
 * Drives one ExoPlayer over a list of videos and turns touches on the player view into seeking,
 * volume and brightness changes. The constructor only stores collaborators. setupGestures installs
 * the touch handling, and startPlayback builds the player. Seek and swipe handlers therefore do
 * nothing until startPlayback has run, and they do nothing again after release nulls the player.
 * currentIndex picks the item from the VideoSource. Positions cross this class's API in whole
 * seconds, while ExoPlayer works in milliseconds. Playback state, tooltips and saving position on
 * release go through the PlayerController.
 */
package com.mad.videovk.players.videoplayer.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.net.Uri;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DeviceInfo;
import com.google.android.exoplayer2.ExoPlayer;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.MediaMetadata;
import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.Tracks;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.metadata.Metadata;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.source.rtsp.RtspMediaSource;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.text.Cue;
import com.google.android.exoplayer2.text.CueGroup;
import com.google.android.exoplayer2.trackselection.TrackSelectionParameters;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.video.VideoSize;
import com.mad.videovk.R;
import com.mad.videovk.players.videoplayer.VideoSource;
import com.mad.videovk.util.PreferenceManagerUtils;
import com.mad.videovk.util.Utils;

import java.util.List;

@SuppressLint("ClickableViewAccessibility")
public class VideoPlayer {

    /**
     * Current gesture mode. It starts as NoGesture and becomes SwipeGesture in setupGestures or on
     * unlock. The swipe and double-tap handlers ignore input unless it is SwipeGesture, and a
     * single tap then shows the unlock button instead.
     */
    public GestureType gestureType;

    public boolean isGestureLocked() {
        return gesturesLocked;
    }

    /**
     * Locking switches gestureType to NoGesture and unlocking switches it back to SwipeGesture.
     * Because gestureType is public and can be assigned directly, this setter is the only place
     * that keeps the flag and the mode in step.
     */
    public void setGestureLocked(boolean newVal) {
        gesturesLocked = newVal;
        if(newVal)
            gestureType = GestureType.NoGesture;
        else
            gestureType = GestureType.SwipeGesture;
    }

    /**
     * The handlers compare only against SwipeGesture, so DoubleTapGesture gets the same treatment
     * as NoGesture in this class.
     */
    enum GestureType {
        NoGesture, SwipeGesture, DoubleTapGesture
    }
    
    private boolean gesturesLocked = false;

    private ComponentListener listener;
    private AudioManager audioManager;
    private PlayerController controller;
    private StyledPlayerView playerView;
    private Window window;
    /**
     * Index into videoSource.getVideos() of the item being played. It starts at the source's
     * selected index and changes only in playNext.
     */
    private int currentIndex;
    private VideoSource videoSource;

    private Context context;

    /**
     * Display size in pixels, read once in setupGestures. It scales swipe distances into seek
     * time, volume and brightness steps, and it splits the screen into left and right halves.
     */
    private float screenWidth;
    private float screenHeight;

    private ExoPlayer exoPlayer;
    /**
     * Created in startPlayback and reused by playNext, so every later item loads through the same
     * factory; it is null until startPlayback runs.
     */
    private CacheDataSourceFactory cacheFactory;
    private MediaSource mediaSource;

    /**
     * Only stores collaborators and reads the starting index. No player exists yet, and
     * gestureType stays NoGesture until setupGestures runs.
     */
    public VideoPlayer(final StyledPlayerView playerView, final Context context, final VideoSource videoSource, final PlayerController controller, final Window window) {
        this.playerView = playerView;
        this.context = context;
        this.controller = controller;
        this.videoSource = videoSource;
        this.currentIndex = videoSource.getSelectedSourceIndex();
        this.window = window;
        this.audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        this.gestureType = GestureType.NoGesture;
    }

    public void setupGestures() {
        gestureType = GestureType.SwipeGesture;

        // With the continue-brightness preference on, the brightness saved by the last vertical
        // swipe is reapplied to this window.
        if(PreferenceManagerUtils.isContinueBrightness(context)) {
            WindowManager.LayoutParams lp = window.getAttributes();
            lp.screenBrightness = PreferenceManagerUtils.getFinalBrightness(context);
            window.setAttributes(lp);
        }

        // Runs before the touch listener is installed because the handlers divide by or compare
        // against the screen size.
        updateScreenSize();

        playerView.setControllerAutoShow(true);
        playerView.setControllerShowTimeoutMs(5000);

        playerView.setOnTouchListener(new OnSwipeTouchListener(true) {
            // Per-swipe state. startPos is the pending seek target in ms, and -1 means no
            // horizontal move has set one yet. The volume and brightness fields hold the range and
            // starting level captured when a vertical swipe begins.
            float currentDelta = -1;
            long startPos = -1;
            int maxVol = 0;
            int startVol = 0;
            int maxBrightness = 0;
            int startBrightness = 0;

            @Override
            public void onSwipeEnd() {
                // Seeks only if a horizontal move set startPos during this swipe; vertical swipes
                // leave it at -1, so they never seek. Playback resumes here even if it was paused
                // before the swipe started.
                if(startPos >= 0 && gestureType == GestureType.SwipeGesture) {
                    getPlayer().seekTo(startPos);
                    resumePlayback();
                }
                // The tooltip is cleared at the end of every swipe, including when gestures are
                // off.
                getController().showGestureText(null, false);
            }

            @Override
            public void onSwipeDirection(Direction direction) {
                if(gestureType != GestureType.SwipeGesture)
                    return;

                if (getPlayer() == null)
                    return;

                // Horizontal swipes pause playback. onSwipeMove only computes a target, and the
                // seek itself happens in onSwipeEnd.
                if (direction == Direction.LEFT || direction == Direction.RIGHT) { // Pause while seeking
                    if (getPlayer().isPlaying()) {
                        pausePlayback();
                    }
                } else {
                    maxBrightness = 100;
                    // screenBrightness is a 0..1 fraction and is scaled here to 0..100. A negative
                    // value, which Android uses when the window does not override system
                    // brightness, starts the swipe from 30 instead.
                    startBrightness = (int) (100 * getWindow().getAttributes().screenBrightness);
                    if (startBrightness < 0)
                        startBrightness = 30;

                    // Start and maximum volume are read once per vertical swipe, so each move is
                    // applied to a fixed starting level rather than compounding.
                    maxVol = getAudioManager().getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                    startVol = getAudioManager().getStreamVolume(AudioManager.STREAM_MUSIC);
                }

                // Reset so a target left by an earlier swipe cannot be applied by this swipe's
                // onSwipeEnd.
                startPos = -1;
            }

            @Override
            public void onSingleTap() {
                // Without active gestures a tap calls showUnlockButton() on the controller instead
                // of toggling the controls.
                if(gestureType != GestureType.SwipeGesture) {
                    getController().showUnlockButton();
                    return;
                }

                if (getPlayerView().isControllerFullyVisible()) {
                    getPlayerView().hideController();
                } else {
                    getPlayerView().showController();
                }
            }

            @Override
            public void onDoubleTap(MotionEvent event) {
                if(gestureType != GestureType.SwipeGesture)
                    return;

                if (getPlayer() == null) {
                    return;
                }

                // Check if left or right was double tapped
                if (event.getX() < (getScreenWidth() / 2.0)) {
                    // A double tap on the left half jumps back 15000 ms from the current position,
                    // and one on the right half jumps forward 15000 ms.
                    getPlayer().seekTo(getPlayer().getCurrentPosition() - 15000);
                } else {
                    getPlayer().seekTo(getPlayer().getCurrentPosition() + 15000);
                }
            }

            @Override
            public void onSwipeMove(Direction direction, float movementOffset) {
                if(gestureType != GestureType.SwipeGesture)
                    return;

                if (getPlayer() == null) {
                    return;
                }

                if (direction == Direction.LEFT || direction == Direction.RIGHT) {
                    // A negative duration means the length is not known yet (C.TIME_UNSET), so no
                    // seek target can be computed.
                    if(getPlayer().getDuration() < 0)
                        return;
                    // A full screen-width swipe covers the whole video when it is at most 10
                    // minutes long, and 10 minutes otherwise. Example: a 240000 ms video on a 1080
                    // px screen with a 540 px move gives 120000 ms; a one-hour video with the same
                    // move gives 300000 ms.
                    if(getPlayer().getDuration() <= 10 * 60 * 1000) {
                        currentDelta = movementOffset * getPlayer().getDuration() / getScreenWidth();
                    } else {
                        currentDelta = movementOffset * (10.0f * 60.0f * 1000.0f) / getScreenWidth();
                    }

                    if (direction == Direction.LEFT) {
                        currentDelta *= -1;
                    }
                    // The target is offset from the current content position, then clamped to the
                    // range 0 to duration below.
                    startPos = (long) (getPlayer().getContentPosition() + currentDelta);

                    if (startPos < 0) {
                        startPos = 0;
                    } else if (startPos > getPlayer().getDuration()) {
                        startPos = getPlayer().getDuration();
                    }

                    // Recomputed after clamping so the tooltip shows the jump that will really
                    // happen. Example: at 30000 ms, a 120000 ms left swipe clamps the target to 0,
                    // and the tooltip shows a 30000 ms jump.
                    currentDelta = startPos - getPlayer().getContentPosition();

                    String oper = "+";
                    if (direction == Direction.LEFT) {
                        oper = "-";
                    }

                    // The tooltip shows the target time, then the sign and size of the jump, both
                    // formatted by Utils.formatTime.
                    String tooltip = Utils.INSTANCE.formatTime(startPos,false) + " [" +oper+ Utils.INSTANCE.formatTime((long) Math.abs(currentDelta),false) + "]";
                    getController().showGestureText(tooltip, true);
                } else {
                    // getDownX() on the right half of the screen adjusts volume, and on the left
                    // half adjusts brightness.
                    if (getDownX() >= (getScreenWidth() / 2.0)) { // Volume
                        // Half the screen height spans the whole volume range; a non-DOWN swipe
                        // adds and a DOWN swipe subtracts. Example: maxVol 15, height 2000 px and
                        // a 500 px upward move from startVol 4 gives 4 + 7.5, truncated to 11 and
                        // then clamped to 0..maxVol.
                        float gestDelta = ((maxVol * movementOffset) / (getScreenHeight() / 2.0f));
                        if (direction == Direction.DOWN)
                            gestDelta = -gestDelta;

                        int newVal = (int) (startVol + gestDelta);
                        if (newVal < 0) {
                            newVal = 0;
                        } else if (newVal > maxVol) {
                            newVal = maxVol;
                        }

                        // Integer percentage of the maximum, so 11 of 15 shows as 73%.
                        String volSource = (newVal * 100 / maxVol) + "%";
                        // The format string receives the percentage with its % sign already
                        // attached, whereas the brightness tooltip appends % after formatting.
                        String volString = String.format(getContext().getString(R.string.vid_player_tooltip_volume), volSource);
                        getController().showGestureText(volString, true);

                        // Flags 0 sets the stream volume without showing the system volume UI.
                        getAudioManager().setStreamVolume(AudioManager.STREAM_MUSIC, newVal, 0);
                    } else if (getDownX() < (getScreenWidth() / 2.0)) { // Brightness
                        // Uses the same mapping as volume on a 0..100 scale: half the screen
                        // height spans the full range, starting from startBrightness.
                        float gestDelta = ((maxBrightness * movementOffset) / (getScreenHeight() / 2.0f));
                        if (direction == Direction.DOWN)
                            gestDelta = -gestDelta;

                        int newVal = (int) (startBrightness + gestDelta);
                        if (newVal < 0) {
                            newVal = 0;
                        } else if (newVal > maxBrightness) {
                            newVal = maxBrightness;
                        }

                        String brightString = String.format(getContext().getString(R.string.vid_player_tooltip_brightness), String.valueOf(newVal)) + "%";
                        getController().showGestureText(brightString, true);

                        WindowManager.LayoutParams lp = getWindow().getAttributes();
                        // Converted back to the 0..1 fraction the window uses, e.g. 45 becomes
                        // 0.45.
                        lp.screenBrightness = (newVal / 100.0f);
                        getWindow().setAttributes(lp);

                        // Saved on every move so that setupGestures can restore it when the
                        // continue-brightness preference is on.
                        PreferenceManagerUtils.setFinalBrightness(getContext(), lp.screenBrightness);
                    }
                }
            }
        });

    }

    public VideoSource.SingleVideo getCurrentVideo() {
        return videoSource.getVideos().get(currentIndex);
    }

    public ExoPlayer getExoPlayer() {
        return exoPlayer;
    }

    /**
     * Returns whole seconds, truncated. It returns 0 when there is no current item or no player,
     * e.g. after release.
     */
    public long getCurrentPosition() {
        if(getCurrentVideo() == null || getExoPlayer() == null)
            return 0;
        return getExoPlayer().getCurrentPosition() / 1000;
    }

    public void startPlayback(long initialPosition) {
        playerView.requestFocus();

        // create a player instance
        listener = new ComponentListener();

        // Built on each start with sizes of 100 MiB and 5 MiB, and kept in a field so that
        // playNext reuses it.
        cacheFactory = new CacheDataSourceFactory(context, 100 * 1024 * 1024, 5 * 1024 * 1024);
        exoPlayer = new ExoPlayer.Builder(context).build();
        playerView.setPlayer(exoPlayer);
        playerView.setKeepScreenOn(true);
        exoPlayer.setPlayWhenReady(true);
        // The listener is attached before prepare, so state changes from the first load reach the
        // controller.
        exoPlayer.addListener(listener);
        mediaSource = createMediaSource(videoSource.getVideos().get(currentIndex), cacheFactory);

        // Prepare the player with the source.
        exoPlayer.prepare(mediaSource);
        // With the continue-play preference on, playback resumes from the saved watched length in
        // seconds. A nonzero initialPosition, also in seconds, is applied afterwards and wins: a
        // watched length of 120 with an initialPosition of 45 ends at 45000 ms.
        if(PreferenceManagerUtils.isContinuePlay(context))
            seekTo(videoSource.getVideos().get(currentIndex).getWatchedLength(), false);

        if(initialPosition != 0) {
            seekTo(initialPosition, false);
        }

        // The controller's setPlayWhenReady is called only when the current item is the final one,
        // which includes a one-item list.
        if(videoSource.getVideos().size() == 1 || isLastVideo())
            controller.setPlayWhenReady(true);
    }

    public void pausePlayback() {
        exoPlayer.setPlayWhenReady(false);
    }

    public void release() {
        if(exoPlayer == null)
            return;
        // The position is saved through the controller while the player still exists, before the
        // player is detached and released.
        controller.savePosition();
        playerView.setPlayer(null);
        exoPlayer.release();
        exoPlayer.removeListener(listener);
        // Nulled so that getCurrentPosition, resumePlayback and the gesture handlers treat the
        // player as gone.
        exoPlayer = null;
    }

    public void resumePlayback() {
        if(exoPlayer != null)
            exoPlayer.setPlayWhenReady(true);
    }

    public void playNext() {
        // Does nothing when the current item is already the last.
        if (currentIndex < videoSource.getVideos().size() - 1) {
            // Runs before the index moves, so the finishing video gets its own position stored, in
            // seconds.
            reportProgress();
            currentIndex++;

            mediaSource = createMediaSource(videoSource.getVideos().get(currentIndex), cacheFactory);
            // The two true flags reset position and state, so the new item does not inherit the
            // previous item's position.
            exoPlayer.prepare(mediaSource, true, true);

            // Resumes the next item only when it has a nonzero saved length in seconds; otherwise
            // it starts from the reset position.
            if(videoSource.getVideos().get(currentIndex).getWatchedLength() != 0)
                seekTo(videoSource.getVideos().get(currentIndex).getWatchedLength(), false);

            if(isLastVideo())
                controller.setPlayWhenReady(true);
        }
    }

    /**
     * With rewind true, seconds is ignored and playback jumps back 15000 ms from the current
     * position. Otherwise seconds is converted to ms, e.g. 90 becomes 90000.
     */
    public void seekTo(long seconds, boolean rewind) {
        if(rewind)
            exoPlayer.seekTo(exoPlayer.getCurrentPosition() - 15000);
        else
            exoPlayer.seekTo(seconds * 1000);
    }

    private MediaSource createMediaSource(final VideoSource.SingleVideo video, CacheDataSourceFactory cacheFactory) {
        Uri uri = Uri.parse(video.getUrl());
        MediaItem mediaItem = MediaItem.fromUri(uri);
        // inferContentType picks the format from the URI, e.g. .mpd as DASH, .m3u8 as HLS and an
        // rtsp scheme as RTSP; an unrecognised URI yields CONTENT_TYPE_OTHER and is loaded as
        // progressive media.
        @C.ContentType int type = Util.inferContentType(uri);
        switch (type){
            case C.CONTENT_TYPE_DASH: return new DashMediaSource.Factory(cacheFactory).createMediaSource(mediaItem);
            case C.CONTENT_TYPE_SS: return new SsMediaSource.Factory(cacheFactory).createMediaSource(mediaItem);
            case C.CONTENT_TYPE_HLS: return new HlsMediaSource.Factory(cacheFactory).createMediaSource(mediaItem);
            case C.CONTENT_TYPE_OTHER: return new ProgressiveMediaSource.Factory(cacheFactory).createMediaSource(mediaItem);
            // RTSP is the one type that is not given cacheFactory.
            case C.CONTENT_TYPE_RTSP: return new RtspMediaSource.Factory().createMediaSource(mediaItem);
            default: throw new IllegalStateException("Unsupported type: " + uri);
        }
    }

    /**
     * Most events go straight to Player.Listener's default methods. Only playback-state changes
     * and player errors reach the controller.
     */
    private class ComponentListener implements Player.Listener {
        @Override
        public void onTimelineChanged(Timeline timeline, int reason) {
            Player.Listener.super.onTimelineChanged(timeline, reason);
        }

        @Override
        public void onTracksChanged(Tracks tracks) {
            Player.Listener.super.onTracksChanged(tracks);
        }

        @Override
        public void onTrackSelectionParametersChanged(TrackSelectionParameters parameters) {
            Player.Listener.super.onTrackSelectionParametersChanged(parameters);
        }

        @Override
        public void onMediaMetadataChanged(MediaMetadata mediaMetadata) {
            Player.Listener.super.onMediaMetadataChanged(mediaMetadata);
        }

        @Override
        public void onPlaylistMetadataChanged(MediaMetadata mediaMetadata) {
            Player.Listener.super.onPlaylistMetadataChanged(mediaMetadata);
        }

        @Override
        public void onIsLoadingChanged(boolean isLoading) {
            Player.Listener.super.onIsLoadingChanged(isLoading);
        }

        @Override
        public void onLoadingChanged(boolean isLoading) {
            Player.Listener.super.onLoadingChanged(isLoading);
        }

        @Override
        public void onAvailableCommandsChanged(Player.Commands commands) {
            Player.Listener.super.onAvailableCommandsChanged(commands);
        }

        @Override
        public void onEvents(Player player, Player.Events events) {
            Player.Listener.super.onEvents(player, events);
        }

        @Override
        public void onPlayWhenReadyChanged(boolean playWhenReady, int reason) {
            Player.Listener.super.onPlayWhenReadyChanged(playWhenReady, reason);
        }

        @Override
        public void onPlaybackSuppressionReasonChanged(int reason) {
            Player.Listener.super.onPlaybackSuppressionReasonChanged(reason);
        }

        @Override
        public void onMediaItemTransition(MediaItem mediaItem, int reason) {
            Player.Listener.super.onMediaItemTransition(mediaItem, reason);
        }

        @Override
        public void onVideoSizeChanged(VideoSize videoSize) {
            Player.Listener.super.onVideoSizeChanged(videoSize);
        }

        @Override
        public void onSurfaceSizeChanged(int width, int height) {
            Player.Listener.super.onSurfaceSizeChanged(width, height);
        }

        @Override
        public void onRenderedFirstFrame() {
            Player.Listener.super.onRenderedFirstFrame();
        }

        @Override
        public void onCues(CueGroup cueGroup) {
            Player.Listener.super.onCues(cueGroup);
        }

        @Override
        public void onCues(List<Cue> cues) {
            Player.Listener.super.onCues(cues);
        }

        @Override
        public void onMetadata(Metadata metadata) {
            Player.Listener.super.onMetadata(metadata);
        }

        @Override
        public void onAudioSessionIdChanged(int audioSessionId) {
            Player.Listener.super.onAudioSessionIdChanged(audioSessionId);
        }

        @Override
        public void onAudioAttributesChanged(AudioAttributes audioAttributes) {
            Player.Listener.super.onAudioAttributesChanged(audioAttributes);
        }

        @Override
        public void onVolumeChanged(float volume) {
            Player.Listener.super.onVolumeChanged(volume);
        }

        @Override
        public void onSkipSilenceEnabledChanged(boolean skipSilenceEnabled) {
            Player.Listener.super.onSkipSilenceEnabledChanged(skipSilenceEnabled);
        }

        @Override
        public void onDeviceInfoChanged(DeviceInfo deviceInfo) {
            Player.Listener.super.onDeviceInfoChanged(deviceInfo);
        }

        @Override
        public void onDeviceVolumeChanged(int volume, boolean muted) {
            Player.Listener.super.onDeviceVolumeChanged(volume, muted);
        }

        @Override
        public void onPlaybackStateChanged(@Player.State int state) {
            // Buffering shows the controller's loading indicator. Idle, ready and ended hide it.
            // Idle also shows retry, ready requests audio focus, and ended calls onPlaybackEnded.
            switch (state) {
                case Player.STATE_IDLE:
                    getController().showLoading(false);
                    getController().showRetry(true);
                    break;
                case Player.STATE_BUFFERING:
                    getController().showLoading(true);
                    break;
                case Player.STATE_READY:
                    getController().showLoading(false);
                    getController().requestAudioFocus();
                    break;
                case Player.STATE_ENDED:
                    getController().showLoading(false);
                    getController().onPlaybackEnded();
                    break;
            }
        }

        /**
         * An error hides the loading indicator and offers retry, the same as the idle state.
         */
        @Override
        public void onPlayerError(PlaybackException playbackException) {
            getController().showLoading(false);
            getController().showRetry(true);
        }

        @Override
        public void onPlayerErrorChanged(PlaybackException error) {
            Player.Listener.super.onPlayerErrorChanged(error);
        }

        @Override
        public void onPlayerStateChanged(boolean playWhenReady,
                                         @Player.State int playbackState) {
            Player.Listener.super.onPlayerStateChanged(playWhenReady, playbackState);
        }

        @Override
        public void onRepeatModeChanged(@Player.RepeatMode int repeatMode) {
            Player.Listener.super.onRepeatModeChanged(repeatMode);
        }

        @Override
        public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {
            Player.Listener.super.onShuffleModeEnabledChanged(shuffleModeEnabled);
        }

        @Override
        public void onIsPlayingChanged(boolean isPlaying) {
            Player.Listener.super.onIsPlayingChanged(isPlaying);
        }

        @Override
        public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
            Player.Listener.super.onPositionDiscontinuity(oldPosition, newPosition, reason);
        }

        @Override
        public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {
            Player.Listener.super.onPlaybackParametersChanged(playbackParameters);
        }

        @Override
        public void onPositionDiscontinuity(int reason) {
            Player.Listener.super.onPositionDiscontinuity(reason);
        }

        @Override
        public void onMaxSeekToPreviousPositionChanged(long maxSeekToPreviousPositionMs) {
            Player.Listener.super.onMaxSeekToPreviousPositionChanged(maxSeekToPreviousPositionMs);
        }

        @Override
        public void onSeekBackIncrementChanged(long seekBackIncrementMs) {
            Player.Listener.super.onSeekBackIncrementChanged(seekBackIncrementMs);
        }

        @Override
        public void onSeekForwardIncrementChanged(long seekForwardIncrementMs) {
            Player.Listener.super.onSeekForwardIncrementChanged(seekForwardIncrementMs);
        }
    }

    /**
     * Reads the default display's full metrics rather than the player view's size, in pixels for
     * the orientation at the time of the call.
     */
    private void updateScreenSize() {
        Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    private boolean isLastVideo() {
        // Also true for a one-item list, where index 0 is the last.
        return currentIndex == videoSource.getVideos().size() - 1;
    }

    /**
     * Stores whole seconds, the same unit that seekTo reads back.
     */
    private void reportProgress() {
        // Skipped when there is no current item. Otherwise milliseconds are truncated to seconds,
        // e.g. 125900 ms is stored as 125.
        if(getCurrentVideo() == null)
            return;
        getCurrentVideo().setWatchedLength((exoPlayer.getCurrentPosition() / 1000));
    }

    private AudioManager getAudioManager() {
        return audioManager;
    }

    private Window getWindow() {
        return window;
    }

    private PlayerController getController() {
        return controller;
    }

    private StyledPlayerView getPlayerView() {
        return playerView;
    }

    private Context getContext() {
        return this.context;
    }

    /**
     * Null before startPlayback and after release, which is why the gesture handlers check it
     * before use.
     */
    private ExoPlayer getPlayer() {
        return exoPlayer;
    }

    private float getScreenWidth() {
        return screenWidth;
    }

    private float getScreenHeight() {
        return screenHeight;
    }
}
