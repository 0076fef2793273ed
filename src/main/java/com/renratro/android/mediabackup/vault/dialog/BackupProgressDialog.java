/*
 * Shows a non-modal, undimmed dialog pinned to the top of the window just below an anchor view. A
 * left spacer is sized so the tooltip pointer lines up with the anchor's horizontal center. The
 * caller must pass the anchor through setAnchorView before show, because onCreate and onTouchEvent
 * read the location and view it stores. The body comes from progressView.createView and is rebuilt
 * by refreshContent, which postRefreshContent runs on the main thread. Back presses, and outside
 * touches that miss the anchor, do not close the dialog here; they go to the DismissListener,
 * which decides.
 */
package com.renratro.android.mediabackup.vault.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.ui.UISetting;
import com.renratro.android.obfuscated.BackupDialog;
import com.renratro.android.obfuscated.AppUtils;

public class BackupProgressDialog extends Dialog {

   public final Logger logger = LoggerFactory.getLogger(BackupProgressDialog.class);

   public enum BackupProgressTask {IMAGE_THUMBNAIL, FREE_UP_SPACE, PENDING_COUNT, BACKED_UP_COUNT;}

   /**
    * Cached once so callers can map a message's integer argument back to a task by ordinal, as the
    * manager's handler does with TASKS[arg1].
    */
   public static final BackupProgressTask[] TASKS = BackupProgressTask.values();

   public Context context;

   /**
    * Screen position of the anchor's bottom-center as {x, y}, set by setAnchorView and null until
    * then.
    */
   public int[] anchorLocation;

   public View anchorView;

   public BackupDialog progressView;

   /**
    * Bound to the main looper so postRefreshContent can be called from any thread and still touch
    * views.
    */
   public Handler handler;

   public BackupProgressDialog.DismissListener dismissListener;

   public BackupProgressDialog(Context context, int themeResId, int backupState) {
      super(context, themeResId);
      this.context = context;
      this.handler = new Handler(Looper.getMainLooper());
   }

   public void setDismissListener(BackupProgressDialog.DismissListener listener) {
      dismissListener = listener;
   }

   public void postRefreshContent() {
      handler.post(() -> refreshContent());
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      Window window = getWindow();
      // NOT_TOUCH_MODAL lets touches outside the dialog reach the activity below, while
      // WATCH_OUTSIDE_TOUCH still reports them here as ACTION_OUTSIDE.
      window.setFlags(WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL, WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL);
      window.setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH, WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
      window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
      window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
      window.setGravity(Gravity.TOP);
      Activity activity = (Activity) context;

      View layout = activity.getLayoutInflater()
         .inflate(R.layout.dialog_backup_progress, null);

      progressView = new BackupDialog(activity);

      // With TOP gravity, y moves the dialog's top edge down to the anchor's bottom; for example,
      // an anchor at y 100 that is 48 px high puts the dialog at 148.
      WindowManager.LayoutParams params = window.getAttributes();
      if (params != null) {
         params.x = 0;
         params.y = anchorLocation[1];
         window.setAttributes(params);
      }
      setContentView(layout);
      setCanceledOnTouchOutside(true);

      View tooltipLeftView = findViewById(R.id.dialog_tooltip_left_view);
      // Spacer width is the anchor's center x minus half the pointer width in pixels, which
      // centers the pointer under the anchor; for example, center 540 and a pointer of 24 px give
      // 528.
      float tooltipLeftViewWidth = anchorLocation[0] -
         AppUtils
            .dpToPx(context,
               (float) context.getResources()
                  .getInteger(R.integer.dialog_tooltip_pointer_width)) /
            2;
      ViewGroup.LayoutParams leftViewParams = tooltipLeftView.getLayoutParams();
      leftViewParams.width = (int) tooltipLeftViewWidth;
      tooltipLeftView.setLayoutParams(leftViewParams);
      // Runs after setContentView, since refreshContent looks up dialog_content in the inflated
      // layout.
      refreshContent();
   }

   @Override
   public boolean onKeyDown(int keyCode, @NonNull KeyEvent event) {
      // Only the back key is consumed, and only when a listener exists; the listener, not the
      // dialog, dismisses.
      if (keyCode == KeyEvent.KEYCODE_BACK && dismissListener != null) {
         dismissListener.onDismissRequested();
         return true;
      }
      return false;
   }

   @Override
   public boolean onTouchEvent(@NonNull MotionEvent event) {
      if (event.getAction() == MotionEvent.ACTION_OUTSIDE) {
         int[] anchorViewLoc = new int[2];
         anchorView.getLocationOnScreen(anchorViewLoc);
         // A touch that lands on the anchor itself is ignored here, so the anchor's own click
         // handler alone decides what happens instead of a dismissal and a click both firing.
         boolean contains = new Rect(
            anchorViewLoc[0],
            anchorViewLoc[1],
            anchorViewLoc[0] + anchorView.getWidth(),
            anchorViewLoc[1] + anchorView.getHeight())
            .contains((int) event.getRawX(), (int) event.getRawY());
         if (!contains && dismissListener != null) {
            dismissListener.onDismissRequested();
         }
      }
      return false;
   }

   public final void refreshContent() {

      int lastBackupProgressState = (int) UISetting.LastBackupProgressState.getValue(context);

      LinearLayout contentLayout = findViewById(R.id.dialog_content);
      if (contentLayout != null) {
         contentLayout.removeAllViews();
         View contentView;

         // Each refresh replaces the old content view with a newly created one rather than
         // updating it in place.
         contentView = progressView.createView();

         contentLayout.addView(contentView);
      } else {
         // Reached when called before onCreate has set the content view.
         logger.warn("[BPV] dialogContent: contentLayout is null!");
      }
   }

   public void setAnchorView(View anchorView) {
      if (anchorView != null) {
         int[] loc = new int[2];
         anchorView.getLocationOnScreen(loc);
         this.anchorView = anchorView;
         // Shifts the top-left corner to the bottom-center; for example, an 80x48 anchor at (500,
         // 100) gives (540, 148). A null anchor leaves the previous values.
         loc[0] += anchorView.getWidth() / 2;
         loc[1] += anchorView.getHeight();
         anchorLocation = loc;
      }
   }

   /**
    * Receives dismissal requests from back presses and outside touches; BackupProgressUiManager
    * implements it by dismissing and updating its indicator.
    */
   public interface DismissListener {

      void onDismissRequested();
   }
}
