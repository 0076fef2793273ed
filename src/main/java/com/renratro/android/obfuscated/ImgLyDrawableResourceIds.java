/*
 * Maps drawable names to fixed integer resource IDs held in public static final int fields, so
 * other code can refer to a drawable by name instead of by number. Most fields get their value at
 * the declaration and are compile-time constants. The rest are declared blank and are filled in by
 * the single static initializer at the end of the class. No method reads or changes the values,
 * and the only state is these fields, each set once during class initialization. The two groups
 * differ for callers: constant values are copied into the classes that use them when those classes
 * are compiled, while the others are read from this class at run time, which first runs its static
 * block.
 */
package com.renratro.android.obfuscated;

/**
 * Holds only static fields and declares no constructor, so Java supplies a public no-argument one;
 * an instance would carry no data. Every value is read through the class name, for example
 * ImgLyDrawableResourceIds.imgly_button, which yields 2131231059. All values are below
 * Integer.MAX_VALUE, 2147483647, so each fits an int without overflow.
 */
public final class ImgLyDrawableResourceIds {
    /**
     * Each field initialized with an int literal is a constant variable, so javac copies the
     * literal into every class that reads it. Changing a value such as 2131231058 here has no
     * effect on those classes until they are recompiled as well.
     */
    public static final int imgly_broken_or_missing_file = 2131231058;
    public static final int imgly_button = 2131231059;
    public static final int imgly_button_click_overlay = 2131231060;
    public static final int imgly_button_disabled = 2131231061;
    public static final int imgly_button_normal = 2131231062;
    public static final int imgly_button_pressed = 2131231063;
    /**
     * Values are not contiguous: imgly_button_pressed is 2131231063 and this field is 2131231075.
     * An ID therefore cannot be reached by adding an offset to a neighbour's value; read each one
     * from its own field.
     */
    public static final int imgly_dct_table_lut = 2131231075;
    public static final int imgly_dialog_background = 2131231079;
    public static final int imgly_filter_preview_photo = 2131231080;
    public static final int imgly_headless_processing_icon = 2131231117;
    /**
     * The icon fields follow the same rule as the ones above: a literal at the declaration, fixed
     * at compile time. That also makes them usable as case labels in a switch or as annotation
     * element values.
     */
    public static final int imgly_icon_add = 2131231118;
    public static final int imgly_icon_back = 2131231119;
    public static final int imgly_icon_backward = 2131231120;
    public static final int imgly_icon_cancel = 2131231125;
    public static final int imgly_icon_color_picker = 2131231126;
    public static final int imgly_icon_color_selected = 2131231127;
    public static final int imgly_icon_confirm = 2131231128;
    public static final int imgly_icon_default_color_bg = 2131231130;
    public static final int imgly_icon_default_color_fill = 2131231131;
    public static final int imgly_icon_delete = 2131231132;
    public static final int imgly_icon_download = 2131231133;
    public static final int imgly_icon_edit = 2131231134;
    public static final int imgly_icon_font = 2131231137;
    public static final int imgly_icon_forward = 2131231138;
    public static final int imgly_icon_go_back = 2131231139;
    public static final int imgly_icon_horizontal_flip = 2131231140;
    public static final int imgly_icon_item_options = 2131231142;
    public static final int imgly_icon_mute_unmute = 2131231143;
    public static final int imgly_icon_muted = 2131231144;
    public static final int imgly_icon_option_add = 2131231145;
    /**
     * Several names come as a triple: a plain name plus the same name with _active and with
     * _normal. Each of the three is a separate ID, here 2131231146, 2131231147 and 2131231148.
     * Nothing in this class links them, so code that needs one of them must name that field
     * directly.
     */
    public static final int imgly_icon_option_align_center = 2131231146;
    public static final int imgly_icon_option_align_center_active = 2131231147;
    public static final int imgly_icon_option_align_center_normal = 2131231148;
    public static final int imgly_icon_option_align_fill = 2131231149;
    public static final int imgly_icon_option_align_fill_active = 2131231150;
    public static final int imgly_icon_option_align_fill_normal = 2131231151;
    public static final int imgly_icon_option_align_left = 2131231152;
    public static final int imgly_icon_option_align_left_active = 2131231153;
    public static final int imgly_icon_option_align_left_normal = 2131231154;
    public static final int imgly_icon_option_align_resize = 2131231155;
    public static final int imgly_icon_option_align_resize_active = 2131231156;
    public static final int imgly_icon_option_align_resize_normal = 2131231157;
    public static final int imgly_icon_option_align_right = 2131231158;
    public static final int imgly_icon_option_align_right_active = 2131231159;
    public static final int imgly_icon_option_align_right_normal = 2131231160;
    /**
     * This jumps from 2131231160 for the last align field to 2131231167. This is another gap, so
     * the order of fields tells nothing about how far apart their values are.
     */
    public static final int imgly_icon_option_bring_to_front = 2131231167;
    public static final int imgly_icon_option_color_pipette = 2131231171;
    public static final int imgly_icon_option_flip_horizontal = 2131231178;
    public static final int imgly_icon_option_flip_horizontal_active = 2131231179;
    public static final int imgly_icon_option_flip_horizontal_normal = 2131231180;
    public static final int imgly_icon_option_flip_vertical = 2131231181;
    public static final int imgly_icon_option_flip_vertical_active = 2131231182;
    public static final int imgly_icon_option_flip_vertical_normal = 2131231183;
    public static final int imgly_icon_option_magic = 2131231211;
    public static final int imgly_icon_option_magic_active = 2131231212;
    public static final int imgly_icon_option_magic_normal = 2131231213;
    public static final int imgly_icon_option_opacity = 2131231214;
    public static final int imgly_icon_option_opacity_active = 2131231215;
    public static final int imgly_icon_option_opacity_normal = 2131231216;
    public static final int imgly_icon_option_rotate_left = 2131231218;
    public static final int imgly_icon_option_rotate_left_active = 2131231219;
    public static final int imgly_icon_option_rotate_left_normal = 2131231220;
    public static final int imgly_icon_option_rotate_right = 2131231221;
    public static final int imgly_icon_option_rotate_right_active = 2131231222;
    public static final int imgly_icon_option_rotate_right_normal = 2131231223;
    /**
     * The _bg and _fill fields come in pairs with adjacent values, for example 2131231227 and
     * 2131231228. They remain two independent IDs: renaming or removing one leaves its partner
     * untouched, and every reader of the removed one fails to compile.
     */
    public static final int imgly_icon_option_selected_brush_color_bg = 2131231227;
    public static final int imgly_icon_option_selected_brush_color_fill = 2131231228;
    public static final int imgly_icon_option_sticker_color_bg = 2131231238;
    public static final int imgly_icon_option_sticker_color_fill = 2131231239;
    public static final int imgly_icon_option_text_background_color_bg = 2131231249;
    public static final int imgly_icon_option_text_background_color_fill = 2131231250;
    public static final int imgly_icon_option_text_color_bg = 2131231251;
    public static final int imgly_icon_option_text_color_fill = 2131231252;
    public static final int imgly_icon_option_undo = 2131231255;
    /**
     * Pause, play and play_pause sit at 2131231259, 2131231261 and 2131231262, with
     * imgly_icon_photoroll between them at 2131231260. Related names do not get a block of numbers
     * of their own.
     */
    public static final int imgly_icon_pause = 2131231259;
    public static final int imgly_icon_photoroll = 2131231260;
    public static final int imgly_icon_play = 2131231261;
    public static final int imgly_icon_play_pause = 2131231262;
    public static final int imgly_icon_play_pause_option = 2131231263;
    /**
     * Redo has a plain, a _disabled and an _enabled field, 2131231264 to 2131231266. Each is a
     * separate constant, chosen by naming the field.
     */
    public static final int imgly_icon_redo = 2131231264;
    public static final int imgly_icon_redo_disabled = 2131231265;
    public static final int imgly_icon_redo_enabled = 2131231266;
    public static final int imgly_icon_replace = 2131231267;
    public static final int imgly_icon_reset = 2131231268;
    public static final int imgly_icon_save = 2131231270;
    public static final int imgly_icon_save_compat = 2131231271;
    public static final int imgly_icon_straighten = 2131231279;
    /**
     * Declared without an initializer, so this is a blank final and not a constant variable. It
     * has no value until the static block at the end of the class runs, and the compiler rejects
     * the class unless that block assigns it exactly once.
     */
    public static final int imgly_icon_text_design_padding_thumb;
    /**
     * From here through imgly_slider_thumb_pressed each field again has a literal initializer and
     * is a compile-time constant, unlike the field just above.
     */
    public static final int imgly_icon_to_front = 2131231300;
    public static final int imgly_icon_to_front_disabled = 2131231301;
    public static final int imgly_icon_to_front_enabled = 2131231302;
    /**
     * The tool icons form one run of thirteen fields with consecutive values from 2131231303 to
     * 2131231315. That run exists only in these literals, and no code here iterates over it or
     * depends on its order.
     */
    public static final int imgly_icon_tool_adjust = 2131231303;
    public static final int imgly_icon_tool_audio = 2131231304;
    public static final int imgly_icon_tool_brush = 2131231305;
    public static final int imgly_icon_tool_filters = 2131231306;
    public static final int imgly_icon_tool_focus = 2131231307;
    public static final int imgly_icon_tool_frame = 2131231308;
    public static final int imgly_icon_tool_overlay = 2131231309;
    public static final int imgly_icon_tool_sticker = 2131231310;
    public static final int imgly_icon_tool_text = 2131231311;
    public static final int imgly_icon_tool_text_design = 2131231312;
    public static final int imgly_icon_tool_transform = 2131231313;
    public static final int imgly_icon_tool_trim = 2131231314;
    public static final int imgly_icon_tool_video_composition = 2131231315;
    /**
     * As with redo, undo has a plain, a _disabled and an _enabled field, 2131231316 to 2131231318,
     * each read on its own.
     */
    public static final int imgly_icon_undo = 2131231316;
    public static final int imgly_icon_undo_disabled = 2131231317;
    public static final int imgly_icon_undo_enabled = 2131231318;
    public static final int imgly_icon_unmuted = 2131231319;
    public static final int imgly_icon_vertical_flip = 2131231320;
    public static final int imgly_icon_wait = 2131231321;
    public static final int imgly_item_border = 2131231322;
    public static final int imgly_item_color_overlay = 2131231323;
    public static final int imgly_item_folder_overlay = 2131231325;
    public static final int imgly_item_folder_overlay_active = 2131231326;
    public static final int imgly_item_folder_overlay_normal = 2131231327;
    public static final int imgly_item_select = 2131231328;
    public static final int imgly_item_underline = 2131231336;
    /**
     * The pipette and its _mask have separate IDs, 2131231337 and 2131231338, so a caller that
     * needs both must read both fields.
     */
    public static final int imgly_layer_element_color_pipette = 2131231337;
    public static final int imgly_layer_element_color_pipette_mask = 2131231338;
    public static final int imgly_list_item_label_background = 2131231339;
    public static final int imgly_list_thumb = 2131231340;
    public static final int imgly_list_thumb_handle = 2131231341;
    public static final int imgly_list_thumb_normal = 2131231342;
    public static final int imgly_list_thumb_pressed = 2131231343;
    /**
     * The values jump from 2131231343 for the last list thumb to 2131231417 here, so the numbers
     * follow no fixed step.
     */
    public static final int imgly_slider_background = 2131231417;
    public static final int imgly_slider_progress = 2131231418;
    public static final int imgly_slider_thumb = 2131231419;
    public static final int imgly_slider_thumb_disabled = 2131231420;
    public static final int imgly_slider_thumb_normal = 2131231421;
    public static final int imgly_slider_thumb_pressed = 2131231422;
    /**
     * This run of blank finals, down to imgly_text_design_particle_triangle_10, gets its values in
     * the static block. Another class reading one of them goes through this class at run time,
     * which initializes the class first if needed, so the value seen is the one the block assigns.
     * Because they are not constant expressions, none of them can serve as a switch case label or
     * an annotation value.
     */
    public static final int imgly_text_design_asset_badge1;
    public static final int imgly_text_design_asset_badge2;
    public static final int imgly_text_design_asset_badge3;
    public static final int imgly_text_design_asset_badge4;
    public static final int imgly_text_design_asset_banderole_small;
    public static final int imgly_text_design_asset_black_background;
    public static final int imgly_text_design_asset_celebrate_01;
    public static final int imgly_text_design_asset_celebrate_02;
    public static final int imgly_text_design_asset_celebrate_03;
    public static final int imgly_text_design_asset_celebrate_04;
    public static final int imgly_text_design_asset_celebrate_05;
    public static final int imgly_text_design_asset_decorative_01;
    public static final int imgly_text_design_asset_decorative_02;
    public static final int imgly_text_design_asset_decorative_03;
    public static final int imgly_text_design_asset_decorative_04;
    public static final int imgly_text_design_asset_decorative_05;
    public static final int imgly_text_design_asset_decorative_06;
    public static final int imgly_text_design_asset_decorative_07;
    public static final int imgly_text_design_asset_decorative_08;
    public static final int imgly_text_design_asset_speech_bubble3;
    public static final int imgly_text_design_asset_speech_bubble4;
    public static final int imgly_text_design_asset_speech_bubble5;
    public static final int imgly_text_design_asset_speech_bubble_small;
    public static final int imgly_text_design_asset_speech_bubble_small2;
    public static final int imgly_text_design_asset_watercolor_01;
    public static final int imgly_text_design_asset_watercolor_02;
    public static final int imgly_text_design_asset_watercolor_03;
    /**
     * The particle fields come in numbered sets: ten brush, ten circle, six holder and ten
     * triangle. The numbers are part of the names only, and each field still needs its own
     * assignment in the static block.
     */
    public static final int imgly_text_design_particle_brush_01;
    public static final int imgly_text_design_particle_brush_02;
    public static final int imgly_text_design_particle_brush_03;
    public static final int imgly_text_design_particle_brush_04;
    public static final int imgly_text_design_particle_brush_05;
    public static final int imgly_text_design_particle_brush_06;
    public static final int imgly_text_design_particle_brush_07;
    public static final int imgly_text_design_particle_brush_08;
    public static final int imgly_text_design_particle_brush_09;
    public static final int imgly_text_design_particle_brush_10;
    public static final int imgly_text_design_particle_circle_01;
    public static final int imgly_text_design_particle_circle_02;
    public static final int imgly_text_design_particle_circle_03;
    public static final int imgly_text_design_particle_circle_04;
    public static final int imgly_text_design_particle_circle_05;
    public static final int imgly_text_design_particle_circle_06;
    public static final int imgly_text_design_particle_circle_07;
    public static final int imgly_text_design_particle_circle_08;
    public static final int imgly_text_design_particle_circle_09;
    public static final int imgly_text_design_particle_circle_10;
    public static final int imgly_text_design_particle_holder_01;
    public static final int imgly_text_design_particle_holder_02;
    public static final int imgly_text_design_particle_holder_03;
    public static final int imgly_text_design_particle_holder_04;
    public static final int imgly_text_design_particle_holder_05;
    public static final int imgly_text_design_particle_holder_06;
    public static final int imgly_text_design_particle_triangle_01;
    public static final int imgly_text_design_particle_triangle_02;
    public static final int imgly_text_design_particle_triangle_03;
    public static final int imgly_text_design_particle_triangle_04;
    public static final int imgly_text_design_particle_triangle_05;
    public static final int imgly_text_design_particle_triangle_06;
    public static final int imgly_text_design_particle_triangle_07;
    public static final int imgly_text_design_particle_triangle_08;
    public static final int imgly_text_design_particle_triangle_09;
    public static final int imgly_text_design_particle_triangle_10;
    /**
     * These four return to literal initializers and are constants again, although they sit between
     * two groups of blank finals. A new field placed here behaves like its neighbours only if it
     * is written the same way, with a literal or with a later assignment in the static block.
     */
    public static final int imgly_transparent_identity = 2131231564;
    public static final int imgly_transparent_identity_alpha_slider = 2131231565;
    public static final int imgly_transparent_identity_color_item = 2131231566;
    public static final int imgly_transparent_identity_image_bg = 2131231567;
    /**
     * This is the last group of blank finals, assigned at the end of the static block. Suffixes
     * such as 1_1 and 4_3 are only part of the names; nothing in this class reads them as numbers.
     */
    public static final int imgly_xib_image_text_design_equal_width_background1_1;
    public static final int imgly_xib_image_text_design_equal_width_background1_2;
    public static final int imgly_xib_image_text_design_equal_width_background1_3;
    public static final int imgly_xib_image_text_design_equal_width_background2_1;
    public static final int imgly_xib_image_text_design_equal_width_background2_2;
    public static final int imgly_xib_image_text_design_equal_width_background3_1;
    public static final int imgly_xib_image_text_design_equal_width_background3_2;
    public static final int imgly_xib_image_text_design_equal_width_background4_1;
    public static final int imgly_xib_image_text_design_equal_width_background4_2;
    public static final int imgly_xib_image_text_design_equal_width_background4_3;
    /**
     * The remaining fields, to the end of the list, are literal constants like the first group,
     * and they are inlined into the classes that read them.
     */
    public static final int notification_action_background = 2131231602;
    public static final int notification_bg = 2131231603;
    public static final int notification_bg_low = 2131231604;
    public static final int notification_bg_low_normal = 2131231605;
    public static final int notification_bg_low_pressed = 2131231606;
    public static final int notification_bg_normal = 2131231607;
    public static final int notification_bg_normal_pressed = 2131231608;
    public static final int notification_icon_background = 2131231609;
    public static final int notification_template_icon_bg = 2131231610;
    public static final int notification_template_icon_low_bg = 2131231611;
    public static final int notification_tile_bg = 2131231612;
    public static final int notify_panel_notification_icon_bg = 2131231613;

    // These IDs are assigned here rather than at declaration, so they are not compile-time constants.
    static {
        // Java runs these assignments once, in the order written, while initializing the class.
        // Their order does not change any result, because no assignment reads another field.
        imgly_icon_text_design_padding_thumb = 2131231295;
        // Each assignment here matches one blank final declared above. Dropping one makes the
        // compiler report that the field might not have been initialized, and a second assignment
        // to the same field is also a compile error.
        imgly_text_design_asset_badge1 = 2131231501;
        imgly_text_design_asset_badge2 = 2131231502;
        imgly_text_design_asset_badge3 = 2131231503;
        imgly_text_design_asset_badge4 = 2131231504;
        imgly_text_design_asset_banderole_small = 2131231505;
        imgly_text_design_asset_black_background = 2131231506;
        imgly_text_design_asset_celebrate_01 = 2131231507;
        imgly_text_design_asset_celebrate_02 = 2131231508;
        imgly_text_design_asset_celebrate_03 = 2131231509;
        imgly_text_design_asset_celebrate_04 = 2131231510;
        imgly_text_design_asset_celebrate_05 = 2131231511;
        imgly_text_design_asset_decorative_01 = 2131231512;
        imgly_text_design_asset_decorative_02 = 2131231513;
        imgly_text_design_asset_decorative_03 = 2131231514;
        imgly_text_design_asset_decorative_04 = 2131231515;
        imgly_text_design_asset_decorative_05 = 2131231516;
        imgly_text_design_asset_decorative_06 = 2131231517;
        imgly_text_design_asset_decorative_07 = 2131231518;
        imgly_text_design_asset_decorative_08 = 2131231519;
        imgly_text_design_asset_speech_bubble3 = 2131231520;
        imgly_text_design_asset_speech_bubble4 = 2131231521;
        imgly_text_design_asset_speech_bubble5 = 2131231522;
        imgly_text_design_asset_speech_bubble_small = 2131231523;
        imgly_text_design_asset_speech_bubble_small2 = 2131231524;
        imgly_text_design_asset_watercolor_01 = 2131231525;
        imgly_text_design_asset_watercolor_02 = 2131231526;
        imgly_text_design_asset_watercolor_03 = 2131231527;
        // The brush particle IDs run from 2131231528 to 2131231537, one per field in numbered
        // order. Nothing computes them from a base value, so a new entry in this run needs both a
        // declaration above and its own line here.
        imgly_text_design_particle_brush_01 = 2131231528;
        imgly_text_design_particle_brush_02 = 2131231529;
        imgly_text_design_particle_brush_03 = 2131231530;
        imgly_text_design_particle_brush_04 = 2131231531;
        imgly_text_design_particle_brush_05 = 2131231532;
        imgly_text_design_particle_brush_06 = 2131231533;
        imgly_text_design_particle_brush_07 = 2131231534;
        imgly_text_design_particle_brush_08 = 2131231535;
        imgly_text_design_particle_brush_09 = 2131231536;
        imgly_text_design_particle_brush_10 = 2131231537;
        imgly_text_design_particle_circle_01 = 2131231538;
        imgly_text_design_particle_circle_02 = 2131231539;
        imgly_text_design_particle_circle_03 = 2131231540;
        imgly_text_design_particle_circle_04 = 2131231541;
        imgly_text_design_particle_circle_05 = 2131231542;
        imgly_text_design_particle_circle_06 = 2131231543;
        imgly_text_design_particle_circle_07 = 2131231544;
        imgly_text_design_particle_circle_08 = 2131231545;
        imgly_text_design_particle_circle_09 = 2131231546;
        imgly_text_design_particle_circle_10 = 2131231547;
        imgly_text_design_particle_holder_01 = 2131231548;
        imgly_text_design_particle_holder_02 = 2131231549;
        imgly_text_design_particle_holder_03 = 2131231550;
        imgly_text_design_particle_holder_04 = 2131231551;
        imgly_text_design_particle_holder_05 = 2131231552;
        imgly_text_design_particle_holder_06 = 2131231553;
        imgly_text_design_particle_triangle_01 = 2131231554;
        imgly_text_design_particle_triangle_02 = 2131231555;
        imgly_text_design_particle_triangle_03 = 2131231556;
        imgly_text_design_particle_triangle_04 = 2131231557;
        imgly_text_design_particle_triangle_05 = 2131231558;
        imgly_text_design_particle_triangle_06 = 2131231559;
        imgly_text_design_particle_triangle_07 = 2131231560;
        imgly_text_design_particle_triangle_08 = 2131231561;
        imgly_text_design_particle_triangle_09 = 2131231562;
        imgly_text_design_particle_triangle_10 = 2131231563;
        // These ten assignments fill the last group of blank finals, with values from 2131231568
        // to 2131231577 in the same order as their declarations.
        imgly_xib_image_text_design_equal_width_background1_1 = 2131231568;
        imgly_xib_image_text_design_equal_width_background1_2 = 2131231569;
        imgly_xib_image_text_design_equal_width_background1_3 = 2131231570;
        imgly_xib_image_text_design_equal_width_background2_1 = 2131231571;
        imgly_xib_image_text_design_equal_width_background2_2 = 2131231572;
        imgly_xib_image_text_design_equal_width_background3_1 = 2131231573;
        imgly_xib_image_text_design_equal_width_background3_2 = 2131231574;
        imgly_xib_image_text_design_equal_width_background4_1 = 2131231575;
        imgly_xib_image_text_design_equal_width_background4_2 = 2131231576;
        // This is the last statement of the block. Once it completes, the class is initialized and
        // every field in it holds its final value.
        imgly_xib_image_text_design_equal_width_background4_3 = 2131231577;
    }
}
