/*
 * Bridges RecyclerView scroll callbacks to a FastScroller. Changes into and out of the idle state
 * become start and finish notices on the scroller's view provider. Each scroll step, when the
 * scroller allows it, becomes a fraction of the scroll range passed to setScrollerPosition, and
 * updateScrollerPosition can also be called directly.
 */
package com.renratro.android.obfuscated;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.mediabackup.vault.ui.fastscroll.FastScroller;

public class FastScrollScrollListener extends RecyclerView.OnScrollListener {

    /**
     * Starts as idle, so the first move out of idle counts as a start. It is updated only after
     * the comparison, so each change is judged against the one before it.
     */
    private int lastScrollState = RecyclerView.SCROLL_STATE_IDLE;
    private final FastScroller fastScroller;

    public FastScrollScrollListener(FastScroller fastScroller) {
        this.fastScroller = fastScroller;
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);

        // Only edges into or out of idle fire. Idle to dragging calls onScrollStarted, settling to
        // idle calls onScrollFinished, and dragging to settling calls neither.
        if (newState == RecyclerView.SCROLL_STATE_IDLE && lastScrollState != RecyclerView.SCROLL_STATE_IDLE) {
            fastScroller.getViewProvider().onScrollFinished();
        } else if (newState != RecyclerView.SCROLL_STATE_IDLE && lastScrollState == RecyclerView.SCROLL_STATE_IDLE) {
            fastScroller.getViewProvider().onScrollStarted();
        }

        lastScrollState = newState;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        if (fastScroller.shouldUpdateOnScroll()) {
            updateScrollerPosition(recyclerView);
        }
    }

    public final void updateScrollerPosition(@NonNull RecyclerView recyclerView) {
        int offset;
        int viewHeight;
        int scrollRange;

        if (fastScroller.isVertical()) {
            offset = recyclerView.computeVerticalScrollOffset();
            viewHeight = recyclerView.computeVerticalScrollExtent();
            scrollRange = recyclerView.computeVerticalScrollRange();
        }
        else {
            offset = recyclerView.computeHorizontalScrollOffset();
            viewHeight = recyclerView.computeHorizontalScrollExtent();
            scrollRange = recyclerView.computeHorizontalScrollRange();
        }

        // Runs from 0 at the start to 1 at the end: offset 500 with extent 1000 and range 3000
        // gives 500 / 2000 = 0.25. viewHeight holds the extent on either axis. When the content
        // fits the view the divisor is 0, and float division then gives NaN or Infinity instead of
        // throwing.
        float position = (float) offset / (float) (scrollRange - viewHeight);
        fastScroller.setScrollerPosition(position);
    }
}
