/*
 * Keeps a list of recently played songs in its own SQLite file as rows of a single RecentPlay
 * table. addRecentPlay toggles a path in or out using isRecentlyPlayed. getRecentPlays turns rows
 * back into Song objects and removes rows whose file is missing through deleteRecentByPath as it
 * reads. Each row carries the file's last-modified time, which is passed to the Song when it is
 * read back.
 */
package app.favorites.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.media.Song;

import java.io.File;
import java.util.ArrayList;

public class RecentDatabase extends SQLiteOpenHelper {

    /**
     * Raising DB_VERSION makes onUpgrade drop every recent-play row.
     */
    public static String DB_NAME = "VideoPlayerDB2";
    public static int DB_VERSION = 2;

    public RecentDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Returns songs in whatever order SQLite yields them. The query has no ORDER BY, so no recency
     * order is imposed here.
     */
    public ArrayList<Song> getRecentPlays() {
        Cursor c = null;
        ArrayList<Song> recentList = new ArrayList<Song>();

        try {
            SQLiteDatabase db = getWritableDatabase();
            String selectQuery = "Select * from RecentPlay";

            c = db.rawQuery(selectQuery, null);

            if (c != null && c.getCount() >= 1) {
                while (c.moveToNext()) {
                    // Each row has its own try, so a row with a non-numeric duration or another
                    // read error is skipped and the loop continues.
                    try {
                        String path = c.getString(c.getColumnIndex("path"));
                        File file = new File(path);
                        if (file.exists()) {
                            long audioId = c.getLong(c.getColumnIndex("recentId"));
                            long albumId = c.getLong(c.getColumnIndex("album_id"));
                            String artist = c.getString(c.getColumnIndex("artist"));
                            String title = c.getString(c.getColumnIndex("title"));
                            String displayName = c.getString(c.getColumnIndex("display_name"));
                            String duration = c.getString(c.getColumnIndex("duration"));
                            long modifiedDate = c.getLong(c.getColumnIndex("modifiedDate"));

                            // Duration text is parsed as a long and multiplied by 1000, so a
                            // stored "245" becomes "245000". modifiedDate is passed through
                            // unchanged.
                            Song item = new Song((int)audioId, albumId, artist, title, path, displayName, "" + Long.parseLong(duration) * 1000,modifiedDate);

                            recentList.add(item);
                        } else {
                            // A missing file removes every RecentPlay row with that path, not just
                            // this one, and the song is left out of the result.
                            deleteRecentByPath(path);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (NumberFormatException e) {
            closeCursor(c);
            e.printStackTrace();
            return recentList;
        } catch (Exception e) {
            closeCursor(c);
            e.printStackTrace();
            return recentList;
        }
        closeCursor(c);
        return recentList;
    }

    /**
     * True when any row has exactly this path. A query error returns false.
     */
    public boolean isRecentlyPlayed(String path) {
        Cursor c = null;

        try {
            SQLiteDatabase db = getWritableDatabase();
            String selectQuery = "Select * from RecentPlay where path = ?";

            c = db.rawQuery(selectQuery, new String[]{path});

            if (c != null && c.getCount() >= 1) {
                closeCursor(c);
                return true;
            }
        } catch (Exception e) {
            closeCursor(c);
            e.printStackTrace();
            return false;
        }
        closeCursor(c);
        return false;
    }

    /**
     * Toggle keyed on item.getFilePath(): playing a listed song again removes its row rather than
     * moving it up. true is returned whenever an insert was attempted, even a failed one.
     */
    public boolean addRecentPlay(Song item)
    {
        // Already listed: remove it and report that nothing was added
        if (isRecentlyPlayed(item.getFilePath()))
        {
            SQLiteDatabase database = getWritableDatabase();

            // Deletes every row with this path.
            database.delete("RecentPlay", "path = ? ", new String[]{item.getFilePath()});

            return false;
        }
        try
        {
            ContentValues values = new ContentValues();
            values.put("recentId", item.getSongId());
            values.put("album_id", item.getAlbumId());
            values.put("artist", item.getTitle());
            values.put("title", item.getArtist());
            values.put("display_name", item.getDisplayName());
            values.put("duration", item.getDuration());
            values.put("path", item.getFilePath());
            values.put("audioProgress", "" + item.score);
            values.put("audioProgressSec", "" + item.playCount);
            // File.lastModified gives 0 for a missing file, so the NOT NULL column still gets a
            // value.
            values.put("modifiedDate", new File(item.filePath).lastModified());

            try 
            {
                SQLiteDatabase database = getWritableDatabase();
                // A failed insert, for example one with a null field in a NOT NULL column, returns
                // -1 rather than throwing.
                database.insert("RecentPlay", null, values);
            } 
            catch (Exception e)
            {
                e.printStackTrace();
            }
        }
        catch (Exception e)
        {
            Log.e("XML:", e.toString());
        }
        return true;
    }
    /**
     * Accepts null so catch blocks can call it before a cursor exists.
     */
    public final void closeCursor(Cursor cursor)
    {
        if (null != cursor)
        {
            cursor.close();
        }
    }

    @Override
    public void onCreate(SQLiteDatabase database) {

        try {

            database.execSQL(getCreateRecentPlaySql());

        } catch (SQLException e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        try
        {
            // Dropping and recreating the table clears all recent plays on any upgrade.
            database.execSQL("DROP TABLE IF EXISTS RecentPlay");

            onCreate(database);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Returns true when at least one row with this path was deleted.
     */
    public boolean deleteRecentByPath(String path)
    {
        SQLiteDatabase database = getWritableDatabase();
        if (database.delete("RecentPlay", "path = ?", new String[]{String.valueOf(path)}) > 0) {
            return true;
        } else {
            return false;
        }
    }

    public final String getCreateRecentPlaySql() {
        // Every column except _id is NOT NULL, including modifiedDate, which addRecentPlay always
        // fills from the file.
        return "CREATE TABLE RecentPlay (_id INTEGER PRIMARY KEY AUTOINCREMENT,recentId INTEGER NOT NULL,album_id INTEGER NOT NULL,artist TEXT NOT NULL,title TEXT NOT NULL,display_name TEXT NOT NULL,duration TEXT NOT NULL,path TEXT NOT NULL,audioProgress TEXT NOT NULL,audioProgressSec INTEGER NOT NULL,modifiedDate INTEGER NOT NULL );";
    }
}
