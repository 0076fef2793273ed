/*
 * Stand-in for AndroidX appcompat (not served by any reachable registry): a small working
 * replacement with only the members Glide calls.
 */
package androidx.appcompat.view;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;

/**
 * A context with a given theme, and with resources for an override configuration when one is
 * applied (before the resources are first used).
 */
public class ContextThemeWrapper extends ContextWrapper {
    private final Resources.Theme theme;
    private Configuration overrideConfiguration;
    private Resources resources;

    public ContextThemeWrapper(Context base, Resources.Theme theme) {
        super(base);
        this.theme = theme;
    }

    /** Makes getResources answer for this configuration; call it before getResources. */
    public void applyOverrideConfiguration(Configuration overrideConfiguration) {
        this.overrideConfiguration = new Configuration(overrideConfiguration);
    }

    @Override
    public Resources getResources() {
        if (resources == null) {
            resources = overrideConfiguration == null ? super.getResources()
                    : createConfigurationContext(overrideConfiguration).getResources();
        }
        return resources;
    }

    @Override
    public Resources.Theme getTheme() {
        return theme;
    }
}
