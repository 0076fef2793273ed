package com.renratro.android.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renratro.android.home.sync.file.model.MediaFile;
import com.renratro.android.mediabackup.vault.database.tables.PersonaOperation;
import com.renratro.android.mediabackup.vault.database.tables.PersonaStatus;
import com.renratro.android.mediabackup.vault.model.Face;
import com.renratro.android.mediabackup.vault.model.Persona;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The face-tagging store: the persona table (kept by PersonaTableDao) and FaceTable, one row per
 * person and file. Faces the user takes out stay as Removed rows until FaceTaggingDataService has
 * reported them to the server. Personas come back with their faces and the media files of those
 * faces that the media database knows.
 */
public class PersonaDatabase {
    private static final String FACE_TABLE = "FaceTable";
    private static final String CREATE_FACE_TABLE =
            "CREATE TABLE IF NOT EXISTS FaceTable (" +
                    "PeopleId TEXT NOT NULL, " +
                    "FileId TEXT NOT NULL, " +
                    "BoundingBox TEXT DEFAULT NULL, " +
                    "Status TEXT DEFAULT NULL, " +
                    "Removed INTEGER DEFAULT 0, " +
                    "PRIMARY KEY (PeopleId, FileId));";
    /** Personas with the most faces first. */
    private static final String ORDER_BY_FACES =
            "(SELECT COUNT(*) FROM FaceTable WHERE FaceTable.PeopleId = PersonaTable.PersonaId AND Removed = 0) DESC";

    private static PersonaDatabase instance;

    private final Context context;
    private final PersonaTableDao personaDao;
    private final SQLiteOpenHelper helper;

    private PersonaDatabase(Context context) {
        this.context = context.getApplicationContext();
        this.personaDao = new PersonaTableDao(context.getPackageName());
        this.helper = new SQLiteOpenHelper(this.context, "Personas.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                personaDao.createTable(db);
                db.execSQL(CREATE_FACE_TABLE);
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
    public static synchronized PersonaDatabase getInstance() {
        if (instance == null) {
            instance = new PersonaDatabase((Context) AppRegistry.getInstance().get("AppContext"));
        }
        return instance;
    }

    /**
     * Personas that have at least one face, most faces first; limit 0 or less means all.
     */
    public List<Persona> getPersonas(int limit) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Persona> personas = personaDao.queryPersonas(context, db,
                "PersonaId IN (SELECT PeopleId FROM FaceTable WHERE Removed = 0)", null,
                limit > 0 ? String.valueOf(limit) : null, ORDER_BY_FACES);
        return loadFaces(db, personas);
    }

    /**
     * Personas with a face in the file with the given cloud id.
     */
    public List<Persona> getPersonasForFile(String fileId) {
        SQLiteDatabase db = helper.getReadableDatabase();
        List<Persona> personas = personaDao.queryPersonas(context, db,
                "PersonaId IN (SELECT PeopleId FROM FaceTable WHERE FileId = ? AND Removed = 0)",
                new String[]{fileId}, null, ORDER_BY_FACES);
        return loadFaces(db, personas);
    }

    /**
     * Personas whose name was changed here and not yet sent.
     */
    public List<Persona> getPendingPersonas() {
        return personaDao.queryPersonas(context, helper.getReadableDatabase(), "State = ?",
                new String[]{String.valueOf(PersonaStatus.Pending.getOperationCode())}, null, null);
    }

    /**
     * Stores a name the user gave, marked Pending until it is sent.
     */
    public void savePersona(Persona persona) {
        personaDao.savePersona(helper.getWritableDatabase(), persona, true, PersonaOperation.Update);
    }

    /**
     * Marks the personas' changes as sent.
     */
    public void resetStates(String[] peopleIds) {
        personaDao.resetStates(helper.getWritableDatabase(), peopleIds);
    }

    /**
     * Takes the person's faces in these files out; they stay as Removed rows until sent.
     */
    public void removeFaces(String peopleId, List<MediaFile> files) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("Removed", 1);
            for (MediaFile file : files) {
                db.update(FACE_TABLE, values, "PeopleId = ? AND FileId = ?", new String[]{peopleId, file.fileId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public void removeFace(String peopleId, MediaFile file) {
        List<MediaFile> files = new ArrayList<>(1);
        files.add(file);
        removeFaces(peopleId, files);
    }

    /**
     * Faces taken out here and not yet reported.
     */
    public List<Face> getRemovedFaces() {
        return queryFaces(helper.getReadableDatabase(), "Removed = 1", null);
    }

    /**
     * Drops the rows of faces the server has been told about.
     */
    public void deleteFaces(List<Face> faces) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (Face face : faces) {
                db.delete(FACE_TABLE, "PeopleId = ? AND FileId = ?", new String[]{face.peopleId, face.fileId});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Stores the server's personas and faces. Names changed here and not yet sent are kept, and so
     * are faces removed here: the server's copy of those is ignored.
     */
    public void saveServerData(List<Persona> personas, List<Face> faces) {
        SQLiteDatabase db = helper.getWritableDatabase();
        for (Persona persona : personas) {
            personaDao.savePersona(db, persona, false, PersonaOperation.None);
        }
        try {
            db.beginTransaction();
            db.delete(FACE_TABLE, "Removed = 0", null);
            for (Face face : faces) {
                ContentValues values = new ContentValues();
                values.put("PeopleId", face.peopleId);
                values.put("FileId", face.fileId);
                values.put("BoundingBox", face.boundingBox);
                values.put("Status", face.status);
                db.insertWithOnConflict(FACE_TABLE, null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Fills each persona's faces, file ids and media files. A face whose file the media database
     * does not know is left out.
     */
    private List<Persona> loadFaces(SQLiteDatabase db, List<Persona> personas) {
        for (Persona persona : personas) {
            List<Face> faces = queryFaces(db, "PeopleId = ? AND Removed = 0", new String[]{persona.peopleId});
            Map<String, Face> facesByFile = new HashMap<>(faces.size());
            List<String> fileIds = new ArrayList<>(faces.size());
            for (Face face : faces) {
                facesByFile.put(face.fileId, face);
                fileIds.add(face.fileId);
            }
            persona.fileIds = new ArrayList<>(fileIds.size());
            for (MediaFile file : MediaFileDao.getInstance(context).queryIn(MediaFileDao.FILE_ID, fileIds,
                    MediaFileDao.FILE_CREATION_DATE + " DESC")) {
                persona.faces.put(file.fileId, facesByFile.get(file.fileId));
                persona.fileIds.add(file.fileId);
                persona.setMediaFile(file.fileId, file);
            }
        }
        return personas;
    }

    private static List<Face> queryFaces(SQLiteDatabase db, String selection, String[] args) {
        List<Face> faces = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = db.query(FACE_TABLE, null, selection, args, null, null, null);
            while (cursor.moveToNext()) {
                faces.add(new Face(CursorUtils.getString(cursor, "PeopleId"), CursorUtils.getString(cursor, "FileId"),
                        CursorUtils.getString(cursor, "BoundingBox"), CursorUtils.getString(cursor, "Status")));
            }
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
        return faces;
    }
}
