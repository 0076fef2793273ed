/*
 * List item for an overlay option in the photo editor, built from a key, a name or name resource,
 * and an icon, and parcelled entirely by its parent class.
 */
package com.renratro.android.obfuscated;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;

import ly.img.android.pesdk.backend.decoder.ImageSource;
import ly.img.android.pesdk.ui.viewholder.OverlayViewHolder;

public class OverlayOptionItem extends KeyedItem
{
	/**
	 * Rebuilds items through the parcel constructor, which reads what the parent's writeToParcel
	 * wrote.
	 */
	public static final Parcelable.Creator<OverlayOptionItem> CREATOR =
			new Parcelable.Creator<OverlayOptionItem>()
			{
				@Override
				public OverlayOptionItem createFromParcel(Parcel source)
				{
					return new OverlayOptionItem(source);
				}

				@Override
				public OverlayOptionItem[] newArray(int size)
				{
					return new OverlayOptionItem[size];
				}
			};

	public OverlayOptionItem(String key, @StringRes int nameArrayRes, ImageSource icon)
	{
		super(key, nameArrayRes, icon);
	}

	public OverlayOptionItem(String key, String name, ImageSource icon)
	{
		super(key, name, icon);
	}

	public OverlayOptionItem(Parcel in)
	{
		super(in);
	}

	@Override
	public int describeContents()
	{
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags)
	{
		super.writeToParcel(dest, flags);
	}

	@Override
	public boolean isSelectable()
	{
		return true;
	}

	@Override
	public int getLayoutId()
	{
		// The none item uses the thumbnail layout only when the view holder's static flag asks for
		// a preview image; every other key uses the plain overlay layout.
		return this.key.equals("imgly_overlay_none") &&
		OverlayViewHolder.SHOW_PREVIEW_IMAGE_ON_NONE_OVERLAY_ITEM
				? R.layout.imgly_list_item_overlay_thumbnail : R.layout.imgly_list_item_overlay;
	}

	@NonNull
	@Override
	public Class<? extends ItemViewHolders.Holder> getViewHolderClass()
	{
		return OverlayViewHolder.class;
	}
}
