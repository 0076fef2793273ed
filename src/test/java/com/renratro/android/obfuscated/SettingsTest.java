/*
 * Checks how DeviceSetting and SyncDeviceSetting values are kept in shared preferences. An int
 * written to a long setting reads back as a long. An enum is stored under its own name in the
 * preferences file named after the class, and reads back as its default once set to null.
 */
package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.SyncDeviceSetting;
import com.renratro.android.home.sync.enums.SyncConnectionType;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void intWrittenToALongSettingReadsBackAsALong() {
        // The literal fits in an int, so an int, not a long, is passed to the long setting.
        DeviceSetting.ProvisionSuccessTime.setValue(context, 1700000000);

        // The default fixes the stored type: an int written to a long setting reads back as a long.
        assertEquals(1700000000L, (long) DeviceSetting.ProvisionSuccessTime.getValue(context));
    }

    @Test
    public void enumIsStoredByNameAndNullRestoresTheDefault() {
        SyncDeviceSetting.BackupConnectionType.setValue(context, SyncConnectionType.Any);
        // The enum is stored as its name string, under the setting's own key.
        assertEquals("Any", context.getSharedPreferences("SyncDeviceSetting", Context.MODE_PRIVATE)
                .getString("BackupConnectionType", null));

        // After null is written, the read returns Wifi rather than the Any written before, so Wifi
        // is the default this setting falls back to.
        SyncDeviceSetting.BackupConnectionType.setValue(context, null);
        assertEquals(SyncConnectionType.Wifi, SyncDeviceSetting.BackupConnectionType.getValue(context));
    }
}
