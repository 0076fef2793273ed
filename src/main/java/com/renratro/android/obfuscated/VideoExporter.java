/*
 * Builds a slideshow video file from a list of media files. buildClips loads and bounds one bitmap
 * per file, using resolveFile to get a local copy of files not on the device. exportVideo arranges
 * the bitmaps into zoom and scale-fade tweens on a GL scene, and a VideoRenderer encodes the
 * frames, with an optional bundled music track copied by createMusicTrack. The optional
 * cancellation check is polled before each file, before rendering and on every rendered frame,
 * while the optional progress listener receives frame counts as rendering proceeds.
 */
package com.renratro.android.obfuscated;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.lib.log.Logger;
import com.renratro.android.lib.log.LoggerFactory;
import com.renratro.android.mediabackup.vault.R;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class VideoExporter {
    public final Activity activity;
    /**
     * Null means the export cannot be cancelled; every use checks for null first.
     */
    public final CancellationCheck cancellationCheck;
    /**
     * Read once from a color resource in the constructor and applied to every zoom tween.
     */
    public final int backgroundColor;
    public final ProgressListener progressListener;
    public static final Logger LOGGER = LoggerFactory.getLogger(VideoExporter.class);

    public interface CancellationCheck {
        boolean isCancelled();
    }

    /**
     * One instance per export is reused and overwritten on every frame, so a listener that keeps
     * the values must copy them.
     */
    public static class ExportProgress {
        public int frame;
        public int totalFrames;
    }

    public interface ProgressListener {
        void onProgress(ExportProgress progressInfo);
    }

    public static class VideoClips {
        /**
         * Set when cancellation is seen while clips are being built; the clips list then holds
         * only the files processed so far.
         */
        public boolean cancelled;
        public boolean landscape;
        public List<BitmapRequest> clips;

        public VideoClips() {
        }
    }

    public VideoExporter(Activity activity, @Nullable CancellationCheck cancellationCheck, @Nullable ProgressListener progressListener) {
        this.activity = activity;
        this.cancellationCheck = cancellationCheck;
        this.progressListener = progressListener;
        this.backgroundColor = activity.getColor(R.color.colorLightBackground);
    }

    @WorkerThread
    public boolean exportVideo(File videoLocalDestination, List<MediaFile> mediaList, int movieFrameDuration, int transitionDuration) {
        LOGGER.warn("===== START Creating video: " + videoLocalDestination.getAbsolutePath());
        long startTime = System.currentTimeMillis();
        final ExportProgress progressInfo = new ExportProgress();
        // All bitmaps are decoded here, before any rendering starts.
        VideoClips videoClips = buildClips(mediaList);
        if (videoClips.cancelled) {
            return false;
        }
        final CancellationCheck cancellationCheck = this.cancellationCheck;
        if (cancellationCheck != null && cancellationCheck.isCancelled()) {
            return false;
        }
        // The tween list alternates clips and transitions: n clips give n zoom tweens and n-1
        // transitions, so 3 clips give zoom, fade, zoom, fade, zoom.
        ArrayList arrayList = new ArrayList(videoClips.clips.size());
        for (int i2 = 0; i2 < videoClips.clips.size(); i2++) {
            // The first clip's zoom starts at 1.0 and every later one at 1.05, all ending at 1.1;
            // the transition's arguments 1.1 and 1.05 equal the preceding zoom's end scale and the
            // next zoom's start scale.
            ZoomTween zoomTween = new ZoomTween(movieFrameDuration, i2 == 0 ? 1.0f : 1.05f, 1.1f);
            zoomTween.setColor(this.backgroundColor);
            arrayList.add(zoomTween);
            if (i2 < videoClips.clips.size() - 1) {
                arrayList.add(new ScaleFadeTween(transitionDuration, 1.1f, 1.15f, 1.0f, 1.05f));
            }
        }
        LayerGroup layerGroup = new LayerGroup(new ClipItemSource(videoClips.clips), arrayList);
        EditorGlRenderer editorGlRenderer = new EditorGlRenderer();
        editorGlRenderer.setScene(layerGroup);
        VideoRenderer videoRenderer = new VideoRenderer(this.activity);
        // With landscape false the output is 1280 wide and 720 tall; with it true the two sizes
        // swap.
        videoRenderer.configure(videoClips.landscape ? 720 : 1280, !videoClips.landscape ? 720 : 1280, 7000000, 24, 1, videoLocalDestination.getAbsolutePath());
        videoRenderer.setRenderer(editorGlRenderer);
        // Null unless there are 2 to 9 clips; for other counts null is passed on as the audio
        // path.
        String audioPath = createMusicTrack(videoClips.clips.size(), this.activity);
        videoRenderer.setAudioPath(audioPath);
        try {
            ((AbstractListLayer) layerGroup.getLayers().get(0)).update();
            videoRenderer.setFrameListener(new VideoRenderer.FrameListener() {
                @Override
                public void onFrame(int frame, int totalFrames) {
                    ExportProgress exportProgress = progressInfo;
                    exportProgress.totalFrames = totalFrames;
                    exportProgress.frame = frame;
                    ProgressListener progressListener = VideoExporter.this.progressListener;
                    if (progressListener != null) {
                        progressListener.onProgress(exportProgress);
                    }
                    CancellationCheck cancellationCheck2 = cancellationCheck;
                    if (cancellationCheck2 != null && cancellationCheck2.isCancelled()) {
                        // Throwing aborts render, and the catch below turns it into a false result
                        // like any other failure.
                        throw new RuntimeException(" video generation cancelled.");
                    }
                }
            });
            videoRenderer.render();
            LOGGER.warn("===== END Video created: duration: " + ((System.currentTimeMillis() - startTime) / 1000) + " seconds" + videoLocalDestination.getAbsolutePath());
            return true;
        } catch (Exception e) {
            LOGGER.warn("Exception while waiting for video generation to finish ", e, new Object[0]);
            return false;
        } finally {
            // The copied music file is deleted whether rendering succeeded, failed or was
            // cancelled.
            if (audioPath != null) {
                new File(audioPath).delete();
            }
        }
    }

    /**
     * Returns clips in list order and skips any file that BitmapFactory cannot decode, so the clip
     * count can be lower than the media count.
     */
    public final VideoClips buildClips(List<MediaFile> mediaFileList) {
        VideoClips result = new VideoClips();
        result.clips = new ArrayList(mediaFileList.size());
        for (MediaFile mediaFile : mediaFileList) {
            CancellationCheck cancellationCheck = this.cancellationCheck;
            if (cancellationCheck != null && cancellationCheck.isCancelled()) {
                result.cancelled = true;
                return result;
            }
            // May fetch the file, so this can block; the fetch consults the exporter's
            // cancellation check.
            File imageFile = resolveFile(mediaFile);
            LOGGER.debug("Using path: " + imageFile.getAbsolutePath(), new Object[0]);
            BitmapFactory.Options options = new BitmapFactory.Options();
            boolean scale = false;
            options.outWidth = 1280;
            options.outHeight = 720;
            Bitmap bmp = BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
            if (bmp != null) {
                // Only names ending in jpg or jpeg, in any case, get orientation correction; every
                // other format is round-tripped through a quality-100 JPEG encoding.
                if (imageFile.getName().toLowerCase().endsWith("jpeg") || imageFile.getName().toLowerCase().endsWith("jpg")) {
                    bmp = ImageHelper.correctOrientation(imageFile.getAbsolutePath(), bmp);
                } else {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, stream);
                    byte[] byteArray = stream.toByteArray();
                    bmp = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                }
                // Width and height are clamped separately, so the aspect ratio can change:
                // 2000x1000 becomes 1280x720, while 1000x500 is kept as it is.
                int width = bmp.getWidth();
                if (width > 1280) {
                    width = 1280;
                    scale = true;
                }
                int height = bmp.getHeight();
                if (height > 720) {
                    height = 720;
                    scale = true;
                }
                if (scale) {
                    bmp = Bitmap.createScaledBitmap(bmp, width, height, true);
                }
                if (bmp.getWidth() > bmp.getHeight()) {
                    result.landscape = false;
                }
                String imagePath = Uri.fromFile(imageFile).toString();
                // The request is keyed by the file's URI string and handed the already prepared
                // bitmap.
                BitmapRequest request = new FileBitmapRequest(this.activity, imagePath, 4);
                request.setBitmap(bmp);
                result.clips.add(request);
            }
        }
        return result;
    }

    /**
     * Files on the device are used straight from their path. Others come from a temp copy, which
     * is fetched only if it does not exist yet. The copy's fingerprint is then compared with the
     * recorded one, and on a mismatch the temp copy is deleted and the file is regenerated. An
     * IOException while hashing is logged, and the unchecked file is returned.
     */
    public final File resolveFile(MediaFile mediaFile) {
        File imageFile = new File(mediaFile.path);
        if (!mediaFile.isOnDevice()) {
            imageFile = SyncDownloader.TempFileHelper.getTempFile(this.activity, mediaFile);
            if (!imageFile.exists()) {
                imageFile = SyncDownloader.TempFileHelper.fetchFile(this.activity, mediaFile, new SyncDownloader.TempFileHelper.CancelCheck() {
                    @Override
                    public boolean isStopped() {
                        // The fetch stops once the exporter's cancellation check reports
                        // cancelled; with no check it never stops.
                        return cancellationCheck != null && cancellationCheck.isCancelled();
                    }

                    @Override
                    public boolean isCancelled() {
                        return true;
                    }
                }, false);
            }
            try {
                if (!FileHasher.getFingerprint(imageFile).equals(mediaFile.fileFingerPrint)) {
                    SyncDownloader.TempFileHelper.deleteTempFile(this.activity, mediaFile);
                    imageFile = ImageHelper.regenerateFile(this.activity, mediaFile);
                }
            } catch (IOException e) {
                LOGGER.warn("IOException while generating FileFingerPrint", e, new Object[0]);
            }
        }
        return imageFile;
    }

    /**
     * Copies the bundled asset named after the clip count into the app's private tmp directory and
     * returns its path; for example, 4 clips use video_gen_music_4.m4a. Counts of 1 or less and 10
     * or more get no music, and the caller owns and deletes the returned file.
     */
    public final String createMusicTrack(int clipNumber, Context context) {
        if (clipNumber <= 1 || clipNumber >= 10) {
            return null;
        }
        String fileName = String.format("video_gen_music_%s.m4a", Integer.valueOf(clipNumber));
        File localMusicFile = new File(context.getDir("tmp", 0).getAbsolutePath() + File.separator + fileName);
        // A leftover copy from an earlier export is removed so the asset is written fresh.
        if (localMusicFile.exists()) {
            localMusicFile.delete();
        }
        InputStream inputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            inputStream = context.getAssets().open(fileName);
            fileOutputStream = new FileOutputStream(localMusicFile);
            byte[] buffer = new byte[1024];
            while (true) {
                int read = inputStream.read(buffer);
                // A read of 0 or -1 ends the copy.
                if (read <= 0) {
                    break;
                }
                fileOutputStream.write(buffer, 0, read);
            }
            return localMusicFile.getAbsolutePath();
        } catch (IOException e) {
            // On failure null is returned, so the export goes on without audio.
            LOGGER.error("Failed to generate music file", e, new Object[0]);
            return null;
        } finally {
            CloseUtil.closeQuietly(fileOutputStream);
            CloseUtil.closeQuietly(inputStream);
        }
    }
}
