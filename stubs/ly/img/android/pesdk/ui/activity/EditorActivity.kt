/*
 * Stand-in for the photo editor engine (no registry serves it): the editor's screen, which
 * PhotoEditorLauncher opens by name. Only what the app's path through it needs.
 */
package ly.img.android.pesdk.ui.activity

import android.app.AlertDialog
import android.net.Uri
import android.os.Bundle
import android.view.View
import com.renratro.android.obfuscated.ResourceIds
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.constant.OutputType
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.LoadState
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiStateMenu
import ly.img.android.pesdk.ui.panels.AbstractToolPanel
import ly.img.android.pesdk.ui.panels.MenuToolPanel

/**
 * Opens on the image of its intent (its data, or [EditorSDKResult.EXTRA_SOURCE_URI]), shows it in
 * the preview with the main menu's panel ([MenuToolPanel]: the tools the licence allows) and the panel of
 * the tool opened, and on accept exports it into the gallery and
 * returns an [EditorSDKResult] with the source and the saved image. A source that is no image
 * shows the error dialog, which closes the editor cancelled.
 */
class EditorActivity : ImgLyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source: Uri? = intent.data ?: intent.getParcelableExtra(EditorSDKResult.EXTRA_SOURCE_URI)
        stateHandler.settingsList.getConfig(PhotoEditorSaveSettings::class.java).outputType = OutputType.GALLERY_URI
        stateHandler[LoadSettings::class].sourceUri = source
        setContentView(R.layout.imgly_activity_photo_editor)

        MenuToolPanel(stateHandler).attach(findViewById(R.id.toolPanelContainer))
        findViewById<View>(R.id.acceptButton).setOnClickListener { export() }
        stateHandler.register(this)
    }

    private var toolPanel: AbstractToolPanel? = null

    /** The tool shown changed (EditorActivityEvents calls it): its panel replaces the tool panel open. */
    fun onToolChanged(menuState: UiStateMenu) {
        val panelClass = menuState.getCurrentTool().panelClass
        if (!AbstractToolPanel::class.java.isAssignableFrom(panelClass) || panelClass.isInstance(toolPanel)) return
        toolPanel?.detach(true)
        toolPanel = (panelClass.getConstructor(StateHandler::class.java).newInstance(stateHandler) as AbstractToolPanel)
            .also { it.attach(findViewById(R.id.toolPanelContainer)) }
    }

    /** The source is broken (EditorActivityEvents calls it): the error dialog's button closes the editor. */
    fun onSourceBroken() {
        AlertDialog.Builder(this)
            .setTitle(ResourceIds.pesdk_editor_title_somethingWentWrongAlert)
            .setMessage(ResourceIds.pesdk_editor_text_somethingWentWrongAlert)
            .setPositiveButton(ResourceIds.pesdk_editor_button_somethingWentWrongCloseEditor) { _, _ ->
                setResult(RESULT_CANCELED)
                finish()
            }
            .setCancelable(false)
            .show()
    }

    private fun export() {
        if (stateHandler[LoadState::class].isBroken) return
        val saveState = stateHandler[EditorSaveState::class]
        saveState.prepareOutputUri(this) {
            saveState.exportWithListener(this) { _, sourceUri, resultUri ->
                setResult(RESULT_OK, EditorSDKResult.builder(EditorSDKResult.Status.EXPORT_DONE).setSourceUri(sourceUri).setResultUri(resultUri).build())
                finish()
            }
        }
    }
}
