/*
 * A Parcelable that holds a frame's optional left, right and top image layers, its tile mode and
 * its strength. The constructors wrap each non-null ImageSource in an ImageSourceLayer and leave
 * missing ones null. The parcel stores the tile mode ordinal (-1 for null), the three layers and
 * then the strength. The Parcel constructor must read them back in that same order.
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.FloatRange;
import androidx.annotation.Nullable;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.backend.frame.FrameTileMode;

public class FrameLayerSettings implements Parcelable {
    @Nullable
    public ImageSourceLayer leftSource;
    @Nullable
    public ImageSourceLayer rightSource;
    @Nullable
    public ImageSourceLayer topSource;
    /**
     * Defaults to Repeat. The Parcel constructor can set it to null when -1 was written.
     */
    public FrameTileMode tileMode = FrameTileMode.Repeat;
    @FloatRange(
            from = 0.0,
            fromInclusive = false,
            to = 1.0
    )
    public float strength = 0.2F;

    public FrameLayerSettings(Parcel in) {
        int tmpTileMode = in.readInt();
        // The ordinal is an index into FrameTileMode.values(), so writer and reader need the same
        // enum order. A written -1 becomes null.
        this.tileMode = tmpTileMode == -1 ? null : FrameTileMode.values()[tmpTileMode];
        this.leftSource = in.readParcelable(ImageSourceLayer.class.getClassLoader());
        this.rightSource = in.readParcelable(ImageSourceLayer.class.getClassLoader());
        this.topSource = in.readParcelable(ImageSourceLayer.class.getClassLoader());
        this.strength = in.readFloat();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must mirror the reads in the Parcel constructor field by field, or the
        // values shift into the wrong fields.
        dest.writeInt(this.tileMode == null ? -1 : this.tileMode.ordinal());
        dest.writeParcelable(this.leftSource, flags);
        dest.writeParcelable(this.rightSource, flags);
        dest.writeParcelable(this.topSource, flags);
        dest.writeFloat(this.strength);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * leftCap goes to leftSource, rightCap to rightSource and middle to topSource, and repeatScale
     * is stored as strength.
     */
    public FrameLayerSettings(ImageSource leftCap, ImageSource rightCap, FrameTileMode tileMode, ImageSource middle, @FloatRange(from = 0.0,fromInclusive = false,to = 1.0) float repeatScale) {
        this.tileMode = tileMode;
        this.leftSource = leftCap != null ? new ImageSourceLayer(leftCap) : null;
        this.rightSource = rightCap != null ? new ImageSourceLayer(rightCap) : null;
        this.topSource = middle != null ? new ImageSourceLayer(middle) : null;
        this.strength = repeatScale;
    }

    /**
     * Same mapping as above, with strength left at its default of 0.2.
     */
    public FrameLayerSettings(ImageSource leftCap, ImageSource rightCap, FrameTileMode tileMode, ImageSource middle) {
        this.tileMode = tileMode;
        this.leftSource = leftCap != null ? new ImageSourceLayer(leftCap) : null;
        this.rightSource = rightCap != null ? new ImageSourceLayer(rightCap) : null;
        this.topSource = middle != null ? new ImageSourceLayer(middle) : null;
    }

    /**
     * The single image goes into rightSource, not leftSource, and the left and top layers stay
     * null. For example, passing image A gives leftSource null, rightSource wrapping A and
     * topSource null.
     */
    public FrameLayerSettings(ImageSource leftCap, FrameTileMode tileMode, @FloatRange(from = 0.0,fromInclusive = false,to = 1.0) float repeatScale) {
        this.tileMode = tileMode;
        this.leftSource = null;
        this.rightSource = leftCap != null ? new ImageSourceLayer(leftCap) : null;
        this.topSource = null;
        this.strength = repeatScale;
    }

    /**
     * Same single-image layout as above, with strength left at 0.2.
     */
    public FrameLayerSettings(ImageSource leftCap, FrameTileMode tileMode) {
        this.tileMode = tileMode;
        this.leftSource = null;
        this.rightSource = leftCap != null ? new ImageSourceLayer(leftCap) : null;
        this.topSource = null;
    }

    /**
     * Yields no layers, Repeat tiling and strength 0.2.
     */
    public FrameLayerSettings() {
        this.leftSource = null;
        this.rightSource = null;
        this.topSource = null;
    }

    /**
     * Parcelable uses this to rebuild instances through the Parcel constructor.
     */
    public static final Creator<FrameLayerSettings> CREATOR = new Creator<FrameLayerSettings>() {
        @Override
        public FrameLayerSettings createFromParcel(Parcel in) {
            return new FrameLayerSettings(in);
        }

        @Override
        public FrameLayerSettings[] newArray(int size) {
            return new FrameLayerSettings[size];
        }
    };
}
