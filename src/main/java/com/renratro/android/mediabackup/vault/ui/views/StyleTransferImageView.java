/*
 * Grid item that shows a style-transfer image with two caption lines below it and a selection
 * overlay. Selection is shown by fading an overlay image and a select image in or out, passing 150
 * to each fade. This is done in place of the view's standard selected state.
 */
package com.renratro.android.mediabackup.vault.ui.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.SystemServices;
import com.renratro.android.obfuscated.ViewTagTracker;

public class StyleTransferImageView extends RelativeLayout {
    public ImageView contentView;
    public ImageView overlayView;
    public ImageView selectView;
    public TextView bottomText;
    public TextView bottomSubText;
    public ImageView getContentView() {
        return contentView;
    }

    /**
     * super is not called, so only the two fades change and this layout's own selected flag stays
     * as it was.
     */
    @Override
    public void setSelected(boolean selected) {
        if (selected) {
            ViewTagTracker.fadeIn(overlayView, 150);
            ViewTagTracker.fadeIn(selectView, 150);
        } else {
            ViewTagTracker.fadeOut(overlayView, 150);
            ViewTagTracker.fadeOut(selectView, 150);
        }
    }

    public StyleTransferImageView(Context context) {
        super(context);
        initViews();
    }

    public StyleTransferImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public StyleTransferImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    public final void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater)SystemServices.getService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_style_transfer_grid_item, this, true);

        contentView = (ImageView) findViewById(R.id.style_transfer_item_view_content);
        overlayView = (ImageView) findViewById(R.id.style_transfer_item_view_overlay);
        selectView = (ImageView) findViewById(R.id.style_transfer_item_view_select_image);
        // The select image is put into its selected state once here, so the fade always reveals
        // what that state draws.
        selectView.setSelected(true);
        bottomText = (TextView) findViewById(R.id.style_transfer_item_bottom_text);
        bottomSubText = (TextView) findViewById(R.id.style_transfer_item_bottom_sub_text);
    }

    /**
     * Each string goes to its own caption line as given.
     */
    public void setBottomText(String firstLine, String secondLine) {
        bottomText.setText(firstLine);
        bottomSubText.setText(secondLine);
    }
}
