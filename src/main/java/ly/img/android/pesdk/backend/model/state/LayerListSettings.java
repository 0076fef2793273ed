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
 * Keeps the ordered layer list together with the selected layer v, the active UI layer w and the
 * background colour x as RGBA floats. Changes to the list take the write lock A, and reads take
 * the read lock z; both locks come from y.
 */
public class LayerListSettings extends ImglySettings {
    public static final Parcelable.Creator<LayerListSettings> CREATOR = new Parcelable.Creator<LayerListSettings>() {
        public LayerListSettings createFromParcel(Parcel in) {
            return new LayerListSettings(in);
        }
        
        public LayerListSettings[] newArray(int size) {
            return new LayerListSettings[size];
        }
    };
    @Settings.RevertibleField(strategy = RevertStrategy.SETTINGS_LIST_REVERT)
    public LayerList u = null;
    public ReentrantReadWriteLock y = new ReentrantReadWriteLock();
    public Lock z;
    public Lock A;
    @Nullable
    public AbsLayerSettings v;
    @Nullable
    public AbsUILayerState w;
    public float[] x = null;
    
    public LayerListSettings() {
        this.z = this.y.readLock();
        this.A = this.y.writeLock();
    }
    
    public LayerListSettings(Parcel in) {
        super(in);
        this.z = this.y.readLock();
        this.A = this.y.writeLock();
        // The read order here (super state, layer list, float array) must match the write order in
        // writeToParcel.
        in.readList(this.u = new LayerList(this), AbsLayerSettings.class.getClassLoader());
        this.x = in.createFloatArray();
    }
    
    @Nullable
    public AbsLayerSettings x() {
        // The active UI layer takes precedence over the selected layer.
        return (this.w == null) ? this.v : this.w;
    }
    
    @Nullable
    public AbsLayerSettings A() {
        return this.v;
    }
    
    public LayerListSettings b(AbsLayerSettings layer) {
        // The write lock is released before G() and the events run, so listeners never run while
        // the list is locked.
        this.A.lock();
        this.u.add(layer);
        layer.b(this.getSettingsList());
        this.A.unlock();
        layer.G();
        this.dispatchEvent("LayerListSettings.ADD_LAYER");
        this.dispatchEvent("LayerListSettings.LAYER_LIST");
        return this;
    }
    
    public LayerListSettings a(int position, AbsLayerSettings layer) {
        this.A.lock();
        this.u.add(position, layer);
        layer.b(this.getSettingsList());
        this.A.unlock();
        layer.G();
        this.dispatchEvent("LayerListSettings.ADD_LAYER");
        this.dispatchEvent("LayerListSettings.LAYER_LIST");
        return this;
    }
    
    /**
     * Adds the layer and then selects it.
     */
    public LayerListSettings a(AbsLayerSettings layer) {
        this.b(layer);
        this.g(layer);
        return this;
    }
    
    /**
     * The previous active layer is deactivated before the new one is activated. Setting null
     * resets the editor show state to D.
     */
    public LayerListSettings a(@Nullable AbsUILayerState absUILayerState) {
        if (this.w != absUILayerState) {
            if (this.w != null) {
                this.w.a(false, false);
            }
            if ((this.w = absUILayerState) != null) {
                absUILayerState.a(true, false);
            }
            else {
                getStateModel(EditorShowState.class).b(EditorShowState.D);
            }
            this.dispatchEvent("LayerListSettings.ACTIVE_LAYER");
        }
        return this;
    }
    
    /**
     * The active UI layer is checked first, so one call clears at most one of the two. After the
     * active layer is cleared, v is passed to g again, which takes the reselect branch and
     * restores its UI state.
     */
    public boolean d(@NonNull AbsLayerSettings osel) {
        if (this.w == osel) {
            this.w.a(false, false);
            this.w = null;
            this.dispatchEvent("LayerListSettings.ACTIVE_LAYER");
            this.g(this.v);
            return true;
        }
        if (this.v == osel) {
            this.g(null);
            this.dispatchEvent("LayerListSettings.SELECTED_LAYER");
            return true;
        }
        return false;
    }
    
    public LayerListSettings f(AbsLayerSettings layer) {
        // REMOVE_LAYER is sent while the layer is still in the list and still selected.
        this.dispatchEvent("LayerListSettings.REMOVE_LAYER");
        if (this.v == layer) {
            this.g(null);
        }
        this.A.lock();
        this.u.remove(layer);
        this.A.unlock();
        layer.H();
        this.dispatchEvent("LayerListSettings.LAYER_LIST");
        return this;
    }
    
    /**
     * Selecting the layer that is already selected sends RESELECTED_LAYER instead of
     * SELECTED_LAYER. It also restores that layer's UI state, or D when the layer has none.
     * Selecting null when nothing is selected does nothing.
     */
    public LayerListSettings g(@Nullable AbsLayerSettings selectedLayer) {
        if (this.v != selectedLayer) {
            if (this.v != null) {
                this.v.a(false, false);
            }
            if ((this.v = selectedLayer) != null) {
                selectedLayer.a(true, false);
            }
            else {
                getStateModel(EditorShowState.class).b(EditorShowState.D);
            }
            this.dispatchEvent("LayerListSettings.SELECTED_LAYER");
        }
        else if (this.v != null) {
            final Integer uiState = this.v.getTitleResId();
            getStateModel(EditorShowState.class).b((uiState != null) ? uiState : EditorShowState.D);
            this.dispatchEvent("LayerListSettings.RESELECTED_LAYER");
        }
        return this;
    }
    
    /**
     * Releases the read lock taken by v(); every v() call needs exactly one matching B().
     */
    public void B() {
        this.z.unlock();
    }
    
    public void v() {
        this.z.lock();
    }
    
    public void w() {
        this.dispatchEvent("LayerListSettings.PREVIEW_DIRTY");
    }
    
    @Override
    public void onCreate() {
        super.onCreate();
        final ConfigContainer config = this.getSettingsList();
        if (this.u == null) {
            this.u = new LayerList(this);
        }
        final StateHandler stateHandler = this.c();
        if (stateHandler != null) {
            final AbsLayerSettings[] fixedTopLayer = { stateHandler.a("ly.img.android.pesdk.backend.model.state.ColorPipetteState", AbsLayerSettings.class), stateHandler.a("ly.img.android.pesdk.backend.model.state.FocusSettings", AbsLayerSettings.class), stateHandler.a("ly.img.android.pesdk.backend.model.state.OverlaySettings", AbsLayerSettings.class), stateHandler.a("ly.img.android.pesdk.backend.model.state.TransformSettings", AbsLayerSettings.class) };
            final AbsLayerSettings[] fixedBottomLayer = { stateHandler.a("ly.img.android.pesdk.backend.model.state.FrameSettings", AbsLayerSettings.class), stateHandler.a("ly.img.android.pesdk.backend.model.state.BrushSettings", AbsLayerSettings.class) };
            final boolean[] hasBottomLayer = { false, false };
            int bottomLayerOffset = 0;
            // Fixed layers are inserted at the start of the list; later copies of them are dropped below.
            for (int topLayerIndex = 0; topLayerIndex < fixedTopLayer.length; ++topLayerIndex) {
                if (fixedTopLayer[topLayerIndex] != null) {
                    this.a(bottomLayerOffset, fixedTopLayer[topLayerIndex]);
                    ++bottomLayerOffset;
                }
            }
            final List<AbsLayerSettings> layerList = this.z();
            for (int layerListIndex = bottomLayerOffset; layerListIndex < layerList.size(); ++layerListIndex) {
                AbsLayerSettings layer = layerList.get(layerListIndex);
                if (layer instanceof AbsStaticLayerReferance) {
                    layer = ((AbsStaticLayerReferance)layer).c(stateHandler);
                    layerList.set(layerListIndex, layer);
                }
                // The config is applied to every scanned entry, including duplicates that are
                // removed just after.
                layer.b(config);
                for (int n = 0; n < fixedBottomLayer.length; ++n) {
                    if (fixedBottomLayer[n] == layer) {
                        hasBottomLayer[n] = true;
                        break;
                    }
                }
                for (int n = 0; n < fixedTopLayer.length; ++n) {
                    if (fixedTopLayer[n] == layer) {
                        layerList.remove(layerListIndex);
                        // The index steps back so the entry that moves into the removed slot is
                        // not skipped.
                        --layerListIndex;
                        break;
                    }
                }
            }
            // Appended only when the list does not already contain them.
            for (int bottomLayerIndex = 0; bottomLayerIndex < fixedBottomLayer.length; ++bottomLayerIndex) {
                if (!hasBottomLayer[bottomLayerIndex]) {
                    if (fixedBottomLayer[bottomLayerIndex] != null) {
                        this.b(fixedBottomLayer[bottomLayerIndex]);
                    }
                }
            }
            // The default colour comes from the theme attribute, with the theme colour resource as
            // fallback. The TypedArray must be recycled once it has been read.
            if (this.x == null) {
                final int themeId = getStateModel(UiConfigTheme.class).getTheme();
                final TypedArray backgroundColorsStyle = AppContextHolder.getAppContext().obtainStyledAttributes(themeId, new int[] { ThemeAttributes.imgly_background_color });
                final int color = backgroundColorsStyle.getColor(0, AppContextHolder.getAppContext().getResources().getColor(ThemeColors.imgly_background_color));
                backgroundColorsStyle.recycle();
                this.b(color);
            }
            this.p();
        }
        else {
            // With no state handler, each entry is resolved against the config instead.
            for (int layerListIndex2 = 0; layerListIndex2 < this.u.size(); ++layerListIndex2) {
                this.a(layerListIndex2);
            }
        }
    }
    
    @MainThread
    public void a(final EditorShowState showState) {
        final Rect viewPortBounds = showState.o();
        for (final AbsLayerSettings layer : this.u) {
            final Rect stageBounds = showState.s();
            final LayerViewport viewport = layer.z();
            viewport.setSize(stageBounds.width(), stageBounds.height());
            viewport.setBounds(viewPortBounds);
        }
    }
    
    /**
     * Replaces a static reference at this index with the layer it resolves to. G() runs only after
     * the write lock is released.
     */
    public final void a(final int layerListIndex) {
        this.A.lock();
        AbsLayerSettings layer;
        try {
            final ConfigContainer config = this.getSettingsList();
            layer = this.u.get(layerListIndex);
            if (layer instanceof AbsStaticLayerReferance) {
                layer = ((AbsStaticLayerReferance)layer).c(config);
                this.u.set(layerListIndex, layer);
            }
            layer.b(config);
        }
        finally {
            this.A.unlock();
        }
        layer.G();
    }
    
    public List<AbsLayerSettings> z() {
        return this.u;
    }
    
    /**
     * Converts channels from 0–255 to 0–1 in RGBA order. For example, 0x80FF0000 becomes [1, 0, 0,
     * 0.502]. A new array is made on every call, so arrays returned earlier by y() keep their old
     * values.
     */
    public LayerListSettings b(@ColorInt final int backgroundColor) {
        (this.x = new float[4])[0] = Color.red(backgroundColor) / 255.0f;
        this.x[1] = Color.green(backgroundColor) / 255.0f;
        this.x[2] = Color.blue(backgroundColor) / 255.0f;
        this.x[3] = Color.alpha(backgroundColor) / 255.0f;
        this.dispatchEvent("LayerListSettings.BACKGROUND_COLOR");
        return this;
    }
    
    public float[] y() {
        return this.x;
    }
    
    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Equality covers the base state and the layer list only, not the background colour or the
        // selection.
        if (o == null || LayerListSettings.class != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }
        final LayerListSettings that = (LayerListSettings)o;
        try {
            this.z.lock();
            return this.u.equals(that.u);
        }
        finally {
            this.z.unlock();
        }
    }
    
    @Override
    public int hashCode() {
        return super.hashCode() * 31 + this.u.hashCode();
    }
    
    @Override
    public void writeToParcel(final Parcel dest, final int flags) {
        super.writeToParcel(dest, flags);
        final List<AbsLayerSettings> parcableList = new ArrayList<AbsLayerSettings>(this.u.size());
        for (int layerListIndex = 0; layerListIndex < this.u.size(); ++layerListIndex) {
            final AbsLayerSettings layer = this.u.get(layerListIndex);
            // Layers whose y() is true are not written. Layers whose E() is true are written as
            // static references, which h() and a(int) resolve again after reading.
            if (!layer.y()) {
                if (layer.E()) {
                    parcableList.add(new AbsStaticLayerReferance(layer));
                }
                else {
                    parcableList.add(layer);
                }
            }
        }
        dest.writeList(parcableList);
        dest.writeFloatArray(this.x);
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    public Boolean e(final AbsLayerSettings layerSettings) {
        this.z.lock();
        try {
            final int topLayerIndex = this.u.topLayerIndex();
            // A negative top index means there is no top layer, so the result is false.
            return topLayerIndex >= 0 && this.u.get(topLayerIndex) == layerSettings;
        }
        finally {
            this.z.unlock();
        }
    }
    
    @Override
    @MainThread
    public boolean n() {
        // True as soon as any layer reports true.
        for (final AbsLayerSettings layerSettings : this.u) {
            if (layerSettings.n()) {
                return true;
            }
        }
        return false;
    }
    
    public LayerListSettings c(final AbsLayerSettings layerSettings) {
        // BRING_TO_FRONT is sent even when the layer is already on top. LAYER_LIST is sent only
        // when the layer actually moves.
        this.dispatchEvent("LayerListSettings.BRING_TO_FRONT");
        this.A.lock();
        if (this.u.lastIndexOf(layerSettings) != this.u.topLayerIndex()) {
            this.u.remove(layerSettings);
            this.u.add(layerSettings);
            this.A.unlock();
            this.dispatchEvent("LayerListSettings.LAYER_LIST");
        }
        else {
            this.A.unlock();
        }
        return this;
    }
}
