/*
 * Stand-in for AndroidX viewpager2 (not served by any reachable registry): a small working
 * replacement that shows the current page of a RecyclerView adapter.
 */
package androidx.viewpager2.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

/**
 * Shows one page at a time: a view holder made and bound by the adapter for the current item,
 * filling the pager. A horizontal swipe of a quarter of the width goes to the next or previous
 * page. Registered callbacks hear about page changes.
 */
public final class ViewPager2 extends ViewGroup {
    private static final int SCROLL_STATE_IDLE = 0;
    private static final int SCROLL_STATE_DRAGGING = 1;
    private static final int SCROLL_STATE_SETTLING = 2;

    private final ArrayList<OnPageChangeCallback> mCallbacks = new ArrayList<>();
    private final int mTouchSlop;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.ViewHolder mHolder;
    private int mCurrentItem;
    private int mScrollState = SCROLL_STATE_IDLE;
    private float mDownX;
    private float mDownY;
    private boolean mDragging;

    private final RecyclerView.AdapterDataObserver mObserver = new RecyclerView.AdapterDataObserver() {
        @Override
        public void onChanged() {
            showCurrent();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            showCurrent();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            showCurrent();
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            showCurrent();
        }
    };

    public ViewPager2(Context context) {
        this(context, null);
    }

    public ViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        mTouchSlop = ViewConfiguration.get(context).getScaledPagingTouchSlop();
    }

    public void setAdapter(RecyclerView.Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.unregisterAdapterDataObserver(mObserver);
        }
        mAdapter = adapter;
        mCurrentItem = 0;
        if (adapter != null) {
            adapter.registerAdapterDataObserver(mObserver);
        }
        showCurrent();
    }

    public RecyclerView.Adapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurrentItem;
    }

    public void setCurrentItem(int item) {
        setCurrentItem(item, true);
    }

    /** Shows the page (clamped to the adapter's range) and tells the callbacks if it changed. */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getItemCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getItemCount() - 1));
        if (item == mCurrentItem) {
            dispatchScrollState(SCROLL_STATE_IDLE);
            return;
        }
        mCurrentItem = item;
        showCurrent();
        // No animation runs here: SETTLING, the selection, one scrolled call at offset 0 and IDLE
        // all arrive at once. AndroidX scrolls its RecyclerView and reports offsets frame by
        // frame.
        if (smoothScroll) {
            dispatchScrollState(SCROLL_STATE_SETTLING);
        }
        for (OnPageChangeCallback c : new ArrayList<>(mCallbacks)) {
            c.onPageSelected(item);
            c.onPageScrolled(item, 0f, 0);
        }
        dispatchScrollState(SCROLL_STATE_IDLE);
    }

    public void registerOnPageChangeCallback(OnPageChangeCallback callback) {
        mCallbacks.add(callback);
    }

    /** Replaces the shown page with a freshly made and bound holder for the current item. */
    private void showCurrent() {
        if (mHolder != null) {
            removeView(mHolder.itemView);
            mHolder = null;
        }
        if (mAdapter == null || mAdapter.getItemCount() == 0) {
            return;
        }
        mCurrentItem = Math.min(mCurrentItem, mAdapter.getItemCount() - 1);
        // A new holder is made for every page shown and the old view is just removed, so the
        // adapter is never told of recycling. The RecyclerView inside AndroidX reuses its holders.
        mHolder = mAdapter.createViewHolder(this, mAdapter.getItemViewType(mCurrentItem));
        mAdapter.bindViewHolder(mHolder, mCurrentItem);
        addView(mHolder.itemView);
    }

    private void dispatchScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        for (OnPageChangeCallback c : new ArrayList<>(mCallbacks)) {
            c.onPageScrollStateChanged(state);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return handleTouch(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        handleTouch(ev);
        return true;
    }

    /** Starts a drag past the touch slop; on release a long enough swipe turns the page. */
    private boolean handleTouch(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = ev.getX();
                mDownY = ev.getY();
                mDragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = ev.getX() - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    mDragging = true;
                    dispatchScrollState(SCROLL_STATE_DRAGGING);
                    if (getParent() != null) {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    float swipe = ev.getX() - mDownX;
                    // The page never follows the finger, and a release past a quarter of the width
                    // turns one page. AndroidX drags the pages and snaps by position and fling
                    // speed.
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && Math.abs(swipe) > getWidth() / 4f) {
                        setCurrentItem(mCurrentItem + (swipe < 0 ? 1 : -1), true);
                    }
                    dispatchScrollState(SCROLL_STATE_IDLE);
                }
                break;
        }
        return mDragging;
    }

    /** Told about page scrolling and selection. */
    public abstract static class OnPageChangeCallback {
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        public void onPageSelected(int position) {
        }

        public void onPageScrollStateChanged(int state) {
        }
    }
}
