package ly.img.android.pesdk.ui.model.state

import android.os.Parcel
import android.os.Parcelable
import com.renratro.android.obfuscated.ImglyDrawableIds
import com.renratro.android.obfuscated.IconActionOption
import com.renratro.android.obfuscated.OptionItem
import com.renratro.android.obfuscated.SpaceFillItem
import com.renratro.android.obfuscated.ResourceIds
import com.renratro.android.obfuscated.ToolOption
import ly.img.android.Feature
import ly.img.android.IMGLYProduct
import ly.img.android.pesdk.backend.decoder.ImageSource
import ly.img.android.pesdk.backend.model.constant.RevertStrategy
import ly.img.android.pesdk.backend.model.state.TransformSettings
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings
import ly.img.android.pesdk.ui.panels.item.ToggleOption
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList
import ly.img.android.pesdk.utils.DataSourceArrayList

/**
 * The Editor UI allows you to exclude some actions in the main menu.
 * If you would like to have a more custom main menu you can simply add or remove [ToolOption]s.
 */
class UiConfigMainMenu(parcel: Parcel? = null) : ImglySettings(parcel), Parcelable {

    /**
     * This property represent the tool item which has been selected when the editor is shown
     */
    var initialToolValue: String? by SettingDelegate(
        null,
        String::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null
    )

    /**
     * Tool lists for the main menu.
     * Can be customized and changed as a whole.
     */
    var toolList: DataSourceIdItemList<ToolOption> by SettingDelegate(
        DataSourceIdItemList<ToolOption>(),
        DataSourceIdItemList::class.java,
        RevertStrategy.NONE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null
    )

    /**
     * List of options which are displayed in the top part of the screen
     * while a Tool is active
     */
    var quickOptionsList: DataSourceArrayList<OptionItem> by SettingDelegate(
        DataSourceArrayList<OptionItem>().apply {
            // Three groups: the mute toggle (id 3), the play/pause toggle (id 2), and undo/redo
            // (ids 0 and 1). onCreate() finds the two toggles by ids 3 and 2, so changing those ids here
            // means changing the check there too.
            SpaceFillItem.addGroupsWithSpacing(
                cols = this,
                groups = listOf(
                    listOf(
                        ToggleOption(
                            3,
                            ResourceIds.pesdk_editor_title_name,
                            ImageSource.create(ImglyDrawableIds.imgly_icon_mute_unmute)
                        )
                    ),
                    listOf(
                        ToggleOption(
                            2,
                            ResourceIds.pesdk_editor_title_name,
                            ImageSource.create(ImglyDrawableIds.imgly_icon_play_pause_option)
                        )
                    ),
                    listOf(
                        IconActionOption(0, ImglyDrawableIds.imgly_icon_undo, false),
                        IconActionOption(1, ImglyDrawableIds.imgly_icon_redo, false)
                    )
                )
            )
        },
        DataSourceArrayList::class.java,
        RevertStrategy.PRIMITIVE,
        true,
        arrayOf<String>(),
        null,
        null,
        null,
        null
    )

    /**
     * Resolves the initial tool for a given condition
     */
    fun v(): String? {
        // An initialToolValue that has been set always wins. The crop setting can force the
        // transform tool only when initialToolValue is null and isFeatureEnabled(Feature.TRANSFORM) holds. Every
        // other path returns initialToolValue, which may be null.
        return try {
            if (initialToolValue == null && isFeatureEnabled(Feature.TRANSFORM)) {
                val forceCrop = getStateModel(UiConfigAspect::class.java).forceCrop

                when (forceCrop) {
                    // This opens the transform tool whatever the state of TransformSettings.
                    UiConfigAspect.ForceCrop.SHOW_TOOL_ALWAYS -> return y
                    UiConfigAspect.ForceCrop.SHOW_TOOL_WHEN_CROP_UNMATCHED -> {
                        val transformSettings = getStateModel(TransformSettings::class.java)
                        // The transform tool opens only when isCropUnmatched() is true. Otherwise control falls
                        // through to initialToolValue.
                        if (transformSettings.isCropUnmatched()) return y
                    }
                    else -> {
                    }
                }
            }
            initialToolValue
        } catch (ignored: NoClassDefFoundError) {
            // This is reached when a class used above can't be loaded at runtime. The result is
            // then the same as when no crop is forced.
            initialToolValue
        }
    }

    override fun n(): Boolean = false

    override fun onCreate() {
        super.onCreate()
        // For every product except VESDK, the entries with ids 3 and 2 are replaced in place by
        // SpaceFillItem. The list keeps its size, and the other entries keep their positions.
        if (product != IMGLYProduct.VESDK) {
            // The audio and play/pause toggles are only used by the video editor
            quickOptionsList.indices.forEach {
                val option = quickOptionsList[it]
                if (option.id == 3 || option.id == 2) {
                    quickOptionsList[it] = SpaceFillItem()
                }
            }
        }
        // Defaults are built only when toolList is empty. A list assigned earlier is kept as
        // given, and running onCreate() again once defaults exist adds no duplicates.
        if (toolList.size == 0) {
            // !!! IMPORTANT !!!
            // The order of some tool items is important
            if ((product == IMGLYProduct.VESDK)) {
                // Should be on the first place of the list
                if (isFeatureEnabled(Feature.COMPOSITION)) {
                    // Composition and trim never both appear. Trim is added only when composition
                    // isn't available, and whichever one is added goes first.
                    toolList.add(
                        ToolOption(
                            id = "imgly_tool_composition",
                            text = ResourceIds.vesdk_video_composition_title_name,
                            icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_video_composition)
                        )
                    )
                } else if (isFeatureEnabled(Feature.TRIM)) {
                    toolList.add(
                        ToolOption(
                            id = "imgly_tool_trim",
                            text = ResourceIds.vesdk_video_trim_title_name,
                            icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_trim)
                        )
                    )
                }
                // Audio comes after composition or trim and before the tools shared by all
                // products.
                if (isFeatureEnabled(Feature.AUDIO)) {
                    toolList.add(
                        ToolOption(
                            id = "imgly_tool_audio_overlay_options",
                            text = ResourceIds.vesdk_audio_composition_title_name,
                            icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_audio)
                        )
                    )
                }
            }

            // From here on the tools apply to every product. They are appended in block order, so
            // the menu shows them in this order.
            if (isFeatureEnabled(Feature.TRANSFORM)) {
                // The id is the constant y, the same value v() returns, so a forced initial tool
                // points at this entry.
                toolList.add(
                    ToolOption(
                        id = y,
                        text = ResourceIds.pesdk_transform_title_name,
                        icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_transform)
                    )
                )
            }
            if (isFeatureEnabled(Feature.FILTER)) {
                toolList.add(
                    ToolOption(
                        id = "imgly_tool_filter",
                        text = ResourceIds.pesdk_filter_title_name,
                        icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_filters)
                    )
                )
            }

            if (isFeatureEnabled(Feature.ADJUSTMENTS)) {
                toolList.add(
                    ToolOption(
                        id = "imgly_tool_adjustment",
                        text = ResourceIds.pesdk_adjustments_title_name,
                        icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_adjust)
                    )
                )
            }

            if (isFeatureEnabled(Feature.FOCUS)) {
                toolList.add(
                    ToolOption(
                        id = "imgly_tool_focus",
                        text = ResourceIds.pesdk_focus_title_name,
                        icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_focus)
                    )
                )
            }

            if (isFeatureEnabled(Feature.STICKER)) {
                toolList.add(
                    ToolOption(
                        id = "imgly_tool_sticker_selection",
                        text = ResourceIds.pesdk_sticker_title_name,
                        icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_sticker)
                    )
                )
            }

            if (isFeatureEnabled(Feature.TEXT)) {
                toolList.add(
                    ToolOption(
                        id = "imgly_tool_text",
                        text = ResourceIds.pesdk_text_title_name,
                        icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_text)
                    )
                )
            }

            if (isFeatureEnabled(Feature.TEXT_DESIGN)) {
                toolList.add(
                    ToolOption(
                        id = "imgly_tool_text_design",
                        text = ResourceIds.pesdk_textDesign_title_name,
                        icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_text_design)
                    )
                )
            }

            if (isFeatureEnabled(Feature.OVERLAY)) {
                toolList.add(
                    ToolOption(
                        id = "imgly_tool_overlay",
                        text = ResourceIds.pesdk_overlay_title_name,
                        icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_overlay)
                    )
                )
            }
            if (isFeatureEnabled(Feature.FRAME)) {
                toolList.add(
                    ToolOption(
                        id = "imgly_tool_frame",
                        text = ResourceIds.pesdk_frame_title_name,
                        icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_frame)
                    )
                )
            }
            if (isFeatureEnabled(Feature.BRUSH)) {
                toolList.add(
                    ToolOption(
                        id = "imgly_tool_brush",
                        text = ResourceIds.pesdk_brush_title_name,
                        icon = ImageSource.create(ImglyDrawableIds.imgly_icon_tool_brush)
                    )
                )
            }
        }
    }

    companion object {
        /**
         * Transform tool id. It serves both as a ToolOption id in onCreate() and as the value v() returns
         * when crop forces the tool.
         */
        const val y = "imgly_tool_transform"

        @JvmField
        @Suppress("CREATOR_EXTERNAL_VISIBILITY")
        val CREATOR: Parcelable.Creator<UiConfigMainMenu> = object : Parcelable.Creator<UiConfigMainMenu> {
            // Restores the state through the parcel constructor of ImglySettings.
            override fun createFromParcel(source: Parcel): UiConfigMainMenu = UiConfigMainMenu(source)

            override fun newArray(size: Int): Array<UiConfigMainMenu?> = arrayOfNulls(size)
        }
    }
}
