/*
 * Integer ids for fragment and vertex shader entries, held as compile-time constants that Java
 * inlines into any class reading them. A changed value reaches callers only after they are
 * recompiled.
 */
package com.renratro.android.obfuscated;

public final class ShaderResourceIds {

    /**
     * The fragment entries are listed in name order, but their values have gaps, so no id can be
     * reached by offset from another.
     */
    public static final int fragment_shader_alpha = 2131820546;
    public static final int fragment_shader_brush = 2131820547;
    public static final int fragment_shader_chunk = 2131820548;
    public static final int fragment_shader_crop_mask = 2131820550;
    public static final int fragment_shader_debug = 2131820551;
    public static final int fragment_shader_default = 2131820552;
    public static final int fragment_shader_jpeg = 2131820557;
    public static final int fragment_shader_layer = 2131820558;
    public static final int fragment_shader_prepare_png_data = 2131820561;
    public static final int fragment_shader_radial_brush_face = 2131820563;
    public static final int fragment_shader_shift_order_and_convert_to_yuv = 2131820566;
    public static final int fragment_shader_sticker = 2131820567;
    public static final int fragment_shader_tile = 2131820568;
    /**
     * The vertex shader ids come after all the fragment ids and also have gaps between them.
     */
    public static final int vertex_shader_aspect = 2131820572;
    public static final int vertex_shader_default = 2131820574;
    public static final int vertex_shader_fragcoord = 2131820575;
    public static final int vertex_shader_layer = 2131820576;
    public static final int vertex_shader_particle = 2131820578;
    public static final int vertex_shader_tile = 2131820579;
}
