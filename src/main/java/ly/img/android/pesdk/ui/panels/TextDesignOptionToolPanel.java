/*
 * Runs the option panel for a selected text design layer. It offers a list of designs and a quick
 * option bar with toggles and undo, redo, front, remove and close actions. onAttached builds both
 * adapters. Design clicks go to DesignItemClickListener, which swaps the layer's design, and quick
 * option clicks go to OptionItemClickListener, which maps option ids to the panel's methods.
 * textDesignSettings caches the layer found at attach or refresh, while getTextDesignSettings
 * reads the live selection each time. State changes are recorded with saveLocalState or
 * saveEndState, and the update methods keep the toggle states in line with history and layer
 * order.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.view.View;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renratro.android.obfuscated.ItemViewHolders;
import com.renratro.android.obfuscated.OptionItem;
import com.renratro.android.obfuscated.TextDesignItem;
import com.renratro.android.obfuscated.TextDesignToggleOption;
import com.renratro.android.obfuscated.ViewIds;
import com.renratro.android.obfuscated.ViewAnimatorListener;

import java.util.ArrayList;

import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.HistoryState;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.TextDesignLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.backend.text_design.layout.TextDesign;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.model.state.UiConfigTextDesign;
import ly.img.android.pesdk.ui.model.state.UiStateMenu;
import ly.img.android.pesdk.ui.model.state.UiStateTextDesign;
import ly.img.android.pesdk.ui.panels.item.ToggleOption;
import ly.img.android.pesdk.ui.utils.DataSourceIdItemList;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.DataSourceArrayList;

/**
 * This is the panel that allows the user to edit an text design layer and save or discard changes.
 */
public class TextDesignOptionToolPanel extends AbstractToolPanel {
    public static final int layoutResId = R.layout.imgly_panel_tool_text_design_option;
    public LayerListSettings layerListSettings;
    public UiConfigTextDesign uiConfig;
    public DataSourceIdItemList<TextDesignItem> designList;
    public ItemViewHolders optionAdapter;
    public HorizontalListView optionList;
    public HorizontalListView quickOptionList;
    /**
     * Cached layer, set in onAttached and refresh only when the selected layer is a text design.
     * setSelection and onToggleClicked read this field, not the live selection.
     */
    public TextDesignLayerSettings textDesignSettings;
    public AssetConfig assetConfig;
    public UiStateTextDesign uiState;
    public ItemViewHolders quickOptionAdapter;
    public DataSourceArrayList<OptionItem> quickOptions;

    /**
     * @param stateHandler StateHandler with all configs
     */
    @Keep
    public TextDesignOptionToolPanel(@NonNull StateHandler stateHandler) {
        super(stateHandler);
        layerListSettings = getStateHandler().getStateModel(LayerListSettings.class);
        uiConfig = getStateHandler().getStateModel(UiConfigTextDesign.class);
        assetConfig = getStateHandler().getStateModel(AssetConfig.class);
        uiState = getStateHandler().getStateModel(UiStateTextDesign.class);
    }

    @Override
    public int getLayoutResource() {
        return layoutResId;
    }

    @Nullable
    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        return new Class[]{LayerListSettings.class};
    }

    @Override
    public void onAttached(Context context, @NonNull View openingView) {
        super.onAttached(context, openingView);

        designList = uiConfig.getTextDesignList();
        optionList = (HorizontalListView) openingView.findViewById(ViewIds.optionList);
        quickOptionList = (HorizontalListView) openingView.findViewById(ViewIds.quickOptionList);

        optionAdapter = new ItemViewHolders();
        optionAdapter.setDataSource(designList);
        optionAdapter.setOnItemClickListener(new DesignItemClickListener());

        if (layerListSettings.getSelectedLayer() instanceof TextDesignLayerSettings) {
            textDesignSettings = (TextDesignLayerSettings) layerListSettings.getSelectedLayer();
        }

        // The selection is set on the adapter before the adapter is attached to optionList at the
        // end of onAttached.
        setSelection();

        if (quickOptionList != null) {
            quickOptions = getQuickOptions();
            quickOptionAdapter = new ItemViewHolders();
            quickOptionAdapter.setDataSource(quickOptions);
            quickOptionAdapter.setOnItemClickListener(new OptionItemClickListener());
            quickOptionList.setAdapter(quickOptionAdapter);

            // Each TextDesignToggleOption starts with the layer's inverted state, so the toggle
            // matches the layer when the panel opens.
            for (OptionItem option : quickOptions) {
                if (option instanceof TextDesignToggleOption) {
                    ((TextDesignToggleOption) option).setEnabled(textDesignSettings.isInverted());
                }
            }
        }


        if (optionList != null) {
            optionList.setAdapter(optionAdapter);
        }
    }

    @MainThread
    public void showTextDesignMenu() {
        getUiStateMenu().openTool("imgly_tool_text_design");
    }

    @Override
    public int onBeforeDetach(@NonNull View openingView, boolean applyChanges) {
        // Reads the live selection, so the layer selected at detach is the one that gets
        // deselected, even if it differs from the cached field.
        AbsLayerSettings layerSettings = getTextDesignSettings();
        if (layerSettings != null) {
            layerSettings.setLayerSelected(false);
        }
        return super.onBeforeDetach(openingView, applyChanges);
    }

    @Override
    public void onDetached() {
    }

    @Override
    public void refresh() {
        // If the new selection is not a text design, the previous cached layer and list selection
        // stay as they were.
        if (layerListSettings.getSelectedLayer() instanceof TextDesignLayerSettings) {
            textDesignSettings = (TextDesignLayerSettings) layerListSettings.getSelectedLayer();
            setSelection();
        }
    }

    /**
     * Set the selected text design in option list
     */
    public void setSelection() {
        if (textDesignSettings != null) {
            // The layer's design layout id is looked up in the design list by id to find the item
            // to mark as selected.
            String designId = textDesignSettings.getDesign().getLayoutId();
            TextDesignItem textItem = designList.findById(designId);
            optionAdapter.setSelectedItem(textItem);
        }
    }

    public void onMenuStateChanged(UiStateMenu menuState) {
        // A local state is saved only when the current tool opens this panel class.
        if (menuState.getCurrentTool().getPanelClass() == TextDesignOptionToolPanel.class) {
            saveLocalState();
        }
    }

    @MainThread
    public void refreshIfAttached() {
        if (isAttached()) {
            // Refreshes the layer and selected design only while this panel is attached.
            refresh();
        }
    }

    @MainThread
    public void updateHistoryToggles(HistoryState historyState) {
        // quickOptions is null until onAttached finds a quick option list, so before that, or in
        // layouts without one, nothing happens.
        if (quickOptions != null) {
            for (OptionItem option : quickOptions) {
                if (option instanceof ToggleOption) {
                    ToggleOption toggleOption = (ToggleOption) option;

                    // 4 is the redo toggle, 3 the undo toggle
                    if (toggleOption.getId() == 4 || toggleOption.getId() == 3) {
                        boolean value = false;
                        if (toggleOption.getId() == 4) {
                            value = historyState.canRedo(1);
                        }
                        if (toggleOption.getId() == 3) {
                            value = historyState.canUndo(1);
                        }
                        toggleOption.setEnabled(value);
                    }
                    // Every ToggleOption is redrawn here, not only the undo and redo ones.
                    quickOptionAdapter.invalidateItem(option);
                }
            }
        }
    }
    @MainThread
    public void updateToggleOptions() {
        if (quickOptions != null) {
            for (OptionItem option : quickOptions) {
                if (option instanceof ToggleOption) {
                    ToggleOption toggleOption = (ToggleOption) option;

                    // Option 1 is the one mapped to applyCurrentSettings, which brings the layer
                    // to the front. It is enabled only while the selected layer is not already the
                    // top layer, so it is disabled when the layer is on top.
                    if (toggleOption.getId() == 1) {
                        toggleOption.setEnabled(!layerListSettings.isTopLayer(layerListSettings.getSelectedLayer()));
                    }

                    quickOptionAdapter.invalidateItem(option);
                }
            }
        }
    }

    public void commitSettings() {
        TextDesignLayerSettings settings = getTextDesignSettings();
        if (settings != null) {
            // Removes the selected text design layer from the list and then records an end state;
            // with no text design selected, nothing happens.
            layerListSettings.removeLayer(settings);
            saveEndState();
        }
    }

    public void applyCurrentSettings() {
        TextDesignLayerSettings layer = getTextDesignSettings();
        if (layer != null) {
            // Moves the selected text design layer to the top and records the move as a local
            // step.
            layerListSettings.bringToFront(layer);
            saveLocalState();
        }
    }

    public void onToggleClicked(TextDesignToggleOption option) {
        // Flips inverted mode and then reads the value back from the layer, so the toggle always
        // shows the layer's stored state. It needs textDesignSettings to be set.
        textDesignSettings.setInvertedMode(!textDesignSettings.isInverted());
        option.setEnabled(textDesignSettings.isInverted());
        quickOptionAdapter.invalidateItem(option);
    }

    public UiStateMenu getUiStateMenu() {
        // Fetched from the state handler on every call, not cached.
        return getStateHandler().getStateModel(UiStateMenu.class);
    }

    @MainThread
    public void closeTextDesignMenu() {
        getUiStateMenu().closeTool("imgly_tool_text_design");
    }

    @MainThread
    public void updateVisibility(UiStateMenu uiStateMenu) {
        if (quickOptionList != null) {
            // INVISIBLE, unlike GONE, keeps the bar's space in the layout while it is hidden. The
            // bar shows only while this panel is the shown panel.
            quickOptionList.setVisibility(uiStateMenu.getShownPanel() == this ? View.VISIBLE : View.INVISIBLE);
        }
    }

    @Nullable
    public TextDesignLayerSettings getTextDesignSettings() {
        AbsLayerSettings layerSettings = layerListSettings.getSelectedLayer();
        // Live counterpart of the cached field: null unless the selected layer is a text design.
        return layerSettings instanceof TextDesignLayerSettings ? (TextDesignLayerSettings) layerSettings : null;
    }

    public DataSourceArrayList<OptionItem> getQuickOptions() {
        return uiConfig.getQuickOptionList();
    }

    @NonNull
    @Override
    public Animator createShowAnimator(@NonNull final View openingView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both lists fade in and slide up from their own heights, together, over 300 ms.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(optionList, "alpha", 0, 1),
                ObjectAnimator.ofFloat(quickOptionList, "alpha", 0, 1),
                ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0),
                ObjectAnimator.ofFloat(quickOptionList, "translationY", quickOptionList.getHeight(), 0)
        );

        animatorSet.addListener(new ViewAnimatorListener(optionList, quickOptionList));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    @NonNull
    @Override
    public Animator createExitAnimator(@NonNull View closingView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Only the closing view animates: it fades out and moves down by the option list's height.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(closingView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(closingView, "translationY", 0, optionList.getHeight())
        );

        animatorSet.addListener(new ViewAnimatorListener(closingView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * A listener for called when a {@link TextDesignItem} is clicked.
     * The Listener Will apply the {@link TextDesign} given in {@link TextDesignItem} to the current {@link TextDesignLayerSettings}
     *
     * @see OptionItemClickListener To get the click from the option item
     */
    public class DesignItemClickListener implements ItemViewHolders.OnItemClickListener<TextDesignItem> {
        /**
         * {@inheritDoc}
         * <p>
         * If a new {@link TextDesign} is clicked we apply it on the current {@link TextDesignLayerSettings}
         */
        @MainThread
        @Override
        public void onItemClick(TextDesignItem data) {
            TextDesignLayerSettings settings = getTextDesignSettings();
            // The clicked item is resolved against the TextDesign assets in AssetConfig; an item
            // that does not resolve leaves the layer unchanged.
            TextDesign design = data.resolve(assetConfig.getAssetList(TextDesign.class));

            if (settings != null && design != null) {
                // Before the layer changes, uiState stores the value from the resolved design.
                uiState.rememberDesign(design.e());

                settings.setTextDesign(design);
                // A fresh seed from System.nanoTime gives each application of the design, even the
                // same one again, a new seed.
                settings.setRandomSeed(Long.valueOf(System.nanoTime()));

                // Each design change becomes one local history step.
                saveLocalState();
            }
        }
    }

    /**
     * A click listener for {@link OptionItem} that are an for example an option or an toggle.
     * This listener also apply the effect from all toggles and commit or close the {@link TextDesignOptionToolPanel}
     *
     * @see OptionItem
     */
    public class OptionItemClickListener implements ItemViewHolders.OnItemClickListener<OptionItem> {
        @Override
        @MainThread
        public void onItemClick(final OptionItem data) {
            // Id 0 flips the inverted toggle, 4 redoes, 3 undoes, 2 removes the layer through
            // commitSettings, 1 brings it to the front, and 5 closes the text design tool. Any
            // other id is ignored.
            switch (data.getId()) {
                case 0:
                    onToggleClicked((TextDesignToggleOption) data);
                    break;
                case 4:
                    redoLocalState();
                    break;
                case 3:
                    undoLocalState();
                    break;
                case 2:
                    commitSettings();
                    break;
                case 1:
                    applyCurrentSettings();
                    break;
                case 5:
                    closeTextDesignMenu();
                    break;
            }
        }
    }
}
