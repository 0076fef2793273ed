/*
 * Stand-in for the photo editor engine (no registry serves it): the subscriber that serves the
 * filter list's entries (FilterViewHolderAccessorMap registers it): a changed intensity is shown.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_FilterSettings_INTENSITY;
import ly.img.android.pesdk.backend.model.state.FilterSettings;
import ly.img.android.pesdk.ui.viewholder.ImageFilterViewHolder;

public class ImageFilterViewHolderAccessor extends BaseEventSubscriber implements
        $EventCall_FilterSettings_INTENSITY.Synchrony<ImageFilterViewHolder> {
    private static final String[] synchronyEventNames = {"FilterSettings.INTENSITY"};

    @Override
    public void onIntensityChanged(ImageFilterViewHolder holder) {
        holder.onValueChanged(getStateModel(FilterSettings.class));
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }
}
