package com.renratro.android.mediabackup.vault.activity;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ThrowbackItem;
import com.renratro.android.obfuscated.MediaListFragment;
import com.renratro.android.obfuscated.ThrowbackFragment;

/**
 * Shows the photos of one throwback. The throwback is handed over with setThrowback before the
 * screen is started, and stays readable through getCurrentCollection while the screen and the
 * viewer opened from it are in use.
 */
public class ThrowbackActivity extends AbstractMediaFragmentActivity {
    private static ThrowbackItem currentThrowback;

    public static void setThrowback(ThrowbackItem item) {
        currentThrowback = item;
    }

    public static ThrowbackItem getCurrentCollection() {
        return currentThrowback;
    }

    @Override
    public int getLayoutResId() {
        return R.layout.activity_throwback;
    }

    @Override
    public int getContainerId() {
        return R.id.activity_throwback_container;
    }

    /**
     * The throwback list has no multi-select bar.
     */
    @Override
    public int getMultiSelectId() {
        return 0;
    }

    @Override
    public String getTitleText() {
        return currentThrowback == null ? "" : currentThrowback.getTitle(this);
    }

    @Override
    public MediaListFragment createFragment() {
        return ThrowbackFragment.newInstance(currentThrowback);
    }
}
