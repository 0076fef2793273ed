/*
 * Stand-in for AndroidX fragment (not served by any reachable registry): a small working
 * replacement that drives its fragments from the platform Activity lifecycle.
 */
package androidx.fragment.app;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;

/**
 * Activity hosting fragments: each lifecycle step is passed on to its {@link FragmentManager},
 * which moves the added fragments to the same state.
 */
public class FragmentActivity extends Activity {
    private final FragmentManager mFragments = new FragmentManager(this, null, Fragment.INITIALIZING);

    public FragmentManager getSupportFragmentManager() {
        return mFragments;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragments.setState(Fragment.CREATED);
    }

    /** Fragments get their views (onActivityCreated) and then onStart here. */
    @Override
    protected void onStart() {
        super.onStart();
        mFragments.setState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onResumeFragments();
    }

    /** Resumes the fragments; called once the activity itself is resumed. */
    protected void onResumeFragments() {
        mFragments.setState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragments.setState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        mFragments.setState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mFragments.setState(Fragment.INITIALIZING);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFragments.dispatchConfigurationChanged(newConfig);
    }
}
