/*
 * Passes a fixed id, an image source built from a bundled drawable, and three fixed numbers to
 * LutFilterBase.
 */
package com.renratro.android.obfuscated;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class ElderLutFilter extends LutFilterBase {
    public ElderLutFilter() {
        super("imgly_lut_elder", ImageSource.create(R.drawable.imgly_lut_elder_5_5_128), 5, 5, 128);
    }
}
