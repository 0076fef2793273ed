/*
 * Stand-in for AndroidX appcompat (not served by any reachable registry): a small working
 * replacement that keeps the support action bar calls on the platform action bar.
 */
package androidx.appcompat.app;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentActivity;

/**
 * Activity whose "support" action bar is the platform action bar of its window, or the toolbar
 * set with {@link #setSupportActionBar}.
 */
public class AppCompatActivity extends FragmentActivity {
    private ActionBar mActionBar;

    /** Makes the toolbar this activity's action bar. */
    public void setSupportActionBar(Toolbar toolbar) {
        setActionBar(toolbar);
        mActionBar = null;
    }

    /** Returns the action bar, or null when the window has none. */
    public ActionBar getSupportActionBar() {
        android.app.ActionBar platform = getActionBar();
        if (platform == null) {
            return null;
        }
        if (mActionBar == null || mActionBar.mPlatform != platform) {
            mActionBar = new ActionBar(platform);
        }
        return mActionBar;
    }

    /** Rebuilds the options menu. */
    public void supportInvalidateOptionsMenu() {
        invalidateOptionsMenu();
    }
}
