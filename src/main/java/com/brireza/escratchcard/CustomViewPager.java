/*
 * A ViewPager whose swiping can be switched off and whose page-change animations always last 350
 * ms. The constructor turns paging on and installs FixedSpeedScroller through initScroller. Both
 * touch overrides check pagingEnabled before delegating.
 */
package com.brireza.escratchcard;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.DecelerateInterpolator;
import android.widget.Scroller;

import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;

public class CustomViewPager extends ViewPager {
    private boolean pagingEnabled;

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.pagingEnabled = true;
        initScroller();
    }

    /**
     * Replaces the private field "mScroller" by reflection. If the field is absent or cannot be set, the
     * exception is logged and nothing else changes.
     */
    private void initScroller() {
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(this, new FixedSpeedScroller(this.getContext()));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // Disable swipe
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // With paging disabled, both touch methods return false, so drags are neither taken from
        // child views nor turned into page moves. setCurrentItem still scrolls.
        return this.pagingEnabled && super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        return this.pagingEnabled && super.onTouchEvent(event);
    }

    public void setPagingEnabled(boolean enabled) {
        this.pagingEnabled = enabled;
    }


    /**
     * An inner class so it can be built with the pager's context. The decelerating curve eases
     * each scroll toward its end.
     */
    public class FixedSpeedScroller extends Scroller {

        public FixedSpeedScroller(Context context) {
            super(context, new DecelerateInterpolator());
        }

        /**
         * dx and dy pass through unchanged and only the duration is replaced. So a short nudge and
         * a full page turn of, say, 1080 pixels both take 350 ms.
         */
        @Override
        public void startScroll(int startX, int startY, int dx, int dy, int duration) {
            // Ignore received duration, use fixed one instead
            super.startScroll(startX, startY, dx, dy, 350);
        }


    }

}
