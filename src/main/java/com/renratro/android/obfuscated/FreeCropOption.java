/*
 * A crop option for free-form (unconstrained) cropping in the photo editor, built and parcelled
 * through CropOption's constructors. Its label comes from the stored name, or else from the
 * resolved aspect asset's width and height.
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.CropViewHolder;

public class FreeCropOption extends CropOption {
  /**
   * Parcel uses this to rebuild instances through the Parcel constructor; it must stay public
   * static and named CREATOR.
   */
  public static final Parcelable.Creator<FreeCropOption> CREATOR = new Parcelable.Creator<FreeCropOption>() {
    @Override
    public FreeCropOption createFromParcel(Parcel in) {
      return new FreeCropOption(in);
    }

    @Override
    public FreeCropOption[] newArray(int size) {
      return new FreeCropOption[size];
    }
  };

  /**
   * Uses the fixed key "imgly_crop_free" and the free-crop string resource as its name.
   */
  public FreeCropOption() {
    super("imgly_crop_free", R.string.pesdk_transform_button_freeCrop);
  }

  public FreeCropOption(String key) {
    super(key);
  }

  public FreeCropOption(String key, @StringRes int name) {
    super(key, name);
  }

  public FreeCropOption(String key, String name) {
    super(key, name);
  }

  public FreeCropOption(String key, @StringRes int name, ImageSource icon) {
    super(key, name, icon);
  }

  public FreeCropOption(Parcel in) {
    super(in);
  }

  /**
   * When no name is set, the name is built from the aspect asset and stored on this option, so
   * later calls reuse it; for example, 16 and 9 give "16 : 9". If the asset cannot be resolved,
   * the result stays null.
   */
  public String getCropLabel(AssetCatalog<CropAspectAsset> assetSource) {
    if(this.getName() == null) {
      CropAspectAsset source = this.resolve(assetSource);
      if(source != null) {
        this.setName(source.getAspectWidth() + " : " + source.getAspectHeight());
      }
    }

    return super.getName();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    super.writeToParcel(dest, flags);
  }

  @Override
  public int getLayoutId() {
    return R.layout.imgly_list_item_crop;
  }

  @Override
  public boolean isFreeCrop() {
    return true;
  }

  @Override
  @NonNull
  public Class<? extends ItemViewHolders.Holder> getViewHolderClass() {
    return CropViewHolder.class;
  }
}
