/*
 * Stand-in for AndroidX viewpager (not served by any reachable registry): a small working
 * replacement of the ViewPager page source.
 */
package androidx.viewpager.widget;

import android.view.View;
import android.view.ViewGroup;

/**
 * Supplies a {@link ViewPager}'s pages. A page is any object made by instantiateItem; the pager
 * finds its view with isViewFromObject.
 */
public abstract class PagerAdapter {
    /** From getItemPosition: the page keeps its position. */
    public static final int POSITION_UNCHANGED = -1;
    /** From getItemPosition: the page is gone and is destroyed. */
    public static final int POSITION_NONE = -2;

    ViewPager mViewPager;

    public abstract int getCount();

    /** Makes the page for a position and puts its view into the container. */
    public abstract Object instantiateItem(ViewGroup container, int position);

    /** Takes the page out of the container. */
    public abstract void destroyItem(ViewGroup container, int position, Object object);

    /** Called when a pager update is done. */
    public void finishUpdate(ViewGroup container) {
    }

    public abstract boolean isViewFromObject(View view, Object object);

    /** New position of a page after a data change. */
    public int getItemPosition(Object object) {
        return POSITION_UNCHANGED;
    }

    /** Tells the pager the pages changed; it asks getItemPosition for each page it holds. */
    public void notifyDataSetChanged() {
        if (mViewPager != null) {
            mViewPager.dataSetChanged();
        }
    }
}
