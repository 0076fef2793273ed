/*
 * Stand-in for AndroidX fragment (not served by any reachable registry): a small working
 * replacement that puts fragment views into their containers and drives fragment lifecycles.
 */
package androidx.fragment.app;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

/**
 * Keeps the fragments added to an activity (or to a parent fragment's view) and moves each one to
 * the host's lifecycle state. A fragment's view is made with onCreateView and added to the
 * container view found by id in the host activity or in the parent fragment's view.
 */
public class FragmentManager {
    private final FragmentActivity mHost;
    private final Fragment mParent;
    private final ArrayList<Fragment> mAdded = new ArrayList<>();
    private final ArrayList<FragmentTransaction> mPending = new ArrayList<>();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private int mState;

    FragmentManager(FragmentActivity host, Fragment parent, int state) {
        mHost = host;
        mParent = parent;
        mState = state;
    }

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    /** The most recently added fragment with this tag, or null. Queued batches are not looked at. */
    public Fragment findFragmentByTag(String tag) {
        for (int i = mAdded.size() - 1; i >= 0; i--) {
            Fragment f = mAdded.get(i);
            if (tag != null && tag.equals(f.mTag)) {
                return f;
            }
        }
        return null;
    }

    void enqueue(FragmentTransaction transaction) {
        mPending.add(transaction);
        mHandler.post(this::execPendingActions);
    }

    void execPendingActions() {
        while (!mPending.isEmpty()) {
            mPending.remove(0).run();
        }
    }

    /** Runs queued batches, then moves every added fragment to the new state. */
    void setState(int state) {
        mState = state;
        execPendingActions();
        for (Fragment f : new ArrayList<>(mAdded)) {
            moveToState(f, state);
        }
    }

    void dispatchConfigurationChanged(Configuration newConfig) {
        for (Fragment f : new ArrayList<>(mAdded)) {
            if (f.mState >= Fragment.CREATED) {
                f.onConfigurationChanged(newConfig);
                if (f.mChildManager != null) {
                    f.mChildManager.dispatchConfigurationChanged(newConfig);
                }
            }
        }
    }

    void apply(FragmentTransaction.Op op) {
        Fragment f = op.fragment;
        switch (op.cmd) {
            case FragmentTransaction.REPLACE:
                for (int i = mAdded.size() - 1; i >= 0; i--) {
                    Fragment old = mAdded.get(i);
                    if (old != f && old.mContainerId == op.containerId) {
                        remove(old, op.exitAnim);
                    }
                }
                // fall through: the new fragment is then added
            case FragmentTransaction.ADD:
                f.mContainerId = op.containerId;
                if (op.tag != null) {
                    f.mTag = op.tag;
                }
                f.mEnterAnim = op.enterAnim;
                mAdded.add(f);
                moveToState(f, mState);
                break;
            case FragmentTransaction.REMOVE:
                remove(f, op.exitAnim);
                break;
            case FragmentTransaction.HIDE:
                // Hide and show here only set the flag and the view's visibility and never call
                // onHiddenChanged, unlike AndroidX, whose manager calls it after each hide or
                // show.
                f.mHidden = true;
                if (f.mView != null) {
                    f.mView.setVisibility(View.GONE);
                }
                break;
            case FragmentTransaction.SHOW:
                f.mHidden = false;
                if (f.mView != null) {
                    f.mView.setVisibility(View.VISIBLE);
                }
                break;
        }
    }

    private void remove(Fragment f, int exitAnim) {
        mAdded.remove(f);
        f.mExitAnim = exitAnim;
        moveToState(f, Fragment.INITIALIZING);
    }

    private FragmentActivity host() {
        return mParent != null ? mParent.mHost : mHost;
    }

    /** Steps the fragment up or down one state at a time, calling its lifecycle methods. */
    private void moveToState(Fragment f, int target) {
        while (f.mState < target) {
            switch (f.mState) {
                case Fragment.INITIALIZING:
                    f.mHost = host();
                    f.onAttach(f.mHost);
                    // Each fragment gets a null saved-state Bundle in onCreate and in
                    // onActivityCreated, as in onViewCreated further on, because this stub keeps
                    // no fragment state. AndroidX passes the saved Bundle when a fragment is
                    // restored.
                    f.onCreate(null);
                    break;
                case Fragment.CREATED:
                    createView(f);
                    f.onActivityCreated(null);
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onStart();
                    break;
                case Fragment.STARTED:
                    f.onResume();
                    break;
            }
            f.mState++;
            if (f.mChildManager != null) {
                f.mChildManager.setState(f.mState);
            }
        }
        while (f.mState > target) {
            if (f.mChildManager != null) {
                f.mChildManager.setState(f.mState - 1);
            }
            switch (f.mState) {
                case Fragment.RESUMED:
                    f.onPause();
                    break;
                case Fragment.STARTED:
                    f.onStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.onDestroyView();
                    destroyView(f);
                    break;
                case Fragment.CREATED:
                    f.onDestroy();
                    f.onDetach();
                    f.mHost = null;
                    f.mChildManager = null;
                    break;
            }
            f.mState--;
        }
    }

    private void createView(Fragment f) {
        ViewGroup container = null;
        if (f.mContainerId != 0) {
            View found = mParent != null
                    ? (mParent.mView != null ? mParent.mView.findViewById(f.mContainerId) : null)
                    : mHost.findViewById(f.mContainerId);
            if (!(found instanceof ViewGroup)) {
                throw new IllegalArgumentException("No view found for id 0x"
                        + Integer.toHexString(f.mContainerId) + " for fragment " + f);
            }
            container = (ViewGroup) found;
        }
        Context context = container != null ? container.getContext() : f.mHost;
        f.mContainer = container;
        f.mView = f.onCreateView(LayoutInflater.from(context), container, null);
        if (f.mView == null) {
            return;
        }
        if (container != null) {
            container.addView(f.mView);
            if (f.mEnterAnim != 0) {
                f.mView.startAnimation(AnimationUtils.loadAnimation(context, f.mEnterAnim));
                f.mEnterAnim = 0;
            }
        }
        if (f.mHidden) {
            f.mView.setVisibility(View.GONE);
        }
        f.onViewCreated(f.mView, null);
    }

    /** Takes the view out of its container; with an exit animation it is drawn until that ends. */
    private void destroyView(Fragment f) {
        final View view = f.mView;
        final ViewGroup container = f.mContainer;
        if (view != null && container != null) {
            if (f.mExitAnim != 0) {
                Animation anim = AnimationUtils.loadAnimation(container.getContext(), f.mExitAnim);
                anim.setAnimationListener(new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {
                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        container.post(() -> container.endViewTransition(view));
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {
                    }
                });
                container.startViewTransition(view);
                view.startAnimation(anim);
                f.mExitAnim = 0;
            }
            container.removeView(view);
        }
        f.mView = null;
        f.mContainer = null;
    }
}
