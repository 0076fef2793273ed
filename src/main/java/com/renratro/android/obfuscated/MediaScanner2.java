package com.renratro.android.obfuscated;

import android.content.Context;
import android.media.MediaScannerConnection;

import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Asks the system media scanner (MediaScannerConnection) to add files to the media store: single
 * files the app wrote, or every photo and video under a directory such as an SD card.
 */
public class MediaScanner2 {
    public static final Logger logger = LoggerFactory.getLogger(MediaScanner2.class);
    /** The longest a scan that is waited for may hold up the caller. */
    private static final long WAIT_SECONDS = 60;

    /**
     * Scans one file; the listener (may be null) is told when the media store has it.
     */
    public void scanFile(Context context, String path, MediaScannerConnection.OnScanCompletedListener listener) {
        MediaScannerConnection.scanFile(context, new String[]{path}, null, listener);
    }

    /**
     * Scans the photos and videos under rootPath, skipping hidden directories and those holding a
     * ".nomedia" file. Before a sync (isScanStart) the call waits for the scan to finish, so the
     * sync finds the files in the media store; after a sync it returns at once.
     */
    public static void scan(Context context, String rootPath, boolean isScanStart) {
        List<String> paths = new ArrayList<>();
        collectMedia(new File(rootPath), paths);
        if (paths.isEmpty()) {
            return;
        }
        CountDownLatch done = new CountDownLatch(paths.size());
        MediaScannerConnection.scanFile(context, paths.toArray(new String[0]), null, (path, uri) -> done.countDown());
        if (isScanStart) {
            try {
                if (!done.await(WAIT_SECONDS, TimeUnit.SECONDS)) {
                    logger.warn("Media scan of " + rootPath + " still running; going on.");
                }
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
    }

    private static void collectMedia(File directory, List<String> paths) {
        if (new File(directory, ".nomedia").exists()) {
            return;
        }
        File[] files = directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.getName().startsWith(".")) {
                continue;
            }
            if (file.isDirectory()) {
                collectMedia(file, paths);
            } else {
                String mimeType = MimeTypes.getMimeType(file.getName());
                if (mimeType != null && (mimeType.startsWith("image/") || mimeType.startsWith("video/"))) {
                    paths.add(file.getAbsolutePath());
                }
            }
        }
    }
}
