/*
 * Holds a fixed table of int identifiers, one public static final field per underscore-separated
 * name, with no methods and no mutable state. Callers read the fields directly. All but one field
 * have constant initializers, so the compiler copies their values into each class that reads them.
 * PESDKMobileUIDefaultTheme is the one exception: it is assigned in the static block at the end,
 * so its value is fetched from this class at run time. The declaration order and the numeric order
 * of the values differ, so a neighbouring line is not a reliable guide to the next free or
 * adjacent number.
 */
package com.renratro.android.obfuscated;

/**
 * The class is final, so it cannot be subclassed, and every member is static, so nothing depends
 * on an instance. Because the compiler inlines the constant fields, editing one of their numbers
 * here has no effect on an already compiled reader until that reader is recompiled too.
 */
public final class StyleIds {
    /**
     * This value opens a run that continues without a gap through
     * Imgly_Theme_TopActionBar_NoFullscreen at 2131952245. That run has 264 names, one for each
     * number from 2131951982 to 2131952245, with no number used twice. Inside the run, fields are
     * declared in plain character order of their names. The numbers follow a different order, in
     * which every name that extends another with an underscore comes straight after that shorter
     * name.
     */
    public static final int Imgly = 2131951982;
    public static final int Imgly_PESDK = 2131951983;
    public static final int Imgly_PESDK_Button = 2131951984;
    public static final int Imgly_PESDK_Camera = 2131951985;
    public static final int Imgly_PESDK_Camera_CameraPreview = 2131951986;
    public static final int Imgly_PESDK_Camera_CameraPreview_Focus = 2131951987;
    public static final int Imgly_PESDK_Camera_CameraPreview_Surface = 2131951988;
    public static final int Imgly_PESDK_Camera_UI = 2131951989;
    public static final int Imgly_PESDK_Camera_UI_Footer = 2131951990;
    public static final int Imgly_PESDK_Camera_UI_Footer_Button = 2131951991;
    public static final int Imgly_PESDK_Camera_UI_Footer_Button_FilterButton = 2131951992;
    public static final int Imgly_PESDK_Camera_UI_Footer_Button_GalleryButton = 2131951993;
    public static final int Imgly_PESDK_Camera_UI_Footer_Button_ShutterButton = 2131951994;
    public static final int Imgly_PESDK_Camera_UI_Footer_Container = 2131951995;
    public static final int Imgly_PESDK_Camera_UI_Footer_ExpandableContainer = 2131951996;
    public static final int Imgly_PESDK_Camera_UI_Footer_ExpandableContainer_FilterList = 2131951997;
    public static final int Imgly_PESDK_Camera_UI_Footer_SeekSlider = 2131951998;
    public static final int Imgly_PESDK_Camera_UI_Footer_SeekSlider_Transparent = 2131951999;
    public static final int Imgly_PESDK_Camera_UI_Header = 2131952000;
    public static final int Imgly_PESDK_Camera_UI_Header_Button = 2131952001;
    public static final int Imgly_PESDK_Camera_UI_Header_Button_FlashButton = 2131952002;
    public static final int Imgly_PESDK_Camera_UI_Header_Button_FlashButton_Icon = 2131952003;
    public static final int Imgly_PESDK_Camera_UI_Header_Button_FlashButton_Label = 2131952004;
    public static final int Imgly_PESDK_Camera_UI_Header_Button_HDRButton = 2131952005;
    public static final int Imgly_PESDK_Camera_UI_Header_Button_SwitchCameraButton = 2131952006;
    /**
     * The number 2131952007 follows directly on 2131952006 from the previous line. Here the two
     * orders agree, because the Camera names have no Camera-prefixed siblings that would sort
     * differently.
     */
    public static final int Imgly_PESDK_Editor = 2131952007;
    public static final int Imgly_PESDK_Editor_Activity = 2131952008;
    public static final int Imgly_PESDK_Editor_Activity_ActionBar = 2131952009;
    public static final int Imgly_PESDK_Editor_Activity_ActionBar_BottomActionBar = 2131952010;
    public static final int Imgly_PESDK_Editor_Activity_ActionBar_TopActionBar = 2131952011;
    public static final int Imgly_PESDK_Editor_Activity_Preview = 2131952012;
    public static final int Imgly_PESDK_Editor_Activity_Preview_BottomActionBar = 2131952013;
    public static final int Imgly_PESDK_Editor_Activity_Preview_TopActionBar = 2131952014;
    public static final int Imgly_PESDK_Editor_Activity_Progress = 2131952015;
    public static final int Imgly_PESDK_Editor_Activity_ToolPanelContainer = 2131952016;
    public static final int Imgly_PESDK_Editor_Activity_ToolPanelContainer_BottomActionBar = 2131952017;
    public static final int Imgly_PESDK_Editor_Activity_ToolPanelContainer_TopActionBar = 2131952018;
    public static final int Imgly_PESDK_Editor_Panel = 2131952019;
    public static final int Imgly_PESDK_Editor_Panel_Adjust = 2131952020;
    public static final int Imgly_PESDK_Editor_Panel_Adjust_SeekSlider = 2131952021;
    public static final int Imgly_PESDK_Editor_Panel_Adjust_SmallOptionList = 2131952022;
    public static final int Imgly_PESDK_Editor_Panel_Audio = 2131952023;
    /**
     * The number jumps from 2131952023 on the line above to 2131952032. The eight numbers in
     * between, 2131952024 to 2131952031, belong to the Audio_ names declared further down. In
     * declaration order, the underscore (code 95) sorts after uppercase letters such as C (code
     * 67), so AudioComposition is declared before Audio_AudioCategoryIconItem. In numeric order,
     * the Audio_ children follow Audio first.
     */
    public static final int Imgly_PESDK_Editor_Panel_AudioComposition = 2131952032;
    public static final int Imgly_PESDK_Editor_Panel_AudioComposition_AudioOverlaySlider = 2131952033;
    public static final int Imgly_PESDK_Editor_Panel_AudioComposition_SeekSlider = 2131952034;
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery = 2131952035;
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery_AudioGalleryVertical = 2131952036;
    /**
     * The value 2131952038 skips 2131952037. That number goes to AudioGalleryVertical_Container,
     * which is declared four lines below.
     */
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery_AudioGalleryVerticalItem = 2131952038;
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery_AudioGalleryVerticalItem_Artist = 2131952039;
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery_AudioGalleryVerticalItem_Duration = 2131952040;
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery_AudioGalleryVerticalItem_Label = 2131952041;
    /**
     * This name is declared after the AudioGalleryVerticalItem names because the underscore sorts
     * after I (code 73). Its number, 2131952037, still comes right after AudioGalleryVertical at
     * 2131952036, because children follow their parent in numeric order.
     */
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery_AudioGalleryVertical_Container = 2131952037;
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery_Expandable = 2131952042;
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery_OptionList = 2131952043;
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery_Thumb = 2131952044;
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery_VideoLibraryGrid = 2131952045;
    public static final int Imgly_PESDK_Editor_Panel_AudioGallery_VideoLibraryGrid_Container = 2131952046;
    /**
     * These eight fields fill 2131952024 through 2131952031, the gap left between Audio at
     * 2131952023 and AudioComposition at 2131952032.
     */
    public static final int Imgly_PESDK_Editor_Panel_Audio_AudioCategoryIconItem = 2131952024;
    public static final int Imgly_PESDK_Editor_Panel_Audio_AudioCategoryIconItem_Border = 2131952025;
    public static final int Imgly_PESDK_Editor_Panel_Audio_AudioCategoryIconItem_Icon = 2131952026;
    public static final int Imgly_PESDK_Editor_Panel_Audio_AudioCategoryIconItem_Label = 2131952027;
    public static final int Imgly_PESDK_Editor_Panel_Audio_AudioCategoryItem = 2131952028;
    public static final int Imgly_PESDK_Editor_Panel_Audio_AudioCategoryItem_Border = 2131952029;
    public static final int Imgly_PESDK_Editor_Panel_Audio_AudioCategoryItem_Icon = 2131952030;
    public static final int Imgly_PESDK_Editor_Panel_Audio_AudioCategoryItem_Label = 2131952031;
    /**
     * After the Audio and AudioGallery groups, the two orders line up again: Brush takes
     * 2131952047, one past VideoLibraryGrid_Container at 2131952046.
     */
    public static final int Imgly_PESDK_Editor_Panel_Brush = 2131952047;
    public static final int Imgly_PESDK_Editor_Panel_Brush_SeekSlider = 2131952048;
    public static final int Imgly_PESDK_Editor_Panel_Brush_SmallOptionList = 2131952049;
    public static final int Imgly_PESDK_Editor_Panel_Color = 2131952050;
    public static final int Imgly_PESDK_Editor_Panel_Color_ColorItem = 2131952051;
    public static final int Imgly_PESDK_Editor_Panel_Color_ColorItem_Background = 2131952052;
    public static final int Imgly_PESDK_Editor_Panel_Color_ColorItem_Icon = 2131952053;
    public static final int Imgly_PESDK_Editor_Panel_Color_ColorItem_SelectOverlay = 2131952054;
    public static final int Imgly_PESDK_Editor_Panel_Color_ColorPicker = 2131952055;
    public static final int Imgly_PESDK_Editor_Panel_Color_ColorPipetteItem = 2131952056;
    public static final int Imgly_PESDK_Editor_Panel_Color_ColorPipetteItem_Border = 2131952057;
    public static final int Imgly_PESDK_Editor_Panel_Color_ColorPipetteItem_Icon = 2131952058;
    public static final int Imgly_PESDK_Editor_Panel_Filter = 2131952059;
    public static final int Imgly_PESDK_Editor_Panel_Filter_FilterItem = 2131952060;
    public static final int Imgly_PESDK_Editor_Panel_Filter_FilterItem_Border = 2131952061;
    public static final int Imgly_PESDK_Editor_Panel_Filter_FilterItem_Icon = 2131952062;
    public static final int Imgly_PESDK_Editor_Panel_Filter_FilterItem_Label = 2131952063;
    public static final int Imgly_PESDK_Editor_Panel_Filter_SeekSlider = 2131952064;
    public static final int Imgly_PESDK_Editor_Panel_Focus = 2131952065;
    public static final int Imgly_PESDK_Editor_Panel_Focus_OptionContainer = 2131952066;
    public static final int Imgly_PESDK_Editor_Panel_Focus_SeekSlider = 2131952067;
    public static final int Imgly_PESDK_Editor_Panel_Font = 2131952068;
    public static final int Imgly_PESDK_Editor_Panel_Font_Expandable = 2131952069;
    public static final int Imgly_PESDK_Editor_Panel_Font_Expandable_BottomActionBar = 2131952070;
    public static final int Imgly_PESDK_Editor_Panel_Font_Expandable_TopActionBar = 2131952071;
    public static final int Imgly_PESDK_Editor_Panel_Font_FontItem = 2131952072;
    public static final int Imgly_PESDK_Editor_Panel_Font_FontItem_Label = 2131952073;
    public static final int Imgly_PESDK_Editor_Panel_Font_FontItem_Text = 2131952074;
    public static final int Imgly_PESDK_Editor_Panel_Font_FontVertical = 2131952075;
    /**
     * The value 2131952077 skips 2131952076. That number goes to FontVertical_Container, which is
     * declared three lines below for the same reason as the audio gallery container.
     */
    public static final int Imgly_PESDK_Editor_Panel_Font_FontVerticalItem = 2131952077;
    public static final int Imgly_PESDK_Editor_Panel_Font_FontVerticalItem_Label = 2131952078;
    public static final int Imgly_PESDK_Editor_Panel_Font_FontVerticalItem_Text = 2131952079;
    /**
     * The value 2131952076 sits between FontVertical at 2131952075 and FontVerticalItem at
     * 2131952077, although this line is declared after both.
     */
    public static final int Imgly_PESDK_Editor_Panel_Font_FontVertical_Container = 2131952076;
    public static final int Imgly_PESDK_Editor_Panel_Font_OptionList = 2131952080;
    public static final int Imgly_PESDK_Editor_Panel_Font_Thumb = 2131952081;
    public static final int Imgly_PESDK_Editor_Panel_Frame = 2131952082;
    public static final int Imgly_PESDK_Editor_Panel_Frame_FrameItem = 2131952083;
    public static final int Imgly_PESDK_Editor_Panel_Frame_FrameItem_Icon = 2131952084;
    public static final int Imgly_PESDK_Editor_Panel_Frame_FrameItem_Label = 2131952085;
    public static final int Imgly_PESDK_Editor_Panel_Frame_FrameItem_NoneIcon = 2131952086;
    public static final int Imgly_PESDK_Editor_Panel_Frame_FrameOption = 2131952087;
    public static final int Imgly_PESDK_Editor_Panel_Frame_OptionList = 2131952088;
    public static final int Imgly_PESDK_Editor_Panel_Frame_SeekSlider = 2131952089;
    public static final int Imgly_PESDK_Editor_Panel_Frame_SmallOptionList = 2131952090;
    public static final int Imgly_PESDK_Editor_Panel_Menu = 2131952091;
    public static final int Imgly_PESDK_Editor_Panel_Menu_OptionList = 2131952092;
    public static final int Imgly_PESDK_Editor_Panel_Menu_SmallOptionList = 2131952093;
    public static final int Imgly_PESDK_Editor_Panel_Option = 2131952094;
    public static final int Imgly_PESDK_Editor_Panel_Option_OptionItem = 2131952095;
    public static final int Imgly_PESDK_Editor_Panel_Option_OptionItem_Icon = 2131952096;
    public static final int Imgly_PESDK_Editor_Panel_Option_OptionItem_Label = 2131952097;
    public static final int Imgly_PESDK_Editor_Panel_Overlay = 2131952098;
    public static final int Imgly_PESDK_Editor_Panel_Overlay_BlendModeItem = 2131952099;
    public static final int Imgly_PESDK_Editor_Panel_Overlay_BlendModeItem_Label = 2131952100;
    public static final int Imgly_PESDK_Editor_Panel_Overlay_ModeContainer = 2131952101;
    public static final int Imgly_PESDK_Editor_Panel_Overlay_ModeList = 2131952102;
    public static final int Imgly_PESDK_Editor_Panel_Overlay_OverlayItem = 2131952103;
    public static final int Imgly_PESDK_Editor_Panel_Overlay_OverlayItem_Border = 2131952104;
    public static final int Imgly_PESDK_Editor_Panel_Overlay_OverlayItem_Icon = 2131952105;
    public static final int Imgly_PESDK_Editor_Panel_Overlay_OverlayItem_Label = 2131952106;
    public static final int Imgly_PESDK_Editor_Panel_Overlay_OverlayItem_Overlay = 2131952107;
    public static final int Imgly_PESDK_Editor_Panel_Overlay_OverlayItem_Overlay_Icon = 2131952108;
    public static final int Imgly_PESDK_Editor_Panel_Overlay_SeekSlider = 2131952109;
    public static final int Imgly_PESDK_Editor_Panel_SmallOptionItem = 2131952110;
    public static final int Imgly_PESDK_Editor_Panel_SmallOptionItem_Icon = 2131952111;
    public static final int Imgly_PESDK_Editor_Panel_Sticker = 2131952112;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_Expandable = 2131952113;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_Expandable_BottomActionBar = 2131952114;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_Expandable_Grid = 2131952115;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_Expandable_Thumb = 2131952116;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_Expandable_TopActionBar = 2131952117;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_OptionList = 2131952118;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_SeekSlider = 2131952119;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_SmallOptionList = 2131952120;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_StickerCategoryItem = 2131952121;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_StickerCategoryItem_Icon = 2131952122;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_StickerCategoryItem_Label = 2131952123;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_StickerItem = 2131952124;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_StickerItem_Icon = 2131952125;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_StickerItem_Label = 2131952126;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_StickerOption = 2131952127;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_StickerUploadItem = 2131952128;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_StickerUploadItem_Icon = 2131952129;
    public static final int Imgly_PESDK_Editor_Panel_Sticker_StickerUploadItem_Label = 2131952130;
    public static final int Imgly_PESDK_Editor_Panel_Text = 2131952131;
    /**
     * TextDesign takes 2131952136, one past Text_TextOptions at 2131952135. This is because the
     * four Text_ children, declared below, get their numbers directly after Text at 2131952131.
     */
    public static final int Imgly_PESDK_Editor_Panel_TextDesign = 2131952136;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_ColorItem = 2131952137;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_ColorItem_Icon = 2131952138;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_ColorList = 2131952139;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_InputField = 2131952140;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_OptionList = 2131952141;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_SmallOptionList = 2131952142;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_TextDesignItem = 2131952143;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_TextDesignItem_Border = 2131952144;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_TextDesignItem_Icon = 2131952145;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_TextDesignItem_Overlay = 2131952146;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_TextDesignItem_Overlay_Icon = 2131952147;
    public static final int Imgly_PESDK_Editor_Panel_TextDesign_TextOptions = 2131952148;
    /**
     * These four fields fill 2131952132 to 2131952135. The next free number after them is the
     * 2131952136 already held by TextDesign.
     */
    public static final int Imgly_PESDK_Editor_Panel_Text_InputField = 2131952132;
    public static final int Imgly_PESDK_Editor_Panel_Text_OptionList = 2131952133;
    public static final int Imgly_PESDK_Editor_Panel_Text_SmallOptionList = 2131952134;
    public static final int Imgly_PESDK_Editor_Panel_Text_TextOptions = 2131952135;
    /**
     * Tool continues at 2131952149, one past TextDesign_TextOptions at 2131952148.
     */
    public static final int Imgly_PESDK_Editor_Panel_Tool = 2131952149;
    public static final int Imgly_PESDK_Editor_Panel_Tool_FolderItem = 2131952150;
    public static final int Imgly_PESDK_Editor_Panel_Tool_FolderItem_Border = 2131952151;
    public static final int Imgly_PESDK_Editor_Panel_Tool_FolderItem_Icon = 2131952152;
    public static final int Imgly_PESDK_Editor_Panel_Tool_FolderItem_Label = 2131952153;
    public static final int Imgly_PESDK_Editor_Panel_Tool_ToolItem = 2131952154;
    public static final int Imgly_PESDK_Editor_Panel_Tool_ToolItem_Icon = 2131952155;
    public static final int Imgly_PESDK_Editor_Panel_Tool_ToolItem_Label = 2131952156;
    public static final int Imgly_PESDK_Editor_Panel_Transform = 2131952157;
    public static final int Imgly_PESDK_Editor_Panel_Transform_Button = 2131952158;
    public static final int Imgly_PESDK_Editor_Panel_Transform_Button_Flip = 2131952159;
    public static final int Imgly_PESDK_Editor_Panel_Transform_Button_Rotate = 2131952160;
    public static final int Imgly_PESDK_Editor_Panel_Transform_CropItem = 2131952161;
    public static final int Imgly_PESDK_Editor_Panel_Transform_CropItem_Border = 2131952162;
    public static final int Imgly_PESDK_Editor_Panel_Transform_CropItem_Icon = 2131952163;
    public static final int Imgly_PESDK_Editor_Panel_Transform_CropItem_Label = 2131952164;
    public static final int Imgly_PESDK_Editor_Panel_Transform_CropItem_Overlay = 2131952165;
    public static final int Imgly_PESDK_Editor_Panel_Transform_CropItem_Overlay_Icon = 2131952166;
    public static final int Imgly_PESDK_Editor_Panel_Transform_Slider = 2131952167;
    public static final int Imgly_PESDK_Editor_Panel_Video = 2131952168;
    /**
     * VideoComposition takes 2131952177. The numbers 2131952169 to 2131952176 between Video at
     * 2131952168 and this line go to the eight Video_ names declared below.
     */
    public static final int Imgly_PESDK_Editor_Panel_VideoComposition = 2131952177;
    public static final int Imgly_PESDK_Editor_Panel_VideoComposition_VideoItem = 2131952178;
    public static final int Imgly_PESDK_Editor_Panel_VideoComposition_VideoItem_Holder = 2131952179;
    public static final int Imgly_PESDK_Editor_Panel_VideoComposition_VideoItem_Icon = 2131952180;
    public static final int Imgly_PESDK_Editor_Panel_VideoLibrary = 2131952181;
    public static final int Imgly_PESDK_Editor_Panel_VideoLibrary_Expandable = 2131952182;
    public static final int Imgly_PESDK_Editor_Panel_VideoLibrary_OptionList = 2131952183;
    public static final int Imgly_PESDK_Editor_Panel_VideoLibrary_Thumb = 2131952184;
    public static final int Imgly_PESDK_Editor_Panel_VideoTrim = 2131952185;
    /**
     * These eight fields hold 2131952169 through 2131952176, filling the gap described at
     * VideoComposition.
     */
    public static final int Imgly_PESDK_Editor_Panel_Video_VideoCategoryIconItem = 2131952169;
    public static final int Imgly_PESDK_Editor_Panel_Video_VideoCategoryIconItem_Border = 2131952170;
    public static final int Imgly_PESDK_Editor_Panel_Video_VideoCategoryIconItem_Icon = 2131952171;
    public static final int Imgly_PESDK_Editor_Panel_Video_VideoCategoryIconItem_Label = 2131952172;
    public static final int Imgly_PESDK_Editor_Panel_Video_VideoCategoryItem = 2131952173;
    public static final int Imgly_PESDK_Editor_Panel_Video_VideoCategoryItem_Border = 2131952174;
    public static final int Imgly_PESDK_Editor_Panel_Video_VideoCategoryItem_Icon = 2131952175;
    public static final int Imgly_PESDK_Editor_Panel_Video_VideoCategoryItem_Label = 2131952176;
    /**
     * The lowercase d (code 100) sorts after every uppercase letter, so the default names come
     * last among the Panel names in both orders. Their numbers, 2131952186 and 2131952187, follow
     * VideoTrim at 2131952185.
     */
    public static final int Imgly_PESDK_Editor_Panel_default = 2131952186;
    public static final int Imgly_PESDK_Editor_Panel_default_OptionContainer = 2131952187;
    /**
     * Popup starts at 2131952188, the next number after Panel_default_OptionContainer.
     */
    public static final int Imgly_PESDK_Editor_Popup = 2131952188;
    public static final int Imgly_PESDK_Editor_Popup_Brush = 2131952189;
    public static final int Imgly_PESDK_Editor_Popup_Brush_BrushPreview = 2131952190;
    public static final int Imgly_PESDK_Editor_Popup_Brush_BrushToolPreview = 2131952191;
    public static final int Imgly_PESDK_Editor_Popup_Button = 2131952192;
    /**
     * ButtonContainer is declared before Button_Agree but takes 2131952195. Button_Agree at
     * 2131952193 and Button_Disagree at 2131952194 come first in numeric order because they extend
     * Button at 2131952192.
     */
    public static final int Imgly_PESDK_Editor_Popup_ButtonContainer = 2131952195;
    public static final int Imgly_PESDK_Editor_Popup_Button_Agree = 2131952193;
    public static final int Imgly_PESDK_Editor_Popup_Button_Disagree = 2131952194;
    public static final int Imgly_PESDK_Editor_Popup_Confirm = 2131952196;
    public static final int Imgly_PESDK_Editor_Popup_Confirm_Background = 2131952197;
    public static final int Imgly_PESDK_Editor_Popup_Confirm_Button = 2131952198;
    /**
     * The same reordering applies here: Confirm_ButtonContainer takes 2131952200, one past
     * Confirm_Button_Agree at 2131952199, which is declared on the next line.
     */
    public static final int Imgly_PESDK_Editor_Popup_Confirm_ButtonContainer = 2131952200;
    public static final int Imgly_PESDK_Editor_Popup_Confirm_Button_Agree = 2131952199;
    public static final int Imgly_PESDK_Editor_Popup_Confirm_Text = 2131952201;
    public static final int Imgly_PESDK_Editor_Popup_Confirm_Title = 2131952202;
    /**
     * Confirm_default_Background takes 2131952203 after Confirm_Title at 2131952202, because
     * lowercase d sorts after T in both orders.
     */
    public static final int Imgly_PESDK_Editor_Popup_Confirm_default_Background = 2131952203;
    public static final int Imgly_PESDK_Editor_Popup_Error = 2131952204;
    public static final int Imgly_PESDK_Editor_Popup_Error_Background = 2131952205;
    public static final int Imgly_PESDK_Editor_Popup_Error_Button = 2131952206;
    /**
     * Error_ButtonContainer takes 2131952208, one past Error_Button_Agree at 2131952207, again
     * declared just below it.
     */
    public static final int Imgly_PESDK_Editor_Popup_Error_ButtonContainer = 2131952208;
    public static final int Imgly_PESDK_Editor_Popup_Error_Button_Agree = 2131952207;
    public static final int Imgly_PESDK_Editor_Popup_Error_Text = 2131952209;
    public static final int Imgly_PESDK_Editor_Popup_Error_Title = 2131952210;
    public static final int Imgly_PESDK_Editor_Popup_Progress = 2131952211;
    public static final int Imgly_PESDK_Editor_Popup_Progress_ProgressBar = 2131952212;
    public static final int Imgly_PESDK_Editor_Popup_Progress_Value = 2131952213;
    /**
     * SeekSlider at 2131952214 follows Popup_Progress_Value at 2131952213. From here to the end of
     * the run, the numbers increase line by line.
     */
    public static final int Imgly_PESDK_SeekSlider = 2131952214;
    public static final int Imgly_PESDK_SeekSlider_Transparent = 2131952215;
    public static final int Imgly_PESDK_Widget = 2131952216;
    public static final int Imgly_PESDK_Widget_ActionBar = 2131952217;
    public static final int Imgly_PESDK_Widget_ActionBar_Button = 2131952218;
    public static final int Imgly_PESDK_Widget_ActionBar_Button_AcceptButton = 2131952219;
    public static final int Imgly_PESDK_Widget_ActionBar_Button_CancelButton = 2131952220;
    public static final int Imgly_PESDK_Widget_ActionBar_TabBar = 2131952221;
    public static final int Imgly_PESDK_Widget_ActionBar_TabBar_Tab = 2131952222;
    public static final int Imgly_PESDK_Widget_ActionBar_TabBar_Tabs = 2131952223;
    public static final int Imgly_PESDK_Widget_ActionBar_TitleAnimationContainer = 2131952224;
    public static final int Imgly_PESDK_Widget_ActionBar_TitleAnimationContainer_TitleItem = 2131952225;
    /**
     * ActionBar_default_Button takes 2131952226 after TitleAnimationContainer_TitleItem at
     * 2131952225, since lowercase d sorts after T.
     */
    public static final int Imgly_PESDK_Widget_ActionBar_default_Button = 2131952226;
    public static final int Imgly_PESDK_Widget_ColorPicker = 2131952227;
    public static final int Imgly_PESDK_Widget_ColorPicker_AlphaSlider = 2131952228;
    public static final int Imgly_PESDK_Widget_ColorPicker_Background = 2131952229;
    public static final int Imgly_PESDK_Widget_ColorPicker_ColorValueSlider = 2131952230;
    public static final int Imgly_PESDK_Widget_ColorPicker_HueSlider = 2131952231;
    public static final int Imgly_PESDK_Widget_SeekSlider = 2131952232;
    public static final int Imgly_PESDK_Widget_SeekSliderContainer = 2131952233;
    public static final int Imgly_PESDK_Widget_default_ColorPicker = 2131952234;
    /**
     * The default group comes after Widget in both orders because lowercase d sorts after W. It
     * continues the run at 2131952235.
     */
    public static final int Imgly_PESDK_default = 2131952235;
    public static final int Imgly_PESDK_default_Item = 2131952236;
    public static final int Imgly_PESDK_default_Item_Icon = 2131952237;
    public static final int Imgly_PESDK_default_Item_Label = 2131952238;
    public static final int Imgly_PESDK_default_Item_SelectOverlay = 2131952239;
    public static final int Imgly_PESDK_default_Item_Value = 2131952240;
    public static final int Imgly_PESDK_default_OptionList = 2131952241;
    /**
     * The Theme fields end the run. Imgly_Theme_TopActionBar_NoFullscreen holds 2131952245, the
     * highest number in the block that started at 2131951982.
     */
    public static final int Imgly_Theme = 2131952242;
    public static final int Imgly_Theme_NoFullscreen = 2131952243;
    public static final int Imgly_Theme_TopActionBar = 2131952244;
    public static final int Imgly_Theme_TopActionBar_NoFullscreen = 2131952245;
    /**
     * The number jumps from 2131952245 to 2131952308. Nothing in this class is assigned the 62
     * numbers in between.
     */
    public static final int PESDKBaseTheme = 2131952308;
    /**
     * This blank final has no initializer, so it is not a constant variable. Readers fetch it at
     * run time, and reading it first triggers this class's initialization. It cannot be used as a
     * switch case label or an annotation element value, unlike the other fields. Its number is set
     * to 2131952309 in the static block, one past PESDKBaseTheme.
     */
    public static final int PESDKMobileUIDefaultTheme;
    /**
     * These five values are not contiguous. They are 2131952470, 2131952471, 2131952473,
     * 2131952476 and 2131952478, and the skipped numbers are not named in this class.
     */
    public static final int TextAppearance_Compat_Notification = 2131952470;
    public static final int TextAppearance_Compat_Notification_Info = 2131952471;
    public static final int TextAppearance_Compat_Notification_Line2 = 2131952473;
    public static final int TextAppearance_Compat_Notification_Time = 2131952476;
    public static final int TextAppearance_Compat_Notification_Title = 2131952478;
    /**
     * These two fields hold the adjacent numbers 2131952734 and 2131952735.
     */
    public static final int Widget_Compat_NotificationActionContainer = 2131952734;
    public static final int Widget_Compat_NotificationActionText = 2131952735;
    /**
     * This field holds the highest value in the class, 2131952858.
     */
    public static final int Widget_Support_CoordinatorLayout = 2131952858;

    // Assigned at class initialization, so the value is not inlined as a compile-time constant.
    static {
        // The static initializer runs once, when the class is initialized. This is the only
        // assignment to the blank final. Java requires exactly one definite assignment, so
        // removing this line or adding a second assignment to the field fails to compile. Changing
        // the number here reaches every reader without recompiling them.
        PESDKMobileUIDefaultTheme = 2131952309;
    }
}
