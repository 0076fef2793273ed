/*
 * Placeholder for a tool panel of the photo editor (its source is not in the project): the class a
 * tool id is registered with in UiState; the panel comes with the editor's screen.
 */
package ly.img.android.pesdk.ui.panels

class FrameToolPanel
