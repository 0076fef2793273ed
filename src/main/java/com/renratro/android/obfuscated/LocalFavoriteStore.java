package com.renratro.android.obfuscated;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * The media files the user marked as favourites, by local row id, kept in the app's preferences
 * so the mark survives restarts.
 */
public final class LocalFavoriteStore {
    private static final String KEY_IDS = "favoriteIds";
    private static LocalFavoriteStore instance;

    private final SharedPreferences preferences;

    private LocalFavoriteStore(Context context) {
        preferences = new PrefsStore(context, "favorites");
    }

    /**
     * Needs the AppRegistry entry "AppContext".
     */
    public static synchronized LocalFavoriteStore getInstance() {
        if (instance == null) {
            instance = new LocalFavoriteStore((Context) AppRegistry.getInstance().get("AppContext"));
        }
        return instance;
    }

    public synchronized boolean isFavorite(long mediaFileId) {
        return preferences.getStringSet(KEY_IDS, new HashSet<>()).contains(String.valueOf(mediaFileId));
    }

    public synchronized void setFavorite(long mediaFileId, boolean favorite) {
        Set<String> ids = new HashSet<>(preferences.getStringSet(KEY_IDS, new HashSet<>()));
        if (favorite) {
            ids.add(String.valueOf(mediaFileId));
        } else {
            ids.remove(String.valueOf(mediaFileId));
        }
        preferences.edit().putStringSet(KEY_IDS, ids).apply();
    }
}
