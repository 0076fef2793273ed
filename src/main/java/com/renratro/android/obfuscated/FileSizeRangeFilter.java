/*
 * Size buckets for grouping media files: the constructor registers nine ranges from 0 up to 10 GB,
 * each stored as a start/end map with a label. labelsByStart and startsByLabel translate between a
 * range start and its label, so getLabel and getComparator can go either way. A file matches a
 * range by fileSize with inclusive bounds. Lists and labels are both ordered largest first, and
 * text queries never match.
 */
package com.renratro.android.obfuscated;

import android.content.Context;

import com.renratro.android.home.sync.file.model.MediaFile;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileSizeRangeFilter implements FilterStrategy<Long> {
    private static final long MB = 1024 * 1024;
    private static final long GB = 1024 * MB;

    public final List<Map<String, Long>> ranges = new ArrayList<>();
    public final Map<Long, String> labelsByStart = new HashMap<>();
    public final Map<String, Long> startsByLabel = new HashMap<>();
    public final DateLabelFormatter formatter;

    public FileSizeRangeFilter(Context context) {
        // The formatter must exist before addDefaultRanges runs, because every label is built with
        // it.
        this.formatter = new DateLabelFormatter(context);
        addDefaultRanges();
    }

    /**
     * Stores end - 1 so that the inclusive check in matchesRange keeps buckets apart. addRange(MB,
     * 10 * MB, ...) stores 1,048,576 to 10,485,759, so a file of exactly 10,485,760 bytes falls in
     * the next range. A repeated label or start overwrites the lookup maps but still adds another
     * range.
     */
    public final void addRange(long start, long end, String label) {
        Map<String, Long> range = new HashMap<>();
        range.put("range_start", start);
        range.put("range_end", end - 1);
        ranges.add(range);

        labelsByStart.put(start, label);
        startsByLabel.put(label, start);
    }

    public final void addDefaultRanges() {
        // Only the first bucket uses formatSizeRange with its upper bound alone; no default range
        // covers sizes of 10 GB or more.
        addRange(0, MB, formatter.formatSizeRange(MB));
        addRange(MB, 10 * MB, formatRange(MB, 10 * MB));
        addRange(10 * MB, 50 * MB, formatRange(10 * MB, 50 * MB));
        addRange(50 * MB, 100 * MB, formatRange(50 * MB, 100 * MB));
        addRange(100 * MB, 500 * MB, formatRange(100 * MB, 500 * MB));
        addRange(500 * MB, GB, formatRange(500 * MB, GB));

        addRange(GB, 2 * GB, formatRange(GB, 2 * GB));
        addRange( 2 * GB, 5 * GB, formatRange(2 * GB, 5 * GB));
        addRange(5 * GB, 10 * GB, formatRange(5 * GB, 10 * GB));
    }

    @Override
    public List<Map<String, Long>> getRanges() {
        return ranges;
    }

    @Override
    public String getLabel(long start, long end) {
        // Looks up by start only; end is ignored, and an unknown start returns null.
        return labelsByStart.get(start);
    }

    @Override
    public Comparator<String> getComparator() {
        // Largest sizes first
        return (a, b) -> Long.compare(startsByLabel.get(b), startsByLabel.get(a));
    }

    @Override
    public boolean matchesRange(MediaFile file, long start, long end) {
        long size = file.fileSize;
        return size >= start && size <= end;
    }

    @Override
    public void sortBySize(List<MediaFile> list) {
        Collections.sort(list, (a, b) -> Long.compare(b.fileSize, a.fileSize)); // Largest first
    }

    @Override
    public boolean matchesQuery(MediaFile file, String query) {
        return false;
    }

    @Override
    public int getPriority() {
        return 0;
    }

    public final String formatRange(long start, long end) {
        return formatter.formatSizeValue(start) + " - " + formatter.formatSizeValue(end);
    }
}
