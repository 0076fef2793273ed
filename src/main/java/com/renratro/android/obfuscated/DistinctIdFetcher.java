package com.renratro.android.obfuscated;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.WorkerThread;

import com.renratro.android.home.rest.model.UniqueIdResponse;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;

import java.io.IOException;

/**
 * Asks the distinct-id service which id and campaign this device is known by. The call needs no
 * sign-in. When offline, or when the call fails, the answer is an empty response (every field
 * null), so callers store nothing.
 */
public class DistinctIdFetcher extends BaseHttpClient {
    private static final Logger logger = LoggerFactory.getLogger(DistinctIdFetcher.class);

    public DistinctIdFetcher(Context context) {
        super(context);
    }

    @NonNull
    @WorkerThread
    public UniqueIdResponse fetch() {
        if (!NetworkUtils.isConnected(mContext)) {
            return new UniqueIdResponse();
        }
        String url = mContext.getString(R.string.api_distinct_id_url);
        try {
            UniqueIdResponse response = get(url, null, null, new JsonResponseReader<>(UniqueIdResponse.class));
            return response != null ? response : new UniqueIdResponse();
        } catch (IOException e) {
            logger.warn("Distinct id not fetched: %s", e.getMessage());
            return new UniqueIdResponse();
        }
    }
}
