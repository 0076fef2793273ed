/*
 * Handles the broadcasts sent by backup-reminder notifications. A tap ("Opened") or a dismissal
 * ("Cleared") logs an analytics event with the action and the notification's source extra. A tap
 * also opens the default launch screen in a fresh task. Any other action, or a null action, is
 * ignored.
 */
package com.renratro.android.home.sync.notifications;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renratro.android.obfuscated.ActivityKeys;
import com.renratro.android.obfuscated.ActivityRouter;
import com.renratro.android.obfuscated.AnalyticsTracker;

import java.util.HashMap;
import java.util.Map;

public class LocalNotificationReceivers extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean scheduleMode = "Opened".equals(action);

        if (scheduleMode || "Cleared".equals(action)) {
            Map<String, String> parms = new HashMap<>();
            parms.put("intent", action);
            parms.put("campaignName", intent.getStringExtra("source"));
            AnalyticsTracker.logEvent(context, parms);

            if (scheduleMode) {
                Intent startRouter = new Intent(context, ActivityRouter.getInstance()
                        .getActivityClass(ActivityKeys.default_launch_screen));
                // NEW_TASK is needed to start an activity from a receiver's context, and
                // CLEAR_TASK first removes any task already on the stack.
                startRouter.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                context.startActivity(startRouter);
            }
        }

    }
}
