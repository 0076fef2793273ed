/*
 * Stand-in for AndroidX viewpager (not served by any reachable registry): a small working
 * replacement that pages through its adapter's pages by swipe or setCurrentItem.
 */
package androidx.viewpager.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Shows one page of a {@link PagerAdapter} at a time. Pages sit side by side, each as wide as the
 * pager; the current page and one page on each side are kept, the others are destroyed. A swipe
 * scrolls the pages and settles on the nearest one (or the next one after a fling).
 */
public class ViewPager extends ViewGroup {
    public static final int SCROLL_STATE_IDLE = 0;
    public static final int SCROLL_STATE_DRAGGING = 1;
    public static final int SCROLL_STATE_SETTLING = 2;

    private final ArrayList<ItemInfo> mItems = new ArrayList<>();
    private final ArrayList<OnPageChangeListener> mListeners = new ArrayList<>();
    private final Scroller mScroller;
    private final int mTouchSlop;
    private final int mMinFling;
    private PagerAdapter mAdapter;
    private int mCurItem;
    private int mScrollState = SCROLL_STATE_IDLE;
    private boolean mFirstLayout = true;
    private boolean mDragging;
    private float mDownX;
    private float mDownY;
    private float mLastX;
    private VelocityTracker mVelocity;

    private final Runnable mScrollStep = new Runnable() {
        @Override
        public void run() {
            if (mScrollState != SCROLL_STATE_SETTLING) {
                return;
            }
            if (mScroller.computeScrollOffset()) {
                scrollTo(mScroller.getCurrX(), 0);
                pageScrolled();
                postOnAnimation(this);
            } else {
                setScrollState(SCROLL_STATE_IDLE);
            }
        }
    };

    public ViewPager(Context context) {
        this(context, null);
    }

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        ViewConfiguration vc = ViewConfiguration.get(context);
        mTouchSlop = vc.getScaledPagingTouchSlop();
        mMinFling = vc.getScaledMinimumFlingVelocity();
        mScroller = new Scroller(context);
    }

    public void setAdapter(PagerAdapter adapter) {
        if (mAdapter != null) {
            for (ItemInfo ii : mItems) {
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
            mAdapter.finishUpdate(this);
            mAdapter.mViewPager = null;
        }
        mItems.clear();
        mAdapter = adapter;
        mCurItem = 0;
        scrollTo(0, 0);
        if (adapter != null) {
            adapter.mViewPager = this;
            if (!mFirstLayout) {
                populate();
            }
        }
        requestLayout();
    }

    public PagerAdapter getAdapter() {
        return mAdapter;
    }

    public int getCurrentItem() {
        return mCurItem;
    }

    /** Goes to the page, scrolling smoothly once the pager has been laid out. */
    public void setCurrentItem(int item) {
        setCurrentItem(item, !mFirstLayout);
    }

    /**
     * Unlike AndroidX, which returns without scrolling when a public call asks for the current
     * item and pages already exist, this stub always scrolls or jumps back to that page.
     */
    public void setCurrentItem(int item, boolean smoothScroll) {
        if (mAdapter == null || mAdapter.getCount() <= 0) {
            return;
        }
        item = Math.max(0, Math.min(item, mAdapter.getCount() - 1));
        boolean changed = item != mCurItem;
        mCurItem = item;
        if (!mFirstLayout) {
            populate();
        }
        int dx = item * pageWidth() - getScrollX();
        if (smoothScroll && !mFirstLayout && dx != 0) {
            // The settle time here comes only from distance: 100 ms plus 100 ms per page width
            // covered, so one page takes 200 ms, capped at 600. AndroidX also derives it from the
            // fling speed when there is one.
            int duration = Math.min(600, (int) ((Math.abs(dx) / (float) pageWidth() + 1) * 100));
            mScroller.startScroll(getScrollX(), 0, dx, 0, duration);
            setScrollState(SCROLL_STATE_SETTLING);
            removeCallbacks(mScrollStep);
            postOnAnimation(mScrollStep);
            if (changed) {
                dispatchSelected(item);
            }
        } else {
            if (changed) {
                dispatchSelected(item);
            }
            setScrollState(SCROLL_STATE_IDLE);
            scrollTo(item * pageWidth(), 0);
            pageScrolled();
        }
    }

    private void dispatchSelected(int item) {
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageSelected(item);
        }
    }

    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mListeners.add(listener);
    }

    /** Re-reads page positions from the adapter, destroying pages it reports as gone. */
    void dataSetChanged() {
        int count = mAdapter.getCount();
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            int newPosition = mAdapter.getItemPosition(ii.object);
            if (newPosition == PagerAdapter.POSITION_NONE) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            } else if (newPosition != PagerAdapter.POSITION_UNCHANGED) {
                if (ii.position == mCurItem) {
                    mCurItem = newPosition;
                }
                ii.position = newPosition;
            }
        }
        mCurItem = Math.max(0, Math.min(mCurItem, count - 1));
        populate();
        if (mScrollState == SCROLL_STATE_IDLE) {
            scrollTo(mCurItem * pageWidth(), 0);
        }
        requestLayout();
    }

    /** Keeps pages for the current position and its neighbours, destroying the others. */
    private void populate() {
        if (mAdapter == null) {
            return;
        }
        int count = mAdapter.getCount();
        for (Iterator<ItemInfo> it = mItems.iterator(); it.hasNext(); ) {
            ItemInfo ii = it.next();
            if (Math.abs(ii.position - mCurItem) > 1 || ii.position >= count) {
                it.remove();
                mAdapter.destroyItem(this, ii.position, ii.object);
            }
        }
        // One page on each side is fixed here. AndroidX keeps the same one by default but lets
        // setOffscreenPageLimit raise it, and this stub has no such method.
        for (int p = Math.max(0, mCurItem - 1); p <= Math.min(count - 1, mCurItem + 1); p++) {
            if (infoForPosition(p) == null) {
                ItemInfo ii = new ItemInfo();
                ii.position = p;
                ii.object = mAdapter.instantiateItem(this, p);
                mItems.add(ii);
            }
        }
        mAdapter.finishUpdate(this);
    }

    private ItemInfo infoForPosition(int position) {
        for (ItemInfo ii : mItems) {
            if (ii.position == position) {
                return ii;
            }
        }
        return null;
    }

    private ItemInfo infoForChild(View child) {
        for (ItemInfo ii : mItems) {
            if (mAdapter.isViewFromObject(child, ii.object)) {
                return ii;
            }
        }
        return null;
    }

    private int pageWidth() {
        return getWidth() - getPaddingLeft() - getPaddingRight();
    }

    private void setScrollState(int state) {
        if (state == mScrollState) {
            return;
        }
        mScrollState = state;
        if (state != SCROLL_STATE_SETTLING) {
            mScroller.forceFinished(true);
        }
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageScrollStateChanged(state);
        }
    }

    private void pageScrolled() {
        int width = pageWidth();
        if (width <= 0) {
            return;
        }
        int position = Math.floorDiv(getScrollX(), width);
        int offsetPixels = getScrollX() - position * width;
        for (OnPageChangeListener l : new ArrayList<>(mListeners)) {
            l.onPageScrolled(position, offsetPixels / (float) width, offsetPixels);
        }
    }

    /** A new width moves the pages, so the current page is scrolled to again. */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw) {
            setScrollState(SCROLL_STATE_IDLE);
            scrollTo(mCurItem * pageWidth(), 0);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), getDefaultSize(0, heightMeasureSpec));
        populate();
        int w = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int h = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
        }
    }

    /** Each page's view goes at its position times the page width; unknown views go left of page 0. */
    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int width = pageWidth();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            ItemInfo ii = mAdapter != null ? infoForChild(child) : null;
            // Views the adapter does not own land one page left of page 0, out of sight. AndroidX
            // instead lays out decor views, such as title strips, along its edges.
            int left = getPaddingLeft() + (ii != null ? ii.position : -1) * width;
            child.layout(left, getPaddingTop(), left + child.getMeasuredWidth(),
                    getPaddingTop() + child.getMeasuredHeight());
        }
        boolean first = mFirstLayout;
        mFirstLayout = false;
        if (mScrollState == SCROLL_STATE_IDLE) {
            scrollTo(mCurItem * width, 0);
            if (first) {
                pageScrolled();
            }
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mAdapter != null && handleTouch(ev, false);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return mAdapter != null && mAdapter.getCount() > 0 && handleTouch(ev, true);
    }

    /** Drags the pages with the finger; on release settles on a page. */
    private boolean handleTouch(MotionEvent ev, boolean touch) {
        if (mVelocity == null) {
            mVelocity = VelocityTracker.obtain();
        }
        mVelocity.addMovement(ev);
        float x = ev.getX();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mDownX = mLastX = x;
                mDownY = ev.getY();
                if (mScrollState == SCROLL_STATE_SETTLING) {
                    startDrag();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                float dx = x - mDownX;
                if (!mDragging && Math.abs(dx) > mTouchSlop && Math.abs(dx) > Math.abs(ev.getY() - mDownY)) {
                    startDrag();
                    mLastX = x;
                }
                if (mDragging && touch) {
                    int max = Math.max(0, (mAdapter.getCount() - 1) * pageWidth());
                    scrollTo(Math.max(0, Math.min(max, getScrollX() + (int) (mLastX - x))), 0);
                    pageScrolled();
                    mLastX = x;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (mDragging) {
                    mDragging = false;
                    int target = mCurItem;
                    int width = pageWidth();
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && width > 0) {
                        mVelocity.computeCurrentVelocity(1000);
                        float velocity = mVelocity.getXVelocity();
                        int page = Math.floorDiv(getScrollX(), width);
                        float offset = (getScrollX() - page * width) / (float) width;
                        // The fling test uses the system minimum fling velocity, and the touch
                        // slop as the distance. AndroidX uses its own thresholds of about 400 dp
                        // per second and 25 dp.
                        if (Math.abs(velocity) > mMinFling && Math.abs(x - mDownX) > mTouchSlop) {
                            target = velocity > 0 ? page : page + 1;
                        } else {
                            // Without a fling this stub settles on the nearer page, turning at
                            // half a page. AndroidX needs the drag to cover more than 0.6 of a
                            // page, in either direction, to change page.
                            target = offset > 0.5f ? page + 1 : page;
                        }
                    }
                    setCurrentItem(target, true);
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

    /** Told about page scrolling and selection. */
    public interface OnPageChangeListener {
        void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);

        void onPageSelected(int position);

        void onPageScrollStateChanged(int state);
    }

    private static final class ItemInfo {
        Object object;
        int position;
    }
}
