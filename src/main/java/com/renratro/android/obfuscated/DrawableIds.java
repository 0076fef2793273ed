package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.R;

/**
 * Every field is copied from R.drawable under the same name.
 */
public final class DrawableIds {
    public static final int imgly_icon_mute_unmute = R.drawable.imgly_icon_mute_unmute;
    public static final int imgly_icon_play_pause_option = R.drawable.imgly_icon_play_pause_option;
    public static final int imgly_icon_redo = R.drawable.imgly_icon_redo;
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
    public static final int sync_notification_success = R.drawable.sync_notification_success;
}
