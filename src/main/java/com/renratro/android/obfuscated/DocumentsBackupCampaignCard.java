/*
 * Gallery campaign card that previews document backup. onCreateView fills the base card's views
 * and logs a preview event, then wires two clicks: dismiss broadcasts a local removal intent,
 * tracks the dismissal and stores a dismissed flag, while tapping the card logs again and opens a
 * CampaignDialog. shouldShow reads that stored flag, so a dismissed card stops qualifying.
 */
package com.renratro.android.obfuscated;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.ui.UISetting;

import java.util.HashMap;
import java.util.Objects;

public class DocumentsBackupCampaignCard extends CampaignCards.CampaignFragmentBase {

    @SuppressLint("StaticFieldLeak")
    @Override
    public @Nullable
    View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Stop when the base class produced no view, before any analytics call or access to the
        // card's fields.
        if (view == null) {
            return null;
        }

        Analytics2.logEvent(view.getContext(), "FullCloudBackupDocumentsPreview", UIEventScreen.Gallery, new HashMap<String, String>(), true);

        messageText.setText(R.string.documents_backup_campaign_campaign_card_message);
        iconImage.setImageResource(2131230930);
        actionText.setText(R.string.coming_soon);
        secondaryButton.setVisibility(View.GONE);

        TextView dismissText = view.findViewById(R.id.view_gallery_offer_card_dismiss_text);
        dismissText.setVisibility(View.VISIBLE);
        // The stored dismissed flag is what makes shouldShow return false from then on; the
        // broadcast and tracking only act on the current screen and analytics.
        dismissText.setOnClickListener(v -> {
            LocalBroadcastManager.getInstance(Objects.requireNonNull(getActivity()))
                    .sendBroadcast(new Intent("com.renratro.android.mediabackup.vault.fragment.action.DocumentBackupCampaignRemoveCard"));
            Analytics2.trackAction(Objects.requireNonNull(getActivity()), UIEventAction.FullCloudBackupDocumentsPreviewDismissed,  UIEventScreen.Gallery, null);
            UISetting.DocumentBackupCampaignCardDismissed.setValue(getContext(), true);
        });

        view.setOnClickListener(v -> {
            Analytics2.logEvent(Objects.requireNonNull(getActivity()), "FullCloudBackupDocumentsPreview", UIEventScreen.Gallery, new HashMap<String, String>(), false);
            (new CampaignDialog(Objects.requireNonNull(getActivity()), false)).show();
        });

        return view;
    }

    @Override
    public void requestDisplay(Context context) {
        // Without a listener the display request is dropped with no effect.
        if (cardListener != null) {
            cardListener.onDisplayChanged(this, true);
        }
    }

    @Override
    public boolean shouldShow(Context context) {
        // All four conditions must hold: the campaign preference is on (false when unset), the
        // feature flag is enabled, the card was not dismissed, and the user was not already added;
        // any single false hides the card.
        return PreferenceFlags.getBoolean(PreferenceFlags.documentBackupCampaign, false)
                && FeatureFlags.isEnabled(context, 2131034132)
                && !(Boolean) UISetting.DocumentBackupCampaignCardDismissed.getValue(context)
                && !(Boolean) UISetting.DocumentBackupCampaignUserAdded.getValue(context);
    }
}
