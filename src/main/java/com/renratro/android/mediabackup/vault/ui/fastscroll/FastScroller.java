package com.renratro.android.mediabackup.vault.ui.fastscroll;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.FastScrollScrollListener;

/**
 * A scroll bar laid beside a RecyclerView. Its handle follows the list's scroll position (fed in
 * by FastScrollScrollListener), and touching or dragging along the bar scrolls the list to the
 * item at that fraction of its length. The handle shows while the list scrolls and hides a moment
 * after it stops. The bar runs along its LinearLayout orientation, vertical unless the layout
 * sets android:orientation.
 */
public class FastScroller extends LinearLayout {

    private static final long HIDE_DELAY_MS = 1000;

    private final View handle;
    private final ViewProvider viewProvider = new ViewProvider();
    private RecyclerView recyclerView;
    private boolean dragging;

    public FastScroller(@NonNull Context context) {
        this(context, null);
    }

    public FastScroller(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        if (attrs == null || attrs.getAttributeValue("http://schemas.android.com/apk/res/android", "orientation") == null) {
            setOrientation(VERTICAL);
        }
        int thickness = dpToPx(6);
        int length = dpToPx(48);
        handle = new View(context);
        handle.setBackgroundColor(context.getColor(R.color.color_accent));
        handle.setVisibility(INVISIBLE);
        addView(handle, isVertical() ? new LayoutParams(thickness, length) : new LayoutParams(length, thickness));
    }

    /**
     * Ties the bar to the list: the list's scrolling moves the handle, and the bar scrolls the list.
     */
    public void setRecyclerView(@NonNull RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new FastScrollScrollListener(this));
    }

    public ViewProvider getViewProvider() {
        return viewProvider;
    }

    public boolean isVertical() {
        return getOrientation() == VERTICAL;
    }

    /**
     * While the handle is being dragged it follows the finger, not the list.
     */
    public boolean shouldUpdateOnScroll() {
        return !dragging;
    }

    /**
     * Places the handle at a fraction (0 to 1) of the bar. NaN, which the listener gives for a
     * list that fits on screen, places it at the start.
     */
    public void setScrollerPosition(float relativePos) {
        float position = Float.isNaN(relativePos) ? 0f : Math.max(0f, Math.min(1f, relativePos));
        if (isVertical()) {
            handle.setY(position * (getHeight() - handle.getHeight()));
        } else {
            handle.setX(position * (getWidth() - handle.getWidth()));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                viewProvider.onScrollStarted();
                // The touch point counts as the first move.
            case MotionEvent.ACTION_MOVE:
                float touchPos = isVertical() ? event.getY() / getHeight() : event.getX() / getWidth();
                float relativePos = Math.max(0f, Math.min(1f, touchPos));
                setScrollerPosition(relativePos);
                scrollListTo(relativePos);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                viewProvider.onScrollFinished();
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }

    private void scrollListTo(float relativePos) {
        if (recyclerView == null || recyclerView.getAdapter() == null) {
            return;
        }
        int itemCount = recyclerView.getAdapter().getItemCount();
        if (itemCount == 0) {
            return;
        }
        recyclerView.scrollToPosition(Math.round(relativePos * (itemCount - 1)));
    }

    private int dpToPx(float dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    /**
     * Shows the handle when scrolling starts and hides it HIDE_DELAY_MS after scrolling stops,
     * unless a drag is still going on.
     */
    public class ViewProvider {
        private final Runnable hideHandle = () -> handle.setVisibility(INVISIBLE);

        public void onScrollStarted() {
            removeCallbacks(hideHandle);
            handle.setVisibility(VISIBLE);
        }

        public void onScrollFinished() {
            if (!dragging) {
                postDelayed(hideHandle, HIDE_DELAY_MS);
            }
        }
    }
}
