/*
 * A custom AlertDialog that sets its window background and its own layout in onCreate, then fills
 * the icon, header, message and buttons from an optional DialogConfig. The buttons show as a
 * right/left pair, as one OK button, or not at all. Every button first calls the optional
 * DialogListener and then dismisses the dialog. The dialog width is set from a dimension resource
 * on every window focus change.
 */
package com.renratro.android.obfuscated;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.renratro.android.mediabackup.vault.R;

public class DialogHost extends AlertDialog
{
    public DialogConfig dialogData;
    public DialogListener listener;

    public DialogHost(final Context context, @Nullable DialogListener dialogListener, @Nullable DialogConfig dialogData)
    {
        // A theme id of 0 lets AlertDialog resolve its default alert dialog theme.
        super(context, 0);

        this.dialogData = dialogData;
        listener = dialogListener;
    }

    /**
     * Must run after setContentView, since every view here is found by id in that layout. onCreate
     * keeps this order.
     */
    public final void setupViews()
    {
        View okCancelLayout = findViewById(R.id.custom_alert_dialog_ok_cancel);
        View okLayout = findViewById(R.id.custom_alert_dialog_ok);
        ImageView iconView = (ImageView) findViewById(R.id.custom_alert_dialog_icon);
        TextView headerTextView = (TextView) findViewById(R.id.custom_alert_dialog_header);
        TextView messageTextView = (TextView) findViewById(R.id.custom_alert_dialog_message);
        Button rightButton = (Button) findViewById(R.id.custom_alert_dialog_right_button);
        Button leftButton = (Button) findViewById(R.id.custom_alert_dialog_left_button);
        Button ok = (Button) findViewById(R.id.custom_alert_dialog_ok_text);

        // With no transformation method, the labels show exactly as given instead of being changed
        // by the button style, such as being put in all caps.
        rightButton.setTransformationMethod(null);
        leftButton.setTransformationMethod(null);
        ok.setTransformationMethod(null);

        // With a null dialogData these defaults leave no icon and no texts. That falls into the
        // no-button branch below, which hides both button rows.
        int iconId = 0;
        String headerText = null;
        String messageText = null;
        String rightText = null;
        String leftText = null;
        String okText = null;
        boolean isIconColorOverridable = false;

        if(dialogData != null)
        {
            iconId = dialogData.iconResId;
            headerText = dialogData.headerText;
            messageText = dialogData.messageText;
            rightText = dialogData.rightButtonText;
            leftText = dialogData.leftButtonText;
            okText = dialogData.okButtonText;
            // When keepIconColor is true the icon keeps its own colors. When it is false the icon
            // is tinted with SRC_ATOP.
            isIconColorOverridable = dialogData.keepIconColor;
        }

        //icon
        if(iconId != 0)
        {
            iconView.setImageResource(iconId);

            if(!isIconColorOverridable)
            {
                // default icon tint color resource
                iconView.setColorFilter(ContextCompat.getColor(getContext(), 2131099848), PorterDuff.Mode.SRC_ATOP);
            }
        }

        //header
        if(headerText != null)
        {
            headerTextView.setText(headerText);
        }

        //message
        if(messageText != null)
        {
            messageTextView.setText(messageText);
        }

        //right/left button
        if(rightText != null && leftText != null)
        {
            // The pair appears only when both texts are set. For example, with right text set,
            // left text null and ok text set, the dialog falls through to the single OK button.
            okLayout.setVisibility(View.GONE);
            okCancelLayout.setVisibility(View.VISIBLE);

            rightButton.setText(rightText);
            leftButton.setText(leftText);
        }
        else if(okText != null)
        {
            okCancelLayout.setVisibility(View.GONE);
            okLayout.setVisibility(View.VISIBLE);

            ok.setText(okText);
        }
        else
        {
            // With no buttons the divider goes too. A message-only dialog then gets equal top and
            // bottom padding so the text is not flush against the edges.
            findViewById(R.id.custom_alert_dialog_message_divider).setVisibility(View.GONE);
            okLayout.setVisibility(View.GONE);
            okCancelLayout.setVisibility(View.GONE);

            if(messageText != null)
            {
                // vertical padding dimension resource
                int paddingSize = getContext().getResources().getDimensionPixelSize(2131165404);
                findViewById(R.id.custom_alert_dialog).setPadding(0, paddingSize, 0, paddingSize);
            }
        }

        // Click handlers are attached even to hidden buttons. A null listener just means the
        // dialog dismisses with no callback.
        rightButton.setOnClickListener(view -> {
            if (this.listener != null)
            {
                this.listener.onPositiveClick();
            }

            dismiss();
        });

        leftButton.setOnClickListener(view -> {
            if (this.listener != null)
            {
                this.listener.onNegativeClick();
            }

            dismiss();
        });

        ok.setOnClickListener(view -> {
            if (this.listener != null)
            {
                this.listener.onSingleButtonClick();
            }

            dismiss();
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        if(getWindow() != null)
        {
            // Swaps the window background before the content is set. The null check covers a
            // dialog with no window.
            getWindow().setBackgroundDrawableResource(2131231628);
        }
        //custom layout
        setContentView(2131558484);

        // Runs after setContentView so the finds in setupViews can resolve.
        setupViews();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);

        if(getWindow() != null) {
            // Copies the current window attributes so only the width changes. Because this runs on
            // every focus change, the width is reapplied each time.
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.copyFrom(getWindow().getAttributes());
            // dialog width dimension resource
            params.width = (int)getContext().getResources().getDimension(2131165405);
            getWindow().setAttributes(params);
        }
    }

    /**
     * Every callback is an empty no-op, so callers override only the clicks they care about.
     */
    public static class DialogListener
    {
        public void onPositiveClick(){}
        public void onNegativeClick(){}
        public void onSingleButtonClick(){}
    }
}
