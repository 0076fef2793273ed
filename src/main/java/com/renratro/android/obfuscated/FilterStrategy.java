package com.renratro.android.obfuscated;

import com.renratro.android.home.sync.file.model.MediaFile;

import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * A way of grouping media files into labelled ranges (for example by size). Each range is a map
 * with "range_start" and "range_end" values of type T, the end inclusive.
 */
public interface FilterStrategy<T> {

    List<Map<String, T>> getRanges();

    /**
     * The label shown for the range from start to end.
     */
    String getLabel(long start, long end);

    /**
     * Orders range labels for display.
     */
    Comparator<String> getComparator();

    boolean matchesRange(MediaFile file, long start, long end);

    /**
     * Sorts the files of one range in place.
     */
    void sortBySize(List<MediaFile> list);

    boolean matchesQuery(MediaFile file, String query);

    /**
     * This strategy's priority among others.
     */
    int getPriority();
}
