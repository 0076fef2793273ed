/*
 * Applies the filter chosen in FilterSettings to the source layer on the GPU, picking the LUT,
 * duotone or hatch shader program by the filter's type. doOperation fetches the source texture and
 * compares the current filter with the one kept in currentSource. It loads a LUT image into
 * lutTexture only when a LUT filter becomes current. It then draws the source through the matching
 * program into frameBufferTexture and returns that texture. For any other filter type, the source
 * texture is returned unchanged.
 */
package ly.img.android.pesdk.backend.operator.rox

import android.opengl.GLES20
import androidx.annotation.AnyThread
import com.renratro.android.obfuscated.DuotoneFilterBase
import com.renratro.android.obfuscated.FilterBase
import com.renratro.android.obfuscated.GlProgram3DLut
import com.renratro.android.obfuscated.GlProgramDuoTone
import com.renratro.android.obfuscated.GlProgramHatch
import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.HatchFilterBase
import com.renratro.android.obfuscated.ImageTexture
import com.renratro.android.obfuscated.LayerRequest
import com.renratro.android.obfuscated.LazyFactory
import com.renratro.android.obfuscated.LazyValue
import com.renratro.android.obfuscated.LutFilterBase
import kotlin.math.min
import ly.img.android.opengl.textures.GlFrameBufferTexture
import ly.img.android.pesdk.backend.model.state.FilterSettings
import ly.img.android.pesdk.backend.model.state.manager.StateObservable
import ly.img.android.pesdk.backend.operator.rox.models.Request

internal class RoxFilterOperation
    : RoxGlOperation() {

  // Last filter handled by doOperation. It is null after glSetup or after an unsupported filter,
  // so the next supported filter is treated as new.
  private var currentSource: FilterBase? = null
  override val estimatedMemoryConsumptionFactor: Float = 1f
  private val lutProgram by SetupBlock { GlProgram3DLut() }
  private val hatchProgram by SetupBlock { GlProgramHatch() }
  private val duoToneProgram by SetupBlock { GlProgramDuoTone() }
  private val frameBufferTexture by SetupBlock {
    GlFrameBufferTexture().apply { setFilter(GLES20.GL_LINEAR) }
  }
  private val lutTexture by SetupBlock {
    ImageTexture().apply {
      setParameters(GLES20.GL_NEAREST, GLES20.GL_CLAMP_TO_EDGE)
    }
  }

  @AnyThread
  override fun flagAsDirty() {
    super.flagAsDirty()
  }

  private val filterSettingsObservable: LazyValue<StateObservable> = LazyFactory.create {
    stateHandler.getStateModel(FilterSettings::class.java)
  }
  // The state model is looked up from stateHandler once, on first access, and then cast on each
  // read.
  private val filterSettings: FilterSettings
    get() = filterSettingsObservable.value as FilterSettings

  // Clearing currentSource makes the next doOperation reload the LUT into lutTexture, even if the
  // filter object is the same one as before.
  override fun glSetup() = true.also {
    currentSource = null
  }

  override fun doOperation(requested: LayerRequest): GlTexture2? {
    val request = Request.obtain(requested)
    val sourceTexture = requestSourceAsTexture(request)
    // The request is only needed to fetch the source, so it is recycled straight after.
    request.recycle()

    val filter = filterSettings.getFilter()

    // The LUT image is uploaded only when the filter object changes, not on every frame.
    if (currentSource != filter) {
      currentSource = filter
      if (filter is LutFilterBase) {
        lutTexture.setLutSource(filter.lut)
      } else if (filter !is DuotoneFilterBase && filter !is HatchFilterBase) {
        // Unsupported filter types are passed through unchanged
        currentSource = null
        return sourceTexture
      }
    }

    if (currentSource != null) {
      frameBufferTexture.also { texture ->
        texture.resizeTo(sourceTexture)
        try {
          texture.startRendering(true, 0)

          when (val source = currentSource) {
            is LutFilterBase -> {
              lutProgram.apply {
                setInputTexture(sourceTexture.textureId)
                begin()
                setLutTexture(lutTexture)
                setLutSize(source.textureSize)
                setStrength(source.strength)
                // Opacity comes from the global filter intensity, while strength is a property of
                // the LUT filter itself.
                setOpacity(filterSettings.intensity)
                setBlendMode(source.blendMode)
                setSourceTexture(sourceTexture)
                draw()
              }
            }
            is DuotoneFilterBase -> {
              duoToneProgram.apply {
                setInputTexture(sourceTexture.textureId)
                begin()
                setColor(source.lightColor, source.darkColor)
                setIntensity(source.intensity)
                setOpacity(filterSettings.intensity)
                setSourceTexture(sourceTexture)
                draw()
              }
            }
            is HatchFilterBase -> {

              hatchProgram.apply {
                setInputTexture(sourceTexture.textureId)
                begin()
                // The hatch scale grows with the shorter side: a 1200x900 request gives 900 / 60 =
                // 15.
                setScale(min(requested.width, requested.height) / 60f)
                setWidth(requested.width)
                setHeight(requested.height)
                setSourceTexture(sourceTexture)
                draw()
              }
            }
          }
        } catch (e: Exception) {
          e.printStackTrace()
        } finally {
          // The finally block ends rendering into the frame buffer even when a draw throws and the
          // exception is only printed.
          texture.stopRendering()
        }
      }

      return frameBufferTexture
    }

    return sourceTexture
  }
}
