/*
 * Turns a view's raw touch stream into taps, double taps and single-axis swipes for subclasses to
 * handle. ACTION_DOWN records the start point. ACTION_MOVE locks the gesture to one axis once it
 * passes a threshold and then reports movement along that axis. ACTION_UP either ends the swipe or
 * counts as a tap. Taps go through a Handler so that a pending single tap can be withdrawn when a
 * second tap arrives in time, and all gesture state is reset by the next ACTION_DOWN.
 */
package com.mad.videovk.players.videoplayer.util

import android.os.Handler
import android.view.MotionEvent
import android.view.View
import kotlin.math.abs

abstract class OnSwipeTouchListener(private val doubleTapEnabled: Boolean) : View.OnTouchListener {

    private var downX = 0f
    private var downY = 0f
    private var lastX = 0f
    private var lastY = 0f
    private var swipeState = SWIPE_NONE
    private var lastTapTime = 0L
    /**
     * Handler() with no argument binds to the constructing thread's Looper, so the listener must
     * be created on a thread that has one, and tap callbacks run there.
     */
    private val handler = Handler()
    private val singleTapRunnable = Runnable {
        onSingleTap()
    }

    companion object {
        private const val SWIPE_THRESHOLD = 100
        private const val SWIPE_NONE = 0
        private const val SWIPE_HORIZONTAL = 1
        private const val SWIPE_VERTICAL = 2
    }

    enum class Direction {
        LEFT,
        RIGHT,
        UP,
        DOWN
    }

    override fun onTouch(v: View, event: MotionEvent): Boolean {
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
                swipeState = SWIPE_NONE
                return true
            }

            MotionEvent.ACTION_UP -> {
                if (swipeState == SWIPE_NONE) {
                    if (doubleTapEnabled) {
                        val tapTimeOffset = System.currentTimeMillis() - lastTapTime
                        // Only the gap between ACTION_UP events counts here. lastTapTime is not
                        // updated on a double tap, so it keeps the first tap's time.
                        if (tapTimeOffset <= 150L && lastTapTime != 0L) {
                            handler.removeCallbacks(singleTapRunnable)
                            onDoubleTap(event)
                            return true
                        }
                    }
                    lastTapTime = System.currentTimeMillis()

                    //Delay single tap. Wait to verify no double tap.
                    if (doubleTapEnabled) {
                        handler.postDelayed(singleTapRunnable, 150L)
                    } else {
                        handler.post(singleTapRunnable)
                    }
                    return true
                } else {
                    onSwipeEnd()
                    swipeState = SWIPE_NONE
                    return true
                }
            }

            MotionEvent.ACTION_MOVE -> {
                val moveY = event.y
                val diffX: Float
                val diffY: Float

                // Before the axis is locked, distance is measured from the down point. Afterwards
                // it is measured from the point where locking happened, not from the previous
                // event.
                if (swipeState == SWIPE_NONE) {
                    diffX = event.x - downX
                    diffY = moveY - downY
                } else {
                    diffX = event.x - lastX
                    diffY = moveY - lastY
                }

                // Horizontal is tested first, so it wins when both axes pass SWIPE_THRESHOLD on
                // the same event.
                if (swipeState == SWIPE_NONE && abs(diffX) > SWIPE_THRESHOLD) { //horizontal swipe
                    swipeState = SWIPE_HORIZONTAL
                    lastX = event.x
                    lastY = event.y

                    if (diffX > 0) {
                        onSwipeDirection(Direction.RIGHT)
                    } else {
                        onSwipeDirection(Direction.LEFT)
                    }
                } else if (swipeState == SWIPE_NONE && abs(diffY) > SWIPE_THRESHOLD) { //vertical swipe
                    swipeState = SWIPE_VERTICAL
                    lastX = event.x
                    lastY = event.y

                    if (diffY > 0) {
                        onSwipeDirection(Direction.DOWN)
                    } else {
                        onSwipeDirection(Direction.UP)
                    }
                }

                // Example: a touch down at x=0 that moves to x=120 locks horizontal and reports
                // RIGHT with offset 120. A later move to x=100 measures -20 from lastX=120 and
                // reports LEFT with offset 20.
                if (swipeState == SWIPE_HORIZONTAL) {
                    if (diffX > 0) {
                        onSwipeMove(Direction.RIGHT, diffX)
                    } else {
                        onSwipeMove(Direction.LEFT, -diffX)
                    }
                } else if (swipeState == SWIPE_VERTICAL) {
                    if (diffY > 0) {
                        onSwipeMove(Direction.DOWN, diffY)
                    } else {
                        onSwipeMove(Direction.UP, -diffY)
                    }
                }

                return true
            }
        }
        return true
    }

    protected fun getDownX(): Float {
        return downX
    }

    abstract fun onSwipeEnd()
    abstract fun onSwipeMove(direction: Direction, movementOffset: Float)
    abstract fun onSwipeDirection(direction: Direction)
    abstract fun onSingleTap()
    abstract fun onDoubleTap(event: MotionEvent)
}
