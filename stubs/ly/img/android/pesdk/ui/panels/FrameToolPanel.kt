/*
 * Placeholder for a tool panel of the photo editor (its source is not in the project): the class a
 * tool id is registered with in UiState; the panel comes with the editor's screen.
 */
package ly.img.android.pesdk.ui.panels

import ly.img.android.pesdk.backend.model.state.TransformSettings

class FrameToolPanel {
    /** The crop aspect the panel offers frames for. */
    var aspectId: String? = null
        private set

    /** The crop's aspect changed (TransformSettingsHandler calls it on the main thread). */
    fun a(transformSettings: TransformSettings) {
        aspectId = transformSettings.aspectId
    }
}
