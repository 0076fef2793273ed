/*
 * Shows the media of the current throwback item as a single section. loadMediaFiles returns the
 * item's list from ThrowbackFragment's static field. buildSections gives that list a date-range
 * title, with formats chosen by whether the start and end dates share a year and a month. openItem
 * opens lists of more than one item in a swipe viewer; multi-select is off, and header rows come
 * from ThrowbackSectionHeader.
 */
package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.R;
import com.renratro.android.mediabackup.vault.ui.sync.SyncItemSwipeViewerActivity;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ThrowbackMediaAdapter extends MediaAdapter {
    public final ThrowbackFragment throwbackFragment;

    public ThrowbackMediaAdapter(ThrowbackFragment throwbackFragment, Activity activity, RecyclerView recyclerView, List list) {
        super(activity, recyclerView, list);
        this.throwbackFragment = throwbackFragment;
    }

    @Override
    @NonNull
    public List<MediaFile> loadMediaFiles(@NonNull Context context) {
        // Depends on ThrowbackFragment.newInstance having set the static item; if it is still
        // null, this throws NullPointerException.
        return ThrowbackFragment.getThrowbackItem().mediaFiles;
    }

    @Override
    public Map<String, List<MediaFile>> buildSections(List<MediaFile> list) {
        // Capacity 1, since the map only ever holds the single titled section.
        HashMap map = new HashMap(1);
        DateLabelFormatter dateLabelFormatter = new DateLabelFormatter(activity);
        String endFormat;
        String startFormat;
        // Three cases: different years use the default format at both ends; the same year and
        // month use the same-month start/end pair; the same year with different months uses the
        // same-year pair. 3 March to 9 March of one year takes the same-month pair. The month is
        // compared only once the years match.
        if (dateLabelFormatter.getYear(ThrowbackFragment.getThrowbackItem().startDate) != dateLabelFormatter.getYear(ThrowbackFragment.getThrowbackItem().endDate)) {
            startFormat = this.throwbackFragment.getString(R.string.throwback_date_range_format_default);
            endFormat = startFormat;
        } else if (dateLabelFormatter.getMonthIndex(ThrowbackFragment.getThrowbackItem().startDate) == dateLabelFormatter.getMonthIndex(ThrowbackFragment.getThrowbackItem().endDate)) {
            startFormat = this.throwbackFragment.getString(R.string.throwback_date_range_format_same_month_start);
            endFormat = this.throwbackFragment.getString(R.string.throwback_date_range_format_same_month_end);
        } else {
            startFormat = this.throwbackFragment.getString(R.string.throwback_date_range_format_same_year_start);
            endFormat = this.throwbackFragment.getString(R.string.throwback_date_range_format_same_year_end);
        }
        String formattedStart = formatDate(startFormat, ThrowbackFragment.getThrowbackItem().startDate);
        String formattedEnd = formatDate(endFormat, ThrowbackFragment.getThrowbackItem().endDate);
        // The placeholder string receives the formatted start and end as its two arguments.
        String title = this.throwbackFragment.getString(R.string.throwback_date_range_placeholder, new Object[]{formattedStart, formattedEnd});
        // The list is sorted before it is stored as the section's contents.
        FileKeys.sort(list);
        map.put(title, list);
        return map;
    }

    @Override
    public void openItem(List<MediaFile> list, int i) {
        // A single item goes to the base openItem, not the swipe viewer.
        if (list.size() == 1) {
            super.openItem(list, i);
            return;
        }
        Intent intent = new Intent(activity, SyncItemSwipeViewerActivity.class);
        // The list travels through the viewer's static field, not the intent; the intent carries
        // only the start index and display flags.
        SyncItemSwipeViewerActivity.mediaFiles = list;
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.CurrentItem", i);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayDownloadButton", false);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayShareButton", true);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayEditButton", false);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.ShowCount", false);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.RemoveItemsDeletedFromDeviceFromUI", false);
        intent.putExtra("com.renratro.android.mediabackup.vault.activity.extra.DisplayRemoveItemButton", true);
        activity.startActivity(intent);
    }

    /**
     * Loads the memory again when its screen comes back, as from the viewer, where a photo may
     * have been removed from it.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (isMetadataLoaded()) {
            refresh();
        }
    }

    @Override
    public boolean allowsMultiSelect() {
        return false;
    }

    @Override
    public SectionHeaderDelegate createSectionHeader(String str) {
        return new ThrowbackSectionHeader(this, str, headerClickListener, selectAllClickListener);
    }

    /**
     * Formats the time with a new SimpleDateFormat built from the given pattern in the default
     * locale and time zone. For example, the pattern "MMM d" renders 3 March as "Mar 3" in an
     * English locale. An invalid pattern throws IllegalArgumentException.
     */
    public final String formatDate(String str, long j) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(j);
        return new SimpleDateFormat(str, Locale.getDefault()).format(calendar.getTime());
    }
}
