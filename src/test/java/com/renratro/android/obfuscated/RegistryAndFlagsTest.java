package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.activity.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RegistryAndFlagsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void flagIsReadFromItsBooleanResource() {
        assertTrue(FeatureFlags.isEnabled(context, R.bool.explore_tab_enabled));
        assertFalse(FeatureFlags.isEnabled(context, R.bool.show_welcome_screen_action_flag));
    }

    @Test
    public void screenRegisteredUnderItsIdIsFoundByItsKey() {
        ActivityRouter.getInstance().register(R.id.default_launch_screen, SplashActivity.class);

        assertEquals(SplashActivity.class, ActivityRouter.getInstance().getActivityClass(ActivityKeys.default_launch_screen));
    }

    @Test
    public void observableRegisteredIsFoundThroughTheServiceLocator() {
        Object observable = new Object();
        ObservableRegistry.getInstance().register(R.id.sync_progress_observable, observable);

        assertEquals(observable, ServiceLocator.getInstance().get(R.id.sync_progress_observable));
    }
}
