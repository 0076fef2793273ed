package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.common.event.models.ApiEvent;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.http.FacePayload;
import com.renratro.android.mediabackup.vault.model.ImageOptimizationInfo;
import com.renratro.android.mediabackup.vault.ui.UISetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * REST client of the cloud account's options: the images the server suggests removing
 * (optimize results), keeping such images, and the account's ids and face-tagging consent. Every
 * call is reported as an API event. Without a connection nothing is sent: queries give an empty
 * answer and updates do nothing; other failures are thrown for the caller to log.
 */
public class AccountOptionsClient extends AuthTokenHttpClient {

    public AccountOptionsClient(Context context) {
        super(context);
    }

    /**
     * The optimize results: one entry per group of images, named by its category tag.
     */
    public List<ImageOptimizationInfo> getOptimizeImageResults() throws IOException {
        if (!NetworkUtils.isConnected(mContext)) {
            return new ArrayList<>();
        }
        String url = mContext.getString(R.string.api_optimize_images_url, accountId());
        long startTime = System.currentTimeMillis();
        try {
            ImageOptimizationInfo[] results = get(url, null, getHeaders(mContext),
                    new JsonResponseReader<>(ImageOptimizationInfo[].class));
            AnalyticsTracker.trackApiResult(mContext, ApiEvent.ApiCategoryValues.ImageDetection, ApiEvent.ApiNameValues.OptimizeStorage, null, startTime);
            return results == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(results));
        } catch (IOException e) {
            AnalyticsTracker.trackApiResult(mContext, ApiEvent.ApiCategoryValues.ImageDetection, ApiEvent.ApiNameValues.OptimizeStorage, e, startTime);
            throw e;
        }
    }

    /**
     * Tells the server the user keeps these images, so it stops suggesting them. Files without a
     * cloud id are left out.
     */
    public void keepAllDetectedImages(List<MediaFile> files) throws IOException {
        if (!NetworkUtils.isConnected(mContext)) {
            return;
        }
        ImageOptimizationInfo keep = new ImageOptimizationInfo();
        keep.fileIds = new ArrayList<>(files.size());
        for (MediaFile file : files) {
            if (file.fileId != null) {
                keep.fileIds.add(file.fileId);
            }
        }
        String url = mContext.getString(R.string.api_optimize_keep_images_url, accountId());
        long startTime = System.currentTimeMillis();
        try {
            execute("POST", url, null, getHeaders(mContext), keep, new JsonRequest<>(ImageOptimizationInfo.class), null);
            AnalyticsTracker.trackApiResult(mContext, ApiEvent.ApiCategoryValues.ImageDetection, ApiEvent.ApiNameValues.KeepAllOptimizeStorage, null, startTime);
        } catch (IOException e) {
            AnalyticsTracker.trackApiResult(mContext, ApiEvent.ApiCategoryValues.ImageDetection, ApiEvent.ApiNameValues.KeepAllOptimizeStorage, e, startTime);
            throw e;
        }
    }

    /**
     * Stores the account's universal id and whether face tagging was accepted. The face-tagging
     * state is left alone where face tagging is not offered (-2). Returns true when another try
     * is wanted: offline, or the answer had no universal id.
     */
    public Boolean getAccountOptionsIdsAndState() throws IOException {
        if (!NetworkUtils.isConnected(mContext)) {
            return true;
        }
        String url = mContext.getString(R.string.api_account_options_url, accountId());
        long startTime = System.currentTimeMillis();
        FacePayload.GetAccountOptionsIdsFlag options;
        try {
            options = get(url, null, getHeaders(mContext), new JsonResponseReader<>(FacePayload.GetAccountOptionsIdsFlag.class));
            AnalyticsTracker.trackApiResult(mContext, ApiEvent.ApiCategoryValues.Account, ApiEvent.ApiNameValues.GetAccountOptions, null, startTime);
        } catch (IOException e) {
            AnalyticsTracker.trackApiResult(mContext, ApiEvent.ApiCategoryValues.Account, ApiEvent.ApiNameValues.GetAccountOptions, e, startTime);
            throw e;
        }
        if (options == null || options.universalId == null) {
            return true;
        }
        DeviceSetting.UniversalId.setValue(mContext, options.universalId);
        if ((int) UISetting.FaceTaggingPrivacyState.getValue(mContext) != -2) {
            UISetting.FaceTaggingPrivacyState.setValue(mContext, options.privacyFlag ? 1 : 0);
        }
        return false;
    }

    private String accountId() {
        return DeviceSetting.AccountId.getValue(mContext);
    }
}
