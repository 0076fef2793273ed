package com.renratro.android.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.model.Album;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's albums: AlbumTable holds each album's name, AlbumFileTable one row per file in it,
 * with the file's cloud id and its local id once the file is known here. A file taken out of an
 * album stays as a Removed row while its cloud copy is still listed. Albums made on this device
 * get negative ids and are marked Pending, so a server listing does not overwrite them.
 */
public class AlbumDatabase {
    private static AlbumDatabase instance;

    private final Context context;
    private final SQLiteOpenHelper helper;

    private AlbumDatabase(Context context) {
        this.context = context.getApplicationContext();
        this.helper = new SQLiteOpenHelper(this.context, "Albums.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE AlbumTable (Id INTEGER PRIMARY KEY, Name TEXT NOT NULL, Pending INTEGER DEFAULT 0)");
                db.execSQL("CREATE TABLE AlbumFileTable (AlbumId INTEGER NOT NULL, FileId TEXT, LocalId INTEGER, Removed INTEGER DEFAULT 0)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Version 1 is the only schema so far.
            }
        };
    }

    /**
     * Opens the database on the AppRegistry entry "AppContext".
     */
    public static synchronized AlbumDatabase getInstance() {
        if (instance == null) {
            instance = new AlbumDatabase((Context) AppRegistry.getInstance().get("AppContext"));
        }
        return instance;
    }

    /**
     * Every album by name, with its files.
     */
    public List<Album> getAlbums() {
        return queryAlbums(null, null);
    }

    public Album getAlbum(long id) {
        List<Album> albums = queryAlbums("Id = ?", new String[]{String.valueOf(id)});
        return albums.isEmpty() ? null : albums.get(0);
    }

    /**
     * The albums that hold the file with the given cloud id.
     */
    public List<Album> getAlbumsForFile(String fileId) {
        return queryAlbums("Id IN (SELECT AlbumId FROM AlbumFileTable WHERE FileId = ? AND Removed = 0)", new String[]{fileId});
    }

    /**
     * Makes a new Pending album holding the files and returns it.
     */
    public synchronized Album createAlbum(String name, List<MediaFile> files) {
        SQLiteDatabase db = helper.getWritableDatabase();
        long id;
        Cursor cursor = db.rawQuery("SELECT MIN(Id) FROM AlbumTable", null);
        try {
            cursor.moveToFirst();
            id = Math.min(cursor.getLong(0), 0) - 1;
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("Id", id);
            values.put("Name", name);
            values.put("Pending", 1);
            db.insert("AlbumTable", null, values);
            for (MediaFile file : files) {
                insertFile(db, id, file.fileId, file.id);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return getAlbum(id);
    }

    /**
     * Adds the files the album does not hold yet (or holds as removed) and returns the album.
     */
    public synchronized Album addFiles(long albumId, List<MediaFile> files) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (MediaFile file : files) {
                ContentValues values = new ContentValues();
                values.put("Removed", 0);
                values.put("LocalId", file.id);
                if (db.update("AlbumFileTable", values, fileSelection(file), fileArgs(albumId, file)) == 0) {
                    insertFile(db, albumId, file.fileId, file.id);
                }
            }
            markPending(db, albumId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return getAlbum(albumId);
    }

    /**
     * Takes the files out of the album and returns it. A file with a cloud id stays as a Removed
     * row; one that never reached the cloud is deleted.
     */
    public synchronized Album removeFiles(long albumId, List<MediaFile> files) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (MediaFile file : files) {
                db.delete("AlbumFileTable", fileSelection(file) + " AND FileId IS NULL", fileArgs(albumId, file));
                ContentValues values = new ContentValues();
                values.put("Removed", 1);
                db.update("AlbumFileTable", values, fileSelection(file), fileArgs(albumId, file));
            }
            markPending(db, albumId);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return getAlbum(albumId);
    }

    /**
     * Replaces the albums the server listed, except those with changes made here.
     */
    public synchronized void saveServerAlbums(List<Album> albums) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (Album album : albums) {
                String[] args = {String.valueOf(album.id)};
                if (hasRows(db, "SELECT Id FROM AlbumTable WHERE Id = ? AND Pending = 1", args)) {
                    continue;
                }
                ContentValues values = new ContentValues();
                values.put("Id", album.id);
                values.put("Name", album.name);
                values.put("Pending", 0);
                db.insertWithOnConflict("AlbumTable", null, values, SQLiteDatabase.CONFLICT_REPLACE);
                db.delete("AlbumFileTable", "AlbumId = ?", args);
                for (String fileId : album.fileIds) {
                    insertFile(db, album.id, fileId, 0);
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fills in the local id of album files that have only their cloud id, where the media
     * database now knows the file.
     */
    public synchronized void resolveLocalIds() {
        SQLiteDatabase db = helper.getWritableDatabase();
        List<String> fileIds = new ArrayList<>();
        Cursor cursor = db.query(true, "AlbumFileTable", new String[]{"FileId"}, "LocalId IS NULL AND FileId IS NOT NULL",
                null, null, null, null, null);
        try {
            while (cursor.moveToNext()) {
                fileIds.add(cursor.getString(0));
            }
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
        for (MediaFile file : MediaFileDao.getInstance(context).queryIn(MediaFileDao.FILE_ID, fileIds, null)) {
            ContentValues values = new ContentValues();
            values.put("LocalId", file.id);
            db.update("AlbumFileTable", values, "FileId = ? AND LocalId IS NULL", new String[]{file.fileId});
        }
    }

    private static void insertFile(SQLiteDatabase db, long albumId, String fileId, long localId) {
        ContentValues values = new ContentValues();
        values.put("AlbumId", albumId);
        values.put("FileId", fileId);
        if (localId > 0) {
            values.put("LocalId", localId);
        }
        db.insert("AlbumFileTable", null, values);
    }

    /**
     * Matches the album's row of the file by local id, or by cloud id when the file has one.
     */
    private static String fileSelection(MediaFile file) {
        return file.fileId != null ? "AlbumId = ? AND (LocalId = ? OR FileId = ?)" : "AlbumId = ? AND LocalId = ?";
    }

    private static String[] fileArgs(long albumId, MediaFile file) {
        return file.fileId != null
                ? new String[]{String.valueOf(albumId), String.valueOf(file.id), file.fileId}
                : new String[]{String.valueOf(albumId), String.valueOf(file.id)};
    }

    private static void markPending(SQLiteDatabase db, long albumId) {
        ContentValues values = new ContentValues();
        values.put("Pending", 1);
        db.update("AlbumTable", values, "Id = ?", new String[]{String.valueOf(albumId)});
    }

    private static boolean hasRows(SQLiteDatabase db, String sql, String[] args) {
        Cursor cursor = db.rawQuery(sql, args);
        try {
            return cursor.moveToFirst();
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
    }

    /**
     * Albums with their cloud ids (removed ones included, as they are still listed), the local
     * ids of the files they show, the local ids taken out, and the media files of the former,
     * newest first.
     */
    private List<Album> queryAlbums(String selection, String[] args) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Album> albums = new ArrayList<>();
        Cursor cursor = db.query("AlbumTable", null, selection, args, null, null, "Name COLLATE NOCASE");
        try {
            while (cursor.moveToNext()) {
                Album album = new Album();
                album.id = CursorUtils.getLong(cursor, "Id");
                album.name = CursorUtils.getString(cursor, "Name");
                albums.add(album);
            }
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
        for (Album album : albums) {
            Cursor files = db.query("AlbumFileTable", null, "AlbumId = ?", new String[]{String.valueOf(album.id)},
                    null, null, null);
            List<String> localIds = new ArrayList<>();
            try {
                while (files.moveToNext()) {
                    String fileId = CursorUtils.getString(files, "FileId");
                    boolean removed = CursorUtils.getInt(files, "Removed") != 0;
                    if (fileId != null) {
                        album.fileIds.add(fileId);
                    }
                    if (!CursorUtils.isNull(files, "LocalId")) {
                        long localId = CursorUtils.getLong(files, "LocalId");
                        if (removed) {
                            album.fileRemoveLocalIds.add(localId);
                        } else {
                            album.fileLocalIds.add(localId);
                            localIds.add(String.valueOf(localId));
                        }
                    }
                }
            } finally {
                CloseUtil.closeQuietly(files);
            }
            album.mediaFiles.addAll(MediaFileDao.getInstance(context).queryIn(MediaFileDao.ID, localIds,
                    MediaFileDao.FILE_CREATION_DATE + " DESC"));
        }
        return albums;
    }
}
