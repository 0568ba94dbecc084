/*
 * At construction, reflection replaces ViewPager's private scroller with a Scroller subclass whose
 * startScroll multiplies each requested duration. Both constructors install it, and
 * setScrollDurationFactor changes the factor on that same instance.
 */
package com.mad.videovk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

/**
 * ViewPager whose page-change scroll can be slowed down: the duration of every scroll the pager
 * starts is multiplied by the factor set with setScrollDurationFactor.
 */
public class ScrollerViewPager extends ViewPager {
    private DurationScroller scroller;

    public ScrollerViewPager(Context context) {
        super(context);
        installScroller();
    }

    public ScrollerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        installScroller();
    }

    /**
     * ViewPager keeps its Scroller in the private field mScroller; it is replaced with one that
     * stretches the durations. The same decelerating curve as ViewPager's own is used.
     */
    private void installScroller() {
        try {
            Field interpolatorField = ViewPager.class.getDeclaredField("sInterpolator");
            interpolatorField.setAccessible(true);
            scroller = new DurationScroller(getContext(), (Interpolator) interpolatorField.get(null));
            Field scrollerField = ViewPager.class.getDeclaredField("mScroller");
            scrollerField.setAccessible(true);
            scrollerField.set(this, scroller);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            // If either field is missing or cannot be accessed in the ViewPager library,
            // construction fails instead of leaving the pager with a plain scroller.
            throw new IllegalStateException(e);
        }
    }

    public void setScrollDurationFactor(double factor) {
        // The new factor applies from the next scroll the pager starts. A scroll already running
        // keeps its duration.
        scroller.factor = factor;
    }

    private static class DurationScroller extends Scroller {
        /**
         * A factor of 1.0 keeps ViewPager's own durations until another factor is set.
         */
        private double factor = 1.0;

        DurationScroller(Context context, Interpolator interpolator) {
            super(context, interpolator);
        }

        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // The product is truncated to an int. A factor of 2.0 turns a 250 ms scroll into 500
            // ms, and 1.5 on 333 ms gives 499 ms.
            super.startScroll(startX, startY, dx, dy, (int) (duration * factor));
        }
    }
}
