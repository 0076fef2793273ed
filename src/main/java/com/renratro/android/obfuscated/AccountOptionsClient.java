package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.common.event.models.ApiEvent;
import com.renratro.android.home.rest.HttpStatusException;
import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.http.FacePayload;
import com.renratro.android.mediabackup.vault.model.ImageOptimizationInfo;
import com.renratro.android.mediabackup.vault.ui.UISetting;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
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
            trackResult(null, startTime, ApiEvent.ApiCategoryValues.ImageDetection, ApiEvent.ApiNameValues.OptimizeStorage);
            return results == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(results));
        } catch (IOException e) {
            trackResult(e, startTime, ApiEvent.ApiCategoryValues.ImageDetection, ApiEvent.ApiNameValues.OptimizeStorage);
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
            trackResult(null, startTime, ApiEvent.ApiCategoryValues.ImageDetection, ApiEvent.ApiNameValues.KeepAllOptimizeStorage);
        } catch (IOException e) {
            trackResult(e, startTime, ApiEvent.ApiCategoryValues.ImageDetection, ApiEvent.ApiNameValues.KeepAllOptimizeStorage);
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
            trackResult(null, startTime, ApiEvent.ApiCategoryValues.Account, ApiEvent.ApiNameValues.GetAccountOptions);
        } catch (IOException e) {
            trackResult(e, startTime, ApiEvent.ApiCategoryValues.Account, ApiEvent.ApiNameValues.GetAccountOptions);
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

    /**
     * Reports one call: 200 for success, otherwise the HTTP status (-1 when there was none) and
     * the failure.
     */
    private void trackResult(Exception failure, long startTime, ApiEvent.ApiCategoryValues category, ApiEvent.ApiNameValues apiName) {
        HashMap<String, String> params = new HashMap<>(6);
        params.put(ApiEvent.Keys.apiCategory.toString(), category.toString());
        params.put(ApiEvent.Keys.apiName.toString(), apiName.toString());
        int status = 200;
        String message = "Success";
        if (failure != null) {
            status = failure instanceof HttpStatusException ? ((HttpStatusException) failure).getStatus() : -1;
            message = failure.toString();
        }
        params.put(ApiEvent.Keys.httpStatusCode.toString(), String.valueOf(status));
        params.put(ApiEvent.Keys.httpStatusMessage.toString(), message);
        params.put(ApiEvent.Keys.responseTime.toString(), String.valueOf(System.currentTimeMillis() - startTime));
        AnalyticsTracker.trackApiEvent(mContext, params);
    }
}
