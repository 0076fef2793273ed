/*
 * Stand-in for AndroidX recyclerview (not served by any reachable registry): a small working
 * replacement that animates a list to its target item.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.View;

/**
 * Smooth scroller for a {@link LinearLayoutManager}: it scrolls by the distance from
 * {@link #calculateDtToFit} that brings the target item into the list area, over a time from
 * {@link #calculateTimeForScrolling} stretched for the decelerating end of the scroll.
 */
public class LinearSmoothScroller extends RecyclerView.SmoothScroller {
    private static final float MILLISECONDS_PER_INCH = 25f;
    /** Share of a decelerating scroll's time that a linear scroll of the same distance takes. */
    private static final float DECELERATION_SHARE = .3356f;
    private static final int SNAP_TO_ANY = 0;
    private static final int SNAP_TO_START = -1;
    private static final int SNAP_TO_END = 1;

    private final float mMillisPerPixel;

    public LinearSmoothScroller(Context context) {
        mMillisPerPixel = MILLISECONDS_PER_INCH / context.getResources().getDisplayMetrics().densityDpi;
    }

    /** Time in ms to scroll {@code dx} pixels at constant speed. */
    protected int calculateTimeForScrolling(int dx) {
        return (int) Math.ceil(Math.abs(dx) * mMillisPerPixel);
    }

    /**
     * How far to move a view spanning viewStart..viewEnd to fit the box boxStart..boxEnd: to its
     * start or end, or with SNAP_TO_ANY as little as needed (0 when it is already inside).
     */
    public int calculateDtToFit(int viewStart, int viewEnd, int boxStart, int boxEnd, int snapPreference) {
        switch (snapPreference) {
            case SNAP_TO_START:
                return boxStart - viewStart;
            case SNAP_TO_END:
                return boxEnd - viewEnd;
            default:
                int dtStart = boxStart - viewStart;
                if (dtStart > 0) {
                    return dtStart;
                }
                int dtEnd = boxEnd - viewEnd;
                return Math.min(dtEnd, 0);
        }
    }

    /** Before the list is laid out, the target is jumped to once layout happens. */
    @Override
    void start(RecyclerView rv) {
        View target = rv.itemViewAt(getTargetPosition());
        if (target == null) {
            rv.jumpTo(getTargetPosition(), Integer.MIN_VALUE);
            return;
        }
        int dt = calculateDtToFit(rv.start(target), rv.end(target), rv.boxStart(), rv.boxEnd(), SNAP_TO_ANY);
        int time = (int) Math.ceil(calculateTimeForScrolling(Math.abs(dt)) / DECELERATION_SHARE);
        rv.smoothScrollContentBy(-dt, time);
    }
}
