/*
 * Plays the video whose URI arrives as the launching intent's data, in a custom VideoView with a
 * PlayerMediaController, and keeps the screen on while it does. A runnable polled every 250 ms on
 * the main-thread handler shows a buffering indicator when playback stalls and records the last
 * nonzero position. onResume uses that position to seek back after a delay that depends on whether
 * the source is remote. The title bar slides in and out with the media controller, horizontal
 * flings show or dismiss a side popup, and completion or the back button ends the activity.
 */
package com.mad.videovk.players.video;

import android.animation.ObjectAnimator;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.mad.videovk.R;
import com.mad.videovk.analytics.Analytics;
import com.mad.videovk.players.video.widget.PlayerMediaController;
import com.mad.videovk.players.video.widget.VideoView;

public class VideoPlayer extends AppCompatActivity implements View.OnTouchListener, GestureDetector.OnGestureListener,
        MediaPlayer.OnErrorListener, MediaPlayer.OnCompletionListener, MediaPlayer.OnPreparedListener, MediaPlayer.OnBufferingUpdateListener {

    private VideoView videoView;
    private View progressIndicator;
    private TextView titleText;
    private LinearLayout titleLayout;
    /**
     * Position from the previous poll; if it equals the current one while playing, the video is
     * treated as stalled.
     */
    private long lastPosition;
    private PopupWindow slidePopup;
    private GestureDetector gestureDetector;

    /**
     * Written only by the poller and only with positive positions, so 0 means no resume point and
     * onResume skips its seek.
     */
    long savedPosition = 0;
    private Handler handler = new Handler();
    /**
     * True only for http or https schemes, matched case-insensitively; a URI without a scheme
     * leaves it false.
     */
    private boolean isRemote;

    // Shows the progress indicator while playback position is stalled and remembers the last position
    private Runnable progressUpdater = new Runnable() {
        @Override
        public void run() {
            if(videoView.isPlaying()){
                if (lastPosition == videoView.getCurrentPosition()) {
                    progressIndicator.setVisibility(View.VISIBLE);
                } else {
                    progressIndicator.setVisibility(View.GONE);
                }
                lastPosition = videoView.getCurrentPosition();
                // A position of 0 is never stored, so savedPosition keeps the last real playback
                // point.
                if (videoView.getCurrentPosition() > 0) {
                    savedPosition = videoView.getCurrentPosition();
                }
            }
            // Reschedules itself, even when paused, until onError or onDestroy removes it with
            // removeCallbacksAndMessages.
            handler.postDelayed(this, 250);
        }
    };

    /**
     * The popup takes no focus, has a transparent background and closes on outside touches;
     * onFling is what shows and dismisses it.
     */
    private void initPopupWindow(){
        slidePopup = new PopupWindow(this);
        slidePopup.setFocusable(false);
        slidePopup.setBackgroundDrawable(new ColorDrawable(ContextCompat.getColor(this, android.R.color.transparent)));
        slidePopup.setOutsideTouchable(true);
        slidePopup.setAnimationStyle(R.style.Animationleftright);
    }


    @Override
    public void onCompletion(MediaPlayer mp) {
        videoView.setOnErrorListener(this);
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_video_player);
        videoView = (VideoView) findViewById(R.id.surface_view);
        progressIndicator = findViewById(R.id.progress_indicator);
        titleText = (TextView) findViewById(R.id.title);
        titleLayout = (LinearLayout) findViewById(R.id.titleView);
        gestureDetector = new GestureDetector(this, this);

        Intent intent = getIntent();
        // The intent must carry data: this URI feeds both the scheme check below and setVideoURI.
        Uri uri = intent.getData();
        titleText.setText(intent.getStringExtra("android.intent.extra.title"));
        String scheme = uri.getScheme();
        if (scheme != null) {
            isRemote = "https".equalsIgnoreCase(scheme) || "http".equalsIgnoreCase(scheme);
        }
        // First poll runs 250 ms after creation; the runnable then keeps itself going.
        handler.postDelayed(progressUpdater, 250);

        boolean full = intent.getBooleanExtra("android.intent.extra.fullScreen", false);
        videoView.setOnErrorListener(this);
        videoView.setOnCompletionListener(this);
        videoView.setOnPreparedListener(this);

        // The fullScreen extra defaults to false, so zoom mode is set only when a caller asks for
        // it.
        if (full) {
            videoView.setZoomMode(0);
        }

        videoView.setMediaController(new PlayerMediaController(this));
        videoView.setVideoURI(uri);
        videoView.requestFocus();

        // When the controller appears, the title bar animates back to translation 0 over 500 ms.
        videoView.getmMediaController().setOnShownListener(()->{
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(titleLayout, View.TRANSLATION_Y, 0);
            objectAnimator.setDuration(500);
            objectAnimator.start();
            titleLayout.requestFocus();
        });

        videoView.getmMediaController().setOnHiddenListener(()->{
            // Slides the title bar up by its own height, so it sits just above the top edge; the
            // height is read when the controller hides.
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(titleLayout, View.TRANSLATION_Y, -titleLayout.getHeight());
            objectAnimator.setDuration(500);
            objectAnimator.start();
        });

        initPopupWindow();

        // Playback starts only on a fresh launch; a recreated activity also starts with
        // savedPosition at 0, so onResume does not seek either.
        if (savedInstanceState == null) {
            videoView.start();
        }

        findViewById(R.id.back).setOnClickListener((v)->{
            // The back button releases the player before finishing instead of waiting for
            // completion.
            videoView.release();
            finish();
        });
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        // Clearing every pending message stops the poller and cancels any resume seek posted by
        // onResume, so the indicator stays hidden.
        handler.removeCallbacksAndMessages(null);
        progressIndicator.setVisibility(View.GONE);
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // Example: on a 1080 px wide screen maxW is 270 (integer division before widening). A
        // fling with dX 300 and dY 50 shows the popup, dX -300 dismisses it, and dX 200 does
        // nothing.
        float dX = e2.getX() - e1.getX();
        float dY = e2.getY() - e1.getY();
        final float maxW = getResources().getDisplayMetrics().widthPixels / 4;
        final float maxH = getResources().getDisplayMetrics().heightPixels / 4;
        // Only flings that are at least as horizontal as vertical reach the popup logic.
        if (Math.abs(dX) >= Math.abs(dY)) {
            if (dX > maxW || dX < -maxW) {
                if(dX > 0){
                    // Showing is posted to the root view's queue, so it runs on the UI thread
                    // after the current touch handling.
                    findViewById(R.id.main).post(()-> slidePopup.showAtLocation(findViewById(R.id.main), Gravity.START | Gravity.CLIP_VERTICAL, 0, 0));
                }else if(dX <= 0){
                    slidePopup.dismiss();
                }
            }
        } else {
            if (dY > maxH || dY < -maxH) {
                if(dY <= 0){

                }else if(dY > 0){

                }
            }
        }
        // Returns false whatever the fling did.
        return false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Only pauses here; where to resume comes from savedPosition in onResume.
        videoView.pause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A finished screen polls no more, and no delayed seek touches its released player.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Once prepared, any indicator the poller showed during loading is hidden.
        if (progressIndicator.getVisibility() == View.VISIBLE) {
            progressIndicator.setVisibility(View.GONE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.trackScreen(VideoPlayer.class.getSimpleName());
        // Example: savedPosition 42000 with an https source posts a task that after 1000 ms seeks
        // to 42000, starts, then pauses, leaving playback paused at that point; a local file waits
        // 500 ms.
        if (savedPosition != 0) {
            handler.postDelayed(()-> {
                videoView.seekTo(savedPosition);
                videoView.start();
                videoView.pause();
            }, isRemote ? 1000 : 500);
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return false;
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Activity-level touches go to the gesture detector, which calls back into onFling and the
        // other gesture methods here.
        return this.gestureDetector.onTouchEvent(event);
    }


    @Override
    public void onBufferingUpdate(MediaPlayer mp, int percent) {}

    @Override
    public boolean onDown(MotionEvent motionEvent) {return false;}

    @Override
    public void onLongPress(MotionEvent motionEvent) {}

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {return false;}

    @Override
    public void onShowPress(MotionEvent motionEvent) {}

    @Override
    public boolean onSingleTapUp(MotionEvent motionEvent) {return false;}
}
