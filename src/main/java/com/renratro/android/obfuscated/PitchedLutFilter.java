package com.renratro.android.obfuscated;

import ly.img.android.pesdk.backend.decoder.ImageSource;

public class PitchedLutFilter extends LutFilterBase {
    public PitchedLutFilter() {
        // Fixed identifier. The 5, 5, 128 arguments match the _5_5_128 suffix of the resource
        // name.
        super("imgly_lut_pitched", ImageSource.create(R.drawable.imgly_lut_pitched_5_5_128), 5, 5, 128);
    }
}
