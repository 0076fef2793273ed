/*
 * Integer constants naming layout resources: the editor activity, list items, tool panels, popups
 * and action bar widgets under the imgly_ prefix, then notification layouts. Each is a static
 * final int initialised with a literal, so Java inlines the value into every class that reads it.
 * Code compiled against an older value keeps that value until it is recompiled.
 */
package com.renratro.android.obfuscated;

public final class LayoutResIds {
    public static final int imgly_activity_photo_editor = 2131558552;
    public static final int imgly_list_item_color = 2131558555;
    public static final int imgly_list_item_color_pipette = 2131558556;
    public static final int imgly_list_item_folder = 2131558562;
    public static final int imgly_list_item_frame = 2131558565;
    public static final int imgly_list_item_none_frame = 2131558566;
    public static final int imgly_list_item_option = 2131558567;
    public static final int imgly_list_item_quick_option = 2131558570;
    public static final int imgly_list_item_space = 2131558571;
    public static final int imgly_list_item_tool = 2131558576;
    public static final int imgly_option_list = 2131558577;
    public static final int imgly_panel_tool_color = 2131558580;
    public static final int imgly_panel_tool_frame = 2131558584;
    public static final int imgly_panel_tool_frame_options = 2131558585;
    public static final int imgly_panel_tool_menu = 2131558586;
    public static final int imgly_popup_activity_spinner = 2131558595;
    public static final int imgly_popup_confirm_dialog = 2131558597;
    public static final int imgly_popup_error_dialog = 2131558598;
    public static final int imgly_widget_actionbar = 2131558599;
    public static final int imgly_widget_actionbar_tab = 2131558600;
    public static final int imgly_widget_actionbar_tabs = 2131558601;
    public static final int imgly_widget_actionbar_title = 2131558602;
    public static final int imgly_widget_color_picker = 2131558603;
    public static final int imgly_widget_slider = 2131558604;
    /**
     * Notification layouts follow. Like every constant here, each is a bare literal and not a
     * reference to a generated resource field.
     */
    public static final int notification_action = 2131558650;
    public static final int notification_action_tombstone = 2131558651;
    public static final int notification_template_custom_big = 2131558658;
    public static final int notification_template_icon_group = 2131558659;
    public static final int notification_template_part_chronometer = 2131558663;
    public static final int notification_template_part_time = 2131558664;
}
