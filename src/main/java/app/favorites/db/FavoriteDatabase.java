/*
 * Stores favorited songs in one SQLite table, FavoritePlay, where the file path decides
 * membership. toggleFavorite asks isFavorite, then either deletes that path's rows or inserts a
 * new row built from a Song. getFavorites reads every row back into Song objects, in an order
 * chosen by the app's sorting setting. Reading also prunes the table: a row whose file is gone
 * from disk is removed through deleteByPath. Most failures are printed and swallowed, so callers
 * get an empty or partial list, or false, instead of an exception.
 */
package app.favorites.db;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.media.Song;

import com.example.musicsetting.MainApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

/**
 * As an SQLiteOpenHelper it opens or creates the database only on the first getWritableDatabase
 * call, and onCreate or onUpgrade runs at that point rather than in the constructor.
 */
public class FavoriteDatabase extends SQLiteOpenHelper {
    /**
     * Passed to the helper at construction; when it is higher than the version stored on the
     * device, onUpgrade runs and every saved favorite is dropped.
     */
    public static int DATABASE_VERSION = 2;
    /**
     * File name of the database on the device; the FavoritePlay table lives inside it.
     */
    public static String DATABASE_NAME = "VideoPlayerDB";

    public FavoriteDatabase(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * Builds a Song for each row whose file still exists and deletes the rows of missing files
     * along the way. The result is never null: with no rows or a failed query it is empty, and
     * after a mid-read failure it holds the songs read up to that point.
     */
    public java.util.ArrayList<Song> getFavorites(Activity activity) {
        java.util.ArrayList<Song> favorites = new java.util.ArrayList<>();
        Cursor cursor = null;
        // Picks the branch below: 1 sorts by title ascending and 0 by title descending. 2 and 3
        // read unordered and then sort in memory by date added, newest or oldest first. 4 and any
        // other value put the newest insert first by _id.
        int sorting = MainApplication.getSorting(activity);
        StringBuilder stringBuilder;
        File file;
        long favoriteID;
        long albumId;
        String artist;
        String title;
        String displayName;
        String duration;
        String path;
        long modifiedDate;
        switch (sorting){
            case 1:
                try {
                    // The same row reader repeats in all six branches; only the ORDER BY or the
                    // in-memory sort after it differs, so a change to the columns read must be
                    // made in every copy.
                    cursor = getWritableDatabase().rawQuery("Select * from FavoritePlay ORDER BY title ASC", null);
                    // An empty table closes the cursor here and returns the empty list at once.
                    if (cursor == null || cursor.getCount() < 1) {
                        closeCursor(cursor);
                        return favorites;
                    }
                    while (cursor.moveToNext()) {
                        try {
                            path = cursor.getString(cursor.getColumnIndex("path"));
                            file = new File(path);
                            // A favorite whose file was deleted or moved is removed from the table
                            // here and left out of the result, so every read also prunes the
                            // stored favorites.
                            if (!file.exists()) {
                                deleteByPath(path);
                            } else {
                                favoriteID = cursor.getLong(cursor.getColumnIndex("favoriteId"));
                                albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                                artist = cursor.getString(cursor.getColumnIndex("artist"));
                                title = cursor.getString(cursor.getColumnIndex("title"));
                                displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                                duration = cursor.getString(cursor.getColumnIndex("duration"));
                                modifiedDate = cursor.getLong(cursor.getColumnIndex("modifiedDate"));
                                stringBuilder = new StringBuilder();
                                // Multiplies the stored duration by 1000 and keeps it as text: a
                                // stored "215" becomes "215000". A value that does not parse as a
                                // long throws, and the inner catch skips only this row.
                                duration = stringBuilder.append("").append(Long.parseLong(duration) * 1000).toString();
                                // The int cast keeps only the low 32 bits of the id, so 4294967297
                                // becomes 1.
                                favorites.add(new Song((int) favoriteID, albumId, artist, title, path, displayName, duration, modifiedDate));
                            }
                        } catch (Exception e) {
                            // Per-row failures are only printed, so one bad row does not stop the
                            // loop over the rest.
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    // A failure of the query itself leaves the list as filled so far, and the
                    // cursor is still closed after the switch.
                    e.printStackTrace();
                }

                break;
            case 0:
                try {
                    // Same reader as case 1, with the title order reversed.
                    cursor = getWritableDatabase().rawQuery("Select * from FavoritePlay ORDER BY title DESC", null);
                    if (cursor == null || cursor.getCount() < 1) {
                        closeCursor(cursor);
                        return favorites;
                    }
                    while (cursor.moveToNext()) {
                        try {
                            path = cursor.getString(cursor.getColumnIndex("path"));
                            file = new File(path);
                            if (!file.exists()) {
                                deleteByPath(path);
                            } else {
                                favoriteID = cursor.getLong(cursor.getColumnIndex("favoriteId"));
                                albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                                artist = cursor.getString(cursor.getColumnIndex("artist"));
                                title = cursor.getString(cursor.getColumnIndex("title"));
                                displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                                duration = cursor.getString(cursor.getColumnIndex("duration"));
                                modifiedDate = cursor.getLong(cursor.getColumnIndex("modifiedDate"));
                                stringBuilder = new StringBuilder();
                                duration = stringBuilder.append("").append(Long.parseLong(duration) * 1000).toString();
                                favorites.add(new Song((int) favoriteID, albumId, artist, title, path, displayName, duration, modifiedDate));
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                break;
            case 2:
                try {
                    // There is no ORDER BY because the list is sorted afterwards; a null or empty
                    // cursor skips the loop and falls through to the sort and the final close.
                    cursor = getWritableDatabase().rawQuery("Select * from FavoritePlay", null);
                    if (cursor != null && cursor.getCount() >= 1) {
                        while (cursor.moveToNext()) {
                            try {
                                path = cursor.getString(cursor.getColumnIndex("path"));
                                file = new File(path);
                                if (!file.exists()) {
                                    deleteByPath(path);
                                } else {
                                    favoriteID = cursor.getLong(cursor.getColumnIndex("favoriteId"));
                                    albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                                    artist = cursor.getString(cursor.getColumnIndex("artist"));
                                    title = cursor.getString(cursor.getColumnIndex("title"));
                                    displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                                    duration = cursor.getString(cursor.getColumnIndex("duration"));
                                    modifiedDate = cursor.getLong(cursor.getColumnIndex("modifiedDate"));
                                    stringBuilder = new StringBuilder();
                                    duration = stringBuilder.append("").append(Long.parseLong(duration) * 1000).toString();
                                    favorites.add(new Song((int) favoriteID, albumId, artist, title, path, displayName, duration, modifiedDate));
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Compares song2 against song1, giving descending order: dates 300, 100, 200 come
                // out as 300, 200, 100. Collections.sort is stable, so equal dates keep their row
                // order.
                Collections.sort(favorites, new Comparator<Song>() {
                    public int compare(Song song1, Song song2) {
                        return Long.compare(song2.getDateAdded(), song1.getDateAdded());
                    }
                });
                break;
            case 3:
                try {
                    // Reads rows exactly as case 2 does; only the comparator below differs.
                    cursor = getWritableDatabase().rawQuery("Select * from FavoritePlay", null);
                    if (cursor != null && cursor.getCount() >= 1) {
                        while (cursor.moveToNext()) {
                            try {
                                path = cursor.getString(cursor.getColumnIndex("path"));
                                file = new File(path);
                                if (!file.exists()) {
                                    deleteByPath(path);
                                } else {
                                    favoriteID = cursor.getLong(cursor.getColumnIndex("favoriteId"));
                                    albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                                    artist = cursor.getString(cursor.getColumnIndex("artist"));
                                    title = cursor.getString(cursor.getColumnIndex("title"));
                                    displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                                    duration = cursor.getString(cursor.getColumnIndex("duration"));
                                    modifiedDate = cursor.getLong(cursor.getColumnIndex("modifiedDate"));
                                    stringBuilder = new StringBuilder();
                                    duration = stringBuilder.append("").append(Long.parseLong(duration) * 1000).toString();
                                    favorites.add(new Song((int) favoriteID, albumId, artist, title, path, displayName, duration, modifiedDate));
                                }
                            } catch (Exception e) {
                                try {
                                    e.printStackTrace();
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                }
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The ascending counterpart of case 2 compares song1 before song2, so 300, 100,
                // 200 becomes 100, 200, 300.
                Collections.sort(favorites, new Comparator<Song>() {
                    public int compare(Song song1, Song song2) {
                        return Long.compare(song1.getDateAdded(), song2.getDateAdded());
                    }
                });
                break;
            case 4:
                try {
                    // _id is AUTOINCREMENT, so descending _id lists the most recently added
                    // favorite first.
                    cursor = getWritableDatabase().rawQuery("Select * from FavoritePlay ORDER BY _id DESC", null);
                    // A null cursor returns directly because there is nothing to close.
                    if (cursor == null) {
                        return favorites;
                    }
                    if (cursor.getCount() < 1) {
                        closeCursor(cursor);
                        return favorites;
                    }
                    while (cursor.moveToNext()) {
                        try {
                            path = cursor.getString(cursor.getColumnIndex("path"));
                            file = new File(path);
                            if (!file.exists()) {
                                deleteByPath(path);
                            } else {
                                favoriteID = cursor.getLong(cursor.getColumnIndex("favoriteId"));
                                albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                                artist = cursor.getString(cursor.getColumnIndex("artist"));
                                title = cursor.getString(cursor.getColumnIndex("title"));
                                displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                                duration = cursor.getString(cursor.getColumnIndex("duration"));
                                modifiedDate = cursor.getLong(cursor.getColumnIndex("modifiedDate"));
                                stringBuilder = new StringBuilder();
                                duration = stringBuilder.append("").append(Long.parseLong(duration) * 1000).toString();
                                favorites.add(new Song((int) favoriteID, albumId, artist, title, path, displayName, duration, modifiedDate));
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                break;
            default:
                try {
                    // Identical to case 4, so an unknown sorting value, negatives included, still
                    // yields a newest-first list.
                    cursor = getWritableDatabase().rawQuery("Select * from FavoritePlay ORDER BY _id DESC", null);
                    if (cursor == null) {
                        return favorites;
                    }
                    if (cursor.getCount() < 1) {
                        closeCursor(cursor);
                        return favorites;
                    }
                    while (cursor.moveToNext()) {
                        try {
                            path = cursor.getString(cursor.getColumnIndex("path"));
                            file = new File(path);
                            if (!file.exists()) {
                                deleteByPath(path);
                            } else {
                                favoriteID = cursor.getLong(cursor.getColumnIndex("favoriteId"));
                                albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                                artist = cursor.getString(cursor.getColumnIndex("artist"));
                                title = cursor.getString(cursor.getColumnIndex("title"));
                                displayName = cursor.getString(cursor.getColumnIndex("display_name"));
                                duration = cursor.getString(cursor.getColumnIndex("duration"));
                                modifiedDate = cursor.getLong(cursor.getColumnIndex("modifiedDate"));
                                stringBuilder = new StringBuilder();
                                duration = stringBuilder.append("").append(Long.parseLong(duration) * 1000).toString();
                                favorites.add(new Song((int) favoriteID, albumId, artist, title, path, displayName, duration, modifiedDate));
                            }
                        } catch (Exception e) {
                            try {
                                e.printStackTrace();
                            } catch (Exception ex) {
                                ex.printStackTrace();
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

        }

        // Closes the cursor for every branch that reached the end, including those whose outer try
        // caught an error; closeCursor accepts null.
        closeCursor(cursor);
        return favorites;
    }

    /**
     * Reports whether at least one row has exactly this path. String.valueOf turns a null path
     * into the text "null", which is then matched as text, and any query error counts as not a
     * favorite.
     */
    public boolean isFavorite(String path) {
        Cursor cursor = null;
        try {
            String query = "Select * from FavoritePlay where path = ?";
            cursor = getWritableDatabase().rawQuery(query, new String[]{String.valueOf(path)});
            // The cursor is closed on every exit, the catch included, since only the row count is
            // needed.
            if (cursor == null || cursor.getCount() < 1) {
                closeCursor(cursor);
                return false;
            }
            closeCursor(cursor);
            return true;
        } catch (Exception e) {
            closeCursor(cursor);
            e.printStackTrace();
            return false;
        }


    }

    /**
     * Returns the new state: false after removal, otherwise true, even when the insert did not
     * succeed. Membership is keyed on getFilePath(), the value written to the path column.
     */
    public boolean toggleFavorite(Song song) {
        // Membership is decided by path, and the delete below removes every row carrying that
        // path, duplicates included.
        if (isFavorite(song.getFilePath())) {
            // This delete sits outside any try, so a database error here reaches the caller.
            getWritableDatabase().delete("FavoritePlay", "path = ? ", new String[]{String.valueOf(song.getFilePath())});
            return false;
        }
        try {
            ContentValues values = new ContentValues();
            // Every column is NOT NULL in the schema, so a null display name, duration or path
            // keeps the row from being stored.
            values.put("favoriteId", song.getSongId());
            values.put("album_id", song.getAlbumId());
            values.put("artist", song.getTitle());
            values.put("title", song.getArtist());
            values.put("display_name", song.getDisplayName());
            values.put("duration", song.getDuration());
            values.put("path", song.getFilePath());
            // score and playCount are stored as text by appending them to an empty string;
            // SQLite's INTEGER affinity on audioProgressSec turns numeric text back into an
            // integer.
            values.put("audioProgress", "" + song.score);
            values.put("audioProgressSec", "" + song.playCount);
            // File.lastModified returns 0 when nothing exists at song.album, so such favorites get
            // a modifiedDate of 0.
            values.put("modifiedDate", new File(song.album).lastModified());
            try {
                getWritableDatabase().insert("FavoritePlay", null, values);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        } catch (Exception ex) {
            // Only failures while building the values reach this log; the method then falls
            // through to the final return.
            Log.e("XML:", ex.toString());
        }
        return true;
    }

    /**
     * Lets callers close a cursor that may never have been opened.
     */
    public final void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    /**
     * Creation errors are printed and swallowed, so the helper still opens; later queries against
     * the missing table fail and are caught where they run.
     */
    public void onCreate(SQLiteDatabase db) {
        try {
            db.execSQL(getCreateTableSql());
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Ignores both version numbers: any upgrade drops FavoritePlay with all its rows and rebuilds
     * it empty from getCreateTableSql.
     */
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        try {
            db.execSQL("DROP TABLE IF EXISTS FavoritePlay");
            onCreate(db);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns true only when at least one row matched; through String.valueOf, a null path matches
     * rows whose path is the text "null".
     */
    public boolean deleteByPath(String path) {
        return getWritableDatabase().delete("FavoritePlay", "path = ?", new String[]{String.valueOf(path)}) > 0;
    }

    /**
     * Schema for the favorites table: _id is the AUTOINCREMENT key used for newest-first ordering,
     * and every other column is NOT NULL, so an insert that leaves any of them out is rejected.
     */
    public static String getCreateTableSql() {
        return "CREATE TABLE FavoritePlay (" + "_id INTEGER PRIMARY KEY AUTOINCREMENT," + "favoriteId INTEGER NOT NULL," + "album_id INTEGER NOT NULL," + "artist TEXT NOT NULL," + "title TEXT NOT NULL," + "display_name TEXT NOT NULL," + "duration TEXT NOT NULL," + "path TEXT NOT NULL," + "audioProgress TEXT NOT NULL,audioProgressSec INTEGER NOT NULL,modifiedDate INTEGER NOT NULL );";
    }
}
