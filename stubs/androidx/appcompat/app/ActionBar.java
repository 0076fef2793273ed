/*
 * Stand-in for AndroidX appcompat (not served by any reachable registry): a small working
 * replacement that forwards to the platform action bar.
 */
package androidx.appcompat.app;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * The action bar returned by {@link AppCompatActivity#getSupportActionBar()}: every call goes to
 * the window's {@link android.app.ActionBar}.
 */
public class ActionBar {
    public static final int DISPLAY_SHOW_CUSTOM = android.app.ActionBar.DISPLAY_SHOW_CUSTOM;

    final android.app.ActionBar mPlatform;

    ActionBar(android.app.ActionBar platform) {
        mPlatform = platform;
    }

    public void setDisplayShowTitleEnabled(boolean showTitle) {
        mPlatform.setDisplayShowTitleEnabled(showTitle);
    }

    public void setDisplayHomeAsUpEnabled(boolean showHomeAsUp) {
        mPlatform.setDisplayHomeAsUpEnabled(showHomeAsUp);
    }

    public void setDisplayShowCustomEnabled(boolean showCustom) {
        mPlatform.setDisplayShowCustomEnabled(showCustom);
    }

    public void setDisplayOptions(int options) {
        mPlatform.setDisplayOptions(options);
    }

    public int getDisplayOptions() {
        return mPlatform.getDisplayOptions();
    }

    /** Inflates the layout into the bar as its custom view. */
    public void setCustomView(int resId) {
        mPlatform.setCustomView(resId);
    }

    public View getCustomView() {
        return mPlatform.getCustomView();
    }

    public void setBackgroundDrawable(Drawable d) {
        mPlatform.setBackgroundDrawable(d);
    }

    public void setElevation(float elevation) {
        mPlatform.setElevation(elevation);
    }

    public void show() {
        mPlatform.show();
    }

    public void hide() {
        mPlatform.hide();
    }
}
