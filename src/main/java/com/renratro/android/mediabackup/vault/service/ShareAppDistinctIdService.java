package com.renratro.android.mediabackup.vault.service;

import android.app.IntentService;
import android.content.Intent;
import android.text.TextUtils;

import com.renratro.android.home.rest.model.UniqueIdResponse;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.obfuscated.DistinctIdFetcher;

import java.util.HashMap;

/**
 * Fetches a distinct-id response and publishes its properties in a static map. On the first run
 * that gets a non-empty id, it also saves the device unique id and campaign settings.
 */
public class ShareAppDistinctIdService extends IntentService {

    public ShareAppDistinctIdService() {
        super(ShareAppDistinctIdService.class.getSimpleName());
    }

    /**
     * Shared across the process and replaced each time an intent is handled; it stays null until
     * the first fetch completes.
     */
    public static HashMap<String, String> distinctProperties;

    @Override
    public void onHandleIntent(Intent intent) {

        DistinctIdFetcher distinctIdFetcher = new DistinctIdFetcher(this);
        UniqueIdResponse uniqueIdResponse = distinctIdFetcher.fetch();
        distinctProperties = uniqueIdResponse.responseProperties;
        // The id and campaign values are written only when no id is stored yet and the response
        // has a non-empty distinct id, so later runs never overwrite them. For example, distinct
        // id abc with package com.example.app is stored as abc_com.example.app.
        if (DeviceSetting.DeviceUniqueId.getValue(this) == null && !TextUtils.isEmpty(uniqueIdResponse.distinct_id)) {
            DeviceSetting.DeviceUniqueId.setValue(this, String.format("%s_%s", uniqueIdResponse.distinct_id, this.getPackageName()));
            DeviceSetting.UtmCampaign.setValue(this, uniqueIdResponse.utm_campaign);
            DeviceSetting.UtmContent.setValue(this, uniqueIdResponse.utm_content);
            DeviceSetting.UtmSource.setValue(this, uniqueIdResponse.utm_source);
            DeviceSetting.UtmVariant.setValue(this, uniqueIdResponse.utm_variant);
        }
    }
}
