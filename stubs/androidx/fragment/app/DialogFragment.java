/*
 * Stand-in for AndroidX fragment (not served by any reachable registry): a small working
 * replacement that shows a fragment's view in a Dialog.
 */
package androidx.fragment.app;

import android.app.Dialog;
import android.os.Bundle;

/**
 * A fragment shown as a dialog. show adds it, without a container, to the given manager; its view
 * from onCreateView becomes the dialog's content, the dialog is shown while the fragment is
 * started, and dismissing the dialog removes the fragment.
 */
public class DialogFragment extends Fragment {
    private FragmentManager mManager;
    private Dialog mDialog;
    private boolean mRemoved;
    private boolean mCancelable = true;

    public void show(FragmentManager manager, String tag) {
        mManager = manager;
        mRemoved = false;
        manager.beginTransaction().add(0, this, tag).commit();
    }

    /** Removes the fragment, which closes its dialog. */
    public void dismiss() {
        if (mManager != null && !mRemoved) {
            mRemoved = true;
            mManager.beginTransaction().remove(this).commit();
        }
    }

    /** Whether back or a tap outside closes the dialog; applied to each dialog made. */
    public void setCancelable(boolean cancelable) {
        mCancelable = cancelable;
        if (mDialog != null) {
            mDialog.setCancelable(cancelable);
        }
    }

    public Dialog getDialog() {
        return mDialog;
    }

    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return new Dialog(getActivity());
    }

    /** Subclasses that override this call super: the dialog is made here. */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mDialog = onCreateDialog(savedInstanceState);
        mDialog.setCancelable(mCancelable);
        if (getView() != null) {
            mDialog.setContentView(getView());
        }
        mDialog.setOnDismissListener(d -> dismiss());
    }

    @Override
    public void onStart() {
        super.onStart();
        mDialog.show();
    }

    @Override
    public void onStop() {
        super.onStop();
        mDialog.hide();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mDialog.setOnDismissListener(null);
        mDialog.dismiss();
        mDialog = null;
    }
}
