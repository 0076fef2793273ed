/*
 * Holds named int constants and nothing else: no methods and no instance state. Each field is a
 * static final int set to a literal, so Java treats it as a compile-time constant and copies the
 * value into every class that reads it when that class is compiled. A changed value therefore
 * reaches a reader only after the reader is recompiled. Each value within this class is distinct.
 */
package com.renratro.android.obfuscated;

public final class EditorResourceIds {
    /**
     * Every name this class shares with FilterResourceIds has the same value in both classes. Only
     * this class has imgly_panel_tool_adjust, and the filter class has three filter names in its
     * place.
     */
    public static final int imgly_option_list = 2131558577;
    public static final int imgly_panel_tool_adjust = 2131558578;
    public static final int imgly_panel_tool_color = 2131558580;
    public static final int imgly_list_item_color = 2131558555;
    public static final int imgly_list_item_color_pipette = 2131558556;
    public static final int imgly_list_item_option = 2131558567;
    public static final int imgly_list_item_quick_option = 2131558570;
    public static final int imgly_list_item_space = 2131558571;
    public static final int imgly_list_item_tool = 2131558576;
    public static final int imgly_panel_tool_menu = 2131558586;
    public static final int imgly_popup_error_dialog = 2131558598;
    public static final int imgly_widget_actionbar = 2131558599;
    public static final int imgly_list_item_folder = 2131558562;
    public static final int imgly_widget_color_picker = 2131558603;
    public static final int imgly_widget_actionbar_title = 2131558602;
    public static final int imgly_popup_confirm_dialog = 2131558597;
    public static final int imgly_widget_actionbar_tab = 2131558600;
    public static final int imgly_widget_slider = 2131558604;
    public static final int imgly_popup_activity_spinner = 2131558595;
    public static final int imgly_widget_actionbar_tabs = 2131558601;
    public static final int imgly_activity_photo_editor = 2131558552;
    public static final int notification_action = 2131558650;
    public static final int notification_action_tombstone = 2131558651;
    public static final int notification_template_part_chronometer = 2131558663;
    public static final int notification_template_part_time = 2131558664;
    public static final int notification_template_custom_big = 2131558658;
    public static final int notification_template_icon_group = 2131558659;
}
