/*
 * Checks MediaFileDao's storage as the MediaFileRepository queries see it under Robolectric. Rows
 * saved, updated and deleted through the DAO must appear in, or drop out of, the repository's
 * type, pending and download lists. Each test calls MediaFileDao.init before getInstance. Values
 * holding quotes must come back unchanged.
 */
package com.renratro.android.obfuscated;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.renratro.android.home.sync.file.MediaType;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MediaFileDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * Builds a file with a fixed 2048-byte size, a fingerprint made from the name, PENDING state
     * and no operation; fileId may be null, as the video saved below shows.
     */
    private static MediaFile file(String fileId, String name, String type) {
        MediaFile file = new MediaFile();
        file.fileId = fileId;
        file.fileName = name;
        file.fileType = type;
        file.fileSize = 2048;
        file.fileFingerPrint = "fp-" + name;
        file.fileState = FileState.PENDING;
        file.fileOperation = FileOperation.None;
        return file;
    }

    @Test
    public void storedFileIsFoundByTheRepositoryQueries() {
        MediaFileDao.init(context);
        MediaFileDao dao = MediaFileDao.getInstance(context);
        MediaFile photo = file("cloud-1", "beach.jpg", "image/jpeg");
        dao.save(photo);
        // A video with a null id: the Photo query leaves it out, but it still counts among the
        // pending operations.
        dao.save(file(null, "clip.mp4", "video/mp4"));

        MediaFileRepository repository = new MediaFileRepository(context);
        List<MediaFile> images = repository.getByMimeType(MediaType.Photo);
        assertEquals(1, images.size());
        assertEquals("beach.jpg", images.get(0).fileName);
        assertEquals(FileState.PENDING, images.get(0).fileState);
        assertEquals("beach.jpg", dao.findById("cloud-1").fileName);
        // Both saved files are PENDING with no operation, and both are counted here, the null-id
        // video included.
        assertEquals(2, repository.getPendingOperations().size());

        // Setting Download and calling update puts the photo, and only the photo, into the
        // download queue.
        photo.fileOperation = FileOperation.Download;
        dao.update(photo);
        assertEquals(1, repository.getDownloadQueue().size());

        // After the delete, neither the id lookup nor the Photo query finds the row.
        dao.delete(Collections.singletonList(photo));
        assertNull(dao.findById("cloud-1"));
        assertTrue(repository.getByMimeType(MediaType.Photo).isEmpty());
    }

    @Test
    public void valuesWithQuotesAreBoundAsParameters() {
        MediaFileDao.init(context);
        // The id holds a quote, a statement terminator and a comment marker, and the name holds an
        // apostrophe. Statement text built by joining these strings would break, so finding the
        // row by the same id and reading the name back shows both were stored and matched as plain
        // values.
        MediaFile file = file("id'); DROP TABLE MediaFileTable; --", "o'brien.jpg", "image/jpeg");
        MediaFileDao.getInstance(context).save(file);

        assertEquals("o'brien.jpg", MediaFileDao.getInstance(context).findById(file.fileId).fileName);
    }
}
