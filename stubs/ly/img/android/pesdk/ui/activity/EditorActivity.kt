/*
 * Stand-in for the photo editor engine (no registry serves it): the editor's screen, which
 * PhotoEditorLauncher opens by name. Only what the app's path through it needs.
 */
package ly.img.android.pesdk.ui.activity

import android.net.Uri
import android.os.Bundle
import android.view.View
import com.renratro.android.obfuscated.ItemViewHolders
import ly.img.android.pesdk.backend.model.EditorSDKResult
import ly.img.android.pesdk.backend.model.state.EditorSaveState
import ly.img.android.pesdk.backend.model.state.LoadSettings
import ly.img.android.pesdk.backend.model.state.PhotoEditorSaveSettings
import ly.img.android.pesdk.ui.R
import ly.img.android.pesdk.ui.model.state.UiConfigMainMenu
import ly.img.android.pesdk.ui.widgets.HorizontalListView

/**
 * Opens on the image of its intent (its data, or [EditorSDKResult.EXTRA_SOURCE_URI]), shows it in
 * the preview with the main menu's tools (those the licence allows), and on accept exports it and
 * returns an [EditorSDKResult] with the source and the saved image.
 */
class EditorActivity : ImgLyActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source: Uri? = intent.data ?: intent.getParcelableExtra(EditorSDKResult.EXTRA_SOURCE_URI)
        stateHandler.settingsList.getConfig(PhotoEditorSaveSettings::class.java)
        stateHandler[LoadSettings::class].sourceUri = source
        setContentView(R.layout.imgly_activity_photo_editor)

        findViewById<HorizontalListView>(R.id.optionList).adapter = ItemViewHolders().apply {
            setDataSource(stateHandler[UiConfigMainMenu::class].toolList)
        }
        findViewById<View>(R.id.acceptButton).setOnClickListener { export() }
    }

    private fun export() {
        val saveState = stateHandler[EditorSaveState::class]
        saveState.prepareOutputUri(this) {
            saveState.exportWithListener(this) { _, sourceUri, resultUri ->
                setResult(RESULT_OK, EditorSDKResult.a(EditorSDKResult.Status.EXPORT_DONE).a(sourceUri).b(resultUri).a())
                finish()
            }
        }
    }
}
