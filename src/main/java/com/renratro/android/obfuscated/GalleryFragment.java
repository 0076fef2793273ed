package com.renratro.android.obfuscated;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentTransaction;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.model.ExpertsPromo;

import java.io.IOException;

/**
 * The Photos tab: every photo and video on record, newest first, in sections per day, with the
 * throwbacks panel as the first row. The panel hides itself when there are no throwbacks. Above
 * the list it hosts the campaign cards: the documents backup card, and one experts card for each
 * promo the experts promo API lists.
 */
public class GalleryFragment extends MediaListFragment implements CampaignCards.CardListener {
    private static final Logger logger = LoggerFactory.getLogger(GalleryFragment.class);
    private ThrowbackAdapter throwbackAdapter;
    private final DocumentsBackupCampaignCard documentsCard = new DocumentsBackupCampaignCard();
    private final BroadcastReceiver removeCardReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            onDisplayChanged(documentsCard, false);
        }
    };

    /**
     * Starts a sync of the media with the cloud, unforced: the backup settings decide what runs.
     */
    public static void startSync(Context context) {
        BackupSwitch.triggerSync(context, false);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LocalBroadcastManager.getInstance(getContext()).registerReceiver(removeCardReceiver,
                new IntentFilter("com.renratro.android.mediabackup.vault.fragment.action.DocumentBackupCampaignRemoveCard"));
        showCard(documentsCard);
        showExpertsPromos(getContext().getApplicationContext());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (throwbackAdapter != null) {
            throwbackAdapter.release();
        }
        throwbackAdapter = new ThrowbackAdapter(getActivity());
        getAdapter().setViewHolderBinder(new ThrowbackPanelBinder(throwbackAdapter));
        LinearLayout page = new LinearLayout(getContext());
        page.setOrientation(LinearLayout.VERTICAL);
        LinearLayout cards = new LinearLayout(getContext());
        cards.setOrientation(LinearLayout.VERTICAL);
        cards.setId(R.id.gallery_campaign_cards);
        page.addView(cards);
        page.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return page;
    }

    /**
     * A card that should show gets this tab as its listener and is asked to display.
     */
    private void showCard(CampaignCards.CampaignFragmentBase card) {
        if (getContext() != null && card.shouldShow(getContext())) {
            card.cardListener = this;
            card.requestDisplay(getContext());
        }
    }

    /**
     * Fetches the experts promos off the main thread and shows one card for each.
     */
    private void showExpertsPromos(Context context) {
        Handler main = new Handler(Looper.getMainLooper());
        AsyncTask.THREAD_POOL_EXECUTOR.execute(() -> {
            try {
                for (ExpertsPromo promo : new ExpertsPromoApi(context).fetchExpertsPromos(
                        context.getString(R.string.experts_promos_product_id), context.getString(R.string.experts_promos_category_id))) {
                    ExpertsPromoFragment card = new ExpertsPromoFragment();
                    card.setPromo(promo);
                    main.post(() -> showCard(card));
                }
            } catch (IOException e) {
                logger.warn("No experts promos: %s", e.getMessage());
            }
        });
    }

    @Override
    public void onDisplayChanged(CampaignCards.CampaignFragmentBase card, boolean display) {
        FragmentTransaction change = getChildFragmentManager().beginTransaction();
        (display ? change.add(R.id.gallery_campaign_cards, card, null) : change.remove(card)).commitAllowingStateLoss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(removeCardReceiver);
        if (throwbackAdapter != null) {
            throwbackAdapter.release();
        }
    }

    /**
     * The throwbacks row: a horizontal list filled by the ThrowbackAdapter, loaded once when the
     * row is made.
     */
    public static class ThrowbackPanelBinder implements ViewHolderBinder<RecyclerView.ViewHolder> {
        private final ThrowbackAdapter throwbackAdapter;

        public ThrowbackPanelBinder(ThrowbackAdapter throwbackAdapter) {
            this.throwbackAdapter = throwbackAdapter;
        }

        @Override
        public RecyclerView.ViewHolder createViewHolder(View v, MediaAdapter owner) {
            View panel = v.findViewById(R.id.gallery_throwbacks_panel);
            throwbackAdapter.setListener(count -> panel.setVisibility(count > 0 ? View.VISIBLE : View.GONE));
            throwbackAdapter.attachToRecyclerView(v.findViewById(R.id.gallery_throwbacks_list));
            throwbackAdapter.loadThrowbacks();
            return new RecyclerView.ViewHolder(v) {
            };
        }

        @Override
        public void bindViewHolder(RecyclerView.ViewHolder h, int position, MediaAdapter owner) {
        }

        @Override
        public int getLayoutRes() {
            return R.layout.view_gallery_throwbacks;
        }

        @Nullable
        @Override
        public Object getId() {
            return null;
        }
    }
}
