/*
 * Builds a small music library on disk and makes it playable under Robolectric. writeLibrary lays
 * out four silent WAV files through writeWav, which writes a minimal RIFF/PCM header by hand.
 * install registers MediaLibraryProvider under the media store authority, reads each song's path
 * and duration back through a query, and hands every pair to ShadowMediaPlayer. install announces
 * only what the query returns, so it must run after the files exist.
 */
package com.example.musicsetting;

import android.database.Cursor;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import standin.media.MediaLibraryProvider;

/**
 * The device's music for the start and the tests: a few small WAV files in Genre/Artist/Album/Title.wav
 * layout, the media library stand-in over a folder, and each of its songs known to Robolectric's
 * MediaPlayer (by its path, with its duration) so that it plays.
 */
public final class TestMusic {

    /** Rock/Alpha/First/Dawn (2 s), Rock/Alpha/Second/Noon (3 s), Jazz/Beta/Blue/Night (1 s) and Dusk (4 s), modified a minute apart in that order. */
    public static File writeLibrary(File dir) throws IOException {
        String[] songs = {"Rock/Alpha/First/Dawn.wav", "Rock/Alpha/Second/Noon.wav", "Jazz/Beta/Blue/Night.wav", "Jazz/Beta/Blue/Dusk.wav"};
        int[] seconds = {2, 3, 1, 4};
        for (int i = 0; i < songs.length; i++) {
            File file = new File(dir, songs[i]);
            writeWav(file, seconds[i] * 1000);
            // A fixed epoch-millisecond base plus 60 000 ms per index gives a strict modification
            // order, with Dawn oldest and Dusk newest.
            file.setLastModified(1_700_000_000_000L + i * 60_000L);
        }
        return dir;
    }

    /** A silent WAV file of the given length: 8 kHz, 8 bits, mono, so 8 bytes a millisecond. */
    public static void writeWav(File file, int ms) throws IOException {
        // Creates the Genre/Artist/Album folders that the path names.
        file.getParentFile().mkdirs();
        int data = ms * 8;
        try (OutputStream out = new FileOutputStream(file)) {
            out.write("RIFF".getBytes("US-ASCII"));
            // The RIFF size counts everything after its own 8 bytes, which is 36 header bytes plus
            // the data: a 2 s song has 16 000 data bytes, so 16 036.
            out.write(le(36 + data));
            out.write("WAVEfmt ".getBytes("US-ASCII"));
            out.write(le(16));
            // PCM format 1 and one channel; the next two fields are the sample rate and the byte
            // rate, which are equal because each sample is one byte.
            out.write(new byte[]{1, 0, 1, 0});
            out.write(le(8000));
            out.write(le(8000));
            out.write(new byte[]{1, 0, 8, 0});
            out.write("data".getBytes("US-ASCII"));
            out.write(le(data));
            byte[] silence = new byte[data];
            // Unsigned 8-bit PCM is silent at its midpoint 0x80, not at zero.
            java.util.Arrays.fill(silence, (byte) 0x80);
            out.write(silence);
        }
    }

    /** Registers the media library over folder and every song in it with the MediaPlayer shadow. */
    public static void install(File folder) {
        MediaLibraryProvider provider = Robolectric.setupContentProvider(MediaLibraryProvider.class, MediaStore.AUTHORITY);
        provider.setFolder(folder);
        // The query goes through the app's content resolver, so the provider must already point at
        // the folder.
        Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.DURATION}, null, null, null);
        while (cursor.moveToNext()) {
            // The provider's duration becomes the shadow's media length, with no preparation
            // delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cursor.getString(0)),
                    new ShadowMediaPlayer.MediaInfo(cursor.getInt(1), 0));
        }
        cursor.close();
    }

    private static byte[] le(int v) {
        // Little-endian order: 8000 (0x1F40) is written as 0x40, 0x1F, 0, 0.
        return new byte[]{(byte) v, (byte) (v >> 8), (byte) (v >> 16), (byte) (v >> 24)};
    }
}
