/*
 * Holds a collage layout mode and four frame-layer settings and writes them to and reads them from
 * a Parcel. The public constructor replaces null arguments with defaults, HorizontalInside and
 * fresh FrameLayerSettings objects, so instances built there have no null fields. The Parcel
 * constructor restores whatever was written, including a null mode. The CREATOR lets the platform
 * rebuild instances from a Parcel.
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.frame.FrameLayoutMode;

public class FrameLayoutConfig implements Parcelable {

    public FrameLayoutMode mode;
    public FrameLayerSettings primaryRect;
    public FrameLayerSettings secondaryRect;
    public FrameLayerSettings tertiaryRect; // third
    public FrameLayerSettings quaternaryRect; // fourth

    public FrameLayoutConfig(FrameLayoutMode collageMode,
                             @Nullable FrameLayerSettings firstFrameConfig,
                             @Nullable FrameLayerSettings secondFrameConfig,
                             @Nullable FrameLayerSettings thirdFrameConfig,
                             @Nullable FrameLayerSettings fourthFrameConfig) {
        mode = collageMode != null ? collageMode : FrameLayoutMode.HorizontalInside;
        primaryRect = firstFrameConfig != null ? firstFrameConfig : new FrameLayerSettings();
        secondaryRect = secondFrameConfig != null ? secondFrameConfig : new FrameLayerSettings();
        tertiaryRect = fourthFrameConfig != null ? fourthFrameConfig : new FrameLayerSettings();
        quaternaryRect = thirdFrameConfig != null ? thirdFrameConfig : new FrameLayerSettings();

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The mode is stored as its enum ordinal, with -1 standing for null, so reordering
        // FrameLayoutMode constants would make earlier parcels read back as a different mode.
        dest.writeInt(this.mode == null ? -1 : this.mode.ordinal());
        // The write order here must match the read order in the Parcel constructor: primary,
        // secondary, tertiary, quaternary.
        dest.writeParcelable(this.primaryRect, flags);
        dest.writeParcelable(this.secondaryRect, flags);
        dest.writeParcelable(this.tertiaryRect, flags);
        dest.writeParcelable(this.quaternaryRect, flags);
    }

    public FrameLayoutConfig(Parcel in) {
        int tmpMode = in.readInt();
        // Reverses the ordinal encoding: -1 becomes null, and any other value indexes
        // FrameLayoutMode.values().
        this.mode = tmpMode == -1 ? null : FrameLayoutMode.values()[tmpMode];
        // The FrameLayerSettings class loader is passed so each nested parcelable can be rebuilt.
        this.primaryRect = in.readParcelable(FrameLayerSettings.class.getClassLoader());
        this.secondaryRect = in.readParcelable(FrameLayerSettings.class.getClassLoader());
        this.tertiaryRect = in.readParcelable(FrameLayerSettings.class.getClassLoader());
        this.quaternaryRect = in.readParcelable(FrameLayerSettings.class.getClassLoader());
    }

    public static final Parcelable.Creator<FrameLayoutConfig> CREATOR = new Parcelable.Creator<FrameLayoutConfig>() {
        @Override
        public FrameLayoutConfig createFromParcel(Parcel source) {
            return new FrameLayoutConfig(source);
        }

        @Override
        public FrameLayoutConfig[] newArray(int size) {
            return new FrameLayoutConfig[size];
        }
    };
}
