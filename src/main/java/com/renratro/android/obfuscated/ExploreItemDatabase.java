package com.renratro.android.obfuscated;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.renratro.android.mediabackup.vault.model.ExploreItem;
import com.renratro.android.mediabackup.vault.model.SearchTag;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The Explore tags of the user's cloud files: one ExploreTagTable row per category, tag and file.
 * A category (location, holiday, favorites...) holds either tags, each with its files, or files
 * directly; a direct file is stored with an empty Tag.
 */
public class ExploreItemDatabase {
    private static final String TABLE = "ExploreTagTable";
    /** The name a search matches: the tag's, or the category's for a category's own files. */
    private static final String NAME = "CASE WHEN Tag = '' THEN Category ELSE Tag END";
    private static final String DISPLAY_NAME = "CASE WHEN Tag = '' THEN CategoryName ELSE TagName END";

    private static ExploreItemDatabase instance;

    private final SQLiteOpenHelper helper;

    private ExploreItemDatabase(Context context) {
        helper = new SQLiteOpenHelper(context.getApplicationContext(), "ExploreItems.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE ExploreTagTable (Category TEXT NOT NULL, CategoryName TEXT, " +
                        "Tag TEXT NOT NULL DEFAULT '', TagName TEXT, FileId TEXT NOT NULL, " +
                        "PRIMARY KEY (Category, Tag, FileId))");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // Version 1 is the only schema so far.
            }
        };
    }

    public static synchronized ExploreItemDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new ExploreItemDatabase(context);
        }
        return instance;
    }

    /**
     * Every category with its tags (groups) and its own files (fileIds); each is null when the
     * category has none.
     */
    public List<ExploreItem> getExploreItems() {
        return query(null, null);
    }

    /**
     * The categories the file is in, each with only the tags that hold the file (groups stays
     * null for a category that holds the file directly).
     */
    public List<ExploreItem> getExploreItemsForFile(String fileId) {
        return query("FileId = ?", new String[]{fileId});
    }

    /**
     * Tags and categories whose shown name contains the query (all when it is null or empty),
     * those with the most files first, each with the ids of its files.
     */
    public List<ExploreItem> search(String query, int offset, int limit) {
        SQLiteDatabase db = helper.getReadableDatabase();
        String selection = null;
        String[] args = null;
        if (query != null && !query.isEmpty()) {
            selection = "(" + DISPLAY_NAME + ") LIKE ?";
            args = new String[]{"%" + query + "%"};
        }
        List<ExploreItem> tags = new ArrayList<>();
        Cursor cursor = db.query(false, TABLE, new String[]{NAME + " AS Name", "MAX(" + DISPLAY_NAME + ") AS DisplayName"},
                selection, args, "Name", null, "COUNT(*) DESC", offset + "," + limit);
        try {
            while (cursor.moveToNext()) {
                SearchTag tag = new SearchTag();
                tag.tagName = CursorUtils.getString(cursor, "Name");
                tag.displayName = CursorUtils.getString(cursor, "DisplayName");
                tag.fileIds = new ArrayList<>();
                tags.add(tag);
            }
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
        for (ExploreItem tag : tags) {
            Cursor files = db.query(true, TABLE, new String[]{"FileId"}, NAME + " = ?", new String[]{tag.tagName},
                    null, null, null, null);
            try {
                while (files.moveToNext()) {
                    tag.fileIds.add(files.getString(0));
                }
            } finally {
                CloseUtil.closeQuietly(files);
            }
        }
        return tags;
    }

    /**
     * Replaces the stored contents of each given category with the given tags and files.
     */
    public synchronized void saveExploreItems(List<ExploreItem> categories) {
        SQLiteDatabase db = helper.getWritableDatabase();
        try {
            db.beginTransaction();
            for (ExploreItem category : categories) {
                db.delete(TABLE, "Category = ?", new String[]{category.tagName});
                if (category.fileIds != null) {
                    for (String fileId : category.fileIds) {
                        insert(db, category, null, fileId);
                    }
                }
                if (category.groups != null) {
                    for (ExploreItem tag : category.groups) {
                        if (tag.fileIds != null) {
                            for (String fileId : tag.fileIds) {
                                insert(db, category, tag, fileId);
                            }
                        }
                    }
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Puts the file straight into the category (favorites, for one).
     */
    public void addFile(ExploreItem category, String fileId) {
        insert(helper.getWritableDatabase(), category, null, fileId);
    }

    /**
     * Takes the file out of the category and its tags.
     */
    public void removeFile(String category, String fileId) {
        helper.getWritableDatabase().delete(TABLE, "Category = ? AND FileId = ?", new String[]{category, fileId});
    }

    private static void insert(SQLiteDatabase db, ExploreItem category, ExploreItem tag, String fileId) {
        ContentValues values = new ContentValues();
        values.put("Category", category.tagName);
        values.put("CategoryName", category.displayName);
        values.put("Tag", tag != null ? tag.tagName : "");
        values.put("TagName", tag != null ? tag.displayName : null);
        values.put("FileId", fileId);
        db.insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    private List<ExploreItem> query(String selection, String[] args) {
        Map<String, ExploreItem> categories = new LinkedHashMap<>();
        Map<String, ExploreItem> tags = new LinkedHashMap<>();
        Cursor cursor = helper.getReadableDatabase().query(TABLE, null, selection, args, null, null,
                "CategoryName COLLATE NOCASE, TagName COLLATE NOCASE");
        try {
            while (cursor.moveToNext()) {
                String categoryName = CursorUtils.getString(cursor, "Category");
                ExploreItem category = categories.get(categoryName);
                if (category == null) {
                    category = new ExploreItem();
                    category.tagName = categoryName;
                    category.displayName = CursorUtils.getString(cursor, "CategoryName");
                    categories.put(categoryName, category);
                }
                String tagName = CursorUtils.getString(cursor, "Tag");
                ExploreItem holder = category;
                if (!tagName.isEmpty()) {
                    holder = tags.get(categoryName + '\n' + tagName);
                    if (holder == null) {
                        holder = new ExploreItem();
                        holder.tagName = tagName;
                        holder.displayName = CursorUtils.getString(cursor, "TagName");
                        tags.put(categoryName + '\n' + tagName, holder);
                        if (category.groups == null) {
                            category.groups = new ArrayList<>();
                        }
                        category.groups.add(holder);
                    }
                }
                if (holder.fileIds == null) {
                    holder.fileIds = new ArrayList<>();
                }
                holder.fileIds.add(CursorUtils.getString(cursor, "FileId"));
            }
        } finally {
            CloseUtil.closeQuietly(cursor);
        }
        return new ArrayList<>(categories.values());
    }
}
