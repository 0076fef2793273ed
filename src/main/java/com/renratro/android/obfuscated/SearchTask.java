package com.renratro.android.obfuscated;

import android.content.Context;
import android.os.AsyncTask;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.model.ExploreItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Looks the query up among the Explore tags (all tags for an empty query), the best-filled first,
 * within offset and limit. The result is an item named after the query whose groups are the tags
 * found, each with the media files the media database knows; tags without any are left out.
 */
public class SearchTask extends AsyncTask<Void, Void, ExploreItem> {

    public interface SearchTaskListener {
        void onSearchCompleted(ExploreItem result);
    }

    public final Context context;
    public final String query;
    public int offset;
    public int limit = 10;
    public SearchTaskListener listener;

    public SearchTask(Context context, String query) {
        this.context = context.getApplicationContext();
        this.query = query;
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    public void setLimit(int limit) {
        this.limit = limit;
    }

    public void setListener(SearchTaskListener listener) {
        this.listener = listener;
    }

    @Override
    public ExploreItem doInBackground(Void... params) {
        ExploreItem result = new ExploreItem();
        result.tagName = query;
        result.displayName = query;
        result.groups = new ArrayList<>();
        for (ExploreItem tag : ExploreItemDatabase.getInstance(context).search(query, offset, limit)) {
            List<String> known = new ArrayList<>();
            for (MediaFile file : MediaFileDao.getInstance(context).queryIn(MediaFileDao.FILE_ID, tag.fileIds,
                    MediaFileDao.FILE_CREATION_DATE + " DESC")) {
                known.add(file.fileId);
                tag.setMediaFile(file.fileId, file);
            }
            if (!known.isEmpty()) {
                tag.fileIds = known;
                result.groups.add(tag);
            }
        }
        return result;
    }

    @Override
    public void onPostExecute(ExploreItem result) {
        if (listener != null) {
            listener.onSearchCompleted(result);
        }
    }
}
