package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.settings.device.DeviceSetting;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Lists the account's file records on the cloud through the file records REST client.
 */
public class MediaFileLister {
    public final Context context;
    public final FileStateUpdater client;

    public MediaFileLister(Context context, FileStateUpdater client) {
        this.context = context;
        this.client = client;
    }

    /**
     * Every file record of the account, as the server sends it (no local path or row id).
     */
    public List<MediaFile> listFiles() throws IOException {
        String url = context.getString(R.string.api_files_url, (String) DeviceSetting.AccountId.getValue(context));
        MediaFile[] files = client.get(url, null, client.getHeaders(context), new JsonResponseReader<>(MediaFile[].class));
        return files == null ? new ArrayList<>() : new ArrayList<>(Arrays.asList(files));
    }
}
