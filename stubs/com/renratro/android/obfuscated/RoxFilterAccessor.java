/*
 * Stand-in for the photo editor engine (no registry serves it): the subscriber that serves the
 * filter operations (OperationEventRegistry registers it): a changed filter or intensity makes them
 * render again.
 */
package com.renratro.android.obfuscated;

import ly.img.android.events.$EventCall_FilterSettings_FILTER;
import ly.img.android.events.$EventCall_FilterSettings_INTENSITY;

public class RoxFilterAccessor extends BaseEventSubscriber implements
        $EventCall_FilterSettings_FILTER.Synchrony<RoxOperation>, $EventCall_FilterSettings_INTENSITY.Synchrony<RoxOperation> {
    private static final String[] synchronyEventNames = {"FilterSettings.FILTER", "FilterSettings.INTENSITY"};

    @Override
    public void onFilterChanged(RoxOperation operation) {
        operation.flagAsDirty();
    }

    @Override
    public void onIntensityChanged(RoxOperation operation) {
        operation.flagAsDirty();
    }

    @Override
    public String[] getSynchronyEventNames() {
        return synchronyEventNames;
    }
}
