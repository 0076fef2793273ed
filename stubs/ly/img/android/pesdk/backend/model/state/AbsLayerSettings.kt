/*
 * Stand-in for the photo editor engine (no registry serves it): the base of the settings of a layer
 * in the editor's layer list. Only the members this project calls.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import com.renratro.android.obfuscated.ConfigContainer
import com.renratro.android.obfuscated.LayerViewport
import ly.img.android.pesdk.backend.layer.base.GlLayerBase
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings

/** A layer's settings: selected or not, with the GL layer that draws them and its viewport. */
abstract class AbsLayerSettings @JvmOverloads constructor(parcel: Parcel? = null) : ImglySettings(parcel) {
    private val viewport = LayerViewport()
    private var config: ConfigContainer? = null

    var isSelected = false
        private set

    /** Takes the configuration of the session this layer is in, as it joins the layer list. */
    fun setConfig(config: ConfigContainer?) {
        this.config = config
    }

    /** Selects or deselects the layer. */
    fun setLayerSelected(selected: Boolean) = setLayerSelected(selected, false)

    /** Selects or deselects the layer; a selected layer opens its own UI state, if it has one. */
    open fun setLayerSelected(selected: Boolean, @Suppress("UNUSED_PARAMETER") fromHistory: Boolean) {
        isSelected = selected
        // settings made outside a session have no GL layer and no preview
        if (c() == null) return
        if (selected) getGlLayer()?.onActivated() else getGlLayer()?.onDeactivated()
        if (selected) titleResId?.let { getStateModel(EditorShowState::class.java).setLayerUiState(it) }
    }

    /** The UI state (tool title) the editor shows while the layer is selected; null: none of its own. */
    open val titleResId: Int?
        get() = null

    /** Whether the layer stays in front of the others whatever is added or brought to the front (the frame). */
    open val isPinnedToFront: Boolean
        get() = false

    /** Whether the layer is the state handler's one instance of its class, kept as a reference in a parcel. */
    open fun isStaticLayer(): Boolean = false

    /** Whether the layer is only shown while editing and not kept with the settings. */
    open fun isUiLayer(): Boolean = false

    private val glLayerInstance by lazy { createGlLayer() }

    /** The GL layer that draws these settings (made once); null for settings that draw nothing of their own. */
    fun getGlLayer(): GlLayerBase? = glLayerInstance

    protected open fun createGlLayer(): GlLayerBase? = null

    /** The id of the tool that edits the layer; null: none. */
    open val name: String?
        get() = null

    /** The layer's intensity when it is added, 0 to 1. */
    open val defaultIntensity: Float
        get() = 1f

    /** Whether the layer is shown from the start. */
    open val defaultOverlayOn: Boolean
        get() = false

    /** The settings went back to their initial values. */
    open fun onReset() {}

    fun getViewport(): LayerViewport = viewport

    /** The layer joined the layer list. */
    open fun onAddedToList() {
        getGlLayer()?.onAttachedToUI(stateHandler)
    }

    /** The layer left the layer list: its GL layer lets go of its events and GL objects. */
    open fun onRemovedFromList() {
        getGlLayer()?.onDetachedFromUI(stateHandler)
    }
}
