/*
 * Checks two parts of the editor's GL layer under Robolectric. The first is that each program's
 * setters work against uniforms its shader sources declare. The second is that a GlOperation
 * renders again only when its input changes or it is flagged dirty. The first test reads the
 * location fields only after every setter has run once. The second drives a counting subclass
 * through runOperation and reads its counters after each step.
 */
package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import ly.img.android.opengl.textures.GlVirtualMipMapTexture;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;

/**
 * The editor's GL programs against the shader sources in res/raw, and the rule by which an
 * operation decides to render again.
 */
@RunWith(RobolectricTestRunner.class)
public class GlRenderCoreTest {

    @Test
    public void everyUniformAProgramSetsIsDeclaredByItsShaderSources() {
        // A 4 by 4 texture is enough to bind, since the test looks only at uniform locations and
        // never at pixels.
        GlTexture2 image = new GlTexture2(4, 4);
        // Sixteen floats, the size of a 4 by 4 matrix, all zero, because only the uniform's
        // location is checked and not its value.
        float[] matrix = new float[16];

        // Each program is made through an empty anonymous subclass, which adds no behaviour of its
        // own.
        ClarityProgram clarity = new ClarityProgram() {
        };
        clarity.bindImage(image);
        clarity.setPixelDimension(1, 1);
        clarity.setClarity(0.5f);
        clarity.setColorOffset(0, 0, 0, 0);
        clarity.setColorMatrix(matrix);
        // Every location the setters above wrote must differ from -1, the value OpenGL's uniform
        // lookup gives for a name the linked shaders do not declare.
        assertLocated(clarity.imageLocation, clarity.pixelDimensionLocation, clarity.clarityLocation,
                clarity.colorOffsetLocation, clarity.colorMatrixLocation);

        SharpenGlProgram sharpen = new SharpenGlProgram() {
        };
        sharpen.bindImage(image);
        sharpen.setPixelDimension(1, 1);
        sharpen.setSharpness(1);
        assertLocated(sharpen.imageLocation, sharpen.pixelDimensionLocation, sharpen.sharpnessLocation);

        StickerProgram sticker = new StickerProgram() {
        };
        sticker.bindImage(image);
        sticker.setOutsideRangeRect(0, 0, 1, 1);
        sticker.setOutsideLineAspect(1);
        sticker.setOutsideLineColor(new float[4]);
        sticker.setColorMatrix(matrix);
        sticker.setColorOffset(0, 0, 0, 0);
        assertLocated(sticker.imageLocation, sticker.rangeRectLocation, sticker.lineAspectLocation,
                sticker.lineColorLocation, sticker.colorMatrixLocation, sticker.colorOffsetLocation);

        LinearBlurProgram blur = new LinearBlurProgram() {
        };
        // The blur binds a virtual mip-map texture rather than a GlTexture2, so the mip-map is
        // sized before it is bound.
        GlVirtualMipMapTexture mipMap = new GlVirtualMipMapTexture();
        mipMap.setSize(64, 32);
        blur.bindImageTexture(mipMap);
        blur.setOffset(0, 0, 1, 1);
        blur.setStartPositionXY(0, 0);
        blur.setEndPositionXY(1, 1);
        blur.setDelta(1, 0);
        blur.setTexSize(64, 32);
        blur.setScaledBlurRadius(40);
        // No setter call here names lodRectLocation; it is checked after bindImageTexture alone.
        assertLocated(blur.imageLocation, blur.lodRectLocation, blur.offsetLocation, blur.startPositionLocation,
                blur.endPositionLocation, blur.deltaLocation, blur.texSizeLocation, blur.blurRadiusLocation);
        // Pins the level count the mip-map texture reports for its 64 by 32 size.
        assertEquals(6, mipMap.getLevelCount());
    }

    /**
     * Traced: the first run renders (1), a second run on the same texture does not (still 1),
     * resizing that texture renders (2), and an explicit flag renders once more (3) and is then
     * cleared.
     */
    @Test
    public void anOperationRendersAgainOnlyWhenItsInputChangesOrItIsFlagged() {
        CountingOperation operation = new CountingOperation();
        GlTexture2 input = new GlTexture2(4, 4);

        // The first run renders, so dirty is already set by the time applyOperation is called.
        operation.runOperation(input);
        assertEquals(1, operation.renders);
        operation.runOperation(input);
        assertEquals(1, operation.renders);

        // The same texture object with a new size counts as a changed input.
        input.setSize(8, 8);
        operation.runOperation(input);
        assertEquals(2, operation.renders);

        operation.flagAsDirty();
        assertTrue(operation.isDirty());
        operation.runOperation(input);
        assertEquals(3, operation.renders);
        assertFalse(operation.isDirty());

        // After release, the next run calls glSetup again; the count of two includes the setup
        // that came with the first run.
        operation.onRelease();
        operation.runOperation(input);
        assertEquals(2, operation.setups);
    }

    /**
     * Fails on the first location equal to -1; the varargs let one call cover all of a program's
     * uniforms.
     */
    private static void assertLocated(int... locations) {
        for (int location : locations) {
            assertNotEquals(-1, location);
        }
    }

    /** Renders only while dirty, as an operation that keeps its last result does. */
    private static class CountingOperation extends GlOperation {
        /**
         * Counts the applyOperation calls that found dirty set.
         */
        int renders;
        /**
         * Counts glSetup calls.
         */
        int setups;

        /**
         * Left empty because this operation reads no editor state.
         */
        @Override
        public void bindStateHandler(StateHandler stateHandler) {
        }

        @Override
        public GlTexture2 applyOperation(GlTexture2 texture) {
            // Clearing dirty here is what turns a later run on an unchanged input into a no-op.
            if (dirty) {
                renders++;
                dirty = false;
            }
            return texture;
        }

        @Override
        public void glSetup() {
            setups++;
        }
    }
}
