/*
 * Checks the ring cutter: a cut WAV saved as the phone's ringtone, the save question closed when
 * the screen turns, and the static cut method on an MP3. Test audio is built byte by byte into
 * buffers and written into a temporary folder, so each expected output byte can be worked out by
 * hand. The saved ringtone is read back through the content resolver from the URI that
 * RingtoneManager reports as the default.
 */
package com.example.musicsetting.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.SeekBar;

import com.example.musicsetting.TestMusic;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Arrays;

import app.dialog.SaveRingtoneDialogFragment;

@RunWith(RobolectricTestRunner.class)
public class RingCutterEditActivityTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Little-endian, the byte order of WAV's integer fields; a new buffer starts zero-filled,
     * which gives the padding bytes.
     */
    private static ByteBuffer le(int size) {
        return ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
    }

    /**
     * Writes the bytes to a new file in the test's folder, closing the stream before the file is
     * handed on.
     */
    private File write(String name, byte[] bytes) throws Exception {
        File file = folder.newFile(name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        }
        return file;
    }

    @Test
    public void savesTheChosenPartOfAWavAsTheRingtone() throws Exception {
        // One second of 8 kHz mono 16-bit PCM, with an odd-sized chunk (and its pad byte) before the data.
        byte[] fmt = le(16).putShort((short) 1).putShort((short) 1).putInt(8000).putInt(16000)
                .putShort((short) 2).putShort((short) 16).array();
        // 16000 bytes of 16-bit mono at 8000 samples a second is exactly one second, and the fmt
        // chunk's byte rate of 16000 is 8000 × 2.
        byte[] data = new byte[16000];
        for (int i = 0; i < data.length; i++) {
            // The i * 7 pattern makes each byte differ from its neighbours, so a cut taken from
            // the wrong offset shows up in the comparison.
            data[i] = (byte) (i * 7);
        }
        // RIFF header 12, fmt chunk 8 + 16, LIST chunk 8 + 3 bytes plus one pad byte, data chunk 8
        // + 16000.
        ByteBuffer wav = le(12 + 8 + 16 + 8 + 4 + 8 + data.length);
        // The RIFF size counts everything after its own 8-byte header.
        wav.put("RIFF".getBytes()).putInt(wav.capacity() - 8).put("WAVE".getBytes());
        wav.put("fmt ".getBytes()).putInt(16).put(fmt);
        // The LIST chunk declares 3 bytes but takes 4, so a reader that skips only the declared
        // size lands one byte short of the data chunk.
        wav.put("LIST".getBytes()).putInt(3).put(new byte[4]);
        wav.put("data".getBytes()).putInt(data.length).put(data);
        File source = write("song.wav", wav.array());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingCutterEditActivity.class)
                .putExtra("FILE_PATH", source.getPath()).putExtra("FILE_Artist", "Artist")
                .putExtra("FILE_AlbumID", 3L);
        RingCutterEditActivity activity = Robolectric.buildActivity(RingCutterEditActivity.class, intent)
                .setup().get();
        ((SeekBar) activity.findViewById(R.id.seek_cutter_end)).setProgress(750);
        ((SeekBar) activity.findViewById(R.id.seek_cutter_start)).setProgress(250);
        // Save first asks for a name in a dialog fragment tagged "save_ringtone"; idling lets that
        // fragment be added.
        activity.findViewById(R.id.btn_cutter_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SaveRingtoneDialogFragment dialog = (SaveRingtoneDialogFragment)
                activity.getSupportFragmentManager().findFragmentByTag("save_ringtone");
        // The suggested name is the file's name without its extension.
        assertEquals("song", dialog.nameInput.getText().toString());
        dialog.nameInput.setText("tone");
        dialog.saveButton.performClick();

        // Saving closes the cutter and makes the new file the default ringtone.
        assertTrue(activity.isFinishing());
        Uri ringtone = RingtoneManager.getActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE);
        try (Cursor row = activity.getContentResolver().query(ringtone, null, null, null, null)) {
            row.moveToFirst();
            // The stored name gets the .wav extension back, and the row is marked as a ringtone.
            assertEquals("tone.wav", row.getString(row.getColumnIndexOrThrow(MediaStore.MediaColumns.DISPLAY_NAME)));
            assertEquals(1, row.getInt(row.getColumnIndexOrThrow(MediaStore.Audio.AudioColumns.IS_RINGTONE)));
        }
        // 250..750 ms is bytes 4000..12000 of the data, under a new 44-byte header.
        ByteArrayOutputStream saved = new ByteArrayOutputStream();
        try (InputStream in = activity.getContentResolver().openInputStream(ringtone)) {
            // Reads one byte at a time until read returns -1.
            for (int b = in.read(); b >= 0; b = in.read()) {
                saved.write(b);
            }
        }
        ByteBuffer cut = ByteBuffer.wrap(saved.toByteArray()).order(ByteOrder.LITTLE_ENDIAN);
        // 44 header bytes plus the 8000 chosen data bytes: the LIST chunk is not carried over.
        assertEquals(44 + 8000, cut.capacity());
        byte[] head = new byte[44];
        cut.get(head);
        // A plain 44-byte header around the same fmt body, where 36 + 8000 is the RIFF size,
        // everything after the first 8 bytes.
        ByteBuffer expected = le(44).put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes())
                .putInt(16).put(fmt).put("data".getBytes()).putInt(8000);
        assertArrayEquals(expected.array(), head);
        byte[] part = new byte[8000];
        cut.get(part);
        // copyOfRange's end is exclusive, so this compares exactly the 8000 chosen bytes.
        assertArrayEquals(Arrays.copyOfRange(data, 4000, 12000), part);
    }

    @Test
    public void turningThePhoneWhileTheNameIsAskedClosesTheQuestion() throws Exception {
        File source = folder.newFile("song.wav");
        TestMusic.writeWav(source, 1000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RingCutterEditActivity.class)
                .putExtra("FILE_PATH", source.getPath()).putExtra("FILE_Artist", "Artist");
        ActivityController<RingCutterEditActivity> cutter = Robolectric.buildActivity(RingCutterEditActivity.class, intent).setup();
        // The question is opened first, and idling adds its fragment before the turn.
        cutter.get().findViewById(R.id.btn_cutter_save).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Configuration turned = new Configuration(cutter.get().getResources().getConfiguration());
        turned.orientation = Configuration.ORIENTATION_LANDSCAPE;
        cutter.configurationChange(turned);
        shadowOf(Looper.getMainLooper()).idle();
        // The answer would go to the screen that is gone, so the question closes; Save asks it again.
        assertNull(cutter.get().getSupportFragmentManager().findFragmentByTag("save_ringtone"));
    }

    @Test
    public void cutsAnMp3AtWholeFramesLeavingOutTagsAndTheInfoFrame() throws Exception {
        // MPEG-1 Layer III, 128 kbit/s, 44.1 kHz: 417-byte frames of 1152 samples (26.12 ms).
        ByteBuffer mp3 = ByteBuffer.allocate(30 + 101 * 417);
        // An ID3v2 header whose last size byte gives a 20-byte body, followed by that body: the 30
        // bytes that open the allocation.
        mp3.put("ID3".getBytes()).put(new byte[]{3, 0, 0, 0, 0, 0, 20}).put(new byte[20]);
        // This buffer keeps ByteBuffer's default big-endian order, so putInt writes the four
        // header bytes in file order; the first frame holds "Info" 36 bytes in and is padded to
        // 417 bytes.
        mp3.putInt(0xFFFB9000).put(new byte[32]).put("Info".getBytes()).put(new byte[417 - 40]);
        for (int i = 0; i < 100; i++) {
            // Each audio frame carries its index i in the byte after its header, so byte 4 of any
            // frame in the output names it.
            mp3.putInt(0xFFFB9000).put((byte) i).put(new byte[417 - 5]);
        }
        File source = write("song.mp3", mp3.array());
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        // 2612 equals the 100 audio frames at 26.12 ms each.
        assertEquals(2612, RingCutterEditActivity.cut(source, 1000, 2000, out));

        // Frames 39 (starting at 1018.8 ms) to 76 (1985.3 ms).
        byte[] cut = out.toByteArray();
        // Frame 38 starts at 992.6 ms, before the start, and frame 77 at 2011.4 ms, past the end,
        // so 38 whole frames of 417 bytes are written.
        assertEquals(38 * 417, cut.length);
        assertEquals(39, cut[4]);
        assertEquals(76, cut[37 * 417 + 4]);
    }
}
