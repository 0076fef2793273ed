package com.renratro.android.mediabackup.vault.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * Pager whose swiping can be switched off (while a slideshow runs). When swiping is off, the
 * pager takes every touch itself: a tap then turns swiping back on and tells the hosting activity
 * through {@link OnTapListener}, if the activity implements it.
 */
public class CustomViewPager extends ViewPager {
    private boolean interactive = true;

    public CustomViewPager(Context context) {
        super(context);
    }

    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setInteractive(boolean interactive) {
        this.interactive = interactive;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !interactive || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (interactive) {
            return super.onTouchEvent(ev);
        }
        if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
            interactive = true;
            if (getContext() instanceof OnTapListener) {
                ((OnTapListener) getContext()).onPagerTapped();
            }
        }
        return true;
    }

    /**
     * Told when the pager is tapped while swiping is off.
     */
    public interface OnTapListener {
        void onPagerTapped();
    }
}
