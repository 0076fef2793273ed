/*
 * Lookup-table filter for the steel look, passing one drawable and the values 5, 5 and 128,
 * matching the numbers in its resource name.
 */
package com.renratro.android.obfuscated;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class SteelLutSource extends LutFilterBase {
    public SteelLutSource() {
        super("imgly_lut_steel",
                ImageSource.create(R.drawable.imgly_lut_steel_5_5_128),
                5, 5, 128);
    }
}
