package com.renratro.android.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renratro.android.home.sync.file.model.FileLocation;
import com.renratro.android.home.sync.file.model.FileOperation;
import com.renratro.android.home.sync.file.model.FileState;
import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.home.sync.file.model.Part;

import java.util.ArrayList;
import java.util.List;

/**
 * The local database of media files: one MediaFileTable row per file found on the device or
 * listed by the cloud, keyed by the local id (MediaFile.id). A file's location and its upload
 * parts sit in their own tables under the same id. Callers pass their own where clauses, written
 * with the column names below and "?" placeholders for the values.
 */
public class MediaFileDao {

    public static final String TABLE = "MediaFileTable";
    public static final String LOCATION_TABLE = "FileLocationTable";
    public static final String PART_TABLE = "PartTable";

    public static final String ID = "Id";
    /** The cloud's file id (MediaFile.fileId); NULL until the file is on the cloud. */
    public static final String FILE_ID = "MediaFile";
    public static final String FILE_NAME = "FileName";
    /** MediaFile.fileType, a MIME type such as "image/jpeg". */
    public static final String MIME_TYPE = "MimeType";
    public static final String FILE_SIZE = "FileSize";
    public static final String FINGERPRINT = "Fingerprint";
    /** FileState.getOperationCode(). */
    public static final String FILE_STATE = "FileState";
    /** FileOperation.getOperationCode(). */
    public static final String FILE_OPERATION = "FileOperation";
    public static final String FILE_CREATION_DATE = "FileCreationDate";
    /** The path on the device; NULL for a file that is only on the cloud. */
    public static final String PATH = "Path";
    public static final String TIME_ZONE = "TimeZone";
    public static final String TIME_DURATION = "TimeDuration";
    public static final String LINKED_FILE_TYPE = "LinkedFileType";
    public static final String IS_MOTION_PHOTO = "IsMotionPhoto";
    public static final String MICRO_VIDEO_OFFSET = "MicroVideoOffset";
    public static final String LOCATOR_URL = "LocatorUrl";
    public static final String COMPLETION_URL = "CompletionUrl";
    public static final String THUMB_URL = "ThumbUrl";
    public static final String URL_TYPE = "UrlType";
    public static final String CHUNK_SIZE = "ChunkSize";
    public static final String THUMBNAIL_UPLOADED = "ThumbnailUploaded";
    public static final String ORIGINAL_MEDIA_FILE_UPLOADED = "OriginalMediaFileUploaded";

    public static final String MEDIA_FILE_ID = "MediaFileId";
    public static final String LATITUDE = "Latitude";
    public static final String LONGITUDE = "Longitude";
    public static final String PART_NUMBER = "PartNumber";
    public static final String URL = "Url";

    private static final String DATABASE_NAME = "MediaFiles.db";
    private static final int DATABASE_VERSION = 1;

    private static MediaFileDao instance;

    private final SQLiteOpenHelper helper;

    private MediaFileDao(Context context) {
        helper = new OpenHelper(context.getApplicationContext());
    }

    /**
     * Opens the database on the application context. Called from Application.onCreate; a later
     * call replaces the instance with one on the new context.
     */
    public static synchronized void init(Context context) {
        if (instance != null) {
            instance.helper.close();
        }
        instance = new MediaFileDao(context);
    }

    public static synchronized MediaFileDao getInstance(Context context) {
        if (instance == null) {
            init(context);
        }
        return instance;
    }

    /**
     * Same as the five-argument query, with parts loaded.
     */
    public List<MediaFile> query(String selection, String[] selectionArgs, String orderBy, boolean withLocation) {
        return query(selection, selectionArgs, orderBy, withLocation, true);
    }

    /**
     * Rows matching selection (null matches all), in orderBy order (null: table order). The
     * location and the stored parts are read only when asked for; otherwise fileLocation and
     * parts stay null.
     */
    public List<MediaFile> query(String selection, String[] selectionArgs, String orderBy,
                                 boolean withLocation, boolean withParts) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<MediaFile> files = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(TABLE, null, selection, selectionArgs, null, null, orderBy);
            while (cursor.moveToNext()) {
                MediaFile file = readMediaFile(cursor);
                if (withLocation) {
                    file.fileLocation = readFileLocation(db, file.id);
                }
                if (withParts) {
                    file.parts = readParts(db, file.id);
                }
                files.add(file);
            }
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
        return files;
    }

    /**
     * The first row with the given cloud file id, or null.
     */
    public MediaFile findById(String fileId) {
        List<MediaFile> files = query(FILE_ID + " = ?", new String[]{fileId}, null, false, false);
        return files.isEmpty() ? null : files.get(0);
    }

    /**
     * Rows whose column holds one of the values (for example FILE_ID or ID), in orderBy order
     * within each batch of 500 values; location and parts are not read.
     */
    public List<MediaFile> queryIn(String column, List<String> values, String orderBy) {
        List<MediaFile> files = new ArrayList<>(values.size());
        for (int start = 0; start < values.size(); start += 500) {
            List<String> batch = values.subList(start, Math.min(values.size(), start + 500));
            StringBuilder selection = new StringBuilder(column).append(" IN (");
            for (int i = 0; i < batch.size(); i++) {
                selection.append(i == 0 ? "?" : ",?");
            }
            selection.append(")");
            files.addAll(query(selection.toString(), batch.toArray(new String[0]), orderBy, false, false));
        }
        return files;
    }

    /**
     * Updates the file's row, or inserts a new one when it has none yet; a new row's id is
     * written back to file.id.
     */
    public void save(MediaFile file) {
        SQLiteDatabase db = helper.getWritableDatabase();
        ContentValues values = toContentValues(file);
        if (file.id > 0 && db.update(TABLE, values, ID + " = ?", new String[]{String.valueOf(file.id)}) > 0) {
            return;
        }
        file.id = db.insert(TABLE, null, values);
    }

    /**
     * Writes the file's fields to its row (matched by file.id); nothing happens when there is no
     * such row.
     */
    public void update(MediaFile file) {
        helper.getWritableDatabase().update(TABLE, toContentValues(file), ID + " = ?",
                new String[]{String.valueOf(file.id)});
    }

    public void update(List<MediaFile> files) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (MediaFile file : files) {
                update(file);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Removes the files' rows, with their locations and parts.
     */
    public void delete(List<MediaFile> files) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            for (MediaFile file : files) {
                String[] args = {String.valueOf(file.id)};
                db.delete(TABLE, ID + " = ?", args);
                db.delete(LOCATION_TABLE, MEDIA_FILE_ID + " = ?", args);
                db.delete(PART_TABLE, MEDIA_FILE_ID + " = ?", args);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * All rows, on the device or only on the cloud.
     */
    public long getFileCount() {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE);
    }

    /**
     * Files on the device that are not trashed or deleted: the ones backup has to cover.
     */
    public long getTotalFileCount() {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE,
                PATH + " IS NOT NULL AND " + FILE_STATE + " NOT IN (?, ?)",
                new String[]{String.valueOf(FileState.TRASHED.getOperationCode()),
                        String.valueOf(FileState.DELETED.getOperationCode())});
    }

    /**
     * Files on the device whose state is COMPLETE, including duplicates of backed-up files.
     */
    public long getBackedUpCount() {
        return DatabaseUtils.queryNumEntries(helper.getReadableDatabase(), TABLE,
                PATH + " IS NOT NULL AND " + FILE_STATE + " = ?",
                new String[]{String.valueOf(FileState.COMPLETE.getOperationCode())});
    }

    /**
     * The stored location of the file, or null when none was saved.
     */
    public FileLocation getFileLocation(MediaFile file) {
        return readFileLocation(helper.getReadableDatabase(), file.id);
    }

    /**
     * Stores file.fileLocation under file.id, replacing any earlier location.
     */
    public void saveFileLocation(MediaFile file) {
        ContentValues values = new ContentValues();
        values.put(MEDIA_FILE_ID, file.id);
        values.put(LATITUDE, file.fileLocation.lat);
        values.put(LONGITUDE, file.fileLocation.lon);
        helper.getWritableDatabase().insertWithOnConflict(LOCATION_TABLE, null, values,
                SQLiteDatabase.CONFLICT_REPLACE);
    }

    /**
     * Replaces the parts stored for the file with the given local id.
     */
    public void saveParts(long mediaFileId, List<Part> parts) {
        SQLiteDatabase db = helper.getWritableDatabase();
        db.beginTransaction();
        try {
            db.delete(PART_TABLE, MEDIA_FILE_ID + " = ?", new String[]{String.valueOf(mediaFileId)});
            for (Part part : parts) {
                ContentValues values = new ContentValues();
                values.put(MEDIA_FILE_ID, mediaFileId);
                values.put(PART_NUMBER, part.partNumber);
                values.put(URL, part.url);
                db.insert(PART_TABLE, null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    private static ContentValues toContentValues(MediaFile file) {
        ContentValues values = new ContentValues();
        values.put(FILE_ID, file.fileId);
        values.put(FILE_NAME, file.fileName);
        values.put(MIME_TYPE, file.fileType);
        values.put(FILE_SIZE, file.fileSize);
        values.put(FINGERPRINT, file.fileFingerPrint);
        values.put(FILE_STATE, file.fileState == null ? null : file.fileState.getOperationCode());
        values.put(FILE_OPERATION, file.fileOperation == null ? null : file.fileOperation.getOperationCode());
        values.put(FILE_CREATION_DATE, file.fileCreationDate);
        values.put(PATH, file.path);
        values.put(TIME_ZONE, file.timeZone);
        values.put(TIME_DURATION, file.timeDuration);
        values.put(LINKED_FILE_TYPE, file.linkedFileType);
        values.put(IS_MOTION_PHOTO, file.isMotionPhoto);
        values.put(MICRO_VIDEO_OFFSET, file.microVideoOffset);
        values.put(LOCATOR_URL, file.locatorUrl);
        values.put(COMPLETION_URL, file.completionUrl);
        values.put(THUMB_URL, file.thumbUrl);
        values.put(URL_TYPE, file.urlType);
        values.put(CHUNK_SIZE, file.chunkSize);
        values.put(THUMBNAIL_UPLOADED, file.thumbnailUploaded);
        values.put(ORIGINAL_MEDIA_FILE_UPLOADED, file.originalMediaFileUploaded);
        return values;
    }

    private static MediaFile readMediaFile(Cursor cursor) {
        MediaFile file = new MediaFile();
        file.id = CursorUtils.getLong(cursor, ID);
        file.fileId = CursorUtils.getString(cursor, FILE_ID);
        file.fileName = CursorUtils.getString(cursor, FILE_NAME);
        file.fileType = CursorUtils.getString(cursor, MIME_TYPE);
        file.fileSize = CursorUtils.getLong(cursor, FILE_SIZE);
        file.fileFingerPrint = CursorUtils.getString(cursor, FINGERPRINT);
        file.fileState = CursorUtils.isNull(cursor, FILE_STATE) ? null
                : FileState.fromOperationCode(CursorUtils.getInt(cursor, FILE_STATE));
        file.fileOperation = CursorUtils.isNull(cursor, FILE_OPERATION) ? null
                : FileOperation.fromOperationCode(CursorUtils.getInt(cursor, FILE_OPERATION));
        file.fileCreationDate = CursorUtils.getLong(cursor, FILE_CREATION_DATE);
        file.path = CursorUtils.getString(cursor, PATH);
        file.timeZone = CursorUtils.getString(cursor, TIME_ZONE);
        file.timeDuration = CursorUtils.getLong(cursor, TIME_DURATION);
        file.linkedFileType = CursorUtils.getString(cursor, LINKED_FILE_TYPE);
        file.isMotionPhoto = CursorUtils.getBoolean(cursor, IS_MOTION_PHOTO);
        file.microVideoOffset = CursorUtils.getLong(cursor, MICRO_VIDEO_OFFSET);
        file.locatorUrl = CursorUtils.getString(cursor, LOCATOR_URL);
        file.completionUrl = CursorUtils.getString(cursor, COMPLETION_URL);
        file.thumbUrl = CursorUtils.getString(cursor, THUMB_URL);
        file.urlType = CursorUtils.getString(cursor, URL_TYPE);
        file.chunkSize = CursorUtils.getLong(cursor, CHUNK_SIZE);
        file.thumbnailUploaded = CursorUtils.getBoolean(cursor, THUMBNAIL_UPLOADED);
        file.originalMediaFileUploaded = CursorUtils.getBoolean(cursor, ORIGINAL_MEDIA_FILE_UPLOADED);
        return file;
    }

    private static FileLocation readFileLocation(SQLiteDatabase db, long mediaFileId) {
        Cursor cursor = null;
        try {
            cursor = db.query(LOCATION_TABLE, null, MEDIA_FILE_ID + " = ?",
                    new String[]{String.valueOf(mediaFileId)}, null, null, null);
            if (!cursor.moveToFirst()) {
                return null;
            }
            FileLocation location = new FileLocation();
            location.lat = CursorUtils.getDouble(cursor, LATITUDE);
            location.lon = CursorUtils.getDouble(cursor, LONGITUDE);
            return location;
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
    }

    /**
     * The stored parts in part-number order, or null when the file has none.
     */
    private static List<Part> readParts(SQLiteDatabase db, long mediaFileId) {
        Cursor cursor = null;
        try {
            cursor = db.query(PART_TABLE, null, MEDIA_FILE_ID + " = ?",
                    new String[]{String.valueOf(mediaFileId)}, null, null, PART_NUMBER);
            if (cursor.getCount() == 0) {
                return null;
            }
            List<Part> parts = new ArrayList<>(cursor.getCount());
            while (cursor.moveToNext()) {
                Part part = new Part();
                part.partNumber = CursorUtils.getInt(cursor, PART_NUMBER);
                part.url = CursorUtils.getString(cursor, URL);
                parts.add(part);
            }
            return parts;
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
    }

    /**
     * Creates the three tables on first use.
     */
    private static class OpenHelper extends SQLiteOpenHelper {

        OpenHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE " + TABLE + " ("
                    + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                    + FILE_ID + " TEXT, "
                    + FILE_NAME + " TEXT, "
                    + MIME_TYPE + " TEXT, "
                    + FILE_SIZE + " INTEGER DEFAULT 0, "
                    + FINGERPRINT + " TEXT, "
                    + FILE_STATE + " INTEGER, "
                    + FILE_OPERATION + " INTEGER, "
                    + FILE_CREATION_DATE + " INTEGER DEFAULT 0, "
                    + PATH + " TEXT, "
                    + TIME_ZONE + " TEXT, "
                    + TIME_DURATION + " INTEGER DEFAULT 0, "
                    + LINKED_FILE_TYPE + " TEXT, "
                    + IS_MOTION_PHOTO + " INTEGER DEFAULT 0, "
                    + MICRO_VIDEO_OFFSET + " INTEGER DEFAULT 0, "
                    + LOCATOR_URL + " TEXT, "
                    + COMPLETION_URL + " TEXT, "
                    + THUMB_URL + " TEXT, "
                    + URL_TYPE + " TEXT, "
                    + CHUNK_SIZE + " INTEGER DEFAULT 0, "
                    + THUMBNAIL_UPLOADED + " INTEGER DEFAULT 0, "
                    + ORIGINAL_MEDIA_FILE_UPLOADED + " INTEGER DEFAULT 0)");
            db.execSQL("CREATE TABLE " + LOCATION_TABLE + " ("
                    + MEDIA_FILE_ID + " INTEGER PRIMARY KEY, "
                    + LATITUDE + " REAL, "
                    + LONGITUDE + " REAL)");
            db.execSQL("CREATE TABLE " + PART_TABLE + " ("
                    + MEDIA_FILE_ID + " INTEGER NOT NULL, "
                    + PART_NUMBER + " INTEGER NOT NULL, "
                    + URL + " TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // Version 1 is the only schema so far, so there is nothing to migrate.
        }
    }
}
