/*
 * Names fixed int values as compile-time constants that are copied into every class using them, so
 * changing one means rebuilding those classes. Names ascend in character order and values ascend
 * with them, each value distinct; keeping both orders aligned shows where a new entry belongs.
 */
package com.renratro.android.obfuscated;

public final class ResourceIds {
    /**
     * The upper-case PACKAGE__ names come first because upper-case letters sort before lower-case
     * ones, and their values are also the lowest.
     */
    public static final int PACKAGE__ly_img_android = 2131886081;
    public static final int PACKAGE__ly_img_android_pesdk_backend_abstractUsticker = 2131886091;
    public static final int PACKAGE__ly_img_android_pesdk_backend_sticker = 2131886100;
    public static final int PACKAGE__ly_img_android_pesdk_ui = 2131886105;
    public static final int PACKAGE__ly_img_android_pesdk_ui_sticker = 2131886115;
    /**
     * Values jump here from 2131886115 to 2131886246, so the numbers are not one contiguous block.
     */
    public static final int app_name = 2131886246;
    public static final int imgly_no_gallery_found = 2131886556;
    public static final int imgly_pesdk_license_path = 2131886557;
    public static final int imgly_pesdk_module_package = 2131886558;
    public static final int imgly_unknown_source_from_gallery = 2131886641;
    public static final int imgly_vesdk_license_path = 2131886642;
    public static final int pesdk_adjustments_title_name = 2131886870;
    public static final int pesdk_brush_title_name = 2131886878;
    public static final int pesdk_common_button_flipH = 2131886884;
    public static final int pesdk_common_button_flipV = 2131886885;
    public static final int pesdk_common_button_redo = 2131886886;
    public static final int pesdk_common_button_undo = 2131886887;
    /**
     * The eighteen pesdk_common_title_ entries take consecutive values, 2131886888 through
     * 2131886905.
     */
    public static final int pesdk_common_title_aquamarinColor = 2131886888;
    public static final int pesdk_common_title_blackColor = 2131886889;
    public static final int pesdk_common_title_blueColor = 2131886890;
    public static final int pesdk_common_title_colorPicker = 2131886891;
    public static final int pesdk_common_title_goldColor = 2131886892;
    public static final int pesdk_common_title_grayColor = 2131886893;
    public static final int pesdk_common_title_greenColor = 2131886894;
    public static final int pesdk_common_title_lightBlueColor = 2131886895;
    public static final int pesdk_common_title_oliveColor = 2131886896;
    public static final int pesdk_common_title_orangeColor = 2131886897;
    public static final int pesdk_common_title_orchidColor = 2131886898;
    public static final int pesdk_common_title_pinkColor = 2131886899;
    public static final int pesdk_common_title_pipettableColor = 2131886900;
    public static final int pesdk_common_title_purpleColor = 2131886901;
    public static final int pesdk_common_title_redColor = 2131886902;
    public static final int pesdk_common_title_transparentColor = 2131886903;
    public static final int pesdk_common_title_whiteColor = 2131886904;
    public static final int pesdk_common_title_yellowColor = 2131886905;
    public static final int pesdk_editor_accept = 2131886906;
    public static final int pesdk_editor_button_closeEditorAlertCancelation = 2131886907;
    public static final int pesdk_editor_button_closeEditorAlertConfirmation = 2131886908;
    public static final int pesdk_editor_button_somethingWentWrongCloseEditor = 2131886909;
    public static final int pesdk_editor_cancel = 2131886910;
    public static final int pesdk_editor_save = 2131886911;
    public static final int pesdk_editor_text_closeEditorAlert = 2131886912;
    public static final int pesdk_editor_text_exportProgress = 2131886913;
    public static final int pesdk_editor_text_exportProgressUnknown = 2131886914;
    public static final int pesdk_editor_text_loadProgress = 2131886915;
    public static final int pesdk_editor_text_loadProgressUnknown = 2131886916;
    public static final int pesdk_editor_text_somethingWentWrongAlert = 2131886917;
    public static final int pesdk_editor_title_closeEditorAlert = 2131886918;
    public static final int pesdk_editor_title_mainMenu = 2131886919;
    public static final int pesdk_editor_title_name = 2131886920;
    public static final int pesdk_editor_title_somethingWentWrongAlert = 2131886921;
    /**
     * Values jump here from 2131886921 to 2131887001.
     */
    public static final int pesdk_filter_title_name = 2131887001;
    public static final int pesdk_focus_title_name = 2131887007;
    public static final int pesdk_frame_title_name = 2131887017;
    public static final int pesdk_overlay_title_name = 2131887037;
    /**
     * The sixteen pesdk_sticker_ entries run without gaps from 2131887038 to 2131887053.
     */
    public static final int pesdk_sticker_button_add = 2131887038;
    public static final int pesdk_sticker_button_brightness = 2131887039;
    public static final int pesdk_sticker_button_bringToFront = 2131887040;
    public static final int pesdk_sticker_button_color = 2131887041;
    public static final int pesdk_sticker_button_contrast = 2131887042;
    public static final int pesdk_sticker_button_delete = 2131887043;
    public static final int pesdk_sticker_button_flipH = 2131887044;
    public static final int pesdk_sticker_button_flipV = 2131887045;
    public static final int pesdk_sticker_button_opacity = 2131887046;
    public static final int pesdk_sticker_button_replace = 2131887047;
    public static final int pesdk_sticker_button_saturation = 2131887048;
    public static final int pesdk_sticker_button_straighten = 2131887049;
    public static final int pesdk_sticker_category_name_custom = 2131887050;
    public static final int pesdk_sticker_title_color = 2131887051;
    public static final int pesdk_sticker_title_name = 2131887052;
    public static final int pesdk_sticker_title_options = 2131887053;
    /**
     * textDesign sorts before text_title because D comes before the underscore in character order,
     * and its value, 2131887079, is lower too.
     */
    public static final int pesdk_textDesign_title_name = 2131887079;
    public static final int pesdk_text_title_name = 2131887096;
    public static final int pesdk_transform_title_name = 2131887103;
    public static final int status_bar_notification_info_overflow = 2131887284;
    /**
     * The last three values step by one, from 2131887359 to 2131887361.
     */
    public static final int vesdk_audio_composition_title_name = 2131887359;
    public static final int vesdk_video_composition_title_name = 2131887360;
    public static final int vesdk_video_trim_title_name = 2131887361;
}
