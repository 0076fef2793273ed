/*
 * Builds an AlertDialog whose title and message are always the face-tagging texts, whatever policy
 * is set. The listener, screen and policy come from setters, and the button lambdas read those
 * fields when a button is clicked, not when the dialog is built. Activate and the privacy-policy
 * button each record an analytics view for the screen before acting. Not now only closes the
 * dialog.
 */
package com.renratro.android.obfuscated;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.service.FaceTaggingDataService;
import com.renratro.android.mediabackup.vault.ui.UISetting;

/**
 * Explains a privacy policy and asks the user to accept it. For FACE_TAGGING, accepting
 * ("Activate") records the acceptance, starts FaceTaggingDataService and calls the activate
 * listener; the privacy policy can be read from the dialog.
 */
public class PrivacyPolicyDialog extends DialogFragment {
    /**
     * The policy value that makes Activate store the acceptance and start the face-tagging
     * service.
     */
    public static final String FACE_TAGGING = "FaceTagging";

    public View.OnClickListener activateListener;
    public UIEventScreen screen;
    public String policy;

    public void setOnActivateListener(View.OnClickListener listener) {
        activateListener = listener;
    }

    public void setScreen(UIEventScreen screen) {
        this.screen = screen;
    }

    public void setPolicy(String policy) {
        this.policy = policy;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Context context = getActivity();
        return new AlertDialog.Builder(context)
                .setTitle(R.string.privacy_face_tagging_title)
                .setMessage(R.string.privacy_face_tagging_message)
                .setPositiveButton(R.string.privacy_face_tagging_activate, (dialog, which) -> {
                    Analytics2.trackView(context, UIView.ActivateFamilyAndFriends, screen);
                    // Calling equals on the constant lets a null or other policy skip this step
                    // and go straight to the listener.
                    if (FACE_TAGGING.equals(policy)) {
                        UISetting.FaceTaggingPrivacyState.setValue(context, 1);
                        FaceTaggingDataService.start();
                    }
                    if (activateListener != null) {
                        // The listener gets the positive button itself, found in the dialog by the
                        // id of the clicked button.
                        activateListener.onClick(((AlertDialog) dialog).getButton(which));
                    }
                })
                .setNeutralButton(R.string.settings_terms_privacy, (dialog, which) -> {
                    Analytics2.trackView(context, UIView.PrivacyPolicy, screen);
                    // The policy address is read from string resources.
                    UrlLauncher.openUrl(context, context.getString(R.string.privacy_policy_url));
                })
                .setNegativeButton(R.string.privacy_face_tagging_not_now, null)
                .create();
    }
}
