/*
 * Tests WordsLayout, which sets a Words list as lines of text fitted to a given width with the
 * given typeface. Runs of spaces and tabs, inside and around the words, come out as single spaces,
 * and the resulting line is scaled so its width equals the frame width. Its height scales with the
 * width too. Words that are all blank produce no lines.
 */
package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Typeface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.List;

import ly.img.android.pesdk.backend.text_design.type.Words;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WordsLayoutTest {

    @Test
    public void wordsAreSetInOneLineScaledToTheTextWidth() {
        // Leading, doubled, tab and trailing whitespace across two words, all expected to collapse
        // to single spaces.
        Words words = new Words(Arrays.asList(" a  quick", "brown\tfox "));
        WordsLayout layout = new WordsLayout(words, 250f, new TextAttributes(Typeface.DEFAULT));

        List<TextLine> lines = layout.layoutLines();

        assertEquals(1, lines.size());
        TextLine line = lines.get(0);
        assertEquals("a quick brown fox", line.getText());
        assertEquals(250f, line.getRect().width(), 0.01f);
        assertTrue(line.isLastLine());

        // Scaled to the frame: twice the width, twice the height.
        float height = line.getRect().height();
        assertTrue(height > 0f);
        // Same words at double the width; because the line is scaled as a whole, its height must
        // double as well.
        TextLine wide = new WordsLayout(words, 500f, new TextAttributes(Typeface.DEFAULT)).layoutLines().get(0);
        assertEquals(2 * height, wide.getRect().height(), 0.01f);
    }

    @Test
    public void blankWordsGiveNoLines() {
        WordsLayout layout = new WordsLayout(new Words(Arrays.asList(" ", "")), 250f,
                new TextAttributes(Typeface.DEFAULT));

        // Blank and empty words give an empty list, not a line with no text.
        assertTrue(layout.layoutLines().isEmpty());
    }
}
