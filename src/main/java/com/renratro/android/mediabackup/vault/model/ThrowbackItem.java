package com.renratro.android.mediabackup.vault.model;

import android.content.Context;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.obfuscated.DateLabelFormatter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * A throwback: the media files taken between startDate and endDate (epoch milliseconds), shown
 * together as one memory. isNew stays true until the user opens it.
 */
public class ThrowbackItem {
    public String id;
    public long startDate;
    public long endDate;
    public boolean isNew;
    public List<MediaFile> mediaFiles = new ArrayList<>();

    public String getId() {
        return id;
    }

    /**
     * A year or more back, the title counts the years ("2 years ago"); a more recent throwback is
     * titled with its month, plus the year when that is not the current one.
     */
    public String getTitle(Context context) {
        Calendar now = Calendar.getInstance();
        Calendar start = Calendar.getInstance();
        start.setTimeInMillis(startDate);
        int monthsAgo = (now.get(Calendar.YEAR) - start.get(Calendar.YEAR)) * 12
                + now.get(Calendar.MONTH) - start.get(Calendar.MONTH);
        if (monthsAgo >= 12) {
            int years = monthsAgo / 12;
            return context.getResources().getQuantityString(R.plurals.throwback_years_ago, years, years);
        }
        return new DateLabelFormatter(context).formatDate(startDate);
    }

    /**
     * Returns whether the file was in this throwback.
     */
    public boolean removeMediaFile(MediaFile mediaFile) {
        return mediaFiles.remove(mediaFile);
    }
}
