package ly.img.android.pesdk.backend.model.state

import android.app.Activity
import android.content.Context
import android.net.Uri

import com.renratro.android.obfuscated.AppContextHolder
import com.renratro.android.obfuscated.DebugLog
import com.renratro.android.obfuscated.GlThread
import com.renratro.android.obfuscated.OutputUriHelper
import com.renratro.android.obfuscated.R
import com.renratro.android.obfuscated.ResourceUtils
import com.renratro.android.obfuscated.RoxOperation
import com.renratro.android.obfuscated.RoxRenderer
import com.renratro.android.obfuscated.SettingsList

import java.io.File
import java.io.IOException

import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageFileFormat
import ly.img.android.pesdk.backend.model.constant.ExportFormat
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.manager.ImglyState
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.utils.ThreadUtils

class EditorSaveState : ImglyState() {
  /**
   * Set in export and cleared in finishExport while the GlThread render loop polls it, so writes
   * must be visible across threads.
   */
  @Volatile
  var exporting: Boolean = false
    private set

  var outputUri: Uri? = null

  /**
   * Null means the next resolveExportFormat falls back to SaveSettings.exportFormat.
   */
  private var exportFormat: ExportFormat? = null

  private var callback: Callback? = null

  /**
   * Call this Methode to resolve the AUTO export type.
   */
  fun resolveExportFormat(): ExportFormat {
    /**
     * Used to save what the possible export type is. This is defined on the
     * SaveSettings module
     */
    var resultFormat = exportFormat ?: getStateModel(SaveSettings::class).exportFormat

    if (resultFormat == ExportFormat.AUTO) {
      val state = getStateModel(LoadState::class.java)
      if (state.sourceType != LoadState.SourceType.IMAGE) {
        resultFormat = ExportFormat.VIDEO_MP4
      } else {
        /**
         * Used to define the final format of the image the resulting format should have
         */
        val imageSource = state.imageSource
        val fileFormat: ImageFileFormat =
            if (imageSource == null) ImageFileFormat.UNSUPPORTED else imageSource.imageFormat

        // PNG and GIF sources export as PNG; JPEG, a missing source (UNSUPPORTED) and any other
        // format export as JPEG.
        when (fileFormat) {
          ImageFileFormat.JPEG -> resultFormat = ExportFormat.IMAGE_JPEG
          ImageFileFormat.PNG,
          ImageFileFormat.GIF -> resultFormat = ExportFormat.IMAGE_PNG
          else -> resultFormat = ExportFormat.IMAGE_JPEG
        }
      }
    }
    // Cached so later calls return the same format until reset clears it.
    exportFormat = resultFormat
    return resultFormat
  }


  /**
   * @return the settings list of enabled [RoxOperation] for the export.
   */
  fun getExportOperations(): Array<Class<out RoxOperation>> {
    return ResourceUtils.loadClassArray(R.array.imgly_operator_export_stack, RoxOperation::class.java)
  }

  /**
   * Request if something in the present EditorSettings has changed.
   * This method don't care about the setting in [EditorSaveState]
   * or [EditorShowState].
   *
   * @param assumeTrimAsChanged if is true the trim setting will not be checked
   * @return true if something has changed
   */
  fun hasChangedSettings(assumeTrimAsChanged: Boolean): Boolean {

    // Kotlin's or does not short-circuit, so every module is queried even after one reports a
    // change.
    var problems = hasModuleChanged("ly.img.android.pesdk.backend.model.state.TransformSettings") or
        hasModuleChanged("ly.img.android.pesdk.backend.model.state.FilterSettings") or
        hasModuleChanged("ly.img.android.pesdk.backend.model.state.FocusSettings") or
        hasModuleChanged("ly.img.android.pesdk.backend.model.state.ColorAdjustmentSettings") or
        hasModuleChanged("ly.img.android.pesdk.backend.model.state.AudioOverlaySettings")

    if (product == IMGLYProduct.VESDK) {
      problems = problems or hasModuleChanged(
          "ly.img.android.pesdk.backend.model.state.VideoCompositionSettings")
    }

    // With assumeTrimAsChanged set, trim counts as changed without being checked.
    if (assumeTrimAsChanged) {
      problems = true
    } else {
      problems = problems or hasModuleChanged(
          "ly.img.android.pesdk.backend.model.state.TrimSettings")
    }

    return problems or hasModuleChanged(LayerListSettings::class.java.name)

  }

  /**
   * This method will resolve the expected output location and call the completion block
   * when it is known.
   * This will set current selected ExportFormat in state on the fly.
   *
   * @see EditorSaveState.resolveExportFormat
   *
   * @see EditorSaveState.reset
   */
  fun prepareOutputUri(
      activity: Activity,
      completionBlock: () -> Unit) {
    // Clears the previous URI and cached format so the format is resolved again for this export.
    reset()

    val saveSettings = getStateModel(SaveSettings::class)
    when (saveSettings.outputType) {
      OutputType.TEMP -> {
        val extension = resolveExportFormat().fileExtension
        // If the temp file cannot be created, outputUri stays null but completionBlock still runs.
        try {
          outputUri = Uri.fromFile(File.createTempFile("imgly_", extension))
        } catch (e: IOException) {
          e.printStackTrace()
        }
        completionBlock()
      }
      OutputType.USER_URI -> {
        outputUri = saveSettings.outputUri
        completionBlock()
      }
      OutputType.GALLERY_URI -> {
        val format = resolveExportFormat()
        // A missing file name becomes the current time in milliseconds, and a missing album name
        // becomes empty.
        val albumName = saveSettings.albumName ?: ""
        val publicDCIMFolder = SaveSettings.publicDCIMFolder
        val fileName = saveSettings.fileName ?: System.currentTimeMillis().toString()

        OutputUriHelper.prepareUri(
            activity,
            format,
            albumName,
            publicDCIMFolder(fileName)) { uri ->
          outputUri = uri
          completionBlock()
        }
      }
      else -> {
      }
    }
  }

  /**
   * This is the main method for exporting.
   * The callback is called when the export is done.
   */
  fun exportWithCallback(callback: Callback) {
    export(AppContextHolder.getAppContext(), callback)
  }

  /**
   * This is the main method for exporting.
   * The callback is called when the export is done.
   */
  fun exportWithListener(context: Context?, callback: (StateHandler, Uri?, Uri?) -> Unit) {
    export(context, CallbackAdapter(callback))
  }

  /**
   * This is the main method for exporting
   */
  fun export(
      context: Context?,
      callback: Callback,
      progressListener: ProgressState.ProgressListener? = null
  ) {
    exporting = true
    dispatchEvent("EditorSaveState.EXPORT_START")
    val showState = getStateModel(EditorShowState::class.java)
    val ground = showState.glGround

    // With a GL ground the visible renderer does the export, and finishExport later delivers the
    // stored callback.
    if (ground != null) {
      // Just inform the UI that we are running
      this.callback = callback
      if (progressListener != null) {
        getStateModel(ProgressState::class.java).setProgressListener(progressListener)
      }

      ground.enableBackgroundRender()
    } else {
      // Exporting in separate background context
      this.callback = null

      // Balanced by ThreadUtils.done after the callback has run on the main thread.
      ThreadUtils.requestBackgroundStart()
      GlThread.runAsync {
        // Reuses the attached handler, or builds a standalone one from the settings list.
        val stateHandler: StateHandler = stateHandler
            ?: StateHandler(context ?: AppContextHolder.getAppContext(), settingsList as SettingsList)
        stateHandler[LoadState::class].load()
        stateHandler[EditorShowState::class].setVisibilityRect(0, 0, 1000, 1000)
        val renderer = RoxRenderer(stateHandler, true)

        renderer.addOperations(*getExportOperations())

        if (progressListener != null) {
          stateHandler[ProgressState::class].setProgressListener(progressListener)
        }

        val logTag = "Renderer"

        stateHandler[ProgressState::class].notifyExportStart()
        DebugLog.log(logTag, "start rendering")

        // Render at least one frame, then until the export is finished
        do {
          DebugLog.log(logTag, "render frame")
          renderer.render(false)
          DebugLog.log(logTag, "after render frame")
        } while (exporting)

        DebugLog.log(logTag, "render done")

        val source = stateHandler[LoadSettings::class].sourceUri
        // Captured before posting, so the callback receives this URI even if reset runs meanwhile.
        val resultUri = outputUri
        ThreadUtils.runOnMainThread(object : ThreadUtils.MainThreadRunnable() {
          override fun run() {
            callback.onExported(stateHandler, source, resultUri)
            ThreadUtils.done()
          }
        })

      }
    }
  }

  fun reset() {
    outputUri = null
    exportFormat = null
  }

  /**
   * This method will tell the callback that
   * the export is finished
   */
  fun finishExport() {
    // Only a callback stored by the GL ground path is delivered; exporting is cleared and
    // EXPORT_DONE sent in every case.
    callback?.let {
      val source = getStateModel(LoadSettings::class.java).sourceUri
      val resultUri = outputUri
      val finalStateHandler = stateHandler
      ThreadUtils.runOnMainThread(object : ThreadUtils.MainThreadRunnable() {
        override fun run() {
          // Read again at run time, so nothing is invoked if the callback was cleared after
          // posting; clearing it afterwards stops a second delivery.
          val callback = callback
          if (callback != null) {
            callback.onExported(finalStateHandler, source, resultUri)
          }
          this@EditorSaveState.callback = null
        }
      })
    }
    exporting = false
    dispatchEvent("EditorSaveState.EXPORT_DONE")
  }

  interface Callback {
    fun onExported(stateHandler: StateHandler, sourceUri: Uri?, resultUri: Uri?)
  }

  /**
   * Lets a plain lambda be passed where a Callback is required.
   */
  class CallbackAdapter(private val callback: (StateHandler, Uri?, Uri?) -> Unit) : Callback {
    override fun onExported(stateHandler: StateHandler, sourceUri: Uri?, resultUri: Uri?) {
      callback.invoke(stateHandler, sourceUri, resultUri)
    }
  }
}
