package com.renratro.android.obfuscated;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The app's own external files directories, one per storage volume. The media store does not
 * index them, so the scanner reads them directly (MediaScanner.addExcludedPath), and a file
 * there is removed from the device once it has been uploaded.
 */
public class PathChecker {

    public final List<String> excludedPaths = new ArrayList<>();

    public PathChecker(Context context) {
        // A volume that is not mounted gives a null entry.
        for (File directory : context.getExternalFilesDirs(null)) {
            if (directory != null) {
                excludedPaths.add(directory.getAbsolutePath());
            }
        }
    }

    public List<String> getExcludedPaths() {
        return Collections.unmodifiableList(excludedPaths);
    }

    /**
     * True when the path lies under one of the excluded directories, by the same plain prefix
     * test MediaScanner uses.
     */
    public boolean matches(String path) {
        for (String excludedPath : excludedPaths) {
            if (path.startsWith(excludedPath)) {
                return true;
            }
        }
        return false;
    }
}
