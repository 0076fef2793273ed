/*
 * Action bar that swaps between a text title and a tab bar, moving the outgoing and incoming views
 * vertically while fading them. Init inflates the layout, finds the title box and tab bar, and
 * reads the tabContent resource id. onStateHandlerAttached then links the tab bar to the
 * ImgLyTabContentHolder with that id and sets up a blank, invisible first view. tabViews holds
 * views in the order they were shown: changeTitle takes its last entry as the outgoing view, and
 * obtainTitleView appends the incoming one. showTitleForward and showTitleBackward read the
 * selected title from UiState and ask for the tab bar only on the main menu.
 */
package ly.img.android.pesdk.ui.widgets

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AccelerateDecelerateInterpolator
import android.widget.TextView
import androidx.annotation.MainThread
import com.renratro.android.obfuscated.StateHandlerView
import com.renratro.android.obfuscated.ViewResolver
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.activity.ImgLyActivity
import ly.img.android.pesdk.ui.model.state.UiState
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.utils.AnimatorListener

/**
 * Action bar that shows the current title or the tab bar.
 *
 */
@Suppress("unused")
open class ImgLyTitleBar @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : StateHandlerView(context, attrs, defStyleAttr) {
    internal enum class Direction {
        TOP_TO_BOTTOM,
        BOTTOM_TO_TOP
    }

    private val inflater: LayoutInflater = ImgLyActivity.a(context, defStyleAttr)

    private val uiState by lazy { stateHandler.getStateModel(UiState::class.java) }
    private val menuState by lazy { stateHandler.getStateModel(UiStateMenu::class.java) }

    /**
     * changeTitle reads the last entry without a size check; onStateHandlerAttached adds one
     * through obtainTitleView whenever titleBox exists, and changeTitle returns early when
     * titleBox is missing.
     */
    private val tabViews = mutableListOf<View>()
    private val titleBox: ViewGroup?
    private val tabBar: ImgLyTabBar?
    private val tabContentId: Int

    /**
     * The first title reuses the blank placeholder from onStateHandlerAttached, when it is of the
     * needed kind, instead of animating in.
     */
    private var firstTitle = true

    private var tabContentHolder: ImgLyTabContentHolder? = null

    init {
        inflater.inflate(R.layout.imgly_widget_actionbar, this)
        titleBox = findViewById(R.id.actionBarTitleBox)
        tabBar = findViewById(R.id.tabBar)

        context.theme.obtainStyledAttributes(attrs, R.styleable.ImgLyTitleBar, defStyleAttr, 0).apply {
            // 0 means the attribute is absent, and onStateHandlerAttached then skips the tab
            // wiring.
            tabContentId = getResourceId(R.styleable.ImgLyTitleBar_tabContent, 0)
            recycle()
        }
    }

    override fun onStateHandlerAttached(stateHandler: StateHandler) {
        super.onStateHandlerAttached(stateHandler)

        // When tab content is wired, obtainTitleView(true) below also returns the tab bar and
        // appends it, so the last entry is the tab bar.
        if (tabContentId != 0 && tabBar != null) {
            val c = ViewResolver.find(this, tabContentId) as? ImgLyTabContentHolder
                    ?: throw RuntimeException("Only ImgLyTabContentHolder is supported for as tabContent.")
            tabContentHolder = c
            tabBar.tabContentHolder = c
            tabViews.add(0, tabBar)
        }
        // The placeholder is hidden until the first title arrives; a text placeholder is also
        // emptied.
        obtainTitleView(true).apply {
            if (this is TextView) {
                text = ""
            }
            visibility = View.INVISIBLE
        }
    }

    @MainThread
    open fun showTitleForward() {
        // Does nothing when no title is selected.
        uiState.getSelectedTitle()?.also { rr ->
            changeTitle(rr.getTitle(), true, menuState.isMainMenu())
        }
    }

    @MainThread
    open fun showTitleBackward() {
        uiState.getSelectedTitle()?.also { rr ->
            changeTitle(rr.getTitle(), false, menuState.isMainMenu())
        }
    }

    private fun changeTitle(charSequence: CharSequence, forward: Boolean, showTab: Boolean) {
        if (titleBox == null) {
            return
        }

        val oldView = tabViews[tabViews.size - 1]
        // The first title reuses the placeholder when the tab bar is wanted or the placeholder is
        // text. Example: no tab content, title shown outside the main menu: the empty TextView
        // gets the text, and nothing animates because old and new are the same view.
        val newView = if (firstTitle) {
            firstTitle = false
            if (showTab || oldView is TextView) oldView else obtainTitleView(false)
        } else {
            // If the tab bar is already on screen, the same instance comes back and the identity
            // check below skips the animation.
            obtainTitleView(showTab)
        }
        if (newView is TextView) {
            newView.text = charSequence
        }
        newView.visibility = View.VISIBLE

        if (oldView !== newView) {
            if (forward) {
                animateTitleChange(oldView, newView, Direction.BOTTOM_TO_TOP)
            } else {
                animateTitleChange(oldView, newView, Direction.TOP_TO_BOTTOM)
            }
        }
    }

    private fun obtainTitleView(showTab: Boolean): View {
        val c = tabContentHolder
        // The tab bar is used only when both it and the content holder exist; alpha is reset
        // because an earlier fade-out left it at 0.
        if (showTab) {
            val m = tabBar
            if (m != null && c != null) {
                tabViews.add(m)
                return m.apply {
                    alpha = 1f
                }
            }
        }
        val box = titleBox
        if (box != null) {
            val titleTextView = inflater.inflate(R.layout.imgly_widget_actionbar_title, box, false) as TextView
            // Index 0 puts the new title below existing children in drawing order.
            box.addView(titleTextView, 0)
            tabViews.add(titleTextView)
            return titleTextView
        }
        // A detached fallback used only when there is no title box.
        return TextView(context)
    }

    private fun animateTitleChange(oldView: View, newView: View, direction: Direction) {
        // Views move half the bar height. Example: height 112, TOP_TO_BOTTOM moves the old view
        // down to +56 while the new one comes from -56 to 0.
        val s = this.height.toFloat()
        val animatorSet = AnimatorSet()

        when (direction) {
            ImgLyTitleBar.Direction.TOP_TO_BOTTOM -> {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
                        ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),
                        ObjectAnimator.ofFloat(oldView, "translationY", oldView.translationY, s / 2f),
                        ObjectAnimator.ofFloat(newView, "translationY", -s / 2f, 0f))
            }
            ImgLyTitleBar.Direction.BOTTOM_TO_TOP -> {
                animatorSet.playTogether(
                        ObjectAnimator.ofFloat(oldView, "alpha", oldView.alpha, 0f),
                        ObjectAnimator.ofFloat(newView, "alpha", 0f, newView.alpha),
                        ObjectAnimator.ofFloat(oldView, "translationY", oldView.translationY, -s / 2f),
                        ObjectAnimator.ofFloat(newView, "translationY", s / 2f, 0f))
            }
        }
        // Set after the animators captured newView.alpha as the fade target, so the view fades
        // from 0 to its earlier alpha instead of flashing at full opacity.
        newView.alpha = 0f

        animatorSet.addListener(AnimatorListener(null, null, {
            // Only text views are removed from the box; the tab bar stays in the layout, faded out
            // and shifted, for reuse.
            tabViews.remove(oldView)
            if (oldView is TextView) {
                titleBox?.removeView(oldView)
            }
        }))

        animatorSet.interpolator = AccelerateDecelerateInterpolator()
        animatorSet.duration = 500L
        animatorSet.start()
    }

    companion object
}
