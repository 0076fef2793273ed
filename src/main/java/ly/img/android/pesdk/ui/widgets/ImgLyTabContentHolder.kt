/*
 * Shows one child view at a time as a page and slides between pages horizontally. Setting page
 * calls invalidatePage with the new and previous index before the new index is stored, so the
 * previous child can slide out. Adding a child and construction pass only the current index; the
 * default old index of -1 differs from it, so the current child is shown directly and the others
 * are hidden. pageViews and pageTitles present the children as lists built from the child count
 * and child lookup. tabListener is invoked after every such call so a tab bar can refresh.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import androidx.annotation.UiThread
import com.renratro.android.obfuscated.ImgLyTabContent
import com.renratro.android.obfuscated.LazyList
import com.renratro.android.obfuscated.TabContentLayout
import ly.img.android.pesdk.utils.AnimatorListener

/**
 * ViewPager equivalent that shows one child [View] per page.
 *
 * The current page starts with 0
 *
 */
open class ImgLyTabContentHolder @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : TabContentLayout(context, attrs, defStyleAttr) {

    @get:UiThread
    @set:UiThread
    var page: Int = 0
        set(value) {
            // Runs before field is assigned, so the previous page index is still available as the
            // slide source.
            invalidatePage(value, field)
            field = value
        }

    private var pageAnimator: Animator? = null

    val pageCount get() = childCount

    var tabListener: (() -> Unit)? = null

    private val pageViews: MutableList<View> = LazyList(this::getChildCount, this::getChildAt)
    val pageTitles: MutableList<ImgLyTabContent.TitleDataSource> = LazyList(this::getChildCount, this::getPageTitle)

    /**
     * A child that is not ImgLyTabContent, or that gives no title data, gets a placeholder title
     * instead of failing.
     */
    private fun getPageTitle(i: Int): ImgLyTabContent.TitleDataSource = (getChildAt(i) as? ImgLyTabContent)?.titleData ?: ImgLyTabContent.TitleDataSource("[Unknown]")

    override fun addView(child: View?, index: Int, params: ViewGroup.LayoutParams?) {
        super.addView(child, index, params)
        // Passing no old page hides every child except the current page and makes the current page
        // visible.
        invalidatePage(page)
    }

    override fun addViewInLayout(child: View?, index: Int, params: ViewGroup.LayoutParams?, preventRequestLayout: Boolean): Boolean {
        return super.addViewInLayout(child, index, params, preventRequestLayout).also {
            invalidatePage(page)
        }
    }

    /**
     * Switch the page content to the selected page
     */
    @SuppressLint("ObjectAnimatorBinding")
    @UiThread
    private fun invalidatePage(newPage: Int, oldPage: Int = -1) {
        val newPageView = pageViews.getOrNull(newPage)
        val oldPageView = pageViews.getOrNull(oldPage)

        // Only the two pages involved stay untouched, so at most two children are visible during a
        // slide.
        pageViews.forEach {
            if (it != newPageView && it != oldPageView) {
                it.visibility = View.GONE
            }
        }

        if (newPage != oldPage) {
            if (oldPageView != null && newPageView != null) {
                val un = AnimatorSet()
                // Cancelling the running slide first keeps two animator sets from driving
                // translationX on the same views.
                pageAnimator?.cancel()
                pageAnimator = un
                val w = width
                // A page that is hidden or already about a full width away (1px tolerance) is
                // placed off-screen on the side it enters from. A page caught mid-slide keeps its
                // offset, so a reversed change continues from where it is. Example: width 1080,
                // page 0 to 2 puts page 2 at +1080 and slides page 0 toward -1080.
                if (newPageView.visibility == View.GONE || Math.abs(newPageView.translationX) >= w - 1) {
                    newPageView.translationX = if (oldPage < newPage) {
                        w.toFloat()
                    } else {
                        -w.toFloat()
                    }
                }

                un.playTogether(ObjectAnimator.ofFloat(oldPageView, "translationX",
                        oldPageView.translationX, if (oldPage < newPage) -w.toFloat() else w.toFloat()),
                        ObjectAnimator.ofFloat(newPageView, "translationX",
                                newPageView.translationX, 0f))
                un.interpolator = AccelerateDecelerateInterpolator()
                un.duration = 500L
                un.addListener(AnimatorListener(
                        {
                            newPageView.visibility = View.VISIBLE
                        },
                        {
                            oldPageView.visibility = View.GONE
                        }
                ))
                un.start()
            } else {
                // Without both views there is nothing to slide, so visibility is switched at once,
                // e.g. on the first call, where oldPage is -1.
                oldPageView?.visibility = View.GONE
                newPageView?.visibility = View.VISIBLE
            }
        }

        // Invoked even when the page did not change, such as after a child was added.
        tabListener?.invoke()
    }

    init {
        invalidatePage(page)
    }

    companion object
}
