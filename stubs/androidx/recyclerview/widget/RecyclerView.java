/*
 * Stand-in for AndroidX recyclerview (not served by any reachable registry): a small working
 * replacement that shows every adapter item in a scrollable row or column.
 */
package androidx.recyclerview.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * A scrolling list. At layout it makes and binds one view holder per adapter item (holders are
 * not recycled) and stacks the item views along its {@link LinearLayoutManager}'s orientation,
 * or in rows of cells for a vertical {@link GridLayoutManager}.
 * Adapter notifications rebind, add or remove just the holders concerned, with the item animator's
 * fades and slides when one is set. It scrolls by touch, fling and smooth scroll, and reports
 * scrolling to its scroll listeners.
 */
public class RecyclerView extends ViewGroup {
    public static final int HORIZONTAL = 0;
    public static final int VERTICAL = 1;
    public static final int NO_POSITION = -1;
    public static final long NO_ID = -1;
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private static final MarginLayoutParams NO_MARGINS = new MarginLayoutParams(0, 0);

    /** Holder i shows adapter item i; child view i is holder i's item view. */
    private final ArrayList<ViewHolder> mHolders = new ArrayList<>();
    private final ArrayList<OnScrollListener> mScrollListeners = new ArrayList<>();
    /** Holders' start edges before an insert or removal, for the move animation. */
    private final Map<ViewHolder, Integer> mMoveFrom = new HashMap<>();
    private final State mState = new State();
    private final OverScroller mScroller;
    private final int mTouchSlop;
    private final int mMinFling;
    private final int mMaxFling;
    private Adapter mAdapter;
    private LayoutManager mLayout;
    private ItemAnimator mItemAnimator;
    private RecyclerListener mRecyclerListener;
    /** The holders no longer match the adapter and are rebuilt at the next layout. */
    private boolean mDataDirty;
    private boolean mLaidOut;
    private int mScrollOffset;
    private int mContentLength;
    private int mPendingPosition = NO_POSITION;
    private int mPendingOffset;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mDragging;
    private float mDownTouch;
    private float mLastTouch;
    private VelocityTracker mVelocity;
    /** In a grid: each item's row and column, and each row's height. */
    private int[] mColumns = new int[0];
    private int[] mRows = new int[0];
    private int[] mRowHeights = new int[0];

    private final AdapterDataObserver mObserver = new AdapterDataObserver() {
        @Override
        public void onChanged() {
            markDirty();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            if (!inSync(positionStart + itemCount)) {
                markDirty();
                return;
            }
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                ViewHolder h = mHolders.get(i);
                if (h.mItemViewType == mAdapter.getItemViewType(i)) {
                    mAdapter.bindViewHolder(h, i);
                } else {
                    discard(i, false);
                    h = insertHolder(i);
                }
                if (mItemAnimator != null) {
                    mItemAnimator.fade(h.itemView, 0f, 1f, mItemAnimator.getChangeDuration(), null);
                }
            }
            requestLayout();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            if (!inSync(positionStart)) {
                markDirty();
                return;
            }
            recordMoves();
            for (int i = positionStart; i < positionStart + itemCount; i++) {
                ViewHolder h = insertHolder(i);
                if (mItemAnimator != null) {
                    mItemAnimator.fade(h.itemView, 0f, 1f, mItemAnimator.getAddDuration(), null);
                }
            }
            renumber(positionStart + itemCount);
            requestLayout();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            if (!inSync(positionStart + itemCount)) {
                markDirty();
                return;
            }
            recordMoves();
            for (int i = 0; i < itemCount; i++) {
                discard(positionStart, true);
            }
            renumber(positionStart);
            requestLayout();
        }
    };

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScrollState != SCROLL_STATE_SETTLING) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                scrollContentBy(mScroller.getCurrX() - mScrollOffset);
                postOnAnimation(this);
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public RecyclerView(Context context) {
        this(context, null);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mMaxFling = vc.getScaledMaximumFlingVelocity();
        mScroller = new OverScroller(context);
    }

    /** Shows a new adapter; its holders are made at the next layout. */
    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        while (!mHolders.isEmpty()) {
            discard(mHolders.size() - 1, false);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        markDirty();
    }

    public Adapter getAdapter() {
        return mAdapter;
    }

    public void setLayoutManager(LayoutManager layout) {
        if (mLayout != null) {
            mLayout.mRecyclerView = null;
        }
        mLayout = layout;
        if (layout != null) {
            layout.mRecyclerView = this;
        }
        requestLayout();
    }

    public LayoutManager getLayoutManager() {
        return mLayout;
    }

    /** Animator for item changes, or null for none (the default). */
    public void setItemAnimator(ItemAnimator animator) {
        mItemAnimator = animator;
    }

    public ItemAnimator getItemAnimator() {
        return mItemAnimator;
    }

    /** Told when a holder is dropped (its item removed, the data reset or the adapter replaced). */
    public void setRecyclerListener(RecyclerListener listener) {
        mRecyclerListener = listener;
    }

    public void addOnScrollListener(OnScrollListener listener) {
        mScrollListeners.add(listener);
    }

    public void removeOnScrollListener(OnScrollListener listener) {
        mScrollListeners.remove(listener);
    }

    /** Jumps the least distance that shows the item whole. */
    public void scrollToPosition(int position) {
        jumpTo(position, Integer.MIN_VALUE);
    }

    public void smoothScrollToPosition(int position) {
        if (mLayout == null) {
            return;
        }
        LinearSmoothScroller scroller = new LinearSmoothScroller(getContext());
        scroller.setTargetPosition(position);
        mLayout.startSmoothScroll(scroller);
    }

    /**
     * Flings the list with a velocity in pixels per second along the layout's orientation
     * (positive scrolls towards the end). Returns false if the velocity is below the fling minimum.
     */
    public boolean fling(int velocityX, int velocityY) {
        if (mLayout == null) {
            return false;
        }
        int velocity = vertical() ? velocityY : velocityX;
        if (Math.abs(velocity) < mMinFling) {
            return false;
        }
        velocity = Math.max(-mMaxFling, Math.min(velocity, mMaxFling));
        mScroller.fling(mScrollOffset, 0, velocity, 0, 0, maxOffset(), 0, 0);
        startSettling();
        return true;
    }

    /** The holder showing the item, or null before layout or while a data change is pending. */
    public ViewHolder findViewHolderForAdapterPosition(int position) {
        return inSync(position + 1) && position >= 0 ? mHolders.get(position) : null;
    }

    @Override
    public int computeVerticalScrollOffset() {
        return mLayout != null && vertical() ? mScrollOffset : 0;
    }

    @Override
    public int computeVerticalScrollExtent() {
        return mLayout != null && vertical() ? extent() : 0;
    }

    @Override
    public int computeVerticalScrollRange() {
        return mLayout != null && vertical() ? mContentLength : 0;
    }

    @Override
    public int computeHorizontalScrollOffset() {
        return mLayout != null && !vertical() ? mScrollOffset : 0;
    }

    @Override
    public int computeHorizontalScrollExtent() {
        return mLayout != null && !vertical() ? extent() : 0;
    }

    @Override
    public int computeHorizontalScrollRange() {
        return mLayout != null && !vertical() ? mContentLength : 0;
    }

    // ---- holders

    private void markDirty() {
        mDataDirty = true;
        requestLayout();
    }

    private boolean inSync(int count) {
        return !mDataDirty && count <= mHolders.size();
    }

    /** Matches the holders to the adapter: same-type holders are rebound, others are remade. */
    private void rebuild() {
        mDataDirty = false;
        int count = mAdapter.getItemCount();
        while (mHolders.size() > count) {
            discard(mHolders.size() - 1, false);
        }
        for (int i = 0; i < count; i++) {
            if (i < mHolders.size() && mHolders.get(i).mItemViewType == mAdapter.getItemViewType(i)) {
                mAdapter.bindViewHolder(mHolders.get(i), i);
            } else {
                if (i < mHolders.size()) {
                    discard(i, false);
                }
                insertHolder(i);
            }
        }
    }

    private ViewHolder insertHolder(int position) {
        ViewHolder h = mAdapter.createViewHolder(this, mAdapter.getItemViewType(position));
        mHolders.add(position, h);
        addView(h.itemView, position);
        mAdapter.bindViewHolder(h, position);
        return h;
    }

    /** Drops a holder; when animated its view fades out before it stops being drawn. */
    private void discard(int position, boolean animate) {
        ViewHolder h = mHolders.remove(position);
        final View v = h.itemView;
        if (animate && mItemAnimator != null) {
            startViewTransition(v);
            removeView(v);
            mItemAnimator.fade(v, 1f, 0f, mItemAnimator.getRemoveDuration(), () -> {
                v.setAlpha(1f);
                endViewTransition(v);
            });
        } else {
            removeView(v);
        }
        h.mPosition = NO_POSITION;
        mMoveFrom.remove(h);
        if (mRecyclerListener != null) {
            mRecyclerListener.onViewRecycled(h);
        }
    }

    private void renumber(int from) {
        for (int i = from; i < mHolders.size(); i++) {
            mHolders.get(i).mPosition = i;
        }
    }

    private void recordMoves() {
        if (mItemAnimator != null && mLaidOut) {
            for (ViewHolder h : mHolders) {
                mMoveFrom.put(h, vertical() ? h.itemView.getTop() : h.itemView.getLeft());
            }
        }
    }

    // ---- geometry

    private boolean vertical() {
        return mLayout == null || mLayout.orientation() == VERTICAL;
    }

    private static MarginLayoutParams margins(View v) {
        LayoutParams lp = v.getLayoutParams();
        return lp instanceof MarginLayoutParams ? (MarginLayoutParams) lp : NO_MARGINS;
    }

    /** Start edge of an item view with its margin, along the orientation. */
    int start(View v) {
        return vertical() ? v.getTop() - margins(v).topMargin : v.getLeft() - margins(v).leftMargin;
    }

    int end(View v) {
        return vertical() ? v.getBottom() + margins(v).bottomMargin : v.getRight() + margins(v).rightMargin;
    }

    /** Start of the area items are shown in (inside the padding). */
    int boxStart() {
        return vertical() ? getPaddingTop() : getPaddingLeft();
    }

    int boxEnd() {
        return vertical() ? getHeight() - getPaddingBottom() : getWidth() - getPaddingRight();
    }

    private int extent() {
        return boxEnd() - boxStart();
    }

    private int maxOffset() {
        return Math.max(0, mContentLength - extent());
    }

    /** The item view at an adapter position once laid out, else null. */
    View itemViewAt(int position) {
        return mLaidOut && position >= 0 && inSync(position + 1) ? mHolders.get(position).itemView : null;
    }

    // ---- scrolling

    /**
     * Scrolls the item's start to {@code offset} from the start of the list area, or with
     * Integer.MIN_VALUE as little as shows the item whole. Before layout this waits for it.
     */
    void jumpTo(int position, int offset) {
        setScrollState(SCROLL_STATE_IDLE);
        View v = itemViewAt(position);
        if (v == null) {
            mPendingPosition = position;
            mPendingOffset = offset;
            requestLayout();
            return;
        }
        int s = start(v) - boxStart();
        int e = end(v) - boxStart();
        int delta;
        if (offset != Integer.MIN_VALUE) {
            delta = s - offset;
        } else if (s < 0) {
            delta = s;
        } else if (e > extent()) {
            delta = Math.min(s, e - extent());
        } else {
            delta = 0;
        }
        scrollContentBy(delta);
    }

    /** Animates a scroll of {@code delta} pixels over {@code duration} ms. */
    void smoothScrollContentBy(int delta, int duration) {
        if (delta == 0) {
            return;
        }
        mScroller.startScroll(mScrollOffset, 0, delta, 0, duration);
        startSettling();
    }

    private void startSettling() {
        setScrollState(SCROLL_STATE_SETTLING);
        removeCallbacks(mScrollStep);
        postOnAnimation(mScrollStep);
    }

    /** Moves the items by up to {@code delta} pixels (kept within the content) and tells listeners. */
    private void scrollContentBy(int delta) {
        int target = Math.max(0, Math.min(mScrollOffset + delta, maxOffset()));
        int d = target - mScrollOffset;
        if (d == 0) {
            return;
        }
        mScrollOffset = target;
        boolean vertical = vertical();
        for (int i = 0; i < getChildCount(); i++) {
            if (vertical) {
                getChildAt(i).offsetTopAndBottom(-d);
            } else {
                getChildAt(i).offsetLeftAndRight(-d);
            }
        }
        invalidate();
        dispatchOnScrolled(vertical ? 0 : d, vertical ? d : 0);
    }

    private void dispatchOnScrolled(int dx, int dy) {
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrolled(this, dx, dy);
        }
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            mScroller.forceFinished(true);
        }
        for (OnScrollListener l : new ArrayList<>(mScrollListeners)) {
            l.onScrollStateChanged(this, state);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return mLayout != null && handleTouch(e, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        return mLayout != null ? handleTouch(e, true) : super.onTouchEvent(e);
    }

    /** Drags the items with the finger past the touch slop; on release flings or stops. */
    private boolean handleTouch(MotionEvent e, boolean touch) {
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(e);
        float pos = vertical() ? e.getY() : e.getX();
        switch (e.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownTouch = mLastTouch = pos;
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(pos - mDownTouch) > mTouchSlop) {
                    startDrag();
                    mLastTouch = pos;
                }
                if (mDragging && touch) {
                    scrollContentBy((int) (mLastTouch - pos));
                    mLastTouch = pos;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    mVelocity.computeCurrentVelocity(1000, mMaxFling);
                    if (e.getActionMasked() == MotionEvent.ACTION_CANCEL
                            || !fling(-(int) mVelocity.getXVelocity(), -(int) mVelocity.getYVelocity())) {
                        setScrollState(SCROLL_STATE_IDLE);
                    }
                }
                mVelocity.recycle();
                mVelocity = null;
                break;
        }
        return touch || mDragging;
    }

    private void startDrag() {
        mDragging = true;
        setScrollState(SCROLL_STATE_DRAGGING);
        if (getParent() != null) {
            getParent().requestDisallowInterceptTouchEvent(true);
        }
    }

    // ---- measure and layout

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        if (mLayout == null || mAdapter == null) {
            setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthSpec),
                    getDefaultSize(getSuggestedMinimumHeight(), heightSpec));
            return;
        }
        if (mDataDirty) {
            rebuild();
        }
        if (grid()) {
            measureGrid(widthSpec, heightSpec);
            return;
        }
        boolean vertical = vertical();
        int crossSpec = vertical ? widthSpec : heightSpec;
        int mainSpec = vertical ? heightSpec : widthSpec;
        int crossPadding = vertical ? getPaddingLeft() + getPaddingRight() : getPaddingTop() + getPaddingBottom();
        int mainPadding = vertical ? getPaddingTop() + getPaddingBottom() : getPaddingLeft() + getPaddingRight();
        int mainSize = MeasureSpec.getMode(mainSpec) == MeasureSpec.UNSPECIFIED
                ? -1 : MeasureSpec.getSize(mainSpec) - mainPadding;
        int total = 0;
        int cross = 0;
        for (ViewHolder h : mHolders) {
            View v = h.itemView;
            LayoutParams lp = v.getLayoutParams();
            MarginLayoutParams m = margins(v);
            int crossMargins = vertical ? m.leftMargin + m.rightMargin : m.topMargin + m.bottomMargin;
            int mainMargins = vertical ? m.topMargin + m.bottomMargin : m.leftMargin + m.rightMargin;
            int childCross = getChildMeasureSpec(crossSpec, crossPadding + crossMargins, vertical ? lp.width : lp.height);
            int size = vertical ? lp.height : lp.width;
            int childMain = size >= 0 ? MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY)
                    : size == LayoutParams.MATCH_PARENT && mainSize >= 0
                    ? MeasureSpec.makeMeasureSpec(Math.max(0, mainSize - mainMargins), MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            if (vertical) {
                v.measure(childCross, childMain);
                total += v.getMeasuredHeight() + mainMargins;
                cross = Math.max(cross, v.getMeasuredWidth() + crossMargins);
            } else {
                v.measure(childMain, childCross);
                total += v.getMeasuredWidth() + mainMargins;
                cross = Math.max(cross, v.getMeasuredHeight() + crossMargins);
            }
        }
        mContentLength = total;
        setMeasuredDimension(resolveSize((vertical ? cross + crossPadding : total + mainPadding), widthSpec),
                resolveSize((vertical ? total + mainPadding : cross + crossPadding), heightSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (mLayout == null || mAdapter == null) {
            return;
        }
        if (mDataDirty) {
            onMeasure(MeasureSpec.makeMeasureSpec(r - l, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(b - t, MeasureSpec.EXACTLY));
        }
        boolean vertical = vertical();
        mScrollOffset = Math.max(0, Math.min(mScrollOffset, maxOffset()));
        int pos = boxStart() - mScrollOffset;
        if (grid()) {
            layoutGrid(pos);
        } else {
            for (ViewHolder h : mHolders) {
                View v = h.itemView;
                MarginLayoutParams m = margins(v);
                if (vertical) {
                    int top = pos + m.topMargin;
                    int left = getPaddingLeft() + m.leftMargin;
                    v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
                    pos = top + v.getMeasuredHeight() + m.bottomMargin;
                } else {
                    int left = pos + m.leftMargin;
                    int top = getPaddingTop() + m.topMargin;
                    v.layout(left, top, left + v.getMeasuredWidth(), top + v.getMeasuredHeight());
                    pos = left + v.getMeasuredWidth() + m.rightMargin;
                }
            }
        }
        for (Map.Entry<ViewHolder, Integer> entry : mMoveFrom.entrySet()) {
            View v = entry.getKey().itemView;
            int d = entry.getValue() - (vertical ? v.getTop() : v.getLeft());
            if (d != 0 && mItemAnimator != null) {
                mItemAnimator.slide(v, vertical ? 0 : d, vertical ? d : 0);
            }
        }
        mMoveFrom.clear();
        mLaidOut = true;
        if (mPendingPosition != NO_POSITION) {
            int position = mPendingPosition;
            mPendingPosition = NO_POSITION;
            if (itemViewAt(position) != null) {
                jumpTo(position, mPendingOffset);
            }
        }
        mLayout.onLayoutCompleted(mState);
        dispatchOnScrolled(0, 0);
    }

    /** A vertical list laid out in cells by a GridLayoutManager. */
    private boolean grid() {
        return mLayout != null && vertical() && mLayout.spanCount() > 1;
    }

    /** Places the measured cells row by row from {@code top}; see measureGrid. */
    private void layoutGrid(int top) {
        if (mRows.length != mHolders.size()) {
            measureGrid(MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.EXACTLY));
        }
        int cell = cellWidth();
        for (int i = 0; i < mHolders.size(); i++) {
            View v = mHolders.get(i).itemView;
            MarginLayoutParams m = margins(v);
            if (i > 0 && mRows[i] != mRows[i - 1]) {
                top += mRowHeights[mRows[i - 1]];
            }
            int left = getPaddingLeft() + mColumns[i] * cell + m.leftMargin;
            v.layout(left, top + m.topMargin, left + v.getMeasuredWidth(), top + m.topMargin + v.getMeasuredHeight());
        }
    }

    private int cellWidth() {
        return (getMeasuredWidth() - getPaddingLeft() - getPaddingRight()) / mLayout.spanCount();
    }

    /**
     * Measures the items as grid cells: each is as wide as the cells it spans and starts a new
     * row when it doesn't fit beside the previous ones. Records each item's row and column and
     * each row's height.
     */
    private void measureGrid(int widthSpec, int heightSpec) {
        int spanCount = mLayout.spanCount();
        int width = MeasureSpec.getSize(widthSpec);
        int cell = (width - getPaddingLeft() - getPaddingRight()) / spanCount;
        int count = mHolders.size();
        mColumns = new int[count];
        mRows = new int[count];
        mRowHeights = new int[count];
        int row = 0;
        int column = 0;
        int rowHeight = 0;
        int total = 0;
        for (int i = 0; i < count; i++) {
            View v = mHolders.get(i).itemView;
            LayoutParams lp = v.getLayoutParams();
            MarginLayoutParams m = margins(v);
            int span = Math.max(1, Math.min(spanCount, mLayout.spanSize(i)));
            if (column + span > spanCount) {
                total += rowHeight;
                row++;
                column = 0;
                rowHeight = 0;
            }
            int childWidth = MeasureSpec.makeMeasureSpec(Math.max(0, cell * span - m.leftMargin - m.rightMargin), MeasureSpec.EXACTLY);
            int childHeight = lp.height >= 0 ? MeasureSpec.makeMeasureSpec(lp.height, MeasureSpec.EXACTLY)
                    : MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
            v.measure(childWidth, childHeight);
            rowHeight = Math.max(rowHeight, v.getMeasuredHeight() + m.topMargin + m.bottomMargin);
            mColumns[i] = column;
            mRows[i] = row;
            mRowHeights[row] = rowHeight;
            column += span;
        }
        total += rowHeight;
        mContentLength = total;
        setMeasuredDimension(resolveSize(width, widthSpec),
                resolveSize(total + getPaddingTop() + getPaddingBottom(), heightSpec));
    }

    @Override
    protected LayoutParams generateDefaultLayoutParams() {
        return new MarginLayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
    }

    @Override
    public LayoutParams generateLayoutParams(AttributeSet attrs) {
        return new MarginLayoutParams(getContext(), attrs);
    }

    @Override
    protected LayoutParams generateLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams ? new MarginLayoutParams((MarginLayoutParams) p) : new MarginLayoutParams(p);
    }

    @Override
    protected boolean checkLayoutParams(LayoutParams p) {
        return p instanceof MarginLayoutParams;
    }

    // ---- nested types

    /** Makes and binds the view holders for a list's items and tells observers of changes. */
    public abstract static class Adapter<VH extends ViewHolder> {
        private final ArrayList<AdapterDataObserver> mObservers = new ArrayList<>();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public abstract int getItemCount();

        public int getItemViewType(int position) {
            return 0;
        }

        public long getItemId(int position) {
            return NO_ID;
        }

        /**
         * May only be called while no list observes this adapter. Holders are matched to items
         * by position here, so ids are not used otherwise.
         */
        public void setHasStableIds(boolean hasStableIds) {
            if (!mObservers.isEmpty()) {
                throw new IllegalStateException("Cannot change whether this adapter has stable IDs"
                        + " while the adapter has registered observers.");
            }
        }

        /** Makes a holder through onCreateViewHolder and records its view type. */
        public final VH createViewHolder(ViewGroup parent, int viewType) {
            VH holder = onCreateViewHolder(parent, viewType);
            holder.mItemViewType = viewType;
            return holder;
        }

        /** Binds through onBindViewHolder; the holder's adapter position is set first. */
        public final void bindViewHolder(VH holder, int position) {
            holder.mPosition = position;
            onBindViewHolder(holder, position);
        }

        public final void registerAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.add(observer);
        }

        public final void unregisterAdapterDataObserver(AdapterDataObserver observer) {
            mObservers.remove(observer);
        }

        public final void notifyDataSetChanged() {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onChanged();
            }
        }

        public final void notifyItemChanged(int position) {
            notifyItemRangeChanged(position, 1);
        }

        public final void notifyItemRangeChanged(int positionStart, int itemCount) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeChanged(positionStart, itemCount);
            }
        }

        public final void notifyItemInserted(int position) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeInserted(position, 1);
            }
        }

        public final void notifyItemRemoved(int position) {
            for (AdapterDataObserver o : new ArrayList<>(mObservers)) {
                o.onItemRangeRemoved(position, 1);
            }
        }
    }

    /** Hears about an adapter's data changes. */
    public abstract static class AdapterDataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
        }
    }

    /** One item's view and what the adapter keeps with it. */
    public abstract static class ViewHolder {
        public final View itemView;
        int mPosition = NO_POSITION;
        int mItemViewType;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }

        /** The item this holder shows, or NO_POSITION once it has been dropped. */
        public final int getAdapterPosition() {
            return mPosition;
        }
    }

    /** Decides the direction items are stacked in and scrolls for smooth scrollers. */
    public abstract static class LayoutManager {
        RecyclerView mRecyclerView;
        private boolean mItemPrefetchEnabled = true;

        /** HORIZONTAL or VERTICAL. */
        abstract int orientation();

        /** Items side by side across a vertical list; 1 except in a GridLayoutManager. */
        int spanCount() {
            return 1;
        }

        /** Cells the item at position takes across the list. */
        int spanSize(int position) {
            return 1;
        }

        /** Called after each layout of the list. */
        public void onLayoutCompleted(State state) {
        }

        public void startSmoothScroll(SmoothScroller smoothScroller) {
            if (mRecyclerView != null) {
                smoothScroller.start(mRecyclerView);
            }
        }

        /** Kept for callers; every holder is made at layout, so there is nothing to prefetch. */
        public final void setItemPrefetchEnabled(boolean enabled) {
            mItemPrefetchEnabled = enabled;
        }

        public final boolean isItemPrefetchEnabled() {
            return mItemPrefetchEnabled;
        }
    }

    /** Scrolls a list until the item at its target position is in view. */
    public abstract static class SmoothScroller {
        private int mTargetPosition = NO_POSITION;

        public void setTargetPosition(int targetPosition) {
            mTargetPosition = targetPosition;
        }

        public int getTargetPosition() {
            return mTargetPosition;
        }

        abstract void start(RecyclerView recyclerView);
    }

    /** Information about a layout pass, handed to LayoutManager.onLayoutCompleted. */
    public static class State {
    }

    /** Hears about scrolling: state changes and scrolled distances. */
    public abstract static class OnScrollListener {
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        }

        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        }
    }

    /** Told when a view holder is dropped. */
    public interface RecyclerListener {
        void onViewRecycled(ViewHolder holder);
    }

    /**
     * Animates item changes: inserted and changed items fade in, removed ones fade out, and items
     * shifted by an insert or removal slide to their new place, each over its duration.
     */
    public abstract static class ItemAnimator {
        private long mAddDuration = 120;
        private long mRemoveDuration = 120;
        private long mMoveDuration = 250;
        private long mChangeDuration = 250;

        public long getAddDuration() {
            return mAddDuration;
        }

        public void setAddDuration(long addDuration) {
            mAddDuration = addDuration;
        }

        public long getRemoveDuration() {
            return mRemoveDuration;
        }

        public void setRemoveDuration(long removeDuration) {
            mRemoveDuration = removeDuration;
        }

        public long getMoveDuration() {
            return mMoveDuration;
        }

        public void setMoveDuration(long moveDuration) {
            mMoveDuration = moveDuration;
        }

        public long getChangeDuration() {
            return mChangeDuration;
        }

        public void setChangeDuration(long changeDuration) {
            mChangeDuration = changeDuration;
        }

        final void fade(View v, float from, float to, long duration, Runnable end) {
            if (duration <= 0) {
                v.setAlpha(to);
                if (end != null) {
                    end.run();
                }
                return;
            }
            v.setAlpha(from);
            android.view.ViewPropertyAnimator animator = v.animate().alpha(to).setDuration(duration);
            if (end != null) {
                animator.withEndAction(end);
            }
        }

        final void slide(View v, int dx, int dy) {
            if (mMoveDuration <= 0) {
                return;
            }
            v.setTranslationX(dx);
            v.setTranslationY(dy);
            v.animate().translationX(0).translationY(0).setDuration(mMoveDuration);
        }
    }
}
