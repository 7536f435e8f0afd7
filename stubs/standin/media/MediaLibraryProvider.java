// Stand-in for the device's media library (the MediaStore provider, authority "media"), which Robolectric lacks: serves the WAV files of one folder laid out as Genre/Artist/Album/Title.wav.
package standin.media;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

/**
 * Keeps the library in an in-memory SQLite database, so the app's selections and sort orders run
 * as written. Before every query the folder is rescanned, as the device's media scanner would:
 * rows of files that are gone are dropped, changed files are read again and new files are added.
 * Genre, artist and album come from the three folders above a file, the title from its name,
 * duration and size from the file (the WAV header). Albums, artists and genres are grouped from
 * the songs. Registered with Robolectric.setupContentProvider(MediaLibraryProvider.class, "media"),
 * then pointed at a folder with setFolder.
 */
public class MediaLibraryProvider extends ContentProvider {

    private static final int MEDIA = 1, MEDIA_ID = 2, ALBUMS = 3, ALBUM_ID = 4, ARTISTS = 5, ARTIST_ID = 6,
            ARTIST_ALBUMS = 7, GENRES = 8, GENRE_ID = 9, GENRE_MEMBERS = 10;
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);

    static {
        // The * takes any volume name and is then ignored, so internal and external URIs all reach
        // the same rows, whereas the device keeps each volume's media apart.
        MATCHER.addURI("media", "*/audio/media", MEDIA);
        MATCHER.addURI("media", "*/audio/media/#", MEDIA_ID);
        MATCHER.addURI("media", "*/audio/albums", ALBUMS);
        MATCHER.addURI("media", "*/audio/albums/#", ALBUM_ID);
        MATCHER.addURI("media", "*/audio/artists", ARTISTS);
        MATCHER.addURI("media", "*/audio/artists/#", ARTIST_ID);
        MATCHER.addURI("media", "*/audio/artists/#/albums", ARTIST_ALBUMS);
        MATCHER.addURI("media", "*/audio/genres", GENRES);
        MATCHER.addURI("media", "*/audio/genres/#", GENRE_ID);
        MATCHER.addURI("media", "*/audio/genres/#/members", GENRE_MEMBERS);
    }

    private SQLiteDatabase db;
    private File folder;

    @Override
    public boolean onCreate() {
        // Nothing outlives the provider: each new one starts with empty tables and fresh ids,
        // unlike the device's library, whose rows and ids persist on disk.
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE artist_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, artist TEXT UNIQUE)");
        db.execSQL("CREATE TABLE album_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, album TEXT, artist_id INTEGER,"
                + " UNIQUE (album, artist_id))");
        db.execSQL("CREATE TABLE genre_ids (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT UNIQUE)");
        db.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT UNIQUE, _display_name TEXT,"
                + " relative_path TEXT, title TEXT, artist TEXT, artist_id INTEGER, album TEXT, album_id INTEGER,"
                + " genre TEXT, genre_id INTEGER, duration INTEGER, _size INTEGER, date_added INTEGER,"
                + " date_modified INTEGER, year INTEGER, track INTEGER, mime_type TEXT, is_music INTEGER DEFAULT 0,"
                + " is_ringtone INTEGER DEFAULT 0, is_alarm INTEGER DEFAULT 0, is_notification INTEGER DEFAULT 0,"
                + " is_podcast INTEGER DEFAULT 0)");
        db.execSQL("CREATE VIEW album_info AS SELECT album_id AS _id, album_id, album, lower(album) AS album_key,"
                + " artist, artist_id, COUNT(*) AS numsongs, MIN(year) AS minyear, MAX(year) AS maxyear"
                + " FROM audio GROUP BY album_id");
        db.execSQL("CREATE VIEW artist_info AS SELECT artist_id AS _id, artist, lower(artist) AS artist_key,"
                + " COUNT(DISTINCT album_id) AS number_of_albums, COUNT(*) AS number_of_tracks FROM audio GROUP BY artist_id");
        db.execSQL("CREATE VIEW genre_info AS SELECT genre_id AS _id, genre AS name FROM audio"
                + " WHERE genre_id IS NOT NULL GROUP BY genre_id");
        db.execSQL("CREATE VIEW genre_members AS SELECT *, _id AS audio_id FROM audio WHERE genre_id IS NOT NULL");
        return true;
    }

    /** The folder whose audio files make up the library. */
    public synchronized void setFolder(File folder) {
        this.folder = folder;
        scan();
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // The device's provider does not scan on query; its media scanner runs apart, so a file
        // copied into the folder shows up here sooner than it would on a device.
        scan();
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        int match = MATCHER.match(uri);
        switch (match) {
            case MEDIA:
            case MEDIA_ID:
                builder.setTables("audio");
                break;
            case ALBUMS:
            case ALBUM_ID:
                builder.setTables("album_info");
                break;
            case ARTISTS:
            case ARTIST_ID:
                builder.setTables("artist_info");
                break;
            case ARTIST_ALBUMS:
                builder.setTables("album_info");
                builder.appendWhere("artist_id = ?");
                break;
            case GENRES:
            case GENRE_ID:
                builder.setTables("genre_info");
                break;
            case GENRE_MEMBERS:
                builder.setTables("genre_members");
                builder.appendWhere("genre_id = ?");
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }
        String id = null;
        if (match == MEDIA_ID || match == ALBUM_ID || match == ARTIST_ID || match == GENRE_ID) {
            id = uri.getLastPathSegment();
            builder.appendWhere("_id = ?");
        } else if (match == ARTIST_ALBUMS || match == GENRE_MEMBERS) {
            id = uri.getPathSegments().get(3);
        }
        Cursor cursor = builder.query(db, projection, selection, withId(id, selectionArgs), null, null, sortOrder);
        cursor.getCount();
        // any change in the library reaches every cursor, as on the device
        cursor.setNotificationUri(getContext().getContentResolver(), Uri.parse("content://media"));
        return cursor;
    }

    /**
     * Adds a row for a file, as the ringtone cutter does. Without a _data path the file goes to
     * relative_path (default Music) in external storage, and is created empty, ready to be written
     * through openOutputStream.
     */
    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        if (MATCHER.match(uri) != MEDIA) {
            throw new UnsupportedOperationException("Insert into " + uri);
        }
        ContentValues row = new ContentValues(values);
        if (!row.containsKey(MediaStore.MediaColumns.DATA)) {
            String dir = row.containsKey(MediaStore.MediaColumns.RELATIVE_PATH)
                    ? row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH) : Environment.DIRECTORY_MUSIC;
            row.put(MediaStore.MediaColumns.DATA, new File(new File(Environment.getExternalStorageDirectory(), dir),
                    row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME)).getAbsolutePath());
        }
        File file = new File(row.getAsString(MediaStore.MediaColumns.DATA));
        try {
            file.getParentFile().mkdirs();
            file.createNewFile();
        } catch (IOException e) {
            throw new IllegalStateException("Can't create " + file, e);
        }
        if (!row.containsKey(MediaStore.MediaColumns.DISPLAY_NAME)) {
            row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
        }
        if (!row.containsKey(MediaStore.MediaColumns.TITLE)) {
            row.put(MediaStore.MediaColumns.TITLE, titleOf(file));
        }
        String artist = row.containsKey(MediaStore.Audio.AudioColumns.ARTIST)
                ? row.getAsString(MediaStore.Audio.AudioColumns.ARTIST) : MediaStore.UNKNOWN_STRING;
        String album = row.containsKey(MediaStore.Audio.AudioColumns.ALBUM)
                ? row.getAsString(MediaStore.Audio.AudioColumns.ALBUM) : MediaStore.UNKNOWN_STRING;
        putGroups(row, null, artist, album);
        putFileFacts(row, file);
        row.put(MediaStore.MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        long id = db.insertWithOnConflict("audio", null, row, SQLiteDatabase.CONFLICT_REPLACE);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    /** Deletes songs and, as the device's library does, their files. */
    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        builder.setTables("audio");
        int match = MATCHER.match(uri);
        if (match != MEDIA && match != MEDIA_ID) {
            throw new UnsupportedOperationException("Delete from " + uri);
        }
        String id = null;
        if (match == MEDIA_ID) {
            id = uri.getLastPathSegment();
            builder.appendWhere("_id = ?");
        }
        Cursor cursor = builder.query(db, new String[]{"_id", "_data"}, selection, withId(id, selectionArgs),
                null, null, null);
        int count = 0;
        while (cursor.moveToNext()) {
            new File(cursor.getString(1)).delete();
            count += db.delete("audio", "_id = ?", new String[]{cursor.getString(0)});
        }
        cursor.close();
        if (count > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // The device's provider accepts updates, such as a new title or the ringtone flags; here
        // any update throws.
        throw new UnsupportedOperationException("The app updates no media rows");
    }

    @Override
    public String getType(Uri uri) {
        // The device returns MIME types here, such as vnd.android.cursor.dir/audio for the media
        // list; this provider names none.
        return null;
    }

    /** Opens a song's file; there is no album art, so its URIs (and any other) are not found. */
    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
        String path = null;
        if (MATCHER.match(uri) == MEDIA_ID) {
            synchronized (this) {
                Cursor cursor = db.rawQuery("SELECT _data FROM audio WHERE _id = ?", new String[]{uri.getLastPathSegment()});
                if (cursor.moveToFirst()) {
                    path = cursor.getString(0);
                }
                cursor.close();
            }
        }
        if (path == null) {
            throw new FileNotFoundException("No file for " + uri);
        }
        return ParcelFileDescriptor.open(new File(path), ParcelFileDescriptor.parseMode(mode));
    }

    /** The arguments of a where clause that starts with the id a URI names (if any). */
    private static String[] withId(String id, String[] selectionArgs) {
        if (id == null) {
            return selectionArgs;
        }
        String[] args = new String[1 + (selectionArgs == null ? 0 : selectionArgs.length)];
        args[0] = id;
        if (selectionArgs != null) {
            System.arraycopy(selectionArgs, 0, args, 1, selectionArgs.length);
        }
        return args;
    }

    /** Brings the rows in line with the files: drops the missing, rereads the changed, adds the new (in path order). */
    private void scan() {
        Set<String> known = new HashSet<>();
        Cursor cursor = db.rawQuery("SELECT _id, _data, _size, date_modified FROM audio", null);
        while (cursor.moveToNext()) {
            File file = new File(cursor.getString(1));
            String[] id = {cursor.getString(0)};
            if (!file.isFile()) {
                db.delete("audio", "_id = ?", id);
            } else {
                known.add(file.getAbsolutePath());
                if (file.length() != cursor.getLong(2) || file.lastModified() / 1000 != cursor.getLong(3)) {
                    ContentValues row = new ContentValues();
                    putFileFacts(row, file);
                    db.update("audio", row, "_id = ?", id);
                }
            }
        }
        cursor.close();
        if (folder != null) {
            addNew(folder, new String[3], known);
        }
    }

    /** Walks dir; above[0..2] hold the genre, artist and album folders met on the way down. */
    private void addNew(File dir, String[] above, Set<String> known) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files);
        for (File file : files) {
            if (file.isDirectory()) {
                String[] next = {above[1], above[2], file.getName()};
                addNew(file, next, known);
            } else if (file.getName().toLowerCase().endsWith(".wav") && !known.contains(file.getAbsolutePath())) {
                ContentValues row = new ContentValues();
                row.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
                row.put(MediaStore.MediaColumns.DISPLAY_NAME, file.getName());
                row.put(MediaStore.MediaColumns.TITLE, titleOf(file));
                row.put(MediaStore.MediaColumns.MIME_TYPE, "audio/x-wav");
                row.put(MediaStore.Audio.AudioColumns.IS_MUSIC, 1);
                // Title, genre, artist and album come from the file and folder names; the device
                // reads them from the tags inside the file instead.
                putGroups(row, above[0], above[1] != null ? above[1] : MediaStore.UNKNOWN_STRING,
                        above[2] != null ? above[2] : MediaStore.UNKNOWN_STRING);
                putFileFacts(row, file);
                row.put(MediaStore.MediaColumns.DATE_ADDED, file.lastModified() / 1000);
                db.insert("audio", null, row);
            }
        }
    }

    private void putGroups(ContentValues row, String genre, String artist, String album) {
        long artistId = idOf("artist_ids", new String[]{"artist"}, new String[]{artist});
        row.put(MediaStore.Audio.AudioColumns.ARTIST, artist);
        row.put(MediaStore.Audio.AudioColumns.ARTIST_ID, artistId);
        row.put(MediaStore.Audio.AudioColumns.ALBUM, album);
        row.put(MediaStore.Audio.AudioColumns.ALBUM_ID,
                idOf("album_ids", new String[]{"album", "artist_id"}, new String[]{album, String.valueOf(artistId)}));
        if (genre != null) {
            row.put(MediaStore.Audio.AudioColumns.GENRE, genre);
            row.put(MediaStore.Audio.AudioColumns.GENRE_ID, idOf("genre_ids", new String[]{"name"}, new String[]{genre}));
        }
    }

    /** The id a name (or album and artist) has in one of the id tables, given on first sight. */
    private long idOf(String table, String[] columns, String[] values) {
        ContentValues row = new ContentValues();
        StringBuilder where = new StringBuilder();
        for (int i = 0; i < columns.length; i++) {
            row.put(columns[i], values[i]);
            where.append(i > 0 ? " AND " : "").append(columns[i]).append(" = ?");
        }
        Cursor cursor = db.query(table, new String[]{"_id"}, where.toString(), values, null, null, null);
        long id = cursor.moveToFirst() ? cursor.getLong(0) : db.insert(table, null, row);
        cursor.close();
        return id;
    }

    private static void putFileFacts(ContentValues row, File file) {
        row.put(MediaStore.MediaColumns.SIZE, file.length());
        row.put(MediaStore.MediaColumns.DATE_MODIFIED, file.lastModified() / 1000);
        row.put(MediaStore.MediaColumns.DURATION, wavDuration(file));
    }

    private static String titleOf(File file) {
        String name = file.getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /** Milliseconds of sound in a WAV file, from its fmt and data chunks; 0 for anything else. */
    static long wavDuration(File file) {
        try (RandomAccessFile in = new RandomAccessFile(file, "r")) {
            byte[] head = new byte[12];
            if (in.length() < 12 || in.read(head) != 12 || !new String(head, 0, 4, "US-ASCII").equals("RIFF")
                    || !new String(head, 8, 4, "US-ASCII").equals("WAVE")) {
                return 0;
            }
            long byteRate = 0;
            byte[] chunk = new byte[8];
            while (in.read(chunk) == 8) {
                String name = new String(chunk, 0, 4, "US-ASCII");
                long size = littleEndian(chunk, 4);
                long start = in.getFilePointer();
                if (name.equals("fmt ")) {
                    byte[] fmt = new byte[12];
                    in.readFully(fmt);
                    byteRate = littleEndian(fmt, 8);
                } else if (name.equals("data")) {
                    long data = Math.min(size, in.length() - start);
                    return byteRate > 0 ? data * 1000 / byteRate : 0;
                }
                in.seek(start + size + (size & 1));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return 0;
    }

    private static long littleEndian(byte[] b, int at) {
        return (b[at] & 0xffL) | (b[at + 1] & 0xffL) << 8 | (b[at + 2] & 0xffL) << 16 | (b[at + 3] & 0xffL) << 24;
    }
}
