/*
 * Runs the sticker tool panel: a horizontal list of sticker categories and a gallery entry, plus a
 * grid with the stickers of the chosen category. onAttached wires both adapters to onItemClick and
 * replays a click on the stored or first category. Clicks fan out by item type: a category loads
 * its stickers into the grid, a sticker goes through applyStickerAsset, and a gallery entry starts
 * pickImageFromGallery. The panel also listens to the category list for removals and re-selects
 * the category at the stored index. uiState keeps the category index between openings, and
 * layerListSettings holds the sticker layers.
 */
package ly.img.android.pesdk.ui.panels;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Toast;

import androidx.annotation.Keep;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.obfuscated.AppContextHolder;
import com.renratro.android.obfuscated.BaseItem;
import com.renratro.android.obfuscated.GalleryPickItem;
import com.renratro.android.obfuscated.ItemViewHolders;
import com.renratro.android.obfuscated.KeyedItem;
import com.renratro.android.obfuscated.ResourceIds;
import com.renratro.android.obfuscated.ImageStickerItem;
import com.renratro.android.obfuscated.StickerAssetRunnable;
import com.renratro.android.obfuscated.StickerCategoryItem;
import com.renratro.android.obfuscated.ViewAnimatorListener;

import java.util.List;

import ly.img.android.SourceType;
import ly.img.android.pesdk.backend.model.config.ImageStickerAsset;
import ly.img.android.pesdk.backend.model.state.AbsLayerSettings;
import ly.img.android.pesdk.backend.model.state.AssetConfig;
import ly.img.android.pesdk.backend.model.state.LayerListSettings;
import ly.img.android.pesdk.backend.model.state.layer.ImageStickerLayerSettings;
import ly.img.android.pesdk.backend.model.state.layer.SpriteLayerSettings;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.R;
import ly.img.android.pesdk.ui.activity.ImgLyActivity;
import ly.img.android.pesdk.ui.model.state.UiConfigSticker;
import ly.img.android.pesdk.ui.model.state.UiStateSticker;
import ly.img.android.pesdk.ui.widgets.ExpandableView;
import ly.img.android.pesdk.ui.widgets.HorizontalListView;
import ly.img.android.pesdk.utils.DataSourceArrayList;
import ly.img.android.pesdk.utils.ThreadUtils;

/**
 * This tool panel shows the sticker categories and the stickers of the selected category.
 * <p/>
 * It uses a {@link ly.img.android.pesdk.ui.model.state.UiStateSticker} to keep the selected category.
 */
public class StickerToolPanel extends AbstractToolPanel implements ItemViewHolders.OnItemClickListener<KeyedItem>, DataSourceArrayList.Callback {
    public static final int layoutResId = R.layout.imgly_panel_tool_sticker;
    /**
     * Static, so every instance shares one intent; onAttached sets its data, type and MIME extra
     * on each attach, and pickImageFromGallery sends a copy of it.
     */
    public static Intent pickIntent = new Intent(Intent.ACTION_PICK);
    public AssetConfig assetConfig;
    public ItemViewHolders gridAdapter;
    public RecyclerView grid;

    public UiStateSticker uiState;
    public ItemViewHolders optionAdapter;
    public HorizontalListView optionList;
    public LayerListSettings layerListSettings;
    public UiConfigSticker uiConfig;
    /**
     * Captured once in onAttached; it decides whether applyStickerAsset edits this existing layer
     * or adds a new one.
     */
    public ImageStickerLayerSettings currentStickerSettings;
    public ExpandableView expandView;
    /**
     * Set by the first sticker click and cleared only in onDetached, so while the panel stays open
     * only one sticker click is applied.
     */
    public boolean isPicking = false;

    /**
     * Construct the ToolPanel
     *
     * @param stateHandler the StateHandler of the current editor
     */
    @Keep
    public StickerToolPanel(@NonNull StateHandler stateHandler) {
        super(stateHandler);
        this.assetConfig = stateHandler.getStateModel(AssetConfig.class);
        this.layerListSettings = stateHandler.getStateModel(LayerListSettings.class);
        this.uiConfig = stateHandler.getStateModel(UiConfigSticker.class);
        this.uiState = stateHandler.getStateModel(UiStateSticker.class);
    }

    /**
     * Return current sticker settings if it is selected
     *
     * @return the selected {@link ImageStickerLayerSettings} if existing
     */
    public final ImageStickerLayerSettings getStickerSettings() {
        // Reads the live selection; any selected layer that is not an image sticker, or no
        // selection, gives null.
        AbsLayerSettings layerSettings = layerListSettings.getSelectedLayer();
        return layerSettings instanceof ImageStickerLayerSettings ? (ImageStickerLayerSettings) layerSettings : null;
    }

    @Override
    public int getLayoutResource() {
        return layoutResId;
    }

    @Nullable
    @Override
    public Class<? extends Settings>[] getHistorySettings() {
        // LayerListSettings is the only settings class this panel reports for its history.
        return new Class[]{LayerListSettings.class};
    }

    /**
     * Copies the shared pick intent and checks first that some activity can handle it; if none
     * can, a toast is shown and no picker opens.
     */
    public void pickImageFromGallery() {
        final ImgLyActivity activity = getActivity();
        Intent intent = new Intent(pickIntent);
        if (intent.resolveActivity(activity.getPackageManager()) == null) {
            Toast.makeText(AppContextHolder.getAppContext(), ResourceIds.imgly_no_gallery_found, Toast.LENGTH_LONG).show();
        } else {
            activity.startActivityForResult(intent, (resultCode, data) -> {
                // Cancelled or failed picks are ignored without any message.
                if (resultCode == Activity.RESULT_OK) {
                    SourceType uriType = SourceType.detectTypeSafe(data.getData());
                    // Only a URI detected as an image is turned into a sticker; any other type
                    // shows the unknown-source toast.
                    if (uriType == SourceType.IMAGE) {
                        final ImageStickerAsset sticker = ImageStickerAsset.createFromUri(data.getData());

                        StateHandler stateHandler = getStateHandler();
                        // The asset is registered in AssetConfig and listed in UiConfigSticker as
                        // a custom sticker before it is handed to StickerAssetRunnable on the main
                        // thread.
                        stateHandler.getStateModel(AssetConfig.class).addAssets(sticker);
                        stateHandler.getStateModel(UiConfigSticker.class).addCustomSticker(ImageStickerItem.fromAsset(sticker));

                        ThreadUtils.runOnMainThread(new StickerAssetRunnable(StickerToolPanel.this, sticker));
                    } else {
                        Toast.makeText(AppContextHolder.getAppContext(), ResourceIds.imgly_unknown_source_from_gallery, Toast.LENGTH_LONG).show();
                    }
                }
            });
        }
    }

    @Override
    public void onAttached(Context context, @NonNull View openingView) {
        super.onAttached(context, openingView);
        pickIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // EXTRA_MIME_TYPES only exists from KitKat (API 19), so older devices rely on the type set
        // on the line above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            pickIntent.putExtra(Intent.EXTRA_MIME_TYPES, new String[]{"image/*"});
        }

        currentStickerSettings = getStickerSettings();

        grid = (RecyclerView) openingView.findViewById(R.id.grid);
        optionList = (HorizontalListView) openingView.findViewById(R.id.optionList);
        expandView = (ExpandableView) openingView.findViewById(R.id.expandView);

        DataSourceArrayList topItems = this.uiConfig.getStickerLists();
        // Registers this panel for list change callbacks; onDetached removes it again, so attach
        // and detach must come in pairs.
        topItems.addCallback(this);
        if (optionList != null) {
            optionAdapter = new ItemViewHolders();
            optionAdapter.setDataSource(topItems);

            optionAdapter.setOnItemClickListener(this);

            optionList.setAdapter(optionAdapter);
        }
        // The grid adapter starts with no data source; it gets one only when a category item is
        // clicked.
        if (grid != null) {
            gridAdapter = new ItemViewHolders();
            gridAdapter.setOnItemClickListener(this);

            grid.setAdapter(gridAdapter);
        }

        // Start at the stored selection; if that is no category, take the first category in the list.
        BaseItem holder = optionAdapter.getItemAt(uiState.getSelectedCategory());
        // The update step reads index i and then increments it, so after the stored index fails
        // the scan checks 0, 1, 2 and so on. Example: a stored index of 3 that holds a
        // non-category item leads to checking item 0, then item 1, and the scan stops at the first
        // StickerCategoryItem. A null item also ends the scan.
        for (int stickerItemHolder = 0; holder != null && !(holder instanceof StickerCategoryItem) && stickerItemHolder < optionAdapter.getItemCount(); holder = optionAdapter.getItemAt(stickerItemHolder), ++stickerItemHolder) {
        }
        if (holder != null) {
            // The dispatched click runs onItemClick, which stores the index, fills the grid and
            // expands the view. setSelectedItem then marks the item in the list.
            optionAdapter.dispatchItemClick(holder);
            optionAdapter.setSelectedItem(holder);
        }
    }

    @Override
    public int onBeforeDetach(@NonNull View openingView, boolean applyChanges) {
        // Only a confirmed close clears the layer selection; a discarded close keeps it.
        if (applyChanges) {
            layerListSettings.setSelectedLayer(null);
        }
        return super.onBeforeDetach(openingView, applyChanges);
    }

    @Override
    public void onDetached() {
        isPicking = false;
        this.uiConfig.getStickerLists().removeCallback(this);
    }

    @Override
    public void beforeListItemRemoved(List items, int position) {
    }

    @Override
    public void beforeListItemsRemoved(List items, int positionStart, int positionEnd) {
    }

    @Override
    public void listItemRemoved(List items, int position) {
        // The check runs 100 ms later on optionList's UI queue. If the removed index was the
        // stored category, the item that has moved into that index is selected and clicked, so the
        // grid shows that category's stickers.
        optionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (uiState.getSelectedCategory() == position) {
                    optionAdapter.setSelectedItem(optionAdapter.getItemAt(position));
                    optionAdapter.dispatchItemClick(optionAdapter.getItemAt(position));
                }
            }
        }, 100);
    }

    @Override
    public void listItemsRemoved(List items, int positionStart, int positionEnd) {
        optionList.postDelayed(new Runnable() {
            @Override
            public void run() {
                // positionEnd is treated as exclusive. Example: with selected category 2 and items
                // 1 to 4 removed, 2 falls in the range, so the item now at index 2 is re-selected.
                if (uiState.getSelectedCategory() >= positionStart && uiState.getSelectedCategory() < positionEnd) {
                    optionAdapter.setSelectedItem(optionAdapter.getItemAt(uiState.getSelectedCategory()));
                    optionAdapter.dispatchItemClick(optionAdapter.getItemAt(uiState.getSelectedCategory()));
                }
            }
        }, 100);
    }

    @Override
    public void listInvalid(List items) {
    }

    @Override
    public void listItemAdded(List items, int position) {
    }

    @Override
    public void listItemsAdded(List items, int positionStart, int positionEnd) {
    }

    @Override
    public void listItemChanged(List items, int position) {
    }

    @Override
    public void onItemClick(@NonNull KeyedItem data) {
        if (!isPicking && data instanceof ImageStickerItem) {
            isPicking = true;
            // The clicked item is resolved against the ImageStickerAsset list in AssetConfig to
            // get the real asset.
            ImageStickerAsset sticker = ((ImageStickerItem) data).resolve(assetConfig.getAssetList(ImageStickerAsset.class));
            applyStickerAsset(sticker);
        } else if (data instanceof StickerCategoryItem) {
            // The stored index comes from the adapter's position of the item, so a later restore
            // in onAttached reads it back by that position.
            int holderPosition = optionAdapter.indexOfItem(data);
            uiState.setSelectedCategory(holderPosition);

            // The grid scrolls to the top before its source is swapped, so a new category never
            // opens part way down.
            grid.scrollToPosition(0);
            gridAdapter.setDataSource(((StickerCategoryItem) data).getStickers());

            if (expandView != null) {
                // expand() is posted, not called directly, so it runs after the current UI pass,
                // including the grid update above.
                expandView.post(new Runnable() {
                    @Override
                    public void run() {
                        expandView.expand();
                    }
                });
            }
        } else if (data instanceof GalleryPickItem) {
            pickImageFromGallery();
        }
    }

    public void applyStickerAsset(ImageStickerAsset sticker) {
        // With no image sticker layer selected at attach time, a new layer is added. Otherwise the
        // selected layer's sticker is replaced in place.
        if (currentStickerSettings == null) {
            addStickerLayer(sticker);
        } else {
            currentStickerSettings.setStickerConfig(sticker);

            // Stickers whose option mode is NO_OPTIONS have their tint and ink colors reset to 0,
            // so colors from the previous sticker do not carry over.
            if (ImageStickerAsset.OPTION_MODE.NO_OPTIONS.equals(sticker.getOptionMode())) {
                currentStickerSettings.setTintColor(0);
                currentStickerSettings.setInkColor(0);
            }
        }

        if (expandView != null) {
            expandView.collapse();
        }
    }

    @MainThread
    public void addStickerLayer(ImageStickerAsset sticker) {
        ly.img.android.pesdk.backend.model.state.manager.StateHandler stateHandler = getStateHandler();
        // The state handler builds the layer settings from the asset. The layer is then added and
        // selected, and saveLocalState records this as one history step.
        SpriteLayerSettings settings = stateHandler.createSettings(ImageStickerLayerSettings.class, sticker);
        layerListSettings.addLayer(settings);
        layerListSettings.setSelectedLayer(settings);

        saveLocalState();
    }

    /**
     * Return the animatior that plays when the panel opens
     *
     * @param openingView the view that opens the panel
     * @return the animator it self
     */
    @NonNull
    @Override
    public Animator createShowAnimator(@NonNull final View openingView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Both views fade in together. The option list slides up from its full height and the
        // expand view from half its height, over 300 ms.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(optionList, "alpha", 0, 1),
                ObjectAnimator.ofFloat(expandView, "alpha", 0, 1),
                ObjectAnimator.ofFloat(optionList, "translationY", optionList.getHeight(), 0),
                ObjectAnimator.ofFloat(expandView, "translationY", expandView.getHeight() / 2.0F, 0)
        );

        animatorSet.addListener(new ViewAnimatorListener(optionList, expandView));
        animatorSet.setDuration(300);
        return animatorSet;
    }

    /**
     * Return the animatior that play when the panel will close
     *
     * @param closingView the view that close the panel
     * @return the animator it self
     */
    @NonNull
    @Override
    public Animator createExitAnimator(@NonNull View closingView) {
        AnimatorSet animatorSet = new AnimatorSet();
        // Only the closing view is animated: it fades out and moves down by the option list's
        // height.
        animatorSet.playTogether(
                ObjectAnimator.ofFloat(closingView, "alpha", 1, 0),
                ObjectAnimator.ofFloat(closingView, "translationY", 0, optionList.getHeight())
        );

        animatorSet.addListener(new ViewAnimatorListener(closingView));
        animatorSet.setDuration(300);
        return animatorSet;
    }
}
