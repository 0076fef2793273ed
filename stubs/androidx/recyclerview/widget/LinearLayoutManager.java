/*
 * Stand-in for AndroidX recyclerview (not served by any reachable registry): a small working
 * replacement that stacks a RecyclerView's items in a row or column.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * Lays a list's items out one after another, vertically (the default) or horizontally, and
 * answers which items are visible. Items are always laid out from the start; reverseLayout is
 * not supported (no caller asks for it).
 */
public class LinearLayoutManager extends RecyclerView.LayoutManager {
    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;

    private int mOrientation;
    private int mInitialPrefetchItemCount = 2;

    public LinearLayoutManager(Context context) {
        this(context, VERTICAL, false);
    }

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        mOrientation = orientation;
    }

    /** Reads android:orientation from the attributes. */
    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        TypedArray a = context.obtainStyledAttributes(attrs, new int[] {android.R.attr.orientation},
                defStyleAttr, defStyleRes);
        mOrientation = a.getInt(0, VERTICAL);
        a.recycle();
    }

    public void setOrientation(int orientation) {
        mOrientation = orientation;
        if (mRecyclerView != null) {
            mRecyclerView.requestLayout();
        }
    }

    public int getOrientation() {
        return mOrientation;
    }

    @Override
    int orientation() {
        return mOrientation;
    }

    /** Kept for callers; every holder is made at layout, so there is nothing to prefetch. */
    public void setInitialPrefetchItemCount(int itemCount) {
        mInitialPrefetchItemCount = itemCount;
    }

    public int getInitialPrefetchItemCount() {
        return mInitialPrefetchItemCount;
    }

    /** Scrolls so the item's start is {@code offset} pixels from the start of the list area. */
    public void scrollToPositionWithOffset(int position, int offset) {
        if (mRecyclerView != null) {
            mRecyclerView.jumpTo(position, offset);
        }
    }

    public int findLastVisibleItemPosition() {
        return find(true, false);
    }

    public int findFirstCompletelyVisibleItemPosition() {
        return find(false, true);
    }

    public int findLastCompletelyVisibleItemPosition() {
        return find(true, true);
    }

    /** Position of the first (or last) laid-out item partly (or wholly) inside the list area. */
    private int find(boolean fromEnd, boolean completely) {
        RecyclerView rv = mRecyclerView;
        if (rv == null) {
            return RecyclerView.NO_POSITION;
        }
        int n = rv.getChildCount();
        for (int k = 0; k < n; k++) {
            int i = fromEnd ? n - 1 - k : k;
            View child = rv.getChildAt(i);
            int s = rv.start(child);
            int e = rv.end(child);
            boolean inside = completely ? s >= rv.boxStart() && e <= rv.boxEnd() : s < rv.boxEnd() && e > rv.boxStart();
            if (inside && rv.itemViewAt(i) == child) {
                return i;
            }
        }
        return RecyclerView.NO_POSITION;
    }
}
