/*
 * Bound property reference to a StickerRenderer's read-only glTexture; get reads that property
 * from the receiver the reference was created with.
 */
package ly.img.android.pesdk.backend.layer

import com.renratro.android.obfuscated.StickerRenderer

import kotlin.jvm.internal.PropertyReference0Impl

class StickerGlLayerGlTextureReference(receiver: StickerRenderer): PropertyReference0Impl(receiver, StickerRenderer::class.java,"glTexture","getGlTexture()Lly/img/android/opengl/textures/GlTexture;",0) {
    public override fun get() = (receiver as StickerRenderer).glTexture
}
