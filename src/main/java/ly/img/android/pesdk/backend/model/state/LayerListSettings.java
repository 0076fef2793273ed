/*
 * Keeps the editor's ordered layer stack together with the selected layer, the active UI layer and
 * the background colour, and rebuilds that stack after a parcel restore. The add, remove,
 * bring-to-front and resolve methods take the write lock and release it before calling layer hooks
 * such as onAddedToList() or onRemovedFromList(); equals and isTopLayer read under the read lock.
 * onCreate() must run before the list is used: it puts the fixed top layers at the front, swaps
 * static references for live layers, drops later copies of the top layers, appends missing bottom
 * layers and loads a theme background colour. Selection and active UI layer are tracked apart, and
 * getActiveOrSelectedLayer() prefers the active one.
 */
package ly.img.android.pesdk.backend.model.state;

import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorInt;
import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renratro.android.obfuscated.AppContextHolder;
import com.renratro.android.obfuscated.ConfigContainer;
import com.renratro.android.obfuscated.LayerViewport;
import com.renratro.android.obfuscated.ThemeAttributes;
import com.renratro.android.obfuscated.ThemeColors;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

import ly.img.android.pesdk.backend.model.constant.RevertStrategy;
import ly.img.android.pesdk.backend.model.state.manager.ImglySettings;
import ly.img.android.pesdk.backend.model.state.manager.LayerList;
import ly.img.android.pesdk.backend.model.state.manager.Settings;
import ly.img.android.pesdk.backend.model.state.manager.StateHandler;
import ly.img.android.pesdk.ui.model.state.UiConfigTheme;

/**
 * Keeps the ordered layer list together with the selected layer, the active UI layer and the
 * background colour as RGBA floats. Changes to the list take the write lock, and reads take the
 * read lock; both come from one read-write lock.
 */
public class LayerListSettings extends ImglySettings {
    /**
     * Parcel factory; createFromParcel goes through the Parcel constructor, so a restored list may
     * still hold static references until onCreate() runs.
     */
    public static final Parcelable.Creator<LayerListSettings> CREATOR = new Parcelable.Creator<LayerListSettings>() {
        public LayerListSettings createFromParcel(Parcel in) {
            return new LayerListSettings(in);
        }
        
        public LayerListSettings[] newArray(int size) {
            return new LayerListSettings[size];
        }
    };
    /**
     * Stays null after the no-argument constructor until onCreate() creates it, so addLayer and
     * the other list methods need onCreate() or the Parcel constructor to have run first.
     */
    @Settings.RevertibleField(strategy = RevertStrategy.SETTINGS_LIST_REVERT)
    public LayerList layers = null;
    /**
     * Both cached views come from this one lock. A thread that holds the read lock cannot then
     * take the write lock, so calling addLayer or removeLayer between acquireReadLock() and
     * releaseReadLock() on the same thread would block.
     */
    public ReentrantReadWriteLock lock = new ReentrantReadWriteLock();
    public Lock readLock;
    public Lock writeLock;
    @Nullable
    public AbsLayerSettings selectedLayer;
    @Nullable
    public AbsUILayerState activeUiLayer;
    /**
     * Null until setBackgroundColor runs or a parcel supplies it; onCreate() treats null as the
     * cue to load the theme default.
     */
    public float[] backgroundColorRgba = null;
    
    public LayerListSettings() {
        this.readLock = this.lock.readLock();
        this.writeLock = this.lock.writeLock();
    }
    
    public LayerListSettings(Parcel in) {
        super(in);
        this.readLock = this.lock.readLock();
        this.writeLock = this.lock.writeLock();
        // The list gets this instance as owner before readList appends to it; entries may be
        // static references that onCreate() or resolveLayer(int) replace later.
        in.readList(this.layers = new LayerList(this), AbsLayerSettings.class.getClassLoader());
        this.backgroundColorRgba = in.createFloatArray();
    }
    
    @Nullable
    public AbsLayerSettings getActiveOrSelectedLayer() {
        // An active UI layer wins over the selected layer; with neither set this returns null.
        return (this.activeUiLayer == null) ? this.selectedLayer : this.activeUiLayer;
    }
    
    @Nullable
    public AbsLayerSettings getSelectedLayer() {
        return this.selectedLayer;
    }
    
    public LayerListSettings addLayer(AbsLayerSettings layer) {
        // The write lock is released before onAddedToList() and the events run, so listeners never
        // run while the list is locked.
        this.writeLock.lock();
        this.layers.add(layer);
        layer.setConfig(this.getSettingsList());
        this.writeLock.unlock();
        layer.onAddedToList();
        this.dispatchEvent("LayerListSettings.ADD_LAYER");
        this.dispatchEvent("LayerListSettings.LAYER_LIST");
        return this;
    }
    
    public LayerListSettings addLayer(int position, AbsLayerSettings layer) {
        this.writeLock.lock();
        // Inserts before the element now at position, so onCreate() can stack the fixed top layers
        // in array order at the front by passing a growing offset.
        this.layers.add(position, layer);
        layer.setConfig(this.getSettingsList());
        this.writeLock.unlock();
        layer.onAddedToList();
        this.dispatchEvent("LayerListSettings.ADD_LAYER");
        this.dispatchEvent("LayerListSettings.LAYER_LIST");
        return this;
    }
    
    /**
     * The layer is added, and ADD_LAYER and LAYER_LIST are sent, before it is selected, so
     * SELECTED_LAYER listeners find it already in the list.
     */
    public LayerListSettings addAndSelectLayer(AbsLayerSettings layer) {
        this.addLayer(layer);
        this.setSelectedLayer(layer);
        return this;
    }
    
    public LayerListSettings setActiveLayer(@Nullable AbsUILayerState absUILayerState) {
        // Compared by identity, so setting the same state again does nothing and sends no event.
        // The old state is unmarked before the new one is marked, and clearing to null sets the
        // editor's layer UI state to EditorShowState.D.
        if (this.activeUiLayer != absUILayerState) {
            if (this.activeUiLayer != null) {
                this.activeUiLayer.setLayerSelected(false, false);
            }
            if ((this.activeUiLayer = absUILayerState) != null) {
                absUILayerState.setLayerSelected(true, false);
            }
            else {
                getStateModel(EditorShowState.class).setLayerUiState(EditorShowState.D);
            }
            this.dispatchEvent("LayerListSettings.ACTIVE_LAYER");
        }
        return this;
    }
    
    /**
     * The active UI layer is checked first, so one call clears at most one of the two. After the
     * active layer is cleared, the selected layer is passed to setSelectedLayer again, which takes
     * the reselect branch and restores its UI state.
     */
    public boolean deselectLayer(@NonNull AbsLayerSettings osel) {
        if (this.activeUiLayer == osel) {
            this.activeUiLayer.setLayerSelected(false, false);
            this.activeUiLayer = null;
            this.dispatchEvent("LayerListSettings.ACTIVE_LAYER");
            this.setSelectedLayer(this.selectedLayer);
            return true;
        }
        if (this.selectedLayer == osel) {
            this.setSelectedLayer(null);
            this.dispatchEvent("LayerListSettings.SELECTED_LAYER");
            return true;
        }
        return false;
    }
    
    public LayerListSettings removeLayer(AbsLayerSettings layer) {
        // REMOVE_LAYER is sent before anything changes, so its listeners still see the layer in
        // the list and, if it was selected, still selected. Only the selection is cleared here;
        // activeUiLayer is not touched.
        this.dispatchEvent("LayerListSettings.REMOVE_LAYER");
        if (this.selectedLayer == layer) {
            this.setSelectedLayer(null);
        }
        this.writeLock.lock();
        this.layers.remove(layer);
        this.writeLock.unlock();
        layer.onRemovedFromList();
        this.dispatchEvent("LayerListSettings.LAYER_LIST");
        return this;
    }
    
    public LayerListSettings setSelectedLayer(@Nullable AbsLayerSettings selectedLayer) {
        // Three cases: a different value swaps the selection and sends SELECTED_LAYER; the same
        // non-null layer is a reselect that sets the layer UI state from getTitleResId(), or
        // EditorShowState.D when that is null, and sends RESELECTED_LAYER; null while nothing is
        // selected does nothing.
        if (this.selectedLayer != selectedLayer) {
            if (this.selectedLayer != null) {
                this.selectedLayer.setLayerSelected(false, false);
            }
            if ((this.selectedLayer = selectedLayer) != null) {
                selectedLayer.setLayerSelected(true, false);
            }
            else {
                getStateModel(EditorShowState.class).setLayerUiState(EditorShowState.D);
            }
            this.dispatchEvent("LayerListSettings.SELECTED_LAYER");
        }
        else if (this.selectedLayer != null) {
            final Integer uiState = this.selectedLayer.getTitleResId();
            getStateModel(EditorShowState.class).setLayerUiState((uiState != null) ? uiState : EditorShowState.D);
            this.dispatchEvent("LayerListSettings.RESELECTED_LAYER");
        }
        return this;
    }
    
    /**
     * Releases the read lock taken by acquireReadLock(); every acquireReadLock() call needs exactly
     * one matching releaseReadLock().
     */
    public void releaseReadLock() {
        this.readLock.unlock();
    }
    
    public void acquireReadLock() {
        // Blocks while another thread holds the write lock; read holds are shared, so several
        // threads may hold it at once.
        this.readLock.lock();
    }
    
    public void notifyPreviewDirty() {
        this.dispatchEvent("LayerListSettings.PREVIEW_DIRTY");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        final ConfigContainer config = this.getSettingsList();
        // The Parcel constructor already made the list; only the no-argument path reaches this.
        if (this.layers == null) {
            this.layers = new LayerList(this);
        }
        // When a state handler is present the fixed layers are rebuilt; without one, only static
        // references are resolved.
        final StateHandler stateHandler = this.c();
        if (stateHandler != null) {
            // Entries can be null, and both the insert loop and the append loop skip null slots.
            final AbsLayerSettings[] fixedTopLayer = { stateHandler.getStateModelOrNull("ly.img.android.pesdk.backend.model.state.ColorPipetteState", AbsLayerSettings.class), stateHandler.getStateModelOrNull("ly.img.android.pesdk.backend.model.state.FocusSettings", AbsLayerSettings.class), stateHandler.getStateModelOrNull("ly.img.android.pesdk.backend.model.state.OverlaySettings", AbsLayerSettings.class), stateHandler.getStateModelOrNull("ly.img.android.pesdk.backend.model.state.TransformSettings", AbsLayerSettings.class) };
            final AbsLayerSettings[] fixedBottomLayer = { stateHandler.getStateModelOrNull("ly.img.android.pesdk.backend.model.state.FrameSettings", AbsLayerSettings.class), stateHandler.getStateModelOrNull("ly.img.android.pesdk.backend.model.state.BrushSettings", AbsLayerSettings.class) };
            // One flag per fixedBottomLayer slot, set when the scan finds that same instance
            // already in the list.
            final boolean[] hasBottomLayer = { false, false };
            int bottomLayerOffset = 0;
            // Fixed layers are inserted at the start of the list; later copies of them are dropped below.
            for (int topLayerIndex = 0; topLayerIndex < fixedTopLayer.length; ++topLayerIndex) {
                if (fixedTopLayer[topLayerIndex] != null) {
                    // With all four top layers present they land at indices 0 to 3 in array order
                    // and bottomLayerOffset ends at 4, so the scan below starts right after them.
                    this.addLayer(bottomLayerOffset, fixedTopLayer[topLayerIndex]);
                    ++bottomLayerOffset;
                }
            }
            final List<AbsLayerSettings> layerList = this.getLayers();
            // size() is read again on each pass because the loop can remove entries.
            for (int layerListIndex = bottomLayerOffset; layerListIndex < layerList.size(); ++layerListIndex) {
                AbsLayerSettings layer = layerList.get(layerListIndex);
                // The static reference is swapped in place for the layer it resolves to, so the
                // identity checks below compare live layers.
                if (layer instanceof AbsStaticLayerReferance) {
                    layer = ((AbsStaticLayerReferance)layer).c(stateHandler);
                    layerList.set(layerListIndex, layer);
                }
                layer.setConfig(config);
                for (int n = 0; n < fixedBottomLayer.length; ++n) {
                    if (fixedBottomLayer[n] == layer) {
                        hasBottomLayer[n] = true;
                        break;
                    }
                }
                for (int n = 0; n < fixedTopLayer.length; ++n) {
                    if (fixedTopLayer[n] == layer) {
                        // A fixed top layer found past the front block is the same instance a
                        // second time, so it is removed and the index steps back to visit the
                        // element that shifted into this slot.
                        layerList.remove(layerListIndex);
                        --layerListIndex;
                        break;
                    }
                }
            }
            // Appended only when the list does not already contain them.
            for (int bottomLayerIndex = 0; bottomLayerIndex < fixedBottomLayer.length; ++bottomLayerIndex) {
                if (!hasBottomLayer[bottomLayerIndex]) {
                    if (fixedBottomLayer[bottomLayerIndex] != null) {
                        this.addLayer(fixedBottomLayer[bottomLayerIndex]);
                    }
                }
            }
            // The colour comes from the theme's background attribute, with the colour resource as
            // fallback when the theme lacks it; the TypedArray is recycled once the value is read.
            if (this.backgroundColorRgba == null) {
                final int themeId = getStateModel(UiConfigTheme.class).getTheme();
                final TypedArray backgroundColorsStyle = AppContextHolder.getAppContext().obtainStyledAttributes(themeId, new int[] { ThemeAttributes.imgly_background_color });
                final int color = backgroundColorsStyle.getColor(0, AppContextHolder.getAppContext().getResources().getColor(ThemeColors.imgly_background_color));
                backgroundColorsStyle.recycle();
                this.setBackgroundColor(color);
            }
            this.p();
        }
        else {
            // Each entry goes through resolveLayer(int), which swaps static references and calls
            // onAddedToList() on every layer; no fixed layers are inserted on this path.
            for (int layerListIndex2 = 0; layerListIndex2 < this.layers.size(); ++layerListIndex2) {
                this.resolveLayer(layerListIndex2);
            }
        }
    }
    
    /**
     * Every layer's viewport gets the full stage size and the same visibility bounds, so all
     * layers share one coordinate space.
     */
    @MainThread
    public void updateViewports(final EditorShowState showState) {
        final Rect viewPortBounds = showState.getVisibilityRect();
        for (final AbsLayerSettings layer : this.layers) {
            final Rect stageBounds = showState.getStageRect();
            final LayerViewport viewport = layer.getViewport();
            viewport.setSize(stageBounds.width(), stageBounds.height());
            viewport.setBounds(viewPortBounds);
        }
    }
    
    /**
     * Replaces a static reference at this index with the layer it resolves to. onAddedToList() runs
     * only after the write lock is released.
     */
    public final void resolveLayer(final int layerListIndex) {
        this.writeLock.lock();
        AbsLayerSettings layer;
        try {
            final ConfigContainer config = this.getSettingsList();
            layer = this.layers.get(layerListIndex);
            // Resolves against the settings list, whereas onCreate() resolves against the state
            // handler.
            if (layer instanceof AbsStaticLayerReferance) {
                layer = ((AbsStaticLayerReferance)layer).c(config);
                this.layers.set(layerListIndex, layer);
            }
            layer.setConfig(config);
        }
        finally {
            this.writeLock.unlock();
        }
        layer.onAddedToList();
    }
    
    public List<AbsLayerSettings> getLayers() {
        return this.layers;
    }
    
    /**
     * Converts channels from 0–255 to 0–1 in RGBA order. For example, 0x80FF0000 becomes [1, 0, 0,
     * 0.502]. A new array is made on every call, so arrays returned earlier by
     * getBackgroundColorRgba() keep their old values.
     */
    public LayerListSettings setBackgroundColor(@ColorInt final int backgroundColor) {
        (this.backgroundColorRgba = new float[4])[0] = Color.red(backgroundColor) / 255.0f;
        this.backgroundColorRgba[1] = Color.green(backgroundColor) / 255.0f;
        this.backgroundColorRgba[2] = Color.blue(backgroundColor) / 255.0f;
        this.backgroundColorRgba[3] = Color.alpha(backgroundColor) / 255.0f;
        this.dispatchEvent("LayerListSettings.BACKGROUND_COLOR");
        return this;
    }
    
    public float[] getBackgroundColorRgba() {
        return this.backgroundColorRgba;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Needs the exact class, so subclasses never compare equal; only the superclass state and
        // the layer lists are compared, not the colour or selection.
        if (o == null || LayerListSettings.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final LayerListSettings that = (LayerListSettings)o;
        try {
            this.readLock.lock();
            return this.layers.equals(that.layers);
        }
        finally {
            this.readLock.unlock();
        }
    }
    
    @Override
    public int hashCode() {
        // Uses the same parts as equals; for example a superclass hash of 7 and a list hash of 3
        // give 7 * 31 + 3 = 220.
        return super.hashCode() * 31 + this.layers.hashCode();
    }
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        final List<AbsLayerSettings> parcableList = new ArrayList<AbsLayerSettings>(this.layers.size());
        for (int layerListIndex = 0; layerListIndex < this.layers.size(); ++layerListIndex) {
            final AbsLayerSettings layer = this.layers.get(layerListIndex);
            // Layers whose isUiLayer() is true are not written. Layers whose isStaticLayer() is true are
            // written as static references, which onCreate() and resolveLayer(int) resolve again after reading.
            if (!layer.isUiLayer()) {
                if (layer.isStaticLayer()) {
                    parcableList.add(new AbsStaticLayerReferance(layer));
                }
                else {
                    parcableList.add(layer);
                }
            }
        }
        dest.writeList(parcableList);
        // Written after the list, which is the order the Parcel constructor reads them back in.
        dest.writeFloatArray(this.backgroundColorRgba);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public Boolean isTopLayer(final AbsLayerSettings layerSettings) {
        this.readLock.lock();
        try {
            // A negative top index means there is no top layer, so the result is false even for a
            // null argument.
            final int topLayerIndex = this.layers.topLayerIndex();
            return topLayerIndex >= 0 && this.layers.get(topLayerIndex) == layerSettings;
        }
        finally {
            this.readLock.unlock();
        }
    }
    
    @Override
    @MainThread
    public boolean n() {
        // True as soon as any layer's n() returns true; an empty list gives false.
        for (final AbsLayerSettings layerSettings : this.layers) {
            if (layerSettings.n()) {
                return true;
            }
        }
        return false;
    }
    
    public LayerListSettings bringToFront(final AbsLayerSettings layerSettings) {
        this.dispatchEvent("LayerListSettings.BRING_TO_FRONT");
        this.writeLock.lock();
        // When the layer already sits at the top index, nothing changes and no LAYER_LIST event is
        // sent. Otherwise remove drops its first occurrence and add appends it at the end.
        // BRING_TO_FRONT is sent in either case.
        if (this.layers.lastIndexOf(layerSettings) != this.layers.topLayerIndex()) {
            this.layers.remove(layerSettings);
            this.layers.add(layerSettings);
            this.writeLock.unlock();
            this.dispatchEvent("LayerListSettings.LAYER_LIST");
        }
        else {
            this.writeLock.unlock();
        }
        return this;
    }
}
