/*
 * Holds integer ids as compile-time constants, grouped by name prefix: package entries, app and
 * imgly entries, filter assets, filter folders and one status bar entry. Each field is a public
 * static final int with a constant initializer, so Java inlines the value into every class that
 * reads it at compile time. A changed value therefore reaches only the callers that are
 * recompiled. The class is final and has only static fields.
 */
package com.renratro.android.obfuscated;

public final class PesdkResources {

    /**
     * The three package entries are not consecutive with each other, so no id here can be found by
     * adding an offset to a neighbour. Refer to each by its constant name.
     */
    public static final int PACKAGE__ly_img_android = 2131886081;
    public static final int PACKAGE__ly_img_android_pesdk_assets_filter_basic = 2131886082;
    public static final int PACKAGE__ly_img_android_pesdk_backend_filter = 2131886095;
    /**
     * app_name and the imgly_ entries are separate ids, unrelated by value to the package entries
     * above or the filter entries below.
     */
    public static final int app_name = 2131886246;
    public static final int imgly_no_gallery_found = 2131886556;
    public static final int imgly_pesdk_license_path = 2131886557;
    public static final int imgly_pesdk_module_package = 2131886558;
    public static final int imgly_unknown_source_from_gallery = 2131886641;
    public static final int imgly_vesdk_license_path = 2131886642;
    /**
     * The filter asset ids run consecutively from here to the x400 entry, in the same order as the
     * sorted names. Code should still use each constant by name rather than by position in this
     * run.
     */
    public static final int pesdk_filter_asset_669 = 2131886922;
    public static final int pesdk_filter_asset_70s = 2131886923;
    public static final int pesdk_filter_asset_80s = 2131886924;
    public static final int pesdk_filter_asset_ad1920 = 2131886925;
    public static final int pesdk_filter_asset_ancient = 2131886926;
    public static final int pesdk_filter_asset_bBlue = 2131886927;
    public static final int pesdk_filter_asset_bleached = 2131886928;
    public static final int pesdk_filter_asset_blueShade = 2131886929;
    public static final int pesdk_filter_asset_blues = 2131886930;
    public static final int pesdk_filter_asset_breeze = 2131886931;
    public static final int pesdk_filter_asset_bw = 2131886932;
    public static final int pesdk_filter_asset_candy = 2131886933;
    public static final int pesdk_filter_asset_carb = 2131886934;
    public static final int pesdk_filter_asset_celsius = 2131886935;
    public static final int pesdk_filter_asset_chest = 2131886936;
    public static final int pesdk_filter_asset_classic = 2131886937;
    public static final int pesdk_filter_asset_colorful = 2131886938;
    public static final int pesdk_filter_asset_cool = 2131886939;
    public static final int pesdk_filter_asset_creamy = 2131886940;
    public static final int pesdk_filter_asset_duotoneBreezy = 2131886941;
    public static final int pesdk_filter_asset_duotoneClash = 2131886942;
    public static final int pesdk_filter_asset_duotoneDeepBlue = 2131886943;
    public static final int pesdk_filter_asset_duotoneDesert = 2131886944;
    public static final int pesdk_filter_asset_duotoneFrog = 2131886945;
    public static final int pesdk_filter_asset_duotonePeach = 2131886946;
    public static final int pesdk_filter_asset_duotonePlum = 2131886947;
    public static final int pesdk_filter_asset_duotoneSunset = 2131886948;
    public static final int pesdk_filter_asset_dynamic = 2131886949;
    public static final int pesdk_filter_asset_elder = 2131886950;
    public static final int pesdk_filter_asset_evening = 2131886951;
    public static final int pesdk_filter_asset_fall = 2131886952;
    public static final int pesdk_filter_asset_fixie = 2131886953;
    public static final int pesdk_filter_asset_food = 2131886954;
    public static final int pesdk_filter_asset_fridge = 2131886955;
    public static final int pesdk_filter_asset_front = 2131886956;
    public static final int pesdk_filter_asset_glam = 2131886957;
    public static final int pesdk_filter_asset_goblin = 2131886958;
    public static final int pesdk_filter_asset_hicon = 2131886959;
    /**
     * Like every other filter asset entry, this is only an id. Nothing in this class gives it
     * special behaviour.
     */
    public static final int pesdk_filter_asset_identity = 2131886960;
    public static final int pesdk_filter_asset_k1 = 2131886961;
    public static final int pesdk_filter_asset_k2 = 2131886962;
    public static final int pesdk_filter_asset_k6 = 2131886963;
    public static final int pesdk_filter_asset_keen = 2131886964;
    public static final int pesdk_filter_asset_lenin = 2131886965;
    public static final int pesdk_filter_asset_litho = 2131886966;
    public static final int pesdk_filter_asset_lomo = 2131886967;
    public static final int pesdk_filter_asset_lomo100 = 2131886968;
    public static final int pesdk_filter_asset_lucid = 2131886969;
    public static final int pesdk_filter_asset_mellow = 2131886970;
    public static final int pesdk_filter_asset_neat = 2131886971;
    public static final int pesdk_filter_asset_noGreen = 2131886972;
    /**
     * Also only an id, one step above noGreen and one below orchid in the consecutive run.
     */
    public static final int pesdk_filter_asset_none = 2131886973;
    public static final int pesdk_filter_asset_orchid = 2131886974;
    public static final int pesdk_filter_asset_pale = 2131886975;
    public static final int pesdk_filter_asset_pitched = 2131886976;
    public static final int pesdk_filter_asset_plate = 2131886977;
    public static final int pesdk_filter_asset_pro400 = 2131886978;
    public static final int pesdk_filter_asset_quozi = 2131886979;
    public static final int pesdk_filter_asset_sepiaHigh = 2131886980;
    public static final int pesdk_filter_asset_settled = 2131886981;
    public static final int pesdk_filter_asset_sin = 2131886982;
    public static final int pesdk_filter_asset_soft = 2131886983;
    public static final int pesdk_filter_asset_steel = 2131886984;
    public static final int pesdk_filter_asset_summer = 2131886985;
    public static final int pesdk_filter_asset_sunset = 2131886986;
    public static final int pesdk_filter_asset_sx = 2131886987;
    public static final int pesdk_filter_asset_tender = 2131886988;
    public static final int pesdk_filter_asset_texas = 2131886989;
    public static final int pesdk_filter_asset_twilight = 2131886990;
    public static final int pesdk_filter_asset_winter = 2131886991;
    public static final int pesdk_filter_asset_x400 = 2131886992;
    /**
     * The filter folder ids continue directly after the last filter asset id, one consecutive
     * value per folder name.
     */
    public static final int pesdk_filter_folder_b_and_w = 2131886993;
    public static final int pesdk_filter_folder_cold = 2131886994;
    public static final int pesdk_filter_folder_duotone = 2131886995;
    public static final int pesdk_filter_folder_legacy = 2131886996;
    public static final int pesdk_filter_folder_smooth = 2131886997;
    public static final int pesdk_filter_folder_vintage = 2131886998;
    public static final int pesdk_filter_folder_warm = 2131886999;
    /**
     * This id lies well above the filter folder range and is not part of any consecutive run in
     * this class.
     */
    public static final int status_bar_notification_info_overflow = 2131887284;
}
