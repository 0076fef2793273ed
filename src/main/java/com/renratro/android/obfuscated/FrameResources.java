package com.renratro.android.obfuscated;

/**
 * String resource ids of the frame tool.
 */
public final class FrameResources {
    public static final int pesdk_frame_title_name = R.string.pesdk_frame_title_name;
    public static final int pesdk_frame_title_options = R.string.pesdk_frame_title_options;

    private FrameResources() {
    }
}
