package com.renratro.android.obfuscated;

import android.content.Context;

import androidx.annotation.Nullable;

import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.model.ThrowbackItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import io.paperdb.Book;
import io.paperdb.Paper;

/**
 * Throwbacks made from the media on record: last month, then this month one, two, ... years
 * ago. Each is the displayable files taken in that calendar month, identified by the month
 * ("month-2021-05"). What the user did to a throwback (opened it, removed files from it) is kept
 * in the "throwbacks" Paper book by save and applied when the throwbacks are made again.
 */
public final class ThrowbackRepository {
    private static final String BOOK = "throwbacks";
    private static final int SAMPLE_SIZE = 10;

    private ThrowbackRepository() {
    }

    /**
     * Up to maxItemCount throwbacks, most recent month first. A throwback needs at least
     * itemsPerRow files; a month with fewer is skipped.
     */
    public static List<ThrowbackItem> getThrowbacks(Context context, int maxItemCount, int itemsPerRow) {
        List<ThrowbackItem> throwbacks = new ArrayList<>();
        Calendar month = Calendar.getInstance();
        month.set(Calendar.DAY_OF_MONTH, 1);
        month.set(Calendar.HOUR_OF_DAY, 0);
        month.set(Calendar.MINUTE, 0);
        month.set(Calendar.SECOND, 0);
        month.set(Calendar.MILLISECOND, 0);
        Calendar lastMonth = (Calendar) month.clone();
        lastMonth.add(Calendar.MONTH, -1);

        long oldest = getOldestDate(context);
        Calendar window = lastMonth;
        for (int years = 0; throwbacks.size() < maxItemCount && window.getTimeInMillis() >= startOfMonth(oldest); years++) {
            ThrowbackItem item = makeThrowback(context, window);
            if (item != null && item.mediaFiles.size() >= itemsPerRow) {
                throwbacks.add(item);
            }
            window = (Calendar) month.clone();
            window.add(Calendar.YEAR, -(years + 1));
        }
        return throwbacks;
    }

    /**
     * itemsPerRow made-up throwbacks for trying the panel out: the newest files, SAMPLE_SIZE to a
     * throwback. There are fewer when there are not enough files.
     */
    public static List<ThrowbackItem> getSampleThrowbacks(Context context, int itemsPerRow) {
        List<MediaFile> files = queryFiles(context, null, null, itemsPerRow * SAMPLE_SIZE);
        List<ThrowbackItem> samples = new ArrayList<>(itemsPerRow);
        for (int i = 0; i < itemsPerRow && i * SAMPLE_SIZE < files.size(); i++) {
            ThrowbackItem item = new ThrowbackItem();
            item.id = "sample-" + i;
            item.isNew = true;
            item.mediaFiles.addAll(files.subList(i * SAMPLE_SIZE, Math.min(files.size(), (i + 1) * SAMPLE_SIZE)));
            setDates(item);
            samples.add(item);
        }
        return samples;
    }

    /**
     * Analytics properties describing the throwback; none for null.
     */
    public static HashMap<String, String> getAnalyticsParams(@Nullable ThrowbackItem item) {
        HashMap<String, String> params = new HashMap<>(2);
        if (item != null) {
            params.put("throwbackId", item.getId());
            params.put("throwbackFileCount", String.valueOf(item.mediaFiles.size()));
        }
        return params;
    }

    /**
     * Records whether the throwback was opened and which files it still holds.
     */
    public static void save(ThrowbackItem item) {
        ArrayList<Long> fileIds = new ArrayList<>(item.mediaFiles.size());
        for (MediaFile file : item.mediaFiles) {
            fileIds.add(file.id);
        }
        Book book = Paper.book(BOOK);
        book.write(item.getId() + ".seen", !item.isNew);
        book.write(item.getId() + ".files", fileIds);
    }

    /**
     * The throwback of the month starting at start, or null when no file of it is left.
     */
    private static ThrowbackItem makeThrowback(Context context, Calendar start) {
        Calendar end = (Calendar) start.clone();
        end.add(Calendar.MONTH, 1);
        ThrowbackItem item = new ThrowbackItem();
        item.id = String.format(Locale.US, "month-%04d-%02d", start.get(Calendar.YEAR), start.get(Calendar.MONTH) + 1);

        Book book = Paper.book(BOOK);
        List<Long> keptIds = book.read(item.id + ".files", null);
        for (MediaFile file : queryFiles(context, start.getTimeInMillis(), end.getTimeInMillis(), 0)) {
            if (keptIds == null || keptIds.contains(file.id)) {
                item.mediaFiles.add(file);
            }
        }
        if (item.mediaFiles.isEmpty()) {
            return null;
        }
        item.isNew = !book.read(item.id + ".seen", false);
        setDates(item);
        return item;
    }

    /**
     * Sets the throwback's dates to those of its oldest and newest files.
     */
    private static void setDates(ThrowbackItem item) {
        item.startDate = Long.MAX_VALUE;
        item.endDate = Long.MIN_VALUE;
        for (MediaFile file : item.mediaFiles) {
            item.startDate = Math.min(item.startDate, file.fileCreationDate);
            item.endDate = Math.max(item.endDate, file.fileCreationDate);
        }
    }

    /**
     * Displayable files (not going to the trash) taken from start (inclusive) to end
     * (exclusive), newest first; null bounds are open. A positive limit caps the count.
     */
    private static List<MediaFile> queryFiles(Context context, Long start, Long end, int limit) {
        StringBuilder selection = new StringBuilder("FileState IN (?, ?) AND FileOperation != ?");
        List<String> args = new ArrayList<>(5);
        args.add(String.valueOf(FileState.COMPLETE.getOperationCode()));
        args.add(String.valueOf(FileState.PENDING.getOperationCode()));
        args.add(String.valueOf(FileOperation.Trash.getOperationCode()));
        if (start != null) {
            selection.append(" AND FileCreationDate >= ? AND FileCreationDate < ?");
            args.add(String.valueOf(start));
            args.add(String.valueOf(end));
        }
        List<MediaFile> files = new ArrayList<>();
        for (MediaFile file : MediaFileDao.getInstance(context).query(selection.toString(), args.toArray(new String[0]),
                "FileCreationDate DESC", false, false)) {
            if (AppUtils.isAvailableMedia(file)) {
                files.add(file);
                if (limit > 0 && files.size() == limit) {
                    break;
                }
            }
        }
        return files;
    }

    /**
     * The date of the oldest displayable file, or now when there is none.
     */
    private static long getOldestDate(Context context) {
        List<MediaFile> files = queryFiles(context, null, null, 0);
        return files.isEmpty() ? System.currentTimeMillis() : files.get(files.size() - 1).fileCreationDate;
    }

    private static long startOfMonth(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.DAY_OF_MONTH, 1);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }
}
