/*
 * Exposes drawable resource ids under static names, each field copying the matching R.drawable
 * value when the class is initialized. The class holds only these constants, so code can refer to
 * the drawables through this holder as well as through the resource class. Renaming or removing a
 * drawable resource breaks the matching field at build time.
 */
package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.R;

public final class ImglyDrawableIds {
    /**
     * Each field holds an int resource id, not a loaded Drawable, so callers must resolve it
     * through Resources or a view before it can be drawn.
     */
    public static final int imgly_broken_or_missing_file = R.drawable.imgly_broken_or_missing_file;
    /**
     * The button entries are a base id plus click-overlay, disabled, normal and pressed ids; each
     * is a separate resource and the fields impose no link between them.
     */
    public static final int imgly_button = R.drawable.imgly_button;
    public static final int imgly_button_click_overlay = R.drawable.imgly_button_click_overlay;
    public static final int imgly_button_disabled = R.drawable.imgly_button_disabled;
    public static final int imgly_button_normal = R.drawable.imgly_button_normal;
    public static final int imgly_button_pressed = R.drawable.imgly_button_pressed;
    /**
     * Every field name matches its resource name exactly, so the holder adds no mapping of its
     * own.
     */
    public static final int imgly_dct_table_lut = R.drawable.imgly_dct_table_lut;
    public static final int imgly_dialog_background = R.drawable.imgly_dialog_background;
    public static final int imgly_filter_preview_photo = R.drawable.imgly_filter_preview_photo;
    public static final int imgly_headless_processing_icon = R.drawable.imgly_headless_processing_icon;
    /**
     * Icon ids follow in alphabetical order; the order carries no meaning for the values.
     */
    public static final int imgly_icon_add = R.drawable.imgly_icon_add;
    public static final int imgly_icon_back = R.drawable.imgly_icon_back;
    public static final int imgly_icon_backward = R.drawable.imgly_icon_backward;
    public static final int imgly_icon_cancel = R.drawable.imgly_icon_cancel;
    public static final int imgly_icon_color_picker = R.drawable.imgly_icon_color_picker;
    public static final int imgly_icon_color_selected = R.drawable.imgly_icon_color_selected;
    public static final int imgly_icon_confirm = R.drawable.imgly_icon_confirm;
    public static final int imgly_icon_default_color_bg = R.drawable.imgly_icon_default_color_bg;
    public static final int imgly_icon_default_color_fill = R.drawable.imgly_icon_default_color_fill;
    public static final int imgly_icon_delete = R.drawable.imgly_icon_delete;
    public static final int imgly_icon_download = R.drawable.imgly_icon_download;
    public static final int imgly_icon_edit = R.drawable.imgly_icon_edit;
    public static final int imgly_icon_forward = R.drawable.imgly_icon_forward;
    public static final int imgly_icon_go_back = R.drawable.imgly_icon_go_back;
    public static final int imgly_icon_horizontal_flip = R.drawable.imgly_icon_horizontal_flip;
    public static final int imgly_icon_item_options = R.drawable.imgly_icon_item_options;
    public static final int imgly_icon_mute_unmute = R.drawable.imgly_icon_mute_unmute;
    public static final int imgly_icon_muted = R.drawable.imgly_icon_muted;
    public static final int imgly_icon_option_add = R.drawable.imgly_icon_option_add;
    /**
     * Several option icons come as a base id with _active and _normal siblings; all three are
     * separate resources and are read independently.
     */
    public static final int imgly_icon_option_align_resize = R.drawable.imgly_icon_option_align_resize;
    public static final int imgly_icon_option_align_resize_active = R.drawable.imgly_icon_option_align_resize_active;
    public static final int imgly_icon_option_align_resize_normal = R.drawable.imgly_icon_option_align_resize_normal;
    public static final int imgly_icon_option_bring_to_front = R.drawable.imgly_icon_option_bring_to_front;
    public static final int imgly_icon_option_color_pipette = R.drawable.imgly_icon_option_color_pipette;
    public static final int imgly_icon_option_flip_horizontal = R.drawable.imgly_icon_option_flip_horizontal;
    public static final int imgly_icon_option_flip_horizontal_active = R.drawable.imgly_icon_option_flip_horizontal_active;
    public static final int imgly_icon_option_flip_horizontal_normal = R.drawable.imgly_icon_option_flip_horizontal_normal;
    public static final int imgly_icon_option_flip_vertical = R.drawable.imgly_icon_option_flip_vertical;
    public static final int imgly_icon_option_flip_vertical_active = R.drawable.imgly_icon_option_flip_vertical_active;
    public static final int imgly_icon_option_flip_vertical_normal = R.drawable.imgly_icon_option_flip_vertical_normal;
    public static final int imgly_icon_option_frame_none = R.drawable.imgly_icon_option_frame_none;
    public static final int imgly_icon_option_frame_none_active = R.drawable.imgly_icon_option_frame_none_active;
    public static final int imgly_icon_option_frame_none_normal = R.drawable.imgly_icon_option_frame_none_normal;
    public static final int imgly_icon_option_magic = R.drawable.imgly_icon_option_magic;
    public static final int imgly_icon_option_magic_active = R.drawable.imgly_icon_option_magic_active;
    public static final int imgly_icon_option_magic_normal = R.drawable.imgly_icon_option_magic_normal;
    public static final int imgly_icon_option_opacity = R.drawable.imgly_icon_option_opacity;
    public static final int imgly_icon_option_opacity_active = R.drawable.imgly_icon_option_opacity_active;
    public static final int imgly_icon_option_opacity_normal = R.drawable.imgly_icon_option_opacity_normal;
    public static final int imgly_icon_option_rotate_left = R.drawable.imgly_icon_option_rotate_left;
    public static final int imgly_icon_option_rotate_left_active = R.drawable.imgly_icon_option_rotate_left_active;
    public static final int imgly_icon_option_rotate_left_normal = R.drawable.imgly_icon_option_rotate_left_normal;
    public static final int imgly_icon_option_rotate_right = R.drawable.imgly_icon_option_rotate_right;
    public static final int imgly_icon_option_rotate_right_active = R.drawable.imgly_icon_option_rotate_right_active;
    public static final int imgly_icon_option_rotate_right_normal = R.drawable.imgly_icon_option_rotate_right_normal;
    /**
     * Color option icons come in _bg and _fill pairs, again as separate ids.
     */
    public static final int imgly_icon_option_selected_brush_color_bg = R.drawable.imgly_icon_option_selected_brush_color_bg;
    public static final int imgly_icon_option_selected_brush_color_fill = R.drawable.imgly_icon_option_selected_brush_color_fill;
    public static final int imgly_icon_option_sticker_color_bg = R.drawable.imgly_icon_option_sticker_color_bg;
    public static final int imgly_icon_option_sticker_color_fill = R.drawable.imgly_icon_option_sticker_color_fill;
    public static final int imgly_icon_option_text_background_color_bg = R.drawable.imgly_icon_option_text_background_color_bg;
    public static final int imgly_icon_option_text_background_color_fill = R.drawable.imgly_icon_option_text_background_color_fill;
    public static final int imgly_icon_option_text_color_bg = R.drawable.imgly_icon_option_text_color_bg;
    public static final int imgly_icon_option_text_color_fill = R.drawable.imgly_icon_option_text_color_fill;
    public static final int imgly_icon_option_undo = R.drawable.imgly_icon_option_undo;
    public static final int imgly_icon_pause = R.drawable.imgly_icon_pause;
    public static final int imgly_icon_photoroll = R.drawable.imgly_icon_photoroll;
    public static final int imgly_icon_play = R.drawable.imgly_icon_play;
    public static final int imgly_icon_play_pause = R.drawable.imgly_icon_play_pause;
    public static final int imgly_icon_play_pause_option = R.drawable.imgly_icon_play_pause_option;
    /**
     * Redo, to-front and undo icons likewise have _disabled and _enabled siblings next to a base
     * id.
     */
    public static final int imgly_icon_redo = R.drawable.imgly_icon_redo;
    public static final int imgly_icon_redo_disabled = R.drawable.imgly_icon_redo_disabled;
    public static final int imgly_icon_redo_enabled = R.drawable.imgly_icon_redo_enabled;
    public static final int imgly_icon_replace = R.drawable.imgly_icon_replace;
    public static final int imgly_icon_reset = R.drawable.imgly_icon_reset;
    public static final int imgly_icon_save = R.drawable.imgly_icon_save;
    public static final int imgly_icon_save_compat = R.drawable.imgly_icon_save_compat;
    public static final int imgly_icon_straighten = R.drawable.imgly_icon_straighten;
    public static final int imgly_icon_to_front = R.drawable.imgly_icon_to_front;
    public static final int imgly_icon_to_front_disabled = R.drawable.imgly_icon_to_front_disabled;
    public static final int imgly_icon_to_front_enabled = R.drawable.imgly_icon_to_front_enabled;
    /**
     * Tool icons, one id per tool name.
     */
    public static final int imgly_icon_tool_adjust = R.drawable.imgly_icon_tool_adjust;
    public static final int imgly_icon_tool_audio = R.drawable.imgly_icon_tool_audio;
    public static final int imgly_icon_tool_brush = R.drawable.imgly_icon_tool_brush;
    public static final int imgly_icon_tool_filters = R.drawable.imgly_icon_tool_filters;
    public static final int imgly_icon_tool_focus = R.drawable.imgly_icon_tool_focus;
    public static final int imgly_icon_tool_frame = R.drawable.imgly_icon_tool_frame;
    public static final int imgly_icon_tool_overlay = R.drawable.imgly_icon_tool_overlay;
    public static final int imgly_icon_tool_sticker = R.drawable.imgly_icon_tool_sticker;
    public static final int imgly_icon_tool_text = R.drawable.imgly_icon_tool_text;
    public static final int imgly_icon_tool_text_design = R.drawable.imgly_icon_tool_text_design;
    public static final int imgly_icon_tool_transform = R.drawable.imgly_icon_tool_transform;
    public static final int imgly_icon_tool_trim = R.drawable.imgly_icon_tool_trim;
    public static final int imgly_icon_tool_video_composition = R.drawable.imgly_icon_tool_video_composition;
    public static final int imgly_icon_undo = R.drawable.imgly_icon_undo;
    public static final int imgly_icon_undo_disabled = R.drawable.imgly_icon_undo_disabled;
    public static final int imgly_icon_undo_enabled = R.drawable.imgly_icon_undo_enabled;
    public static final int imgly_icon_unmuted = R.drawable.imgly_icon_unmuted;
    public static final int imgly_icon_vertical_flip = R.drawable.imgly_icon_vertical_flip;
    public static final int imgly_icon_wait = R.drawable.imgly_icon_wait;
    /**
     * Resource ids are assigned at build time and can change between builds, so none of these
     * values should be persisted or compared across app versions.
     */
    public static final int imgly_item_border = R.drawable.imgly_item_border;
    public static final int imgly_item_color_overlay = R.drawable.imgly_item_color_overlay;
    public static final int imgly_item_folder_overlay = R.drawable.imgly_item_folder_overlay;
    /**
     * The folder overlay follows the same base, _active and _normal pattern as the option icons.
     */
    public static final int imgly_item_folder_overlay_active = R.drawable.imgly_item_folder_overlay_active;
    public static final int imgly_item_folder_overlay_normal = R.drawable.imgly_item_folder_overlay_normal;
    public static final int imgly_item_select = R.drawable.imgly_item_select;
    public static final int imgly_item_underline = R.drawable.imgly_item_underline;
    /**
     * The pipette element has a separate mask id alongside its main id.
     */
    public static final int imgly_layer_element_color_pipette = R.drawable.imgly_layer_element_color_pipette;
    public static final int imgly_layer_element_color_pipette_mask = R.drawable.imgly_layer_element_color_pipette_mask;
    public static final int imgly_list_item_label_background = R.drawable.imgly_list_item_label_background;
    /**
     * The list thumb has handle, normal and pressed siblings next to its base id.
     */
    public static final int imgly_list_thumb = R.drawable.imgly_list_thumb;
    public static final int imgly_list_thumb_handle = R.drawable.imgly_list_thumb_handle;
    public static final int imgly_list_thumb_normal = R.drawable.imgly_list_thumb_normal;
    public static final int imgly_list_thumb_pressed = R.drawable.imgly_list_thumb_pressed;
    /**
     * Slider ids: background, progress, and a thumb with disabled, normal and pressed variants.
     */
    public static final int imgly_slider_background = R.drawable.imgly_slider_background;
    public static final int imgly_slider_progress = R.drawable.imgly_slider_progress;
    public static final int imgly_slider_thumb = R.drawable.imgly_slider_thumb;
    public static final int imgly_slider_thumb_disabled = R.drawable.imgly_slider_thumb_disabled;
    public static final int imgly_slider_thumb_normal = R.drawable.imgly_slider_thumb_normal;
    public static final int imgly_slider_thumb_pressed = R.drawable.imgly_slider_thumb_pressed;
    /**
     * Four ids share the transparent_identity prefix: a base one and variants named for the alpha
     * slider, the color item and the image background.
     */
    public static final int imgly_transparent_identity = R.drawable.imgly_transparent_identity;
    public static final int imgly_transparent_identity_alpha_slider = R.drawable.imgly_transparent_identity_alpha_slider;
    public static final int imgly_transparent_identity_color_item = R.drawable.imgly_transparent_identity_color_item;
    public static final int imgly_transparent_identity_image_bg = R.drawable.imgly_transparent_identity_image_bg;
    /**
     * Notification drawable ids, copied from R.drawable in the same way as the editor ids above.
     */
    public static final int notification_action_background = R.drawable.notification_action_background;
    public static final int notification_bg = R.drawable.notification_bg;
    public static final int notification_bg_low = R.drawable.notification_bg_low;
    public static final int notification_bg_low_normal = R.drawable.notification_bg_low_normal;
    public static final int notification_bg_low_pressed = R.drawable.notification_bg_low_pressed;
    public static final int notification_bg_normal = R.drawable.notification_bg_normal;
    public static final int notification_bg_normal_pressed = R.drawable.notification_bg_normal_pressed;
    public static final int notification_icon_background = R.drawable.notification_icon_background;
    public static final int notification_template_icon_bg = R.drawable.notification_template_icon_bg;
    public static final int notification_template_icon_low_bg = R.drawable.notification_template_icon_low_bg;
    public static final int notification_tile_bg = R.drawable.notification_tile_bg;
    public static final int notify_panel_notification_icon_bg = R.drawable.notify_panel_notification_icon_bg;
}
