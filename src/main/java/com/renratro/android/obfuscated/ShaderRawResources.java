/*
 * Maps the names of raw fragment and vertex shader resources to fixed int ids. Java inlines static
 * final int constants at each place they are used, so code compiled against these values keeps the
 * old numbers until it is rebuilt. A resource whose name is missing here, such as
 * vertex_shader_offset, has to be reached another way.
 */
package com.renratro.android.obfuscated;

public final class ShaderRawResources {
    public static final int fragment_shader_alpha = 2131820546;
    public static final int fragment_shader_crop_mask = 2131820550;
    public static final int fragment_shader_debug = 2131820551;
    public static final int fragment_shader_default = 2131820552;
    public static final int fragment_shader_frame_opacity = 2131820554;
    public static final int fragment_shader_jpeg = 2131820557;
    public static final int fragment_shader_layer = 2131820558;
    public static final int fragment_shader_prepare_png_data = 2131820561;
    public static final int fragment_shader_shift_order_and_convert_to_yuv = 2131820566;
    public static final int fragment_shader_sticker = 2131820567;
    public static final int fragment_shader_tile = 2131820568;
    public static final int vertex_shader_aspect = 2131820572;
    public static final int vertex_shader_default = 2131820574;
    public static final int vertex_shader_fragcoord = 2131820575;
    public static final int vertex_shader_layer = 2131820576;
    public static final int vertex_shader_particle = 2131820578;
    public static final int vertex_shader_tile = 2131820579;
}
