package com.renratro.android.mediabackup.vault.tooltip;

import android.app.Activity;
import android.util.SparseArray;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renratro.android.mediabackup.vault.R;

/**
 * A short hint shown in a bubble next to a view: above it when the view is in the lower half of
 * the screen, below it otherwise. A tap on the bubble or outside it closes it. Each tooltip has an
 * id; showing one closes any other tooltip with the same id.
 */
public final class Tooltip {

    private static final SparseArray<Handle> shown = new SparseArray<>();

    private Tooltip() {
    }

    public static Handle make(Activity activity, View anchor, CharSequence text, int id) {
        return new Handle(activity, anchor, text, id);
    }

    /**
     * One tooltip, made by make() and shown by show().
     */
    public static final class Handle {
        private final View anchor;
        private final int id;
        private final PopupWindow popup;

        Handle(Activity activity, View anchor, CharSequence text, int id) {
            this.anchor = anchor;
            this.id = id;
            View content = activity.getLayoutInflater().inflate(R.layout.view_tooltip, null);
            ((TextView) content.findViewById(R.id.tooltip_text)).setText(text);
            content.setOnClickListener(v -> remove());
            popup = new PopupWindow(content, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            popup.setOutsideTouchable(true);
            popup.setOnDismissListener(() -> {
                if (shown.get(id) == this) {
                    shown.remove(id);
                }
            });
        }

        /**
         * Shows the bubble once the anchor is on screen.
         */
        public void show() {
            if (anchor.getWindowToken() == null) {
                anchor.post(this::showNow);
            } else {
                showNow();
            }
        }

        public void remove() {
            if (popup.isShowing()) {
                popup.dismiss();
            }
        }

        public boolean isShowing() {
            return popup.isShowing();
        }

        private void showNow() {
            if (anchor.getWindowToken() == null) {
                return;
            }
            Handle previous = shown.get(id);
            if (previous != null) {
                previous.remove();
            }
            View content = popup.getContentView();
            content.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            int screenHeight = anchor.getRootView().getHeight();
            int x = Math.max(0, location[0] + anchor.getWidth() / 2 - content.getMeasuredWidth() / 2);
            int y = location[1] + anchor.getHeight() / 2 > screenHeight / 2
                    ? location[1] - content.getMeasuredHeight()
                    : location[1] + anchor.getHeight();
            popup.showAtLocation(anchor, Gravity.NO_GRAVITY, x, y);
            shown.put(id, this);
        }
    }
}
