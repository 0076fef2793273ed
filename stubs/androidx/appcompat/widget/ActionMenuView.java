/*
 * Stand-in for AndroidX appcompat (not served by any reachable registry): a small working
 * replacement built on android.widget.ActionMenuView.
 */
package androidx.appcompat.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The platform action menu view: its menu is filled with getMenu() and item clicks go to the
 * listener set with setOnMenuItemClickListener.
 */
public class ActionMenuView extends android.widget.ActionMenuView {

    public ActionMenuView(Context context) {
        super(context);
    }

    public ActionMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
