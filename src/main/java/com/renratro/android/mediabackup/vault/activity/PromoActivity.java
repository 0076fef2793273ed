/*
 * Shows a full-screen promotion whose texts come from a FreePhotoPrint in the intent extras, and
 * closes at once if that extra is missing. Cancel tracks an action and closes; Get Started tracks
 * a click, passes the same offer to PhotoSelectionActivity under the same extra key, and closes.
 * Both buttons act 150 ms after the tap.
 */
package com.renratro.android.mediabackup.vault.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.analytics.UIEventAction;
import com.renratro.android.mediabackup.vault.analytics.UIEventScreen;
import com.renratro.android.mediabackup.vault.analytics.UIView;
import com.renratro.android.mediabackup.vault.model.FreePhotoPrint;
import com.renratro.android.mediabackup.vault.ui.views.SquareImageVIew;
import com.renratro.android.obfuscated.Analytics2;

public class PromoActivity extends Activity {
    public final Logger logger = LoggerFactory.getLogger(PromoActivity.class);

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FreePhotoPrint freePhotoPrint = (FreePhotoPrint) getIntent().getSerializableExtra("com.renratro.android.mediabackup.vault.activity.extra.FreePhotoPrint");
        // A missing extra, or one of another type, closes the screen before setContentView, so no
        // views are looked up.
        if (freePhotoPrint == null) {
            logger.error("mFreePhotoPrint is null!");
            finish();
            return;
        }

        setContentView(R.layout.activity_promo);

        TextView title = findViewById(R.id.activity_promo_title);
        TextView message = findViewById(R.id.activity_promo_message);
        TextView cancelText = findViewById(R.id.activity_promo_cancel);
        Button getStartedButton = findViewById(R.id.activity_promo_button);
        SquareImageVIew image = findViewById(R.id.activity_promo_image);
        image.setSquare(true);

        title.setText(freePhotoPrint.fullScreenTitle);
        message.setText(freePhotoPrint.fullScreenMessage);
        cancelText.setText(freePhotoPrint.fullScreenCancelText);
        getStartedButton.setText(freePhotoPrint.fullScreenStartButtonText);

        Analytics2.trackScreen(this, UIEventScreen.PromoFullViewPromoFullView);

        cancelText.setOnClickListener(v -> {
            Analytics2.trackAction(PromoActivity.this, UIEventAction.Cancelled, UIEventScreen.PromoFullViewPromoFullView, null);
            // finish is posted on the tapped view and runs 150 ms later; the cancel action is
            // tracked immediately.
            v.postDelayed(this::finish, 150L);
        });
        getStartedButton.setOnClickListener(v -> {
            // Tracking, launching PhotoSelectionActivity and finishing all run together inside the
            // delayed task, 150 ms after the tap.
            v.postDelayed(() -> {
                Analytics2.trackClick(PromoActivity.this, UIView.GetStarted,
                        UIEventScreen.PromoFullViewPromoFullView);
                startActivity(new Intent(PromoActivity.this, PhotoSelectionActivity.class)
                        .putExtra("com.renratro.android.mediabackup.vault.activity.extra.FreePhotoPrint", freePhotoPrint));
                finish();
            }, 150L);
        });
    }
}
