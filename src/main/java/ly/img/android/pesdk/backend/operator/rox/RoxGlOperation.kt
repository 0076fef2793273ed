package ly.img.android.pesdk.backend.operator.rox

import com.renratro.android.obfuscated.GlTexture2
import com.renratro.android.obfuscated.LayerRequest
import com.renratro.android.obfuscated.RenderResult
import com.renratro.android.obfuscated.RequestParams
import com.renratro.android.obfuscated.RoxOperation

import ly.img.android.pesdk.backend.operator.rox.models.SourceResultI

abstract class RoxGlOperation : RoxOperation() {

  @JvmField
  var isIncomplete: Boolean = false

  override fun doOperation(requested: LayerRequest, result: RenderResult) {
    // Reset on each call so a flag from an earlier frame does not carry over.
    isIncomplete = false
    val texture = doOperation(requested)
    // A null texture leaves the result's texture unset, but completeness is still written.
    if (texture != null) {
      result.setTexture(texture)
    }
    // This is false if flagAsIncomplete ran during this call, including through
    // requestSourceAnswer.
    result.isComplete = !isIncomplete
  }

  /**
   * Call during [RoxGlOperation.doOperation] to set the result to not complete
   */
  fun flagAsIncomplete() {
    isIncomplete = true
  }

  /**
   * Queried at the execution of [RoxGlOperation.doOperation] to determine if the
   * call is done
   */
  fun isIncomplete(): Boolean = isIncomplete

  override fun toString(): String = "RoxGlOperation{id=${javaClass.name}}"

  override fun requestSourceAnswer(requestI: RequestParams): SourceResultI {
    val sourceResult = super.requestSourceAnswer(requestI)

    // Flag the rox operation incomplete if the source image is not fetched.
    if (!sourceResult.isFullyRendered()) {
      flagAsIncomplete()
    }
    return sourceResult
  }

  /**
   * Call this method if you need a input texture from a [RequestParams].
   */
  override fun requestSourceAsTextureOrNull(requestI: RequestParams) = super.requestSourceAsTextureOrNull(requestI)

  override fun setup() {
    // The Boolean returned by glSetup is ignored here.
    glSetup()
  }

  /**
   * Init your gl operation operator.
   */
  open fun glSetup(): Boolean = true

  abstract fun doOperation(requested: LayerRequest): GlTexture2?
}
