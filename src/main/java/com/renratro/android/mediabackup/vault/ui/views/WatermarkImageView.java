/*
 * Lays optional watermark slots over a content image: a full watermark, an overlay, upper-right,
 * lower-right and lower-left images, and lower-left text. Each image slot is shown only while it
 * holds a drawable, and every setter re-checks this through setImageVisibility, which also
 * refreshes the lower bar. The lower bar is visible only while at least one of its members
 * (lower-left image, lower-right image or lower-left text) is visible.
 */
package com.renratro.android.mediabackup.vault.ui.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.SystemServices;

public class WatermarkImageView extends RelativeLayout {
    public ImageView watermarkImage;
    public ImageView contentImage;
    public ImageView overlayImage;
    public ImageView upperRightImage;
    public ImageView lowerRightImage;
    public ImageView lowerLeftImage;
    public TextView lowerLeftText;
    public View lowerBar;

    /**
     * Visibility follows the drawable: any drawable makes the slot VISIBLE and a null one makes it
     * GONE. The lower bar is re-evaluated on every call, even for slots outside it.
     */
    public final void setImageVisibility(ImageView imageView) {
        if (imageView.getDrawable() != null) {
            imageView.setVisibility(View.VISIBLE);
        } else {
            imageView.setVisibility(View.GONE);
        }
        updateLowerBarVisibility();
    }

    public WatermarkImageView(Context context) {
        super(context);
        initViews();
    }

    public WatermarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public WatermarkImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    /**
     * Every constructor ends here. The five image slots are checked right after lookup, so any
     * slot without a drawable in the layout starts GONE. The lower-left text is not checked, so it
     * keeps its layout visibility until setLowerLeftWatermarkText is called.
     */
    public final void initViews() {
        LayoutInflater layoutInflater = (LayoutInflater)SystemServices.getService(getContext(), Context.LAYOUT_INFLATER_SERVICE);
        layoutInflater.inflate(R.layout.view_watermark_image_view, this, true);

        contentImage = (ImageView) findViewById(R.id.content_image_view);
        watermarkImage = (ImageView) findViewById(R.id.water_mark_image);
        overlayImage = (ImageView) findViewById(R.id.water_mark_image_overlay);

        lowerBar = findViewById(R.id.lower_water_mark_bar);

        upperRightImage = (ImageView) findViewById(R.id.upper_right_water_mark_image);
        lowerRightImage = (ImageView) findViewById(R.id.lower_right_water_mark_image);

        lowerLeftImage = (ImageView) findViewById(R.id.lower_left_water_mark_image);
        lowerLeftText = (TextView) findViewById(R.id.lower_left_water_mark_text);

        setImageVisibility(watermarkImage);
        setImageVisibility(overlayImage);
        setImageVisibility(upperRightImage);
        setImageVisibility(lowerRightImage);
        setImageVisibility(lowerLeftImage);
    }

    /**
     * Clearing the drawable hides the lower-right slot, and it hides the whole bar when the
     * lower-left image and text are also hidden.
     */
    public void clearLowerRightWatermark() {
        lowerRightImage.setImageDrawable(null);
        setImageVisibility(lowerRightImage);
    }

    /**
     * These getters return the slots themselves. A drawable set directly on a returned view does
     * not change its visibility or the lower bar until setImageVisibility is called for it.
     */
    public ImageView getContentView() {
        return contentImage;
    }

    public ImageView getLowerRightWatermarkImage() {
        return lowerRightImage;
    }

    public ImageView getOverlayWatermarkImage() {
        return overlayImage;
    }

    public ImageView getUpperRightWatermarkImage() {
        return upperRightImage;
    }

    public ImageView getWatermarkImage() {
        return watermarkImage;
    }

    public final void updateLowerBarVisibility() {
        // Example: lower-left image GONE, lower-right VISIBLE and text GONE gives a VISIBLE bar.
        // Clearing the lower-right image then leaves none of the three visible, so the bar becomes
        // GONE. INVISIBLE counts as hidden here.
        if (lowerLeftImage.getVisibility() != View.VISIBLE && lowerRightImage.getVisibility() != View.VISIBLE && lowerLeftText.getVisibility() != View.VISIBLE) {
            lowerBar.setVisibility(View.GONE);
        } else {
            lowerBar.setVisibility(View.VISIBLE);
        }
    }

    public void setLowerLeftWatermarkImage(@DrawableRes int resId) {
        lowerLeftImage.setImageResource(resId);
        setImageVisibility(lowerLeftImage);
    }

    public void setLowerLeftWatermarkImage(Drawable drawable) {
        lowerLeftImage.setImageDrawable(drawable);
        setImageVisibility(lowerLeftImage);
    }

    public void setLowerLeftWatermarkText(String watermarkText) {
        // Null hides the text and any non-null string shows it. After either change the lower bar
        // is re-evaluated.
        if (watermarkText == null) {
            lowerLeftText.setVisibility(View.GONE);
        } else {
            lowerLeftText.setVisibility(View.VISIBLE);
            lowerLeftText.setText(watermarkText);
        }
        updateLowerBarVisibility();
    }

    public void setLowerRightWatermarkImage(@DrawableRes int resId) {
        lowerRightImage.setImageResource(resId);
        setImageVisibility(lowerRightImage);
    }

    public void setUpperRightWatermarkImage(@DrawableRes int resId) {
        upperRightImage.setImageResource(resId);
        setImageVisibility(upperRightImage);
    }

    public void setUpperRightWatermarkImage(Drawable drawable) {
        upperRightImage.setImageDrawable(drawable);
        setImageVisibility(upperRightImage);
    }
}
