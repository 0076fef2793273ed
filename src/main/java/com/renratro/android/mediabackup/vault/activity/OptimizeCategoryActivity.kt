/*
 * Shows the media of one storage-optimization category in a fragment and lets the user keep or
 * delete either the current selection or the whole list. The activity reads intent extras and
 * feature flags in initialize, reuses or adds the fragment, and registers itself as the adapter's
 * gallery listener once the fragment reports ready. From then on, the adapter's selection
 * callbacks drive the toolbar scroll flags, the multi-select button text and the keep and delete
 * button labels. When launched from a push notification, the activity observes
 * OptimizeStorageCache from onCreate until it goes back, finishes or is destroyed. Permission
 * requests pass through CredentialLauncher and are answered in onActivityResult.
 */
package com.renratro.android.mediabackup.vault.activity

import android.app.Activity
import android.app.PendingIntent
import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.ImageButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import com.renratro.android.home.sync.file.model.MediaFile
import com.renratro.android.mediabackup.vault.R
import com.renratro.android.mediabackup.vault.analytics.UIEventAction
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen
import com.renratro.android.mediabackup.vault.analytics.UIView
import com.renratro.android.mediabackup.vault.constants.OptimizeStorageCache
import com.renratro.android.mediabackup.vault.customfonts.CustomFontButton
import com.renratro.android.mediabackup.vault.customfonts.CustomFontTextView
import com.renratro.android.mediabackup.vault.service.KeepAllImagesService
import com.renratro.android.obfuscated.CredentialLauncher
import com.renratro.android.obfuscated.Analytics2
import com.renratro.android.obfuscated.PermissionListener
import com.renratro.android.obfuscated.FreeUpAnalyticsParams
import com.renratro.android.obfuscated.MediaListFragment
import com.renratro.android.obfuscated.GalleryListener
import com.renratro.android.obfuscated.MediaTypeMask
import com.renratro.android.obfuscated.OptimizeCategoryFragment
import com.renratro.android.obfuscated.DeleteMediaHelper
import com.renratro.android.obfuscated.OptimizeCategoryAdapter
import com.renratro.android.obfuscated.FeatureFlags
import com.renratro.android.obfuscated.IntListener
import com.renratro.android.obfuscated.AppUtils
import com.google.android.material.appbar.AppBarLayout
import java.util.ArrayList
import java.util.HashMap
import java.util.Observable
import java.util.Observer

/**
 * GalleryListener supplies the selection callbacks, IntListener supplies onValue, Observer
 * receives cache changes, and PermissionListener routes credential prompts through this activity.
 */
class OptimizeCategoryActivity : AppCompatActivity(), GalleryListener, IntListener, Observer, PermissionListener {
    /**
     * Lets initialize find the fragment again after recreation, so that a second copy is not
     * added.
     */
    private val fragmentTag = "FRAGMENT_TAG"

    /**
     * The toolbar's original scroll flags, restored when selection mode ends.
     */
    private var scrollFlags: Int = 0

    /**
     * Comes from a feature flag and is passed to the fragment; it also gates whether the
     * multi-select and media options buttons can be shown.
     */
    private var enableMediaSelection: Boolean = false

    /**
     * Comes from a feature flag and is passed to the fragment; while it is false, onValue ignores
     * every value.
     */
    private var restrictMultiSelect: Boolean = false

    /**
     * Defaults to true when the extra is absent, and decides whether the activity registers and
     * removes itself as a cache observer.
     */
    private var isLaunchedFromPushNotification: Boolean = false

    /**
     * Assigned only in initialize, so any method that touches it must run after onCreate.
     */
    private lateinit var optimizeCategoryFragment: OptimizeCategoryFragment

    /**
     * Its text doubles as its state: the select label makes a click start selection, and the
     * cancel label makes a click clear it.
     */
    private var multiSelectButton: TextView? = null

    /**
     * Kept from the latest launchPendingIntent call and never cleared, so each credential result
     * goes to the most recent callback.
     */
    private var permissionCallback: PermissionListener.PermissionCallback? = null

    /**
     * Starts as the intent's screen title and is replaced by the cache description's title on each
     * update.
     */
    private var title = ""

    /**
     * Category key that is passed to the fragment, used to look up the cache description and added
     * as screenCategory to analytics.
     */
    private var optimizationImageTag = ""

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == CredentialLauncher.REQUEST_CODE) {
            // Only RESULT_OK reports true; cancellation or any other code reports false, and
            // nothing happens if no callback was stored.
            permissionCallback?.onResult(resultCode == Activity.RESULT_OK)
        }
    }

    override fun onBackPressed() {
        val isOverlayUpShown = optimizeCategoryFragment.isOverlayShown()
        // While the fragment's overlay is shown, back is swallowed entirely.
        if (isOverlayUpShown) {
            return
        }
        // The first back press in selection mode only leaves that mode. The activity finishes only
        // when there was no selection to clear.
        val isSelectionCleared = optimizeCategoryFragment.adapter?.clearSelection() == true
        // A null adapter makes this false, so the activity finishes.
        if (!isSelectionCleared) {
            if (isLaunchedFromPushNotification) {
                // Removing the observer here, as well as in onDestroy, stops cache notifications
                // while the activity is finishing.
                OptimizeStorageCache.getInstance().deleteObserver(this)
            }
            super.onBackPressed()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // True only when an adapter exists and is in selection mode; otherwise the multi-select
        // button is hidden, and in selection mode its visibility is left unchanged.
        val isSelectionCleared = optimizeCategoryFragment.adapter?.isSelectionMode() == true
        if (!isSelectionCleared) {
            multiSelectButton?.visibility = View.GONE
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before initialize, because initialize looks up its views.
        setContentView(2131558453)
        initialize()

        // Placed after initialize because the flag is read from the intent there.
        if (isLaunchedFromPushNotification) {
            OptimizeStorageCache.getInstance().addObserver(this)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (isLaunchedFromPushNotification) {
            OptimizeStorageCache.getInstance().deleteObserver(this)
        }
    }

    override fun update(observable: Observable?, o: Any?) {
        // Every cache notification is handled until the screen leaves, which unregisters this
        // observer.
        if (!isLaunchedFromPushNotification) {
            return
        }

        val updatedGroup = OptimizeStorageCache.getInstance().getDescription(optimizationImageTag)
        // A missing, empty or zero-size category leaves the screen. Otherwise only the title is
        // refreshed from the category's description.
        if (updatedGroup == null || updatedGroup.imageCount == 0 || updatedGroup.totalSize == 0L) {
            OptimizeStorageCache.getInstance().deleteObserver(this)
            // The observer is already removed, so no further updates arrive; however, this back
            // press may only clear an active selection or be swallowed under the overlay instead
            // of finishing.
            onBackPressed()
        } else {
            val optimizeStorageCache = OptimizeStorageCache.getInstance().getDescription(optimizationImageTag)
            title = optimizeStorageCache.title
            updateToolbar()
        }

        // Removes the observer when the activity is finishing.
        if (isFinishing) {
            OptimizeStorageCache.getInstance().deleteObserver(this)
        }
    }

    override fun onValue(value: Int) {
        if (!restrictMultiSelect) {
            return
        }
        // Shows the button only while the adapter is in selection mode.
        multiSelectButton!!.visibility = if (optimizeCategoryFragment.adapter.isSelectionMode()) View.VISIBLE else View.GONE
    }

    /**
     * Initialize the activity
     */
    fun initialize() {
        val uploadProgressIcon = findViewById<RelativeLayout>(R.id.upload_progress_icon)
        uploadProgressIcon.visibility = View.GONE

        val parentToolbar = findViewById<RelativeLayout>(R.id.parent_toolbar)
        val appBarLayout = parentToolbar.layoutParams as AppBarLayout.LayoutParams
        //Save the scroll flags so they can be restored when selection mode ends
        scrollFlags = appBarLayout.scrollFlags

        // The top padding is the difference between two dimension resources.
        val paddingTop = resources.getDimensionPixelSize(2131166117) - resources.getDimensionPixelSize(2131166116)
        multiSelectButton = findViewById(R.id.activity_main_multiselect_button)
        multiSelectButton?.setPadding(0, paddingTop, 0, 0)

        // Read before the fragment arguments are built, because both flags are passed into them.
        enableMediaSelection = FeatureFlags.isEnabled(this, 2131034148)
        restrictMultiSelect = FeatureFlags.isEnabled(this, 2131034149)

        // A missing extra or a null intent counts as launched from a push notification.
        isLaunchedFromPushNotification = intent?.getBooleanExtra("com.renratro.android.mediabackup.vault.activity.extra.IsLaunchedFromPushNotification", true) ?: true
        title = intent?.getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.ScreenTitle").toString()
        optimizationImageTag = intent?.getStringExtra("com.renratro.android.mediabackup.vault.activity.extra.OptimizationImageTag").toString()

        val fragmentManager = supportFragmentManager
        // After recreation the fragment manager already holds the fragment under fragmentTag;
        // reusing it skips rebuilding its arguments and avoids adding a duplicate.
        val mediaGalleryFragment = fragmentManager.findFragmentByTag(fragmentTag) as? OptimizeCategoryFragment
        if (mediaGalleryFragment != null ) {
            optimizeCategoryFragment = mediaGalleryFragment
        } else {
            optimizeCategoryFragment = OptimizeCategoryFragment()
            val args = Bundle(5)
            args.putString("com.renratro.android.mediabackup.vault.fragment.extra.OptimizationImageTag", optimizationImageTag)
            args.putInt("com.renratro.android.mediabackup.vault.fragment.extra.MediaType", MediaTypeMask.create(true, false))
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaOptions", false)
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.EnableMediaSelection", enableMediaSelection)
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.RestrictMultiSelect", restrictMultiSelect)
            args.putBoolean("com.renratro.android.mediabackup.vault.fragment.extra.IsLaunchedFromPushNotification", isLaunchedFromPushNotification)
            optimizeCategoryFragment.arguments = args
            // commit only schedules the transaction, so the adapter may not exist yet; the ready
            // listener below covers this.
            fragmentManager.beginTransaction().add(R.id.blurry_images_frame, optimizeCategoryFragment, fragmentTag).commit()
        }

        // Set on both paths, so a reused fragment also reports to the new activity instance.
        optimizeCategoryFragment.setOnReadyListener(object : MediaListFragment.OptimizeListener {
            override fun onComplete() {
                optimizeCategoryFragment.adapter?.setGalleryListener(this@OptimizeCategoryActivity)
            }
        })

        findViewById<ImageButton>(R.id.toolbar_back_button)
                .setOnClickListener { onBackPressed() }

        multiSelectButton?.setOnClickListener {
            // Any text other than these two strings makes the click do nothing.
            if (getString(R.string.media_thumbnail_select) == multiSelectButton?.text) {
                optimizeCategoryFragment.adapter?.startSelection()
            } else if (getString(R.string.blurry_images_multiselect_cancel) == multiSelectButton?.text) {
                optimizeCategoryFragment.adapter?.clearSelection()
            }
        }

        findViewById<CustomFontButton>(R.id.delete_photos_button)
                .setOnClickListener {
                    // Nothing happens while the fragment has no adapter.
                    optimizeCategoryFragment.adapter?.let { adapter ->
                        val deleteItems: List<MediaFile> =
                                if (adapter.selectedItems != null && adapter.selectedItems.size > 0) {
                                    adapter.selectedItems
                                } else {
                                    (adapter as OptimizeCategoryAdapter).items
                                }

                        val analyticsParams: HashMap<String, String> = FreeUpAnalyticsParams.fromMediaFiles(deleteItems)
                        analyticsParams.put("screenCategory", optimizationImageTag)
                        Analytics2.trackView(this, UIView.OptimizeStorageDelete, UIEventScreen.OptimizeStorageCategory, analyticsParams)

                        val deleteHelper = DeleteMediaHelper(this, true, UIEventScreen.OptimizeStorageCategory)
                        deleteHelper.deleteMedia(deleteItems, object : DeleteMediaHelper.DeleteCallback {
                            override fun onResult(action: UIEventAction) {
                                // The selection is cleared whatever action the callback reports.
                                optimizeCategoryFragment.adapter?.clearSelection()
                            }
                        })
                    }
                }

        findViewById<CustomFontButton>(R.id.keep_photos_button)
            .setOnClickListener {
                optimizeCategoryFragment.adapter?.let {
                    val adapter = it as OptimizeCategoryAdapter
                    // A separate ArrayList is built because putParcelableArrayListExtra takes one,
                    // and its contents survive the removal and selection clearing below.
                    val keepItems = ArrayList<MediaFile>()
                    if (adapter.selectedItems != null && adapter.selectedItems.size > 0) {
                        keepItems.addAll(adapter.selectedItems)
                    } else {
                        keepItems.addAll(adapter.items)
                    }

                    val analyticsParams: HashMap<String, String> = FreeUpAnalyticsParams.fromMediaFiles(keepItems)
                    analyticsParams.put("screenCategory", optimizationImageTag)
                    Analytics2.trackView(this, UIView.OptimizeStorageKeep, UIEventScreen.OptimizeStorageCategory, analyticsParams)

                    // start keep all service with this list
                    val keepAllService = Intent(this@OptimizeCategoryActivity, KeepAllImagesService::class.java)
                    keepAllService.putParcelableArrayListExtra("com.renratro.android.mediabackup.vault.service.extra.MediaFileList", keepItems)
                    startService(keepAllService)
                    // The cache receives the category key, the number of kept items and their size
                    // as computed by AppUtils.totalFileSize.
                    OptimizeStorageCache.getInstance().updateKeptImages(
                        this,
                        optimizationImageTag,
                        keepItems.size,
                        AppUtils.totalFileSize(keepItems)
                    )

                    // disable multi select
                    adapter.removeItems(keepItems)
                    // The selection is cleared after the kept items are removed from the adapter.
                    adapter.clearSelection()
                }
            }

        // The adapter may still be null at this point, in which case updateToolbar leaves the
        // media options button hidden.
        updateToolbar()
    }

    override fun onSelectionCleared() {
        // Restores the flags saved in initialize, undoing the ENTER_ALWAYS set on entering
        // selection mode.
        val parentToolbar = findViewById<RelativeLayout>(R.id.parent_toolbar)
        val appBarLayout = parentToolbar.layoutParams as AppBarLayout.LayoutParams
        //Restore the saved scroll flags
        appBarLayout.scrollFlags = scrollFlags

        // The buttons return to their whole-list labels, enabled.
        updateActionButtons(false, 0)

        multiSelectButton?.text = getString(R.string.media_thumbnail_select)
    }

    override fun onSelectionModeEntered(selected: Boolean) {
        val parentToolbar = findViewById<RelativeLayout>(R.id.parent_toolbar)
        val appBarLayout = parentToolbar.layoutParams as AppBarLayout.LayoutParams
        // Replaces the flags only for the duration of selection mode; the saved copy in
        // scrollFlags is untouched.
        appBarLayout.scrollFlags = AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS

        multiSelectButton?.text = getString(R.string.blurry_images_multiselect_cancel)

        // With zero selected, both buttons start disabled until something is picked.
        updateActionButtons(true, 0)
    }

    override fun onSelectionCountChanged(selectedCount: Int, adapterCount: Int) {
        updateActionButtons(true, selectedCount)
        // This resolves to the one-argument overload below, so it is not a recursive call.
        onSelectionCountChanged(selectedCount)
    }

    private fun updateActionButtons(isSelectionMode: Boolean, selectedCount: Int) {
        if (isSelectionMode) {
            // Three button states: in selection mode with none selected, in selection mode with
            // some selected, and outside selection mode.
            if (selectedCount == 0) {
                findViewById<CustomFontButton>(R.id.keep_photos_button)?.text = getString(R.string.keep_button_text)
                findViewById<CustomFontButton>(R.id.keep_photos_button)?.isEnabled = false
                findViewById<CustomFontButton>(R.id.keep_photos_button)
                    .setBackgroundColor(ContextCompat.getColor(this, 2131099698))

                findViewById<CustomFontButton>(R.id.delete_photos_button)?.text = getString(R.string.delete_text)
                findViewById<CustomFontButton>(R.id.delete_photos_button)?.isEnabled = false
                findViewById<CustomFontButton>(R.id.delete_photos_button)
                    .setBackgroundColor(ContextCompat.getColor(this, 2131099698))
            } else {
                // The labels are formatted with the count; for example, 4 selected fills 4 into
                // both strings.
                findViewById<CustomFontButton>(R.id.keep_photos_button)?.text = getString(R.string.keep_photos_button_text, selectedCount)
                findViewById<CustomFontButton>(R.id.keep_photos_button)?.isEnabled = true
                findViewById<CustomFontButton>(R.id.keep_photos_button)
                    .setBackgroundColor(ContextCompat.getColor(this, 2131099848))

                findViewById<CustomFontButton>(R.id.delete_photos_button)?.text = getString(R.string.delete_photos_button_text, selectedCount)
                findViewById<CustomFontButton>(R.id.delete_photos_button)?.isEnabled = true
                findViewById<CustomFontButton>(R.id.delete_photos_button)
                    .setBackgroundColor(ContextCompat.getColor(this, 2131099848))
            }
        } else {
            // Outside selection mode, both buttons act on every item and stay enabled.
            findViewById<CustomFontButton>(R.id.keep_photos_button)?.text = getString(R.string.keep_all_button_text)
            findViewById<CustomFontButton>(R.id.keep_photos_button)?.isEnabled = true
            findViewById<CustomFontButton>(R.id.keep_photos_button)
                .setBackgroundColor(ContextCompat.getColor(this, 2131099848))

            findViewById<CustomFontButton>(R.id.delete_photos_button)?.text = getString(R.string.system_full_delete_all)
            findViewById<CustomFontButton>(R.id.delete_photos_button)?.isEnabled = true
            findViewById<CustomFontButton>(R.id.delete_photos_button)
                .setBackgroundColor(ContextCompat.getColor(this, 2131099848))
        }
    }

    fun onSelectionCountChanged(selectedCount: Int) {
        if (selectedCount == 0) {
            // A count of zero always hides the button; a nonzero count shows it only when
            // enableMediaSelection is set.
            multiSelectButton?.visibility = View.GONE
        } else {
            multiSelectButton?.visibility = if (enableMediaSelection) View.VISIBLE else View.GONE
        }

        val itemSize = selectedCount.toLong()
        // The size comes from the adapter's calculateFilesSizeInBytes; for example, 3 selected
        // gives an item count of 3L alongside that byte total, with the last two parameters set to
        // zero.
        val totalSize: Long = (optimizeCategoryFragment.adapter as OptimizeCategoryAdapter).calculateFilesSizeInBytes()
        val params = FreeUpAnalyticsParams.build(itemSize, totalSize, 0, 0)
        params["screenCategory"] = optimizationImageTag
        params["totalGroups"] = "0"
        Analytics2.trackScreen(this, UIEventScreen.OptimizeStorageCategory, params)
    }

    override fun launchPendingIntent(permissionIntent: PendingIntent?, callback: PermissionListener.PermissionCallback) {
        // The callback is stored before launching, so that onActivityResult can reach it.
        permissionCallback = callback
        CredentialLauncher.launch(this, permissionIntent)
    }

    fun updateToolbar() {
        val parentToolbar = findViewById<RelativeLayout>(R.id.parent_toolbar)
        val appBarLayout = parentToolbar.layoutParams as AppBarLayout.LayoutParams
        //Restore the saved scroll flags
        appBarLayout.scrollFlags = scrollFlags
        val toolbarTitle = findViewById<CustomFontTextView>(R.id.activity_main_toolbar_title)
        toolbarTitle.text = title

        val mediaOptionsButton = findViewById<CustomFontTextView>(R.id.activity_main_toolbar_title_right)

        if (mediaOptionsButton != null) {
            // Visible only when selection is enabled and the adapter exists and holds at least one
            // item.
            mediaOptionsButton.visibility = if (enableMediaSelection && optimizeCategoryFragment.adapter != null && optimizeCategoryFragment.adapter.itemCount > 0) View.VISIBLE else View.GONE
        }

        val cancelMultiSelectButton = findViewById<ImageButton>(R.id.activity_main_multiselect_cancel_button)
        // The toolbar's cancel button is always hidden here; selection is cancelled through the
        // multi-select button instead.
        cancelMultiSelectButton?.visibility = View.GONE

        val backButton = findViewById<ImageButton>(R.id.toolbar_back_button)
        backButton?.visibility = View.VISIBLE

        val titleParams = toolbarTitle.layoutParams as Toolbar.LayoutParams
        // The title is aligned to the start of the toolbar on every refresh.
        titleParams.gravity = Gravity.START
    }

}
