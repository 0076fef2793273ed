/*
 * Runs a camera screen that wires shutter, camera-switch, flash, HDR, gallery and filter controls
 * to a CameraView and records those choices in CameraState. A taken photo (onPictureTaken) or a
 * supported gallery pick (onActivityResult) reaches openEditorOrSave, which either launches the
 * editor with a settings dump or exports on a worker and then finishes with an EditorSDKResult.
 * onResume builds a fresh preview, reapplies facing, HDR and flash from CameraState and starts the
 * camera, and onPause stops it and restores the thread priority. A filter intensity slider fades
 * in when used and fades out when uiHider's value changes while the activity is resumed.
 */
package ly.img.android.pesdk.ui.activity

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.annotation.TargetApi
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.view.View
import android.widget.TextView
import android.widget.Toast
import android.widget.ToggleButton

import androidx.annotation.AnyThread
import androidx.annotation.WorkerThread

import com.renratro.android.obfuscated.AppContextHolder
import com.renratro.android.obfuscated.CameraController
import com.renratro.android.obfuscated.LocationProvider
import com.renratro.android.obfuscated.CameraPreview
import com.renratro.android.obfuscated.FilterBase
import com.renratro.android.obfuscated.ItemViewHolders
import com.renratro.android.obfuscated.KeyedItem
import com.renratro.android.obfuscated.ObservableValue
import com.renratro.android.obfuscated.PermissionUtils
import com.renratro.android.obfuscated.R
import com.renratro.android.obfuscated.SourceExporter
import com.renratro.android.obfuscated.ViewVisibilityListener

import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.acs.CameraView
import ly.img.android.acs.constants.CameraFacing
import ly.img.android.acs.constants.FlashMode
import ly.img.android.acs.constants.SceneMode
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.AssetConfig
import ly.img.android.pesdk.backend.model.state.CameraSettings
import ly.img.android.pesdk.backend.model.state.CameraState
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.ProgressState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.activity.widgets.buttons.ExpandToggleButton
import ly.img.android.pesdk.ui.activity.widgets.buttons.GalleryButton
import ly.img.android.pesdk.ui.activity.widgets.buttons.ShutterButton
import ly.img.android.pesdk.ui.model.state.UiConfigFilter
import ly.img.android.pesdk.ui.model.state.UiConfigTheme
import ly.img.android.pesdk.ui.widgets.ExpandableView
import ly.img.android.pesdk.ui.widgets.HorizontalListView
import ly.img.android.pesdk.ui.widgets.ImageSourceView
import ly.img.android.pesdk.ui.widgets.SeekSlider
import ly.img.android.pesdk.utils.OrientationSensor
import ly.img.android.pesdk.utils.ThreadUtils

/**
 * Camera screen that takes a photo or picks one from the gallery and then
 * opens the editor or exports the result directly.
 */
class CameraPreviewActivity : ImgLyActivity(), ItemViewHolders.OnItemClickListener<KeyedItem>, CameraView.PictureCallback, CameraController.StateChangeListener, SeekSlider.a {

    /**
     * True only between onResume and onPause; the uiHider observer checks it so the seek bar is
     * not animated while paused.
     */
    private var resumed: Boolean = false
    /**
     * Replaced with a new CameraPreview on every onResume and handed to cameraView there.
     */
    private var cameraPreview: CameraPreview? = null
    private var cameraView: CameraView? = null
    private var flashButton: View? = null
    private var flashButtonIcon: ImageSourceView? = null
    private var flashButtonLabel: TextView? = null
    private var hdrButton: ToggleButton? = null

    private var filterList: HorizontalListView? = null
    private var expandableView: ExpandableView? = null

    private var seekBar: SeekSlider? = null
    /**
     * Holds the calling thread's priority saved in onResume so onPause can put it back;
     * NORM_PRIORITY is only the value before the first resume.
     */
    private var originalThreadPriority = Thread.NORM_PRIORITY
    /**
     * Stays null if reading CameraSettings in onCreate throws, and then onStart and onStop do
     * nothing with it.
     */
    private var cameraLifecycle: LocationProvider? = null


    /*
     * State models taken from the state handler.
     */
    private val cameraState: CameraState by lazy { stateHandler[CameraState::class] }
    /**
     * Resolved from stateHandler on first use, so it is not read before the activity has a state
     * handler.
     */
    private val editorSaveState: EditorSaveState by lazy { stateHandler[EditorSaveState::class] }
    private val filterSettings: FilterSettings by lazy { stateHandler[FilterSettings::class] }
    /**
     * Its value is never read here; only its changes matter, because the observer set in onCreate
     * fades the seek bar out on each one.
     */
    private val uiHider = ObservableValue<Enum<*>?>(null)

    /**
     * Must run after setContentView, since every lookup depends on the inflated camera layout; the
     * casts fail if an id points to a view of another type.
     */
    private fun initViews() {
        val shutterButton: ShutterButton = findViewById(R.id.shutterButton)
        val galleryButton: GalleryButton = findViewById(R.id.galleryButton)
        val switchCameraButton: ImageSourceView = findViewById(R.id.switchCameraButton)
        cameraView = findViewById<View>(R.id.cameraView) as CameraView
        flashButton = findViewById(R.id.flashButton)
        flashButtonIcon = findViewById<View>(R.id.flashButtonIcon) as ImageSourceView
        flashButtonLabel = findViewById<View>(R.id.flashButtonLabel) as TextView
        hdrButton = findViewById<View>(R.id.hdrButton) as ToggleButton
        filterList = findViewById<View>(R.id.filterList) as HorizontalListView
        expandableView = findViewById<View>(R.id.expandableView) as ExpandableView
        val filterToggleButton: ExpandToggleButton = findViewById(R.id.show_filter_button)

        shutterButton.setOnClickListener { onTakePicture(it) }
        switchCameraButton.setOnClickListener(this::onSwitchCamera)
        flashButton?.setOnClickListener(this::onToggleFlashLight)
        galleryButton.setOnClickListener { openGallery(it as GalleryButton) }

        hdrButton?.setOnCheckedChangeListener { v, b -> onHdrToggled(v as ToggleButton, b) }

        // The seek bar is faded in only when the panel is being expanded and the current filter
        // has an intensity; collapsing always fades it out.
        filterToggleButton.setOnCheckedChangeListener { v, b -> onExpandToggled(v as ExpandToggleButton, b)
            fadeSeekBar(filterSettings.getFilter() is FilterBase.Intensity && b, false)
        }

        switchCameraButton.setImageSource(ImageSource.create(R.drawable.imgly_icon_camera_switch))
        flashButtonIcon?.setImageSource(ImageSource.create(R.drawable.imgly_icon_camera_flash))
    }

    @Suppress("UNUSED_PARAMETER")
    fun onSwitchCamera(view: View) {
        cameraView?.run {
            // setCameraFacing returns the facing it actually applied, and that value, not the
            // requested one, is stored in cameraState.
            val cameraFacing = when (cameraFacing) {
                CameraFacing.FRONT -> setCameraFacing(CameraFacing.BACK)
                else -> setCameraFacing(CameraFacing.FRONT)
            }
            cameraState.setCameraFacing(cameraFacing)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onTakePicture(view: View) {
        // cameraState is told first; the capture result later returns through onPictureTaken or
        // onPictureFailed on this activity.
        cameraState.takePicture()
        cameraView?.takePicture(this)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onToggleFlashLight(view: View) {
        cameraView?.run {
            // Cycles OFF to ON, ON to AUTO, AUTO to OFF, and any other mode to ON. If
            // applyFlashMode returns null, cameraState records OFF.
            cameraState.setFlashMode(when (this.flashMode) {
                FlashMode.AUTO -> applyFlashMode(FlashMode.OFF)
                FlashMode.ON -> applyFlashMode(FlashMode.AUTO)
                FlashMode.OFF -> applyFlashMode(FlashMode.ON)
                else -> applyFlashMode(FlashMode.ON)
            } ?: FlashMode.OFF)
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun onHdrToggled(view: ToggleButton, isChecked: Boolean) {
        // The camera may reject HDR; verifyHdrSettings later corrects the button from the scene
        // mode the camera reports.
        cameraView?.requestSceneMode(if (isChecked) SceneMode.HDR else SceneMode.AUTO)
    }

    @Suppress("UNUSED_PARAMETER")
    fun onExpandToggled(view: ExpandToggleButton, isChecked: Boolean) {
        // Expanding updates the view before the state, collapsing updates the state before the
        // view.
        if (isChecked) {
            expandableView?.expand()
            cameraState.openFilterPanel()
        } else {
            cameraState.closeFilterPanel()
            expandableView?.collapse()
        }
    }

    @Suppress("UNUSED_PARAMETER")
    fun openGallery(view: GalleryButton) {
        val pickIntent = Intent(Intent.ACTION_PICK).apply {
            setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*")
            // EXTRA_MIME_TYPES is only added from API level 19 upward.
            if (Build.VERSION.SDK_INT >= 19) {
                putExtra(Intent.EXTRA_MIME_TYPES, arrayOf("image/*"))
            }
        }
        pickIntent.run {
            // Above API level 29 the intent is launched without the resolveActivity check;
            // otherwise a missing gallery app only shows a toast and the photo roll state is left
            // unchanged.
            if (resolveActivity(packageManager) != null || Build.VERSION.SDK_INT > 29) {
                // Request code 1 matches RESULT_GALLERY_EXPORT and is handled in onActivityResult.
                startActivityForResult(pickIntent, 1)
                cameraState.openPhotoRoll()
            } else {
                Toast.makeText(AppContextHolder.getAppContext(),
                        R.string.pesdk_issue_gallery_not_found, Toast.LENGTH_LONG).show()
            }
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode == 1) { // RESULT_GALLERY_EXPORT
            // A null intent, a cancelled pick or an unsupported image reaches
            // cameraState.notifyPhotoRollCanceled().
            if (data != null) {
                if (resultCode == RESULT_OK) {
                    // Only an image that ImageSource reports as supported goes on; otherwise the
                    // user gets a toast and the photo roll counts as cancelled.
                    if (ImageSource.create(data.data).isSupportedImage) {
                        openEditorOrSave(data.data)
                    } else {
                        Toast.makeText(AppContextHolder.getAppContext(),
                                R.string.imgly_unknown_source_from_gallery, Toast.LENGTH_LONG).show()
                        cameraState.notifyPhotoRollCanceled()
                    }
                } else {
                    cameraState.notifyPhotoRollCanceled()
                }
            } else {
                cameraState.notifyPhotoRollCanceled()
            }
        } else if (requestCode == 2) { // RESULT_EDITOR_EXPORT
            // Passes the editor's result code and data on unchanged to this activity's caller
            // before closing.
            setResult(resultCode, data)
            finish()
        }
    }

    @Suppress("DEPRECATION")
    override fun onBackPressed() {
        super.onBackPressed()
        setResult(RESULT_CANCELED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The theme is set before setContentView so the layout is inflated with it.
        setTheme(stateHandler.getStateModel(UiConfigTheme::class.java).theme)
        setContentView(R.layout.imgly_activity_camera_preview)

        // find the views and setup the click listeners
        initViews()

        uiHider.observe(object : ObservableValue.Observer<Enum<*>?> {
            override fun onChanged(value: Enum<*>?) {
                if (resumed) {
                    fadeSeekBar(false, false)
                }
            }
        })

        // Setup the seek bar
        seekBar = findViewById(R.id.seekBar)
        seekBar?.run {
            // The slider spans 0 to 1 with 255 steps, the same range as filterSettings.intensity,
            // which onValueChanged writes straight back.
            setRange(0F, 1F)
            setSteps(0xff)
            val filterSettingsValue = filterSettings.intensity
            value = filterSettingsValue
            snapValue = filterSettingsValue
            // Falls back to 0 when no filter is selected.
            neutralStartPoint = filterSettings.getFilter()?.neutralStartPoint ?: 0f
            setOnSeekBarChangeListener(this@CameraPreviewActivity)
        }

        // Setup the filter list
        if (!IMGLYProduct.PESDK.hasFeature(Feature.FILTER)) {
            filterList?.visibility = View.GONE
        } else {
            val adapter = ItemViewHolders()
            val uiConfigFilter: UiConfigFilter = stateHandler[UiConfigFilter::class]
            val filterAssetList = uiConfigFilter.filterList
            adapter.setDataSource(filterAssetList)
            adapter.setOnItemClickListener(this)

            // Selects the list entry whose key equals the current filter's id; with no filter or
            // no match the selection is null.
            val item = filterAssetList.firstOrNull { it.key == filterSettings.getFilter()?.id }
            adapter.setSelectedItem(item)

            filterList?.adapter = adapter
        }

        // A failure here is only printed, leaving cameraLifecycle null and CameraController's
        // lifecycle unchanged.
        try {
            val settings = stateHandler.getStateModel(CameraSettings::class.java)
            cameraLifecycle = settings.gpsLocationProvider
            CameraController.getInstance().lifecycle = cameraLifecycle
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Builds the result on a worker thread, then notifies the export finish, sets RESULT_OK and
     * finishes on the UI thread, since activity results must be set there.
     */
    fun exportResult(outputUri: Uri?, sourceUri: Uri?) {
        ThreadUtils.getWorkerPool().addTask(object : ThreadUtils.WorkerThreadRunnable("OnResultSaving") {
            override fun run() {

                val resultBuilder = EditorSDKResult.builder(EditorSDKResult.Status.EXPORT_DONE)
                resultBuilder.setProduct(IMGLYProduct.PESDK)

                // The dump is taken when the task runs, so it reflects the state at that moment
                // rather than when exportResult was called.
                val currentSettingsListDump = stateHandler.createSettingsListDump()
                resultBuilder.setSettingsList(currentSettingsListDump)
                resultBuilder.setResultUri(outputUri)
                resultBuilder.setSourceUri(sourceUri)

                runOnUiThread {
                    stateHandler.getStateModel(ProgressState::class.java).notifyExportFinish()
                    setResult(RESULT_OK, resultBuilder.build())
                    finish()
                }
            }
        })
    }

    override fun onPause() {
        resumed = false
        // The camera is stopped before its listener is cleared, so state changes raised while
        // stopping can still reach onCameraStateChanged.
        cameraView?.stop()
        cameraView?.setOnStateChangeListener(null)
        OrientationSensor.getInstance().stop()
        // Puts back the priority that onResume saved for this same thread.
        Thread.currentThread().priority = originalThreadPriority
        super.onPause()
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Forwards every permission result to PermissionUtils after the framework handling.
        PermissionUtils.handleResult(requestCode, permissions, grantResults)
    }

    override fun onResume() {
        super.onResume()

        // A new preview is made on each resume so the camera view never reuses one from before the
        // pause.
        cameraPreview = CameraPreview(this)
        cameraView?.preview = cameraPreview
        cameraView?.setCameraFacing(cameraState.cameraFacing)

        // The box is checked only if the camera actually accepted HDR; a rejected request leaves
        // it unchecked even when cameraState has HDR on.
        hdrButton?.isChecked = SceneMode.HDR == cameraView?.requestSceneMode(if (cameraState.isHdrOn) SceneMode.HDR else SceneMode.AUTO)
        applyFlashMode(cameraState.flashMode)

        // Raise the priority of the current thread while the preview runs
        resumed = true
        // Saved right before raising it so onPause restores exactly this value.
        originalThreadPriority = Thread.currentThread().priority
        Thread.currentThread().priority = Thread.MAX_PRIORITY
        // The listener is attached before start so state changes caused by starting reach
        // onCameraStateChanged.
        cameraView?.setOnStateChangeListener(this)
        cameraView?.start()
    }

    override fun onStart() {
        // Started and stopped together with the activity's visibility, mirroring onStop.
        cameraLifecycle?.start()
        super.onStart()
    }

    override fun onStop() {
        cameraLifecycle?.stop()
        super.onStop()
    }

    @TargetApi(19)
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)

        /*
     * Use fullscreen mode.
     */
        if (hasFocus) {
            // Reapplied on every focus gain, since system UI flags can be cleared when the window
            // loses focus.
            cameraView?.systemUiVisibility = View.SYSTEM_UI_FLAG_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
    }

    /**
     * Update the UI when the state of the camera has changed.
     */
    override fun onCameraStateChanged(state: CameraController.State) {
        // The callback may arrive off the UI thread, so the updates are posted to a view; if
        // flashButton is null nothing is updated.
        flashButton?.post {
            updateFlashButton()
            verifyHdrSettings(state)
        }
    }

    private fun updateFlashButton() {
        // Reads the mode from the camera view, not from cameraState, so the label shows what the
        // camera applied; a null view or unknown mode shows the Off text.
        val flashText = when (cameraView?.flashMode) {
            FlashMode.AUTO -> resources.getString(R.string.pesdk_camera_button_flashAuto)
            FlashMode.ON -> resources.getString(R.string.pesdk_camera_button_flashOn)
            FlashMode.OFF -> resources.getString(R.string.pesdk_camera_button_flashOff)
            else -> resources.getString(R.string.pesdk_camera_button_flashOff)
        }

        flashButtonLabel?.text = flashText
    }

    private fun verifyHdrSettings(state: CameraController.State) {

        /*
     * The HDR state is updated depending on camera state.
     */
        val isHdrActive = SceneMode.HDR == state.sceneMode
        // The reported scene mode overrides whatever HDR request was made, keeping cameraState and
        // the button in line with the camera.
        cameraState.setHdrMode(isHdrActive)
        hdrButton?.isChecked = isHdrActive

        /*
     * Verify and enable the HDR button if supported.
     */
        val isSupported = if (Build.VERSION.SDK_INT > 17) {
            // Support is only checked above API level 17; on older levels the button is always
            // hidden.
            cameraView != null && cameraView!!.isSceneModeSupported("hdr")
        } else false

        // INVISIBLE rather than GONE keeps the button's space in the layout.
        hdrButton?.visibility = if (isSupported) View.VISIBLE else View.INVISIBLE
    }

    /**
     * Open the editor or directly save the image depending on the preselected camera settings
     */
    @AnyThread
    fun openEditorOrSave(inputUri: Uri?) {
        // Copied once so the worker runnable and the callback below use the same handler.
        val stateHandler = stateHandler

        // Set before the settings dump so the editor or the export sees this image as its source.
        stateHandler[LoadSettings::class].sourceUri = inputUri

        if (stateHandler[CameraSettings::class].doOpenEditorAfterCapture()) {
            val currentSettingsListDump = stateHandler.createSettingsListDump()
            val resultActivityStarter = SourceExporter(this)
            resultActivityStarter.setSettingsList(currentSettingsListDump)

            // The editor's result comes back with request code 2 in onActivityResult, which
            // forwards it and finishes.
            resultActivityStarter.start(this, RESULT_EDITOR_EXPORT)

        } else {
            // With no filter the input image is returned as both result and source, without any
            // export. Example: a photo at uri U gives a result whose result uri and source uri are
            // both U.
            if (filterSettings.getFilter() == null) {
                exportResult(inputUri, inputUri)
            } else {
                object : ThreadUtils.WorkerThreadRunnable("ExportWithFilter") {
                    @WorkerThread
                    override fun run() {
                        // The source set above is loaded first, then an output uri is prepared,
                        // and only then is the export started; its callback hands both uris to
                        // exportResult.
                        stateHandler[LoadState::class].load()
                        editorSaveState.prepareOutputUri(this@CameraPreviewActivity) {
                            editorSaveState.exportWithCallback(object : EditorSaveState.Callback {
                                override fun onExported(stateHandler: StateHandler, sourceUri: Uri?, outputUri: Uri?) {
                                    exportResult(outputUri, sourceUri)
                                }
                            })
                        }
                    }
                }.invoke()
            }
        }
    }

    override fun onPictureTaken(outputUri: Uri) {
        // The state is notified before the result is routed, which may start the editor or an
        // export.
        cameraState.notifyPictureTaken()
        openEditorOrSave(outputUri)
    }

    override fun onPictureFailed(exception: Exception) {

    }

    private fun applyFlashMode(flashMode: FlashMode): FlashMode? {
        return cameraView?.run {
            // This return leaves applyFlashMode, so the result is null only when cameraView is
            // null or requestFlashMode returns null.
            return requestFlashMode(flashMode)
        }
    }

    /**
     * @return Return the Uri for the next taken image.
     */
    @WorkerThread
    override fun getOutputUri(): Uri {
        // Reset before the request so a value left from an earlier capture cannot end the wait
        // early.
        val resultJob = ThreadUtils.WaitableResult<Uri?>()
        resultJob.reset()
        cameraState.prepareOutputUri(this) {
            resultJob.setResult(cameraState.outputUri)
        }
        // Blocks the calling thread until prepareOutputUri's callback stores
        // cameraState.outputUri, so the callback must run on another thread.
        return resultJob.waitForResult() as Uri
    }

    private fun animateSeekBar(value: Float, neutralPoint: Float) {
        seekBar?.run {
            // Animates the slider's neutral start point and value together from their current
            // values to the new filter's ones.
            AnimatorSet().apply {
                playTogether(
                        ObjectAnimator.ofFloat(this@run, "neutralStartPoint", neutralStartPoint, neutralPoint),
                        ObjectAnimator.ofFloat(this@run, "value", this@run.value, value)
                )
                start()
            }
        }
    }

    /**
     * Called when an item in the filter list has been clicked to change the selected filter.
     *
     * @param item The filter item that has been clicked
     */
    override fun onItemClick(item: KeyedItem?) {
        item?.run {
            // Looks the clicked item up in the configured filter assets; if it resolves to
            // nothing, the click changes nothing.
            val filterAsset = resolve<FilterBase?>(stateHandler.getStateModel(AssetConfig::class.java).getAssetList(FilterBase::class.java))
            val filterSettings = filterSettings
            filterAsset?.run {
                // Filters without an intensity count as full strength, 1. Example: with intensity
                // 0.5 stored, picking such a filter sets the intensity to 1 and animates the
                // slider up to it.
                val intensity = (this as? FilterBase.Intensity)?.intensity ?: 1f
                seekBar?.snapValue = intensity

                if (intensity != filterSettings.intensity) {
                    seekBar?.snapValue = intensity
                    filterSettings.intensity = intensity
                    animateSeekBar(intensity, neutralStartPoint)
                } else {
                    // The intensity is already right, so only the neutral point is changed,
                    // without animation.
                    seekBar?.neutralStartPoint = neutralStartPoint
                }

                /**Set the new selected filter **/
                filterSettings.setFilter(filterAsset)
                filterList?.scrollItemToVisibleArea(item, true)
                // The slider is shown only for filters that have an intensity and is faded out for
                // others.
                fadeSeekBar(this is FilterBase.Intensity, false)
                // Each filter pick counts as interaction, like moving the slider in
                // onValueChanged.
                uiHider.showFor(3000)
            }
        }
    }

    override fun onReleased(seekBar: SeekSlider, value: Float) {}
    override fun onValueChanged(seekBar: SeekSlider, value: Float) {
        // The slider writes straight into the filter intensity, with no scaling, since both use
        // the range 0 to 1.
        filterSettings.intensity = value
        uiHider.showFor(3000)
    }

    private fun fadeSeekBar(show: Boolean, withDelay: Boolean) {

        seekBar?.run {
            // Fades from the current alpha, so a fade that starts during another one continues
            // from where it is.
            val transparency = if (show) 1f else 0f
            AnimatorSet().apply {
                val animator = ObjectAnimator.ofFloat(this@run, "alpha", this@run.alpha, transparency)
                playTogether(animator)

                // Hide after delay
                if (show) uiHider.showFor(3000)
                addListener(ViewVisibilityListener(this@run))

                if (withDelay) {
                    // A delayed fade waits 300 milliseconds before starting.
                    startDelay = 300
                }
                start()
            }
        }
    }

    companion object {
        /**
         * onActivityResult compares the request code with the literal 1, which must stay equal to
         * this value.
         */
        const val RESULT_GALLERY_EXPORT = 1
        /**
         * Passed to SourceExporter as the request code and matched by the literal 2 in
         * onActivityResult.
         */
        const val RESULT_EDITOR_EXPORT = 2
    }
}
