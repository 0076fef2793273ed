package com.renratro.android.obfuscated;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.renratro.android.mediabackup.vault.R;

/**
 * The gallery's campaign cards: fragments on the view_gallery_offer_card layout that tell their
 * listener when they want to be shown or removed.
 */
public final class CampaignCards {

    private CampaignCards() {
    }

    /**
     * Told when a card asks to be shown (display true) or removed (display false).
     */
    public interface CardListener {
        void onDisplayChanged(CampaignFragmentBase card, boolean display);
    }

    /**
     * One campaign card. onCreateView inflates the card and binds its views for the subclass to
     * fill. By default a card is supported everywhere, shows when supported, and prepare asks
     * for display at once; requestDisplay tells cardListener whether the card should show.
     */
    public abstract static class CampaignFragmentBase extends Fragment {

        public CardListener cardListener;

        public ImageView imageView;
        public ImageView iconImage;
        public TextView headerView;
        public TextView titleView;
        public TextView messageText;
        public TextView badgeView;
        public TextView actionText;
        public Button secondaryButton;

        public boolean isSupported(Context context) {
            return true;
        }

        public boolean shouldShow(Context context) {
            return isSupported(context);
        }

        public void prepare(Context context) {
            requestDisplay(context);
        }

        public void requestDisplay(Context context) {
            if (cardListener != null) {
                cardListener.onDisplayChanged(this, shouldShow(context));
            }
        }

        @Nullable
        @Override
        public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = inflater.inflate(R.layout.view_gallery_offer_card, container, false);
            imageView = view.findViewById(R.id.view_gallery_offer_card_image);
            iconImage = view.findViewById(R.id.view_gallery_offer_card_icon);
            headerView = view.findViewById(R.id.view_gallery_offer_card_header);
            titleView = view.findViewById(R.id.view_gallery_offer_card_title);
            messageText = view.findViewById(R.id.view_gallery_offer_card_message);
            badgeView = view.findViewById(R.id.view_gallery_offer_card_badge);
            actionText = view.findViewById(R.id.view_gallery_offer_card_action);
            secondaryButton = view.findViewById(R.id.view_gallery_offer_card_secondary_button);
            return view;
        }
    }
}
