/*
 * Builds an EventsModel from stored device settings, build info and app resources. Identifiers
 * that exist only after a setup step are copied only once that step is marked complete. The events
 * list, along with the asset, application, customer and anchor ids, is left null for the caller to
 * fill.
 */
package com.renratro.android.home.common.event.models;

import android.content.Context;
import android.os.Build;

import androidx.annotation.NonNull;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.obfuscated.BoolResources;
import com.renratro.android.obfuscated.DeviceUtils;
import com.renratro.android.obfuscated.ResourceIds;

public class EventsModelHelper {
    public static EventsModel getEventModelInstance(@NonNull Context context) {
        EventsModel evm = new EventsModel();
        // Before setup completes, deviceId and externalReferenceId stay null rather than taking
        // partial values.
        if ((boolean) DeviceSetting.SetupCompleted.getValue(context)) {
            evm.deviceId = (String) DeviceSetting.DeviceId.getValue(context);
            evm.externalReferenceId = (String) DeviceSetting.ExternalReferenceId.getValue(context);
        }
        // userType is read from the NewUser setting, which must hold a String for this cast to
        // succeed.
        evm.userType = (String) DeviceSetting.NewUser.getValue(context);
        evm.uniqueId = (String) DeviceSetting.DeviceUniqueId.getValue(context);
        // Stored as the text "true" or "false", since every model field is a String.
        evm.simCompatible = String.valueOf(DeviceUtils.isSimCompatible(context));
        evm.deviceModel = Build.MODEL;
        evm.vendor = Build.MANUFACTURER;
        evm.os = "Android";
        evm.packageName = context.getPackageName();
        evm.sourceType = "Device";
        // The isTablet boolean resource decides the form factor: true gives "Tablet", and false
        // gives "Mobile".
        evm.formFactor = context.getResources().getBoolean(BoolResources.isTablet) ? "Tablet" : "Mobile";
        evm.appName = context.getResources().getString(ResourceIds.app_name);
        evm.omniChannel = "App";
        // renratroId and universalId stay null until the ID setup completes.
        if ((boolean) DeviceSetting.RenratroIdSetupCompleted.getValue(context)) {
            evm.renratroId = (String) DeviceSetting.RenratroId.getValue(context);
            evm.universalId = (String) DeviceSetting.UniversalId.getValue(context);
        }
        return evm;
    }
}
