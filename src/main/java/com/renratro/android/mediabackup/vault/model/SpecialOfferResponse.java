package com.renratro.android.mediabackup.vault.model;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.renratro.android.mediabackup.vault.activity.LaunchWebViewActivity;

/**
 * The server's answer to a special offer check: the offer's state and, for a valid offer, the
 * page that redeems it.
 */
public class SpecialOfferResponse {

    public enum Status {
        OFFER_VALID,
        OFFER_INVALID,
        OFFER_EXPIRED,
        OFFER_REDEEMED
    }

    public Status status;
    public String offerUrl;

    public boolean isOfferValid() {
        return status == Status.OFFER_VALID;
    }

    public static Intent getOfferLaunchIntent(SpecialOfferResponse response, Context context, View errorView) {
        return getOfferLaunchIntent(response.offerUrl, context, errorView);
    }

    /**
     * An intent that opens the offer page in the app's web view. The screen's error line, when
     * one is given, is hidden, since the offer is going ahead.
     */
    public static Intent getOfferLaunchIntent(String offerUrl, Context context, View errorView) {
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        Intent intent = new Intent(context, LaunchWebViewActivity.class);
        intent.setData(Uri.parse(offerUrl));
        return intent;
    }
}
