/*
 * Stores named playlists and their songs in one SQLite file with two tables: PlayLists has one row
 * per playlist, and PlaylistAudios has one row per song entry, linked to its playlist by a
 * playlistId column that holds the PlayLists _id. Writers find a playlist's id by name through
 * getPlaylistId and then add songs one at a time. isAudioInPlaylist keeps a path from appearing
 * twice in the same playlist. Readers rebuild Song and Playlist objects from the rows and delete
 * entries whose file no longer exists on disk. Each data method opens the database itself through
 * getWritableDatabase, and the query methods catch errors and return an empty list, 0 or false.
 */
package app.favorites.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import app.media.Playlist;
import app.media.Song;

import java.io.File;
import java.util.ArrayList;

/**
 * SQLiteOpenHelper opens or creates the file on the first getWritableDatabase call, and runs
 * onCreate or onUpgrade as the stored version requires.
 */
public class PlaylistDatabase extends SQLiteOpenHelper {

    /**
     * Both values are read only in the constructor, so changing them after a helper exists has no
     * effect on it. Raising DB_VERSION above the stored version makes onUpgrade drop and rebuild
     * both tables.
     */
    public static String DB_NAME = "VideoPlayerDB1";
    public static int DB_VERSION = 2;

    public PlaylistDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    /**
     * Accepts null so that catch blocks can call it even when rawQuery threw before a cursor was
     * assigned.
     */
    public final void closeCursor(Cursor cursor)
    {
        if (null != cursor)
        {
            cursor.close();
        }
    }


    /**
     * Inserts the playlist row, reads its id back by name, then adds each song through
     * addPlaylistAudio. playlistaudiocount records itemList.size() at creation, but
     * getAllPlaylists counts PlaylistAudios rows instead of reading this column.
     */
    public void addPlaylist(String playlistName, ArrayList<Song> itemList) {
        int playlistId = 0;

        try {
            ContentValues values = new ContentValues();
            values.put("playlistname", playlistName);
            values.put("playlistaudiocount", itemList.size());

            try {
                // insert row
                SQLiteDatabase database = getWritableDatabase();
                database.insert("PlayLists",null,values);
            } catch (Exception e) {
                System.out.println("Database Error ==>>> "+e.getMessage());
                e.printStackTrace();
            }

        } catch (Exception e) {
            System.out.println("Database Error ==>>> "+e.getMessage());
            Log.e("XML:", e.toString());
        }

        // The id is looked up by name, not taken from insert's return value. If several playlists
        // share this name, the songs go to whichever matching row the query returns first. A
        // result of 0 means nothing matched or the lookup failed, and then no songs are added.
        playlistId = getPlaylistId(playlistName);
        Song item;

        if(playlistId != 0) {
            for (int nIndex = 0; nIndex < itemList.size(); nIndex++) {
                item = itemList.get(nIndex);
                addPlaylistAudio(item, playlistId);
            }
        }
    }

    /**
     * Removes the playlist's song rows, then the playlist row itself. The schema declares no
     * foreign key, so the first delete is what clears the PlaylistAudios rows. An unknown id
     * changes nothing.
     */
    public void deletePlaylist(int playlistId)
    {
        SQLiteDatabase database = getWritableDatabase();
        database.delete("PlaylistAudios", "playlistId='"+playlistId + "'", null);
        database.delete("PlayLists", "_id='" + playlistId + "'", null);
    }

    /**
     * Returns true when at least one row matched both the playlist id and the exact path.
     */
    public boolean deletePlaylistAudio(int playlistId, String path)
    {
        SQLiteDatabase database = getWritableDatabase();

        if (database.delete("PlaylistAudios", "playlistId ='" + playlistId + "' AND path = ?",
                new String[]{String.valueOf(path)}) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Removes the path from every playlist, not just one, and reports whether any row was deleted.
     * getPlaylistAudios calls it for files that have vanished from disk.
     */
    public boolean deletePlaylistByPath(String path)
    {
        SQLiteDatabase database = getWritableDatabase();
        if (database.delete("PlaylistAudios", "path = ?",
                new String[]{String.valueOf(path)}) > 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns the _id of the first row whose name matches exactly, or 0 when none match or the
     * query fails. AUTOINCREMENT ids start at 1, which is why addPlaylist can treat 0 as not
     * found.
     */
    public int getPlaylistId(String name)
    {
        Cursor c = null;

        try 
        {
            SQLiteDatabase db = getWritableDatabase();
            String selectQuery = "Select * from PlayLists where playlistname = ?";

            c = db.rawQuery(selectQuery, new String[]{name});

            if (c!=null && c.getCount()>=1)
            {
                c.moveToFirst();
                long id = c.getLong(c.getColumnIndex("_id"));
                closeCursor(c);
                return (int)id;
            }
        }
        catch(Exception e)
        {
            System.out.println("Database Error ==>>> "+e.getMessage());
            closeCursor(c);
            e.printStackTrace();
            return 0;
        }
        closeCursor(c);
        return 0;
    }

    public ArrayList<Song> getPlaylistAudios(int playlistId) {

        Cursor c = null;

        ArrayList<Song> audioList = new ArrayList<Song>();

        try {
            SQLiteDatabase db = getWritableDatabase();

            // The id is written as a quoted text literal, for example '7'. playlistId has INTEGER
            // affinity, so SQLite converts the literal to 7 before comparing, and the match stays
            // numeric.
            String selectQuery = "Select * from PlaylistAudios where playlistId = '" + playlistId+"'";

            c = db.rawQuery(selectQuery, null);

            // With no rows the loop is skipped and an empty list is returned.
            if (c != null && c.getCount() >= 1) {

                try {
                    while (c.moveToNext()) 
                    {
                        // Each row has its own try, so a single bad row, such as a duration that
                        // is not a whole number, is skipped and the remaining rows are still read.
                        try 
                        {
                            String path = c.getString(c.getColumnIndex("path"));
                            File file = new File(path);
                            // When the file is gone, that path is deleted from every playlist
                            // through deletePlaylistByPath and is left out of the result. The loop
                            // then continues on the same open cursor.
                            if (!file.exists())
                            {
                                deletePlaylistByPath(path);
                            }
                            else
                            {
                                long audioId = c.getLong(c.getColumnIndex("audioId"));
                                long albumId = c.getLong(c.getColumnIndex("album_id"));
                                String artist = c.getString(c.getColumnIndex("artist"));
                                String title = c.getString(c.getColumnIndex("title"));
                                String displayName = c.getString(c.getColumnIndex("display_name"));
                                String duration = c.getString(c.getColumnIndex("duration"));

                                // The stored duration text is parsed as a long and multiplied by
                                // 1000 before being passed as a string, so a stored "245" becomes
                                // "245000". Non-numeric text throws here, and the row is skipped.
                                Song item = new Song((int)audioId, albumId, artist, title, path, displayName, "" + Long.parseLong(duration) * 1000);

                                audioList.add(item);
                            }
                        } 
                        catch (Exception e)
                        {
                            System.out.println("Database Error ==>>> "+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e) 
                {
                    System.out.println("Database Error ==>>> "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("Database Error ==>>> "+e.getMessage());
            closeCursor(c);
            e.printStackTrace();
            return audioList;
        }
        closeCursor(c);
        return audioList;
    }

    /**
     * Builds one Playlist per PlayLists row. Its song count comes from getPlaylistAudioCount, so
     * one extra query runs for each playlist.
     */
    public ArrayList<Playlist> getAllPlaylists()
    {
        Cursor c = null;

        ArrayList<Playlist> playlists = new ArrayList<Playlist>();

        try 
        {
            SQLiteDatabase db = getWritableDatabase();
            String selectQuery = "Select * from PlayLists";
            c = db.rawQuery(selectQuery, null);

            if (c != null && c.getCount() >= 1) 
            {
                try 
                {
                    while (c.moveToNext()) {
                        try 
                        {
                            long id = c.getLong(c.getColumnIndex("_id"));
                            String name = c.getString(c.getColumnIndex("playlistname"));
                            int audios = getPlaylistAudioCount((int)id);
                            playlists.add(new Playlist((int)id, name, audios));
                        }
                        catch (Exception e) 
                        {
                            System.out.println("Database Error ==>>> "+e.getMessage());
                            e.printStackTrace();
                        }
                    }
                }
                catch (Exception e) 
                {
                    System.out.println("Database Error ==>>> "+e.getMessage());
                    e.printStackTrace();
                }
            }
        }
        catch(Exception e)
        {
            System.out.println("Database Error ==>>> "+e.getMessage());
            closeCursor(c);
            e.printStackTrace();
            return playlists;
        }
        closeCursor(c);
        return playlists;
    }

    /**
     * Counts a playlist's song rows by selecting all of them and reading the cursor's row count.
     * Returns 0 when there are no rows or on error.
     */
    public int getPlaylistAudioCount(int id)
    {
        Cursor c = null;

        int audios = 0;

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String selectQuery = "Select * from PlaylistAudios where playlistId = '"
                    + id+"'";

            c = db.rawQuery(selectQuery, null);

            if (c != null && c.getCount() >= 1) {
                audios = c.getCount();
                closeCursor(c);
                return audios;
            }
        }
        catch(Exception e)
        {
            System.out.println("Database Error ==>>> " + e.getMessage());
            closeCursor(c);
            e.printStackTrace();
            return audios;
        }
        closeCursor(c);
        return audios;
    }

    /**
     * Adds to the playlist that getPlaylistId finds by this exact name.
     */
    public void addPlaylistAudio(Song item, String playlistName) {
        // An unknown name makes getPlaylistId return 0, and that id is passed on unchanged.
        addPlaylistAudio(item, getPlaylistId(playlistName));
    }

    /**
     * Does nothing, and reports nothing, when isAudioInPlaylist already finds the path in this
     * playlist. Insert errors are printed, not thrown.
     */
    public void addPlaylistAudio(Song item, int playlistId) {
        // Duplicates are judged by item.getFilePath(), the same value written to the path column
        // below. The two must change together.
        if (!isAudioInPlaylist(playlistId, item.getFilePath())) 
        {
            try 
            {
                ContentValues values = new ContentValues();

                values.put("playlistId", playlistId);
                values.put("audioId", item.getSongId());
                values.put("album_id", item.getAlbumId());
                values.put("artist", item.getTitle());
                values.put("title", item.getArtist());
                values.put("display_name", item.getDisplayName());
                values.put("duration", item.getDuration());
                values.put("path", item.getFilePath());
                // score and playCount are written as strings. Because audioProgressSec is declared
                // INTEGER, SQLite stores numeric-looking text there as a number.
                values.put("audioProgress", "" + item.score);
                values.put("audioProgressSec", "" + item.playCount);

                try 
                {
                    SQLiteDatabase database = getWritableDatabase();
                    // SQLiteDatabase.insert reports failures such as a NOT NULL violation by
                    // returning -1 instead of throwing. A null display name or path therefore
                    // stores no row and reaches neither catch.
                    database.insert("PlaylistAudios", null, values);
                } 
                catch (Exception e)
                {
                    System.out.println("Database Error ==>>> "+e.getMessage());
                    e.printStackTrace();
                }
            } 
            catch (Exception e) 
            {
                System.out.println("Database Error ==>>> "+e.getMessage());
                Log.e("XML:", e.toString());
            }
        }
    }
 
    /**
     * True when at least one playlist has exactly this name. SQLite's default collation makes the
     * comparison case-sensitive.
     */
    public boolean playlistExists(String name)
    {
        Cursor c = null;

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String selectQuery = "Select * from PlayLists where playlistname = ?";

            c = db.rawQuery(selectQuery, new String[]{name});

            if(c!=null && c.getCount()>=1)
            {
                closeCursor(c);
                return true;
            }
        }
        catch(Exception e)
        {
            System.out.println("Database Error ==>>> "+e.getMessage());
            closeCursor(c);
            e.printStackTrace();
            return false;
        }
        closeCursor(c);
        return false;
    }

    /**
     * Runs only when the database file is first created and builds both tables. A failure is
     * printed and not rethrown.
     */
    @Override
    public void onCreate(SQLiteDatabase database) {

        try {
            database.execSQL(getCreatePlaylistsSql());
            database.execSQL(getCreatePlaylistAudiosSql());
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * Runs when DB_VERSION is higher than the stored version. It drops both tables and recreates
     * them empty, discarding every playlist and its songs.
     */
    @Override
    public void onUpgrade(SQLiteDatabase database, int oldVersion, int newVersion) {

        try {
            database.execSQL("DROP TABLE IF EXISTS PlayLists");
            database.execSQL("DROP TABLE IF EXISTS PlaylistAudios");

            onCreate(database);
        } catch (SQLException e) {
            e.printStackTrace();
        }

    }

    /**
     * True when this playlist already has a row with this exact path. addPlaylistAudio uses it to
     * skip duplicates. A query error returns false, which lets the insert go ahead.
     */
    public boolean isAudioInPlaylist(int playlistId, String path)
    {
        Cursor c = null;

        try
        {
            SQLiteDatabase db = getWritableDatabase();
            String selectQuery = "Select * from PlaylistAudios where playlistId = '"+
                    playlistId+"' AND path = ?;";

            c = db.rawQuery(selectQuery, new String[]{path});

            if (c!=null && c.getCount()>=1)
            {
                closeCursor(c);
                return true;
            }
        }
        catch (Exception e)
        {
            System.out.println("Database Error ==>>> "+e.getMessage());
            closeCursor(c);
            e.printStackTrace();
            return false;
        }
        closeCursor(c);
        return false;
    }

    /**
     * Only playlistname is required; playlistaudiocount may be null.
     */
    public static String getCreatePlaylistsSql() {
        return "CREATE TABLE PlayLists (_id INTEGER PRIMARY KEY AUTOINCREMENT,playlistname TEXT NOT NULL,playlistaudiocount INTEGER);";
    }

    /**
     * Every column except _id is NOT NULL, so each Song field that addPlaylistAudio writes must be
     * non-null for the row to be stored.
     */
    public static String getCreatePlaylistAudiosSql() {
        return "CREATE TABLE PlaylistAudios (_id INTEGER PRIMARY KEY AUTOINCREMENT,playlistId INTEGER NOT NULL,audioId INTEGER NOT NULL,album_id INTEGER NOT NULL,artist TEXT NOT NULL,title TEXT NOT NULL,display_name TEXT NOT NULL,duration TEXT NOT NULL,path TEXT NOT NULL,audioProgress TEXT NOT NULL,audioProgressSec INTEGER NOT NULL);";
    }
}
