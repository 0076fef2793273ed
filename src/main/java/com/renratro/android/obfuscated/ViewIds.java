/*
 * Named int constants used to refer to views by name. The class is final and has only static
 * fields, with no methods. Most fields are given their value at the declaration. Ten are blank
 * finals that the static initializer assigns once, when the class is first initialized, and they
 * behave differently for callers at compile time.
 */
package com.renratro.android.obfuscated;

public final class ViewIds {
    /**
     * A static final field set with a literal is a constant variable. Its value is copied into
     * every class that reads it when that class is compiled, so changing the number here has no
     * effect on those classes until they are recompiled.
     */
    public static final int acceptButton = 2131361808;
    public static final int actionBarTitleBox = 2131361855;

    public static final int action_container = 2131361863;

    public static final int action_divider = 2131361865;
    public static final int action_image = 2131361867;
    public static final int action_text = 2131361875;

    public static final int actions = 2131361879;

    public static final int agreeButton = 2131362050;
    public static final int async = 2131362081;

    public static final int blocking = 2131362104;

    public static final int bottom = 2131362108;

    public static final int cancelButton = 2131362139;

    public static final int chronometer = 2131362163;

    public static final int colorPicker = 2131362177;
    public static final int colorView = 2131362178;
    public static final int color_picker_alpha = 2131362179;
    public static final int color_picker_hue = 2131362180;
    public static final int color_picker_select = 2131362181;

    public static final int confirmCancelDialogId = 2131362195;
    public static final int confirmDialogId = 2131362196;

    /**
     * This is a blank final whose value is set in the static block below. It is therefore not a
     * compile-time constant: callers read it at run time, which initializes ViewIds, and it cannot
     * be used as a switch case label.
     */
    public static final int contentHolder;

    public static final int disagreeButton = 2131362279;
    public static final int draggerThumb = 2131362292;

    public static final int editorImageView = 2131362301;
    public static final int editorTitle = 2131362302;

    public static final int end = 2131362312;

    public static final int forever = 2131362393;

    public static final int glGroundView = 2131362438;

    public static final int icon = 2131362467;

    public static final int icon_group = 2131362468;

    public static final int image;

    public static final int imglyActionBar = 2131362476;
    public static final int info = 2131362477;

    public static final int italic = 2131362492;
    public static final int itemOptionIcon = 2131362493;
    public static final int item_touch_helper_previous_elevation = 2131362494;

    public static final int label;

    public static final int left = 2131362506;
    public static final int line1 = 2131362509;
    public static final int line3 = 2131362510;

    public static final int modeBar;

    public static final int modesList;

    public static final int none = 2131362602;

    public static final int normal = 2131362603;

    public static final int notificationBackground = 2131362604;
    public static final int notification_background = 2131362605;
    public static final int notification_main_column = 2131362606;
    public static final int notification_main_column_container = 2131362607;

    public static final int optionBar = 2131362614;
    public static final int optionList;

    public static final int progress = 2131362652;

    public static final int progressBar = 2131362653;
    public static final int progressView = 2131362654;
    public static final int quickOptionList = 2131362660;

    public static final int right = 2131362669;

    public static final int right_icon = 2131362671;

    public static final int right_side = 2131362672;

    public static final int rootView = 2131362674;

    public static final int seekBar;
    public static final int seekBarContainer = 2131362712;
    public static final int seekBarSlider = 2131362713;

    public static final int selected_overlay;
    public static final int selected_shuffle;

    public static final int spacer = 2131362777;
    public static final int start = 2131362797;

    public static final int tabBar = 2131362839;
    public static final int tabList = 2131362840;

    public static final int tag_transition_group = 2131362851;
    public static final int tag_unhandled_key_event_manager = 2131362852;
    public static final int tag_unhandled_key_listeners = 2131362853;
    public static final int text = 2131362859;
    public static final int text2 = 2131362860;

    public static final int time = 2131362887;
    public static final int title = 2131362888;

    public static final int toolPanelContainer = 2131362893;

    public static final int top = 2131362898;

    public static final int value;

    static {
        contentHolder = 2131362203;
        image = 2131362474;
        label = 2131362499;
        modeBar = 2131362563;
        modesList = 2131362564;
        optionList = 2131362615;
        seekBar = 2131362711;
        selected_overlay = 2131362717;
        selected_shuffle = 2131362718;
        value = 2131362919;
    }
}
