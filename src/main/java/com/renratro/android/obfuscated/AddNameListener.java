package com.renratro.android.obfuscated;

import com.renratro.android.mediabackup.vault.activity.ExplorePeopleItemActivity;

/**
 * Answers the name dialog opened from a person's title bar: a saved name is shown in the toolbar;
 * a discarded one changes nothing.
 */
public class AddNameListener implements NameEditDialog.Callback {
    public final ExplorePeopleItemActivity activity;

    public AddNameListener(ExplorePeopleItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSaved() {
        activity.updateToolbarState();
    }

    @Override
    public void onDiscard() {
    }
}
