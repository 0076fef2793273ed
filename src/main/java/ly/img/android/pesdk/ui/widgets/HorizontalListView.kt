/*
 * A horizontal RecyclerView for rows of item cells. It installs its own LinearLayoutManager
 * subclass, scales fling speed, can animate items through an XML attribute, and excludes both
 * screen edges from system gestures on Android Q and later. Touch handling drops multitouch and
 * one globally marked event time. The scrolling helpers find positions through
 * ItemViewHolders.indexOfItem. scrollItemToVisibleArea defers itself until the next completed
 * layout when nothing is laid out yet, and an EmptyAdapter is installed at construction and again
 * on detach.
 */
package ly.img.android.pesdk.ui.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.annotation.MainThread
import androidx.recyclerview.widget.LinearSmoothScroller
import androidx.recyclerview.widget.RecyclerView
import com.renratro.android.obfuscated.EmptyAdapter
import com.renratro.android.obfuscated.HorizontalItemAnimator
import com.renratro.android.obfuscated.ItemViewHolders
import com.renratro.android.obfuscated.BaseItem
import ly.img.android.pesdk.ui.R
import com.renratro.android.obfuscated.StatefulRecyclerView
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import kotlin.math.min

open class HorizontalListView @JvmOverloads @Throws(StateHandler.StateHandlerNotFoundException::class) constructor(
        context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : StatefulRecyclerView(context, attrs, defStyle) {

    /**
     * Scales horizontal fling velocity, so the default 0.5 turns 4000 px/s into 2000 px/s;
     * vertical velocity passes through unchanged.
     */
    var velocityMultiplier = 0.5

    /**
     * These rects and the list are reused on every layout instead of being allocated each time.
     */
    private val leftExclusionRect = Rect()
    private val rightExclusionRect = Rect()
    private val exclusionRects = mutableListOf<Rect>()

    override fun fling(velocityX: Int, velocityY: Int): Boolean =
            super.fling((velocityX * velocityMultiplier).toInt(), velocityY)

    val linearLayoutManager: LinearLayoutManager

    init {
        // Gives the view an adapter from the start, until a real one is set.
        super.setAdapter(EmptyAdapter())
        // animateItems defaults to false, and the TypedArray is recycled right after the value is
        // read.
        val animateItem = if (attrs != null) context.theme.obtainStyledAttributes(
                attrs,
                R.styleable.HorizontalListView,
                defStyle,
                0
        ).let {
            val value = it.getBoolean(R.styleable.HorizontalListView_animateItems, false)
            it.recycle()
            value
        } else false

        linearLayoutManager = LinearLayoutManager(this, this.context).apply {
            orientation = HORIZONTAL
            isItemPrefetchEnabled = true
            // Zero means no items are prefetched when this list is nested inside another
            // RecyclerView.
            initialPrefetchItemCount = 0
        }


        layoutManager = linearLayoutManager
        setAnimated(animateItem)
    }

    fun setDefaultItemAnimator() {
        itemAnimator = HorizontalItemAnimator().apply {
            addDuration = 300
            // A zero change duration makes item-change updates appear at once, while add, move and
            // remove animate over 300 ms.
            changeDuration = 0
            moveDuration = 300
            removeDuration = 300
        }
    }

    override fun onDetachedFromWindow() {
        // Swaps in an EmptyAdapter before detaching, so the real adapter is no longer attached to
        // this view afterwards.
        super.setAdapter(EmptyAdapter())
        super.onDetachedFromWindow()
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Covers the full height of each edge's gesture zone. For example, with insets of 40
            // on both sides and width 1080, the rects span 0 to 40 and 1040 to 1080, so drags
            // there go to the list rather than to system edge gestures.
            val insets = rootView.rootWindowInsets.systemGestureInsets
            leftExclusionRect.set(0, 0, insets.left, height)
            rightExclusionRect.set(width - insets.right, 0, width, height)
            exclusionRects.clear()
            exclusionRects.add(leftExclusionRect)
            exclusionRects.add(rightExclusionRect)
            systemGestureExclusionRects = exclusionRects
        }
    }

    /**
     * ignoredEventTime is shared by all instances, so any list skips an event whose time stamp
     * matches it.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(e: MotionEvent): Boolean =
            ignoredEventTime != e.eventTime && // Skip the event whose time stamp is marked as ignored.
                    e.pointerCount == 1 && // Ignore multitouch
                    super.onTouchEvent(e)

    open fun setAdapter(op: ItemViewHolders) {
        super.setAdapter(op)
    }

    fun setAnimated(isAnimated: Boolean) {
        if (isAnimated) {
            setDefaultItemAnimator()
        } else {
            itemAnimator = null
        }
    }

    open fun animateScrollToPosition(position: Int, animated: Boolean) {
        // animated=true centres the target in the list, while false uses the fast scroller's
        // normal alignment; both use the same short fixed durations.
        val smoothScroller: SmoothScroller = if (animated) {
            CenterSmoothScroller(context)
        } else {
            FastSmoothScroller(context)
        }
        smoothScroller.targetPosition = position
        layoutManager?.startSmoothScroll(smoothScroller)
    }

    override fun smoothScrollToPosition(position: Int) {
        // Every plain smooth scroll uses the non-centring fast scroller.
        animateScrollToPosition(position, false)
    }

    /**
     * With smooth set, scrolls to the item itself. Otherwise, with nextItem set and children
     * present, it smooth-scrolls to the following item, clamped to the last index (item 9 of 10
     * stays 9). In the remaining case it jumps only when the target is not completely visible.
     */
    @MainThread
    @JvmOverloads
    open fun scrollItemToVisibleArea(entity: BaseItem, smooth: Boolean = false, nextItem: Boolean = true) {
        val holders = adapter
        if (holders is ItemViewHolders) {
            // A negative last visible position means no layout has happened yet, so the call is
            // retried once after the next completed layout.
            if (linearLayoutManager.findLastVisibleItemPosition() >= 0) {
                val index = holders.indexOfItem(entity)
                if (smooth) {
                    smoothScrollToPosition(index)
                } else {
                    if (nextItem && childCount > 0) {
                        smoothScrollToPosition(min(index + 1, holders.itemCount - 1))
                    } else {
                        val pos = if (nextItem) min(index + 1, holders.itemCount - 1) else index
                        val first = linearLayoutManager.findFirstCompletelyVisibleItemPosition()
                        val last = linearLayoutManager.findLastCompletelyVisibleItemPosition()

                        if (first > pos || last < pos) {
                            linearLayoutManager.scrollToPositionWithOffset(pos, 0)
                        }
                    }
                }
            } else {
                linearLayoutManager.setLayoutCompletedListener(object : LayoutCompletedListener {
                    override fun onLayoutCompleted2(state: State) {
                        scrollItemToVisibleArea(entity, smooth, nextItem)
                        // The listener clears itself so the retry runs once; there is a single
                        // listener slot, so a newer pending call replaces an older one.
                        linearLayoutManager.setLayoutCompletedListener(null)
                    }
                })
            }
        }
    }

    open fun scrollItemToOffset(entity: BaseItem, offset: Int) {
        val holders = adapter
        if (holders is ItemViewHolders) {
            val index = holders.indexOfItem(entity)
            // Places the item's start edge offset pixels from the list's start.
            linearLayoutManager.scrollToPositionWithOffset(index, offset)
        }
    }


    override fun setAdapter(adapter: RecyclerView.Adapter<*>?) {
        super.setAdapter(adapter)
    }

    final override fun setLayoutManager(layout: RecyclerView.LayoutManager?) {
        super.setLayoutManager(layout)
    }

    /**
     * Adds a hook that calls the registered listener after every completed layout.
     */
    class LinearLayoutManager : androidx.recyclerview.widget.LinearLayoutManager {
        private val listView: HorizontalListView
        private var layoutCompletedListener: LayoutCompletedListener? = null

        fun setLayoutCompletedListener(listener: LayoutCompletedListener?) {
            layoutCompletedListener = listener
        }

        constructor(listView: HorizontalListView, context: Context)
                : super(context) {
            this.listView = listView
        }

        constructor(listView: HorizontalListView, context: Context, orientation: Int, reverseLayout: Boolean)
                : super(context, orientation, reverseLayout) {
            this.listView = listView
        }

        constructor(listView: HorizontalListView, context: Context, attrs: AttributeSet?,
                    defStyleAttr: Int, defStyleRes: Int)
                : super(context, attrs, defStyleAttr, defStyleRes) {
            this.listView = listView
        }


        override fun onLayoutCompleted(state: State) {
            super.onLayoutCompleted(state)
            layoutCompletedListener?.onLayoutCompleted2(state)
        }
    }


    interface LayoutCompletedListener {
        fun onLayoutCompleted2(state: State)
    }

    open class FastSmoothScroller(context: Context) : LinearSmoothScroller(context) {
        override fun calculateTimeForScrolling(dx: Int): Int {
            // Durations are fixed regardless of distance: 5 ms for less than 1 px and 60 ms
            // otherwise.
            return if (dx < 1) 5 else 60
        }
    }

    class CenterSmoothScroller(context: Context) : FastSmoothScroller(context) {
        /**
         * Moves the view's centre onto the box centre, ignoring snapPreference. For box 0 to 1000
         * and view 100 to 300, the result is 500 − 200 = 300 px.
         */
        override fun calculateDtToFit(viewStart: Int, viewEnd: Int, boxStart: Int, boxEnd: Int, snapPreference: Int): Int {
            val boxCenter = boxStart + (boxEnd - boxStart) / 2
            val viewCenter = viewStart + (viewEnd - viewStart) / 2
            return boxCenter - viewCenter
        }
    }

    companion object {

        /**
         * The sentinel -1 never matches, because MotionEvent time stamps are not negative.
         */
        @JvmField
        var ignoredEventTime = -1L
    }

}
