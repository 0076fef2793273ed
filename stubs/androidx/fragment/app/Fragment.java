/*
 * Stand-in for AndroidX fragment (not served by any reachable registry): a small working
 * replacement whose lifecycle is driven by its FragmentManager.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * A piece of an activity's UI. Its manager calls the lifecycle methods in order as the host
 * activity moves: onAttach, onCreate, onCreateView, onViewCreated, onActivityCreated, onStart,
 * onResume and back down through onPause, onStop, onDestroyView, onDestroy, onDetach. No state is
 * saved, so every savedInstanceState passed is null.
 */
public class Fragment {
    static final int INITIALIZING = 0;
    static final int CREATED = 1;
    static final int ACTIVITY_CREATED = 2;
    static final int STARTED = 3;
    static final int RESUMED = 4;

    int mState = INITIALIZING;
    FragmentActivity mHost;
    FragmentManager mChildManager;
    String mTag;
    int mContainerId;
    ViewGroup mContainer;
    View mView;
    boolean mHidden;
    /** Animation resources for the view's next appearance and removal; 0 for none. */
    int mEnterAnim;
    int mExitAnim;
    private Bundle mArguments;

    public Fragment() {
    }

    public void setArguments(Bundle args) {
        mArguments = args;
    }

    public final Bundle getArguments() {
        return mArguments;
    }

    /** The host activity, or null while not attached. */
    public final FragmentActivity getActivity() {
        return mHost;
    }

    public Context getContext() {
        return mHost;
    }

    public View getView() {
        return mView;
    }

    public final Resources getResources() {
        return requireHost().getResources();
    }

    public final String getString(int resId) {
        return getResources().getString(resId);
    }

    public final String getString(int resId, Object... formatArgs) {
        return getResources().getString(resId, formatArgs);
    }

    public void startActivity(Intent intent) {
        requireHost().startActivity(intent);
    }

    /** True when attached, not hidden, and the view is in a window and visible. */
    public final boolean isVisible() {
        return mHost != null && !mHidden && mView != null && mView.getWindowToken() != null
                && mView.getVisibility() == View.VISIBLE;
    }

    /** Manager for fragments placed inside this fragment's view; it follows this fragment's state. */
    public final FragmentManager getChildFragmentManager() {
        if (mChildManager == null) {
            mChildManager = new FragmentManager(null, this, mState);
        }
        return mChildManager;
    }

    public void onAttach(Context context) {
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    /** Returns the fragment's view; this base class has none. */
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    public void onViewCreated(View view, Bundle savedInstanceState) {
    }

    public void onActivityCreated(Bundle savedInstanceState) {
    }

    public void onStart() {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onStop() {
    }

    public void onDestroyView() {
    }

    public void onDestroy() {
    }

    public void onDetach() {
    }

    public void onConfigurationChanged(Configuration newConfig) {
    }

    private FragmentActivity requireHost() {
        if (mHost == null) {
            throw new IllegalStateException("Fragment " + this + " not attached to an activity.");
        }
        return mHost;
    }
}
