/*
 * Keeps a song queue in its own SQLite file as rows of a single QueuePlay table, matched by file
 * path. addToQueue toggles a song: it asks isInQueue whether the path is present, deletes the row
 * if so, and otherwise inserts a row built from the Song's fields along with the file's
 * last-modified time.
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

public class QueueDatabase extends SQLiteOpenHelper{

    /**
     * Uses its own file, separate from the playlist and recent-play databases. Raising DB_VERSION
     * makes onUpgrade drop the queue.
     */
    public static String DB_NAME = "VideoPlayerDB3";
    public static int DB_VERSION = 2;

    public QueueDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Works as a toggle keyed on item.getFilePath(): a second call with the same song unqueues it.
     * true means an insert was attempted, and it is returned even if that insert fails.
     */
    public boolean addToQueue(Song item)
    {
        // Already queued: remove it and report that nothing was added
        if (isInQueue(item.getFilePath()))
        {
            SQLiteDatabase database = getWritableDatabase();

            // Deletes every row with this path, so duplicate rows are removed as well.
            database.delete("QueuePlay", "path = ? ", new String[]{item.getFilePath()});

            return false;
        }

        try 
        {   
            ContentValues values = new ContentValues();
            // queueId holds the song's id.
            values.put("queueId", item.getSongId());
            values.put("album_id", item.getAlbumId());
            values.put("artist", item.getTitle());
            values.put("title", item.getArtist());
            values.put("display_name", item.getDisplayName());
            values.put("duration", item.getDuration());
            values.put("path", item.getFilePath());
            values.put("audioProgress", "" + item.score);
            values.put("audioProgressSec", "" + item.playCount);
            // File.lastModified returns 0 for a missing file, so the NOT NULL modifiedDate column
            // still receives a value. The File is built from the filePath field, while the path
            // column uses getFilePath().
            values.put("modifiedDate", new File(item.filePath).lastModified());

            try 
            {
                SQLiteDatabase database = getWritableDatabase();
                // A failed insert returns -1 here rather than throwing.
                database.insert("QueuePlay", null, values);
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

            database.execSQL(getCreateQueuePlaySql());

        } catch (SQLException e) {

            e.printStackTrace();
        }

    }

    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        try
        {
            // Dropping and recreating the table empties the queue on any upgrade.
            database.execSQL("DROP TABLE IF EXISTS QueuePlay");

            onCreate(database);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * True when any row has exactly this path. A query error returns false, which makes addToQueue
     * attempt an insert.
     */
    public boolean isInQueue(String path) {
        Cursor c = null;

        try {
            SQLiteDatabase db = getWritableDatabase();
            String selectQuery = "Select * from QueuePlay where path = ?";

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

    public final String getCreateQueuePlaySql() {
        // Every column except _id is NOT NULL, so a null Song field leaves addToQueue's insert
        // without a row.
        return "CREATE TABLE QueuePlay (_id INTEGER PRIMARY KEY AUTOINCREMENT,queueId INTEGER NOT NULL,album_id INTEGER NOT NULL,artist TEXT NOT NULL,title TEXT NOT NULL,display_name TEXT NOT NULL,duration TEXT NOT NULL,path TEXT NOT NULL,audioProgress TEXT NOT NULL,audioProgressSec INTEGER NOT NULL,modifiedDate INTEGER NOT NULL );";
    }

}
