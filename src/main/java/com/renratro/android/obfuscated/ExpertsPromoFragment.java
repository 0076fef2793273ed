/*
 * Shows a promo card inside a campaign card container and opens the promo's web page when the card
 * is tapped. onCreateView fills the inherited title, image, header and badge views from the promo
 * given to setPromo, logs a preview event and attaches a click handler. A click first checks
 * connectivity and shows a dialog when offline. Otherwise it opens the promo URL, with account and
 * device values filled in, in a web view activity and logs the click. setPromo must run before
 * onCreateView for the card to be filled, and promoClicked, set on click, hides the NEW badge on
 * later resumes.
 */
package com.renratro.android.obfuscated;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.LaunchWebViewActivity;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.model.ExpertsPromo;

import java.util.HashMap;

public class ExpertsPromoFragment extends CampaignCards.CampaignFragmentBase
{
    public boolean promoClicked = false;
    public ExpertsPromo promo;
    public Context hostContext;

    @Override
    public boolean isSupported(Context context) {
        // Support depends only on a boolean resource flag, so it can differ per build or resource
        // configuration.
        return FeatureFlags.isEnabled(context, R.bool.experts_promo_campaign_enabled);
    }

    public ExpertsPromo getPromo() {
        return promo;
    }

    /**
     * Builds the target URL by replacing each placeholder token in the promo URL with a stored
     * device setting or a fixed value; both {uniqueId} and {deviceId} receive the same device id
     * setting, and {theme} gets the stored campaign value or an empty string when that value is
     * empty. Requires promo to be non-null.
     */
    public final void openPromoUrl(){
        Intent launch = new Intent(getActivity(), LaunchWebViewActivity.class);
        launch.putExtra("com.renratro.android.mediabackup.vault.activity.extra.HideWebViewTitleBar", true);
        launch.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        launch.setData(Uri.parse(promo.getUrl()
                .replace("{accountId}", (CharSequence) DeviceSetting.AccountId.getValue(getContext()))
                .replace("{uniqueId}", (CharSequence) DeviceSetting.DeviceUniqueId.getValue(getContext()))
                .replace("{authToken}", (CharSequence) DeviceSetting.RenratroIdAccessToken.getValue(getContext()))
                .replace("{deviceId}", (CharSequence) DeviceSetting.DeviceUniqueId.getValue(getContext()))
                .replace("{channel}", "App")
                .replace("{variant}", "1")
                .replace("{link}", "AppPromoCard")
                .replace("{theme}", TextUtils.isEmpty((CharSequence) DeviceSetting.UtmCampaign.getValue(getContext()))? "" : (CharSequence) DeviceSetting.UtmCampaign.getValue(getContext())))
        );
        startActivity(launch);
    }

    /**
     * Uses hostContext, which is set in onCreateView, so this must run after the view is created.
     * OK dismisses the dialog.
     */
    public final void showNoNetworkDialog(){
        final AlertDialog dialog = new AlertDialog.Builder(hostContext).create();
        dialog.setIcon(R.drawable.ic_alert);
        dialog.setTitle(hostContext.getString(R.string.no_network_header));
        dialog.setMessage(hostContext.getString(R.string.no_network_message));
        dialog.setButton(hostContext.getString(R.string.generic_dialog_okay), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    @SuppressLint("StaticFieldLeak")
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Captured before the base view is built because the click handler and showNoNetworkDialog
        // read hostContext later rather than calling getContext again.
        hostContext = getContext();
        final View returnView = super.onCreateView(inflater, container, savedInstanceState);

        // When the base class yields no view, nothing is bound and no click handler is attached.
        if (returnView == null)
            return null;

        // The same map is captured by the click handler, so the preview event and the click event
        // carry identical promoCode and title entries.
        final HashMap<String, String> eventData = new HashMap<>();
        if(promo != null){
            eventData.put("promoCode", promo.getPromoCode());
            if(!TextUtils.isEmpty(promo.getTitle())){
                eventData.put("title", promo.getTitle());
            }

            // The click handler logs this same event name again with the last flag false instead
            // of true.
            Analytics2.logEvent(returnView.getContext(), "PromoCardPreview", UIEventScreen.Gallery, eventData, true);

            titleView.setText(promo.getTitle());
            titleView.setLineSpacing(0, 0.9f);
            titleView.setPadding(0, AppUtils.dpToPx(hostContext, 3f), 0, 0);

            // Clears any previous icon before the thumbnail loader sets the hero image.
            imageView.setImageIcon(null);

            ThumbnailLoader tl = new ThumbnailLoader(hostContext);
            // The MediaFile is keyed by the promo id, uses the hero image URL as its thumbnail and
            // gets a path in the app's private file storage named after that id.
            MediaFile mf = new MediaFile();
            mf.fileId = promo.getPromoId();
            mf.thumbUrl = promo.getHeroImageUrl();
            mf.path = hostContext.getFileStreamPath(mf.fileId).getAbsolutePath();
            tl.load(mf, imageView);
            headerView.setText(promo.getHeader());
            badgeView.setText(null);
            // At creation the badge shows only for NEW promos; onResume recomputes it and also
            // hides it once the card has been clicked.
            badgeView.setVisibility((promo.status == ExpertsPromo.Status.NEW)
                    ? View.VISIBLE
                    : View.GONE);
            badgeView.setBackgroundResource(R.drawable.new_flag);
        }

        returnView.setOnClickListener(view -> {
            // The offline check comes before the null check, so the dialog appears even when no
            // promo is set.
            if (!NetworkUtils.isConnected(hostContext)) {
                showNoNetworkDialog();
                return;
            }
            if (promo == null) {
                return;
            }

            openPromoUrl();
            // Set after the URL is opened, so the next onResume hides the NEW badge.
            promoClicked = true;

            Analytics2.logEvent(view.getContext(), "PromoCardPreview", UIEventScreen.Gallery, eventData, false);
        });

        return returnView;
    }

    @Override
    public void prepare(Context context){}

    @Override
    public void onResume(){
        super.onResume();

        if(promo != null) {
            // Example: a NEW promo clicked once gives promoClicked true, so the badge becomes GONE
            // when the fragment resumes.
            badgeView.setVisibility((!promoClicked && promo.status == ExpertsPromo.Status.NEW) ? View.VISIBLE : View.GONE);
        }
    }

    public void setPromo(ExpertsPromo promo){
        this.promo = promo;
    }
}
