/*
 * Stand-in for the photo editor engine (no registry serves it): a layer that the state handler holds
 * once, written into a parcel by its class only.
 */
package ly.img.android.pesdk.backend.model.state

import android.os.Parcel
import android.os.Parcelable
import com.renratro.android.obfuscated.ConfigContainer
import ly.img.android.pesdk.backend.model.state.manager.Settings
import ly.img.android.pesdk.backend.model.state.manager.StateHandler

/** Stands for the layer of [layerClass] until it is resolved against a state handler or a configuration. */
class AbsStaticLayerReferance private constructor(private val layerClass: Class<out AbsLayerSettings>) : AbsLayerSettings() {
    constructor(layer: AbsLayerSettings) : this(layer.javaClass)

    fun c(stateHandler: StateHandler): AbsLayerSettings = stateHandler.getStateModel(layerClass)

    @Suppress("UNCHECKED_CAST")
    fun c(config: ConfigContainer): AbsLayerSettings =
        config.getConfig(layerClass as Class<Settings<*>>) as AbsLayerSettings

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(layerClass.name)
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AbsStaticLayerReferance> {
            override fun createFromParcel(source: Parcel) =
                AbsStaticLayerReferance(Class.forName(source.readString()!!).asSubclass(AbsLayerSettings::class.java))

            override fun newArray(size: Int): Array<AbsStaticLayerReferance?> = arrayOfNulls(size)
        }
    }
}
