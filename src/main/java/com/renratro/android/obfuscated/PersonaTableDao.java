/*
 * Stores persona records in one SQLite table on a database supplied by the caller. createTable
 * defines the schema, savePersona writes a row by updating it or inserting it, queryPersonas reads
 * rows back through readPersona, and resetStates sets the State column for a batch of ids.
 * savePersona and queryPersonas are synchronized on the instance, but resetStates is not. The
 * State column separates Pending rows: savePersona marks a row Pending only when reset is true,
 * and otherwise leaves Pending rows unchanged.
 */
package com.renratro.android.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.renratro.android.mediabackup.vault.database.tables.PersonaOperation;
import com.renratro.android.mediabackup.vault.database.tables.PersonaStatus;
import com.renratro.android.mediabackup.vault.model.Persona;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PersonaTableDao {

    /**
     * PersonaId is the primary key, and Operation and State default to 0 when an insert omits
     * them.
     */
    private static final String CREATE_TABLE =
            "CREATE TABLE IF NOT EXISTS PersonaTable (" +
                    "PersonaId TEXT NOT NULL PRIMARY KEY , " +
                    "DisplayName TEXT DEFAULT NULL, " +
                    "Relationship TEXT DEFAULT NULL, " +
                    "CoverPhotoFileId TEXT DEFAULT NULL, " +
                    "Operation INTEGER DEFAULT 0, " +
                    "State INTEGER DEFAULT 0" +
                    ");";

    public PersonaTableDao(String packageName) {
        @SuppressWarnings("unused") String fileTag = packageName + ".File";
    }

    public void createTable(SQLiteDatabase database) {
        database.execSQL(CREATE_TABLE);
    }

    /**
     * Writes a row by trying an update first and inserting only when the update matched nothing,
     * all inside one transaction.
     */
    synchronized public void savePersona(SQLiteDatabase database, Persona person, boolean reset, PersonaOperation op) {
        try {
            database.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("PersonaId", person.peopleId);
            // An empty display name is stored as NULL rather than an empty string.
            values.put("DisplayName", (TextUtils.isEmpty(person.displayName) ? null : person.displayName));
            values.put("CoverPhotoFileId", person.coverPhotoId);
            values.put("Relationship", person.relationship);
            values.put("Operation", op.getOperationCode());

            // Without reset, the update skips rows already in Pending state and does not write
            // State at all.
            String whereClause = "PersonaId = ? AND State != ?";
            String[] whereArgs = new String[]{person.peopleId, String.valueOf(PersonaStatus.Pending.getOperationCode())};
            // With reset, State is set to Pending and any row with this id is updated, whatever
            // its current state.
            if(reset) {
                values.put("State", PersonaStatus.Pending.getOperationCode());
                whereClause = "PersonaId = ?";
                whereArgs = new String[]{person.peopleId};
            }

            // CONFLICT_IGNORE matters when a row exists but the where clause skipped it. Example:
            // with reset false and an existing Pending row, the update matches 0 rows, the insert
            // hits the PersonaId key and is ignored, so the row stays as it was. A new id is
            // inserted with State defaulting to 0.
            if(database.update("PersonaTable", values, whereClause, whereArgs) <= 0) {
                database.insertWithOnConflict("PersonaTable", null, values, SQLiteDatabase.CONFLICT_IGNORE);
            }
            database.setTransactionSuccessful();
        } finally {
            // The transaction commits only when setTransactionSuccessful was reached; an exception
            // before that rolls it back.
            database.endTransaction();
        }
    }

    /**
     * The arguments go to SQLiteDatabase.query, whose parameter order puts orderBy before limit,
     * the reverse of this method's signature. A null where returns all rows.
     */
    synchronized public List<Persona> queryPersonas(Context context, SQLiteDatabase database, String where, String[] params, String limitBy, String orderBy) {
        Cursor cursor = null;
        try {
            cursor = database.query("PersonaTable", null, where, params, null, null, orderBy, limitBy);
            if(cursor != null && cursor.moveToFirst()) {
                List<Persona> results = new ArrayList<>(cursor.getCount());
                do {
                    results.add(readPersona(context, cursor));
                } while(cursor.moveToNext());

                return results;
            } else {
                // With no rows, the list returned is the immutable Collections.emptyList;
                // otherwise it is a new ArrayList.
                return Collections.emptyList();
            }
        } finally {
            // The cursor is closed even if readPersona throws.
            CloseUtil.closeQuietly(cursor);
        }
    }

    /**
     * Sets State to None for every listed id in one transaction and one UPDATE statement.
     */
    public void resetStates(SQLiteDatabase db, String[] ids) {
        try {
            db.beginTransaction();
            ContentValues values = new ContentValues();
            values.put("State", PersonaStatus.None.getOperationCode());
            StringBuilder whereClause = new StringBuilder("PersonaId")
                    .append(" IN (");
            // Adds one placeholder per id. Example: three ids give "PersonaId IN (?,?,? )", and
            // the ids array supplies the bound values.
            for(int i = 0, count = ids.length; i < count; i++) {
                if (i != 0) whereClause.append(",");
                whereClause.append("?");
            }
            whereClause.append(" )");

            db.update("PersonaTable", values, whereClause.toString(), ids);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Reads only the id, name, cover photo and relationship columns, so Operation and State are
     * not loaded. tagName copies the id and groupTagName is always "FamilyAndFriends".
     */
    public static Persona readPersona(Context context, Cursor cursor) {
        Persona person = new Persona();
        person.peopleId = cursor.getString(cursor.getColumnIndex("PersonaId"));
        person.displayName = cursor.getString(cursor.getColumnIndex("DisplayName"));
        person.tagName = person.peopleId;
        person.groupTagName = "FamilyAndFriends";
        person.coverPhotoId = cursor.getString(cursor.getColumnIndex("CoverPhotoFileId"));
        person.relationship = cursor.getString(cursor.getColumnIndex("Relationship"));
        return person;
    }
}
