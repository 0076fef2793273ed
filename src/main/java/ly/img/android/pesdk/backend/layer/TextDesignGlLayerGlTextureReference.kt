/*
 * Mutable bound property reference to an EventTarget's glTexture: get reads it from the receiver,
 * and set writes a value back after casting it to GlCanvasTexture.
 */
package ly.img.android.pesdk.backend.layer

import com.renratro.android.obfuscated.EventTarget
import com.renratro.android.obfuscated.GlCanvasTexture

import kotlin.jvm.internal.MutablePropertyReference0Impl

class TextDesignGlLayerGlTextureReference(receiver: EventTarget): MutablePropertyReference0Impl(receiver, EventTarget::class.java,"glTexture","getGlTexture()Lly/img/android/opengl/textures/GlCanvasTexture;",0) {
    public override fun get() = (receiver as EventTarget).glTexture

    /**
     * A value of any other type fails the cast with a ClassCastException.
     */
    public override fun set(value: Any?) {
        (receiver as EventTarget).glTexture = (value as GlCanvasTexture)
    }
}
