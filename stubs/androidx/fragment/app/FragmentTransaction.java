/*
 * Stand-in for AndroidX fragment (not served by any reachable registry): a small working
 * replacement recording fragment operations for its FragmentManager.
 */
package androidx.fragment.app;

import java.util.ArrayList;

/**
 * A batch of add/replace/remove/hide/show operations. {@link #commit()} queues it on the main
 * thread; the manager also runs queued batches before each lifecycle change.
 */
public class FragmentTransaction {
    static final int ADD = 0;
    static final int REPLACE = 1;
    static final int REMOVE = 2;
    static final int HIDE = 3;
    static final int SHOW = 4;

    private final FragmentManager mManager;
    private final ArrayList<Op> mOps = new ArrayList<>();
    private int mEnterAnim;
    private int mExitAnim;

    FragmentTransaction(FragmentManager manager) {
        mManager = manager;
    }

    public FragmentTransaction add(int containerViewId, Fragment fragment, String tag) {
        return op(ADD, containerViewId, fragment, tag);
    }

    /** Removes the fragments in the container, then adds this one. */
    public FragmentTransaction replace(int containerViewId, Fragment fragment) {
        return op(REPLACE, containerViewId, fragment, null);
    }

    public FragmentTransaction replace(int containerViewId, Fragment fragment, String tag) {
        return op(REPLACE, containerViewId, fragment, tag);
    }

    public FragmentTransaction remove(Fragment fragment) {
        return op(REMOVE, 0, fragment, null);
    }

    public FragmentTransaction hide(Fragment fragment) {
        return op(HIDE, 0, fragment, null);
    }

    public FragmentTransaction show(Fragment fragment) {
        return op(SHOW, 0, fragment, null);
    }

    /** Animations for views added and removed by the operations that follow. */
    public FragmentTransaction setCustomAnimations(int enter, int exit) {
        mEnterAnim = enter;
        mExitAnim = exit;
        return this;
    }

    /** Queues the batch; returns -1 as nothing goes on a back stack. */
    public int commit() {
        mManager.enqueue(this);
        return -1;
    }

    /** As commit; no saved state is kept that a late commit could lose. */
    public int commitAllowingStateLoss() {
        return commit();
    }

    /** Runs the batch at once. */
    void commitNow() {
        run();
    }

    void run() {
        for (Op op : mOps) {
            mManager.apply(op);
        }
    }

    private FragmentTransaction op(int cmd, int containerId, Fragment fragment, String tag) {
        Op op = new Op();
        op.cmd = cmd;
        op.containerId = containerId;
        op.fragment = fragment;
        op.tag = tag;
        op.enterAnim = mEnterAnim;
        op.exitAnim = mExitAnim;
        mOps.add(op);
        return this;
    }

    static final class Op {
        int cmd;
        int containerId;
        Fragment fragment;
        String tag;
        int enterAnim;
        int exitAnim;
    }
}
