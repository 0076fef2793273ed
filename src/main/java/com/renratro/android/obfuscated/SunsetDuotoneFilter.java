package com.renratro.android.obfuscated;

public class SunsetDuotoneFilter extends DuotoneFilterBase {
    public SunsetDuotoneFilter() {
        // Fixed identifier plus the two int arguments the duotone base takes.
        super("imgly_duotone_sunset", -464314, -3931970);
    }
}
