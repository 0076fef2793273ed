/*
 * Stand-in for the photo editor engine (no registry serves it): dumps of setting values for
 * undo and revert, by RevertStrategy.
 */
package ly.img.android.pesdk.backend.model.state.manager

import com.renratro.android.obfuscated.SaveStateful
import ly.img.android.pesdk.backend.model.constant.RevertStrategy

object SaveState {

    /** A layer's settings with the dump of their values, restored together. */
    class LayerSettingsDump(val layerSettings: ImglySettings) {
        private val dump = layerSettings.dumpValues()

        fun restore() {
            layerSettings.restoreValues(dump)
        }
    }

    /** The dump of [value] for [strategy]: what unwrapDumpByStrategy turns back into a value. */
    @JvmStatic
    fun createDumpByStrategy(value: Any?, strategy: RevertStrategy): Any? = when (strategy) {
        RevertStrategy.NONE -> null
        RevertStrategy.PRIMITIVE -> value
        RevertStrategy.REVERTIBLE_INTERFACE -> (value as? SaveStateful<*>)?.createSaveState()
        RevertStrategy.SETTINGS_LIST_REVERT -> (value as List<*>).map { LayerSettingsDump(it as ImglySettings) }
        RevertStrategy.CLONE_REVERT -> (value as com.renratro.android.obfuscated.StickerConfig?)?.copy()
    }

    /** The value or saved state held in [dump], made by createDumpByStrategy with [strategy]. */
    @JvmStatic
    fun unwrapDumpByStrategy(dump: Any?, strategy: RevertStrategy): Any? = when (strategy) {
        RevertStrategy.NONE -> null
        else -> dump
    }
}
