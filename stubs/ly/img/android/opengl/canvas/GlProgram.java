/*
 * Stand-in for the photo editor engine's GL program (no registry serves it; the GL renderer is not
 * rebuilt). It links no shaders: a uniform's location is its place among the uniforms that the
 * vertex and fragment sources declare, as a linked program would report them, and -1 for a name
 * they do not declare. The uniform calls the programs make go to android.opengl, which does
 * nothing under Robolectric.
 */
package ly.img.android.opengl.canvas;

import android.opengl.GLES20;

import com.renratro.android.obfuscated.FragmentShaderSource;
import com.renratro.android.obfuscated.GlTexture2;
import com.renratro.android.obfuscated.VertexShaderSource;

import ly.img.android.opengl.textures.GlFrameBufferTexture;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A shader program of one vertex and one fragment source. It is built on its first uniform lookup;
 * {@link #resetUniformLocations()} then drops the locations a subclass keeps, so each is looked up again.
 */
public abstract class GlProgram {
    private static final Pattern UNIFORM =
            Pattern.compile("\\buniform\\s+(?:(?:lowp|mediump|highp)\\s+)?\\w+\\s+(\\w+)");

    private final VertexShaderSource vertexShader;
    private final FragmentShaderSource fragmentShader;
    private List<String> uniforms;
    private GlTexture2 sourceTexture;

    public GlProgram(VertexShaderSource vertexShader, FragmentShaderSource fragmentShader) {
        this.vertexShader = vertexShader;
        this.fragmentShader = fragmentShader;
    }

    /** Forgets the uniform locations the subclass keeps. */
    public abstract void resetUniformLocations();

    /** The location of the uniform [name], or -1 when neither source declares it. */
    public int getUniformLocation(String name) {
        if (uniforms == null) {
            uniforms = new ArrayList<>();
            collectUniforms(vertexShader.getSource());
            collectUniforms(fragmentShader.getSource());
            resetUniformLocations();
        }
        return uniforms.indexOf(name);
    }

    /**
     * A position for a {@code #RELATIVE} uniform. The stand-in renders no tiles, so a position is
     * relative to the whole image as given.
     */
    public float[] relativePosition(float x, float y) {
        return new float[]{x, y};
    }

    /**
     * A length for an {@code #ABSOLUTE} uniform. The stand-in renders at the image's own scale, so
     * a length stays as given.
     */
    public float scaledLength(float length) {
        return length;
    }

    /** Starts a draw with this program. */
    public void begin() {
        getUniformLocation("u_image");
    }

    /** Binds the GL texture [textureId] as the program's input image. */
    public void setInputTexture(int textureId) {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE0);
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId);
        GLES20.glUniform1i(getUniformLocation("u_image"), 0);
    }

    /** The texture the program draws from. */
    public void setSourceTexture(GlTexture2 texture) {
        sourceTexture = texture;
        texture.bindTexture(getUniformLocation("u_image"), GLES20.GL_TEXTURE0);
    }

    /**
     * Draws into the frame buffer texture rendered into. No shader runs: the source's pixels are
     * drawn scaled to the target's size.
     */
    public void draw() {
        GLES20.glDrawArrays(GLES20.GL_TRIANGLE_STRIP, 0, 4);
        GlFrameBufferTexture target = GlFrameBufferTexture.getBound();
        if (target != null && sourceTexture != null) {
            target.drawTexture(sourceTexture);
        }
    }

    private void collectUniforms(String source) {
        Matcher matcher = UNIFORM.matcher(source);
        while (matcher.find()) {
            if (!uniforms.contains(matcher.group(1))) {
                uniforms.add(matcher.group(1));
            }
        }
    }
}
