/*
 * Builds a plain dialog in code, without a layout file: a progress spinner followed by a message
 * from a string resource, in one padded row, and the caller chooses whether it can be cancelled.
 */
package com.renratro.android.obfuscated;

import android.app.Activity;
import android.app.Dialog;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * A dialog with a spinning progress indicator and a message, shown while work runs.
 */
public class ProgressMessageDialog extends Dialog {

    public ProgressMessageDialog(Activity activity, int messageResId, boolean cancelable) {
        super(activity);
        // Converts 24 dp to pixels by screen density, and the cast truncates: at density 2.0 this
        // gives 48 px, at 1.33 it gives 31.92, which becomes 31 px.
        int padding = (int) (24 * activity.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(activity));
        TextView message = new TextView(activity);
        message.setText(messageResId);
        message.setPadding(padding, 0, 0, 0);
        layout.addView(message);
        setContentView(layout);
        setCancelable(cancelable);
    }
}
