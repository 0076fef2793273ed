/*
 * Stand-in for the photo editor engine's mip-mapped texture (no registry serves it; the GL renderer
 * is not rebuilt): the level rectangles of its atlas are computed, the GL calls do nothing under
 * Robolectric.
 */
package ly.img.android.opengl.textures;

import com.renratro.android.obfuscated.FragmentShaderSource;
import com.renratro.android.obfuscated.GlTexture2;

/**
 * A texture that holds its mip levels side by side in one atlas: level 0 at the left, each further
 * level half the size of the one before, stacked in the column to its right. A shader reads a
 * level through its rectangle (x, y, width, height).
 */
public class GlVirtualMipMapTexture extends GlTexture2 {
    private int[] levelRects = new int[0];

    /** Binds the atlas to the texture unit [unit] for the sampler uniform [location]. */
    public void bindAtlas(int location, int unit) {
        bindTexture(location, unit);
    }

    /** Lays the levels out for the texture's present size. */
    public void layoutLevels() {
        int[] rects = new int[FragmentShaderSource.MIP_LEVELS * 4];
        int levels = 0;
        int levelWidth = getWidth();
        int levelHeight = getHeight();
        int x = 0;
        int y = 0;
        while (levels < FragmentShaderSource.MIP_LEVELS && levelWidth > 0 && levelHeight > 0) {
            rects[levels * 4] = x;
            rects[levels * 4 + 1] = y;
            rects[levels * 4 + 2] = levelWidth;
            rects[levels * 4 + 3] = levelHeight;
            if (levels == 0) {
                x = levelWidth;
            } else {
                y += levelHeight;
            }
            levels++;
            levelWidth /= 2;
            levelHeight /= 2;
        }
        levelRects = java.util.Arrays.copyOf(rects, levels * 4);
    }

    /** The level rectangles, four values each. */
    public int[] getLevelRects() {
        return levelRects;
    }

    /** The number of levels. */
    public int getLevelCount() {
        return levelRects.length / 4;
    }
}
