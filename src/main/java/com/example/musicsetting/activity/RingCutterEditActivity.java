/*
 * On creation the source is resolved to a path and parsed once with a dry-run cut to learn its
 * length; the activity closes if that fails. Two seek bars in milliseconds bound the part and push
 * each other so the start stays at or before the end, and any move stops playback. Play runs a
 * MediaPlayer from the start mark while partEndWatcher polls for the end mark, and stopPart is the
 * only place that releases the player. Saving asks for a name, inserts a MediaStore row and
 * streams the same cut into it.
 */
package com.example.musicsetting.activity;

import android.app.Dialog;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;

import app.dialog.SaveRingtoneDialogFragment;
import app.media.Song;
import app.prefs.UiUtils;

/**
 * Ringtone cutter opened by the "trim" entries and the ringtone maker list. It shows the song,
 * lets the user choose a start and an end, plays that part, and saves it under the name asked by
 * SaveRingtoneDialogFragment as a new ringtone in MediaStore, which then becomes the phone's
 * ringtone. MP3 files are cut at whole frames, WAV files at whole samples under a new header.
 */
public class RingCutterEditActivity extends AppCompatActivity {

    /**
     * The resolved path of the audio being cut. Every read of the source, the save included, goes
     * back to this file.
     */
    public String sourcePath;
    /**
     * Set once in onCreate. It picks the saved file's extension and MIME type, while cut checks
     * the file's content again on its own.
     */
    public boolean wavSource;
    /**
     * Both bars hold milliseconds, with their max set to the source's duration. The start bar sets
     * the part's first frame or sample and the end bar its limit.
     */
    public SeekBar startBar;
    public SeekBar endBar;
    public TextView startText;
    public TextView endText;
    public Button playButton;
    /**
     * Not null only while a part plays. The play button uses this to choose between play and stop.
     */
    public MediaPlayer player;
    /**
     * Bound to the looper of the thread that builds the activity, which is where partEndWatcher
     * runs.
     */
    public Handler handler = new Handler();
    /** Stops the part being played once the player passes the chosen end. */
    public Runnable partEndWatcher = new Runnable() {
        @Override
        public void run() {
            // Runs every 50 ms while a part plays. It also ends playback when the player has
            // stopped by itself, for example at the end of the file.
            if (player != null) {
                // Positions are in ms: with the end at 30000 it stops on the first check at or
                // past 30000, up to about 50 ms late.
                if (!player.isPlaying() || player.getCurrentPosition() >= endBar.getProgress()) {
                    stopPart();
                } else {
                    handler.postDelayed(this, 50);
                }
            }
        }
    };

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FILE_PATH is a file path from most callers and a display name from a few.
        sourcePath = resolvePath(getIntent().getStringExtra("FILE_PATH"));
        long durationMs;
        try {
            // A missing FILE_PATH makes new File throw, and the catch below turns that into the
            // same toast and finish.
            wavSource = isWav(new File(sourcePath));
            // Dry run: with a null stream nothing is written, but the whole file is parsed. An
            // unreadable or unsupported file therefore fails here, before any view is built, and
            // the return value gives the length in ms.
            durationMs = cut(new File(sourcePath), 0, 0, null);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(this, "This file can't be cut.", Toast.LENGTH_SHORT).show();
            // The return is needed so that the layout and listeners are never set up for a
            // rejected file.
            finish();
            return;
        }
        setContentView(R.layout.activity_ring_cutter_edit);

        ImageView artView = findViewById(R.id.img_cutter_art);
        // Loads the art for the FILE_AlbumID extra, which is 0 when absent; the placeholder
        // drawable shows while it loads.
        Glide.with(this)
                .load(UiUtils.getAlbumArtUri(getIntent().getLongExtra("FILE_AlbumID", 0)))
                .placeholder(R.drawable.image)
                .into(artView);
        ((TextView) findViewById(R.id.txt_cutter_title)).setText(new File(sourcePath).getName());
        ((TextView) findViewById(R.id.txt_cutter_artist)).setText(getIntent().getStringExtra("FILE_Artist"));

        startText = findViewById(R.id.txt_cutter_start);
        endText = findViewById(R.id.txt_cutter_end);
        startBar = findViewById(R.id.seek_cutter_start);
        endBar = findViewById(R.id.seek_cutter_end);
        startBar.setMax((int) durationMs);
        endBar.setMax((int) durationMs);
        SeekBar.OnSeekBarChangeListener rangeListener = new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The start never passes the end: moving one past the other pushes it along.
                if (seekBar == startBar && progress > endBar.getProgress()) {
                    // setProgress calls this listener again for the other bar, which then finds
                    // the order kept and only refreshes the labels. Example: moving the start to
                    // 40000 with the end at 30000 moves the end to 40000.
                    endBar.setProgress(progress);
                } else if (seekBar == endBar && progress < startBar.getProgress()) {
                    startBar.setProgress(progress);
                }
                startText.setText("Start " + UiUtils.formatTime(startBar.getProgress()));
                endText.setText("End " + UiUtils.formatTime(endBar.getProgress()));
                // Any change to either mark stops a playing part, so playback never runs on old
                // bounds.
                stopPart();
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        };
        startBar.setOnSeekBarChangeListener(rangeListener);
        endBar.setOnSeekBarChangeListener(rangeListener);
        // Set after the listener is attached, so the labels get their first text. The start stays
        // 0, which makes the whole file the default part. stopPart runs here before playButton is
        // found, and its null check allows that.
        endBar.setProgress((int) durationMs);

        playButton = findViewById(R.id.btn_cutter_play);
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (player != null) {
                    stopPart();
                } else {
                    playPart();
                }
            }
        });
        findViewById(R.id.btn_cutter_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                askNameAndSave();
            }
        });
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases the player when the screen leaves the foreground; the part does not resume when
        // the screen returns.
        stopPart();
    }

    /** Returns the given path if it names a file, else the path MediaStore holds for that display name. */
    public String resolvePath(String pathOrName) {
        // A null value or a path to an existing file is returned unchanged. Only otherwise is the
        // value treated as a display name.
        if (pathOrName == null || new File(pathOrName).isFile()) {
            return pathOrName;
        }
        // Only the DATA column is read. If several rows share the display name, the first row the
        // provider returns wins.
        Cursor cursor = getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Media.DATA}, MediaStore.Audio.Media.DISPLAY_NAME + "=?",
                new String[]{pathOrName}, null);
        if (cursor == null) {
            return pathOrName;
        }
        try {
            // With no match the input is returned as it was, and onCreate's dry run then fails on
            // it.
            return cursor.moveToFirst() ? cursor.getString(0) : pathOrName;
        } finally {
            cursor.close();
        }
    }

    public void playPart() {
        try {
            // In the shown code this is reached only from the play button when player is null, so
            // a live player is never overwritten.
            player = new MediaPlayer();
            player.setDataSource(sourcePath);
            // prepare blocks the main thread until the source is ready, and seekTo then moves to
            // the start mark in ms.
            player.prepare();
            player.seekTo(startBar.getProgress());
            player.start();
            playButton.setText("Stop");
            // The watcher runs at once and then schedules itself again every 50 ms.
            handler.post(partEndWatcher);
        } catch (IOException e) {
            e.printStackTrace();
            // Releases the half-made player and resets the button, so the next press starts over.
            stopPart();
            Toast.makeText(this, "This file can't be played.", Toast.LENGTH_SHORT).show();
        }
    }

    public void stopPart() {
        // The watcher is removed first so that a pending run never reaches a released player. With
        // no player and no button, the call does nothing more.
        handler.removeCallbacks(partEndWatcher);
        if (player != null) {
            player.release();
            player = null;
        }
        if (playButton != null) {
            playButton.setText("Play");
        }
    }

    public void askNameAndSave() {
        // Equal marks would give an empty part, so they are turned away here; for example, start
        // 5000 and end 5000 shows the toast.
        if (endBar.getProgress() <= startBar.getProgress()) {
            Toast.makeText(this, "Choose an end after the start.", Toast.LENGTH_SHORT).show();
            return;
        }
        // Playback stops before the dialog opens, so no part is still playing while the file is
        // written.
        stopPart();
        SaveRingtoneDialogFragment saveDialog = new SaveRingtoneDialogFragment(
                new SaveRingtoneDialogFragment.SaveRingtoneListener() {
                    @Override
                    public void onSave(View v, Dialog d, String name) {
                        try {
                            Song ringtone = new Song();
                            // ContentUris.parseId takes the row id from the new Uri. That id is
                            // the only field set on the Song handed to setAsRingtone.
                            ringtone.songId = (int) ContentUris.parseId(saveCut(name));
                            d.dismiss();
                            // As the set-as-ringtone entries do: without the write-settings
                            // grant the user is sent to grant it, and the saved part stays in
                            // the library.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                                    && !Settings.System.canWrite(RingCutterEditActivity.this)) {
                                Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                intent.setData(Uri.parse("package:" + getPackageName()));
                                startActivity(intent);
                            } else {
                                UiUtils.setAsRingtone(ringtone, RingCutterEditActivity.this);
                            }
                            // After a successful save the activity closes, whether or not the
                            // ringtone was set.
                            finish();
                        } catch (IOException e) {
                            e.printStackTrace();
                            Toast.makeText(RingCutterEditActivity.this, "The ringtone could not be saved.",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onCancel(View v, Dialog d) {
                        d.dismiss();
                    }
                });
        Bundle args = new Bundle();
        String name = new File(sourcePath).getName();
        // The suggested name drops the last extension: "My Song.mp3" gives "My Song", "a.b.mp3"
        // gives "a.b", and a name without a dot is kept whole.
        args.putString("filename", name.contains(".") ? name.substring(0, name.lastIndexOf('.')) : name);
        saveDialog.setArguments(args);
        saveDialog.show(getSupportFragmentManager(), "save_ringtone");
    }

    /**
     * Writes the chosen part as a new ringtone in MediaStore and returns its row. The dialog's
     * name always ends in ".mp3"; a part of a WAV file is named ".wav" instead.
     */
    public Uri saveCut(String name) throws IOException {
        // Only a trailing ".mp3" is replaced: "tone.mp3" becomes "tone.wav".
        String fileName = wavSource ? name.replaceAll("\\.mp3$", ".wav") : name;
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
        // The title is the file name without its extension: "tone.wav" gives "tone".
        values.put(MediaStore.MediaColumns.TITLE, fileName.substring(0, fileName.lastIndexOf('.')));
        values.put(MediaStore.MediaColumns.MIME_TYPE, wavSource ? "audio/x-wav" : "audio/mpeg");
        values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
        File file = null;
        // From Android 10 the provider picks the file under Ringtones and the bytes go through
        // openOutputStream. On earlier versions the app writes the file itself, at the path stored
        // in DATA.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_RINGTONES);
        } else {
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_RINGTONES);
            dir.mkdirs();
            file = new File(dir, fileName);
            values.put(MediaStore.MediaColumns.DATA, file.getAbsolutePath());
            // Any earlier row for the same path is removed before the insert, so the new row is
            // the only one pointing at the file being overwritten.
            getContentResolver().delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{file.getAbsolutePath()});
        }
        Uri uri = getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (uri == null) {
            throw new IOException("MediaStore did not take " + fileName);
        }
        // file is set only on the pre-Android 10 branch, so it selects the direct file stream
        // there and the provider's stream otherwise.
        OutputStream out = file != null ? new FileOutputStream(file) : getContentResolver().openOutputStream(uri);
        if (out == null) {
            throw new IOException("No stream for " + uri);
        }
        // try-with-resources flushes and closes the buffered stream, and the stream under it, even
        // when cut throws.
        try (OutputStream buffered = new BufferedOutputStream(out)) {
            // The marks are read from the bars at save time, in ms.
            cut(new File(sourcePath), startBar.getProgress(), endBar.getProgress(), buffered);
        }
        return uri;
    }

    public static boolean isWav(File source) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(source, "r")) {
            // A file shorter than 12 bytes is never WAV. Otherwise bytes 0 to 3 must read RIFF and
            // bytes 8 to 11 WAVE, while the size in bytes 4 to 7 is not checked.
            byte[] head = new byte[12];
            return in.length() >= 12 && in.read(head) == 12 && text(head, 0).equals("RIFF")
                    && text(head, 8).equals("WAVE");
        }
    }

    /**
     * Writes the part of source from startMs up to endMs to out (when out isn't null) and returns
     * the duration of the whole source in ms. A WAV file is cut at whole samples and gets a new
     * header; anything else is read as MPEG audio and cut at whole frames.
     */
    public static long cut(File source, long startMs, long endMs, OutputStream out) throws IOException {
        // isWav runs again here, so the choice follows the file's content, not its name.
        return isWav(source) ? cutWav(source, startMs, endMs, out) : cutMp3(source, startMs, endMs, out);
    }

    public static long cutWav(File source, long startMs, long endMs, OutputStream out) throws IOException {
        try (RandomAccessFile in = new RandomAccessFile(source, "r")) {
            byte[] fmt = null;
            long dataStart = -1;
            long dataSize = 0;
            byte[] chunk = new byte[8];
            // Chunks begin after the 12-byte RIFF header. Each has a 4-byte id and a 4-byte
            // little-endian size, and the walk stops when fewer than 8 bytes remain.
            for (long pos = 12; pos + 8 <= in.length(); ) {
                in.seek(pos);
                in.readFully(chunk);
                long size = littleEndian(chunk, 4, 4);
                if (text(chunk, 0).equals("fmt ")) {
                    // The fmt body is kept whole, so the output header repeats it byte for byte,
                    // any extra fields included.
                    fmt = new byte[(int) size];
                    in.readFully(fmt);
                } else if (text(chunk, 0).equals("data")) {
                    dataStart = pos + 8;
                    // A declared size larger than the bytes actually present is trimmed to what
                    // the file holds. The first data chunk ends the walk, so a fmt chunk placed
                    // after it is never found.
                    dataSize = Math.min(size, in.length() - dataStart);
                    break;
                }
                // Odd-sized chunks carry one pad byte, so a size of 17 moves pos on by 8 + 17 + 1
                // = 26.
                pos += 8 + size + (size & 1);
            }
            // The byte rate and block align are read at offsets 8 and 12, so the fmt body must be
            // at least 16 bytes, and a data chunk must exist.
            if (fmt == null || fmt.length < 16 || dataStart < 0) {
                throw new IOException("Not a WAV file with format and data: " + source);
            }
            long byteRate = littleEndian(fmt, 8, 4);
            int blockAlign = (int) littleEndian(fmt, 12, 2);
            // Both values are divisors below, so zero is turned away here instead of being divided
            // by.
            if (byteRate == 0 || blockAlign == 0) {
                throw new IOException("WAV file without a byte rate: " + source);
            }
            if (out != null) {
                // Ms marks become byte offsets, rounded down to whole sample frames and capped at
                // the data size. Example: 44100 Hz 16-bit stereo has byteRate 176400 and
                // blockAlign 4, so startMs 1500 gives 264600, already a multiple of 4.
                long from = Math.min(dataSize, startMs * byteRate / 1000 / blockAlign * blockAlign);
                long to = Math.min(dataSize, endMs * byteRate / 1000 / blockAlign * blockAlign);
                // A reversed range yields an empty data chunk instead of a negative length.
                long length = Math.max(0, to - from);
                out.write("RIFF".getBytes("US-ASCII"));
                // The RIFF size counts everything after its own field: "WAVE" (4 bytes), the fmt
                // header (8) and body, the data header (8), and the samples.
                writeLittleEndian(out, 4 + 8 + fmt.length + 8 + length);
                out.write("WAVEfmt ".getBytes("US-ASCII"));
                writeLittleEndian(out, fmt.length);
                out.write(fmt);
                out.write("data".getBytes("US-ASCII"));
                writeLittleEndian(out, length);
                in.seek(dataStart + from);
                byte[] buffer = new byte[8192];
                // Copies in 8 KB pieces until length bytes are written or the file ends.
                for (long left = length; left > 0; ) {
                    int read = in.read(buffer, 0, (int) Math.min(buffer.length, left));
                    if (read < 0) {
                        break;
                    }
                    out.write(buffer, 0, read);
                    left -= read;
                }
            }
            // Returns the duration of the whole data chunk, whatever the marks: 1764000 bytes at
            // byteRate 176400 gives 10000 ms.
            return dataSize * 1000 / byteRate;
        }
    }

    /** Kbit/s by bitrate index, for MPEG-1 and for MPEG-2/2.5 Layer III. */
    private static final int[][] MP3_BITRATES = {
            {0, 32, 40, 48, 56, 64, 80, 96, 112, 128, 160, 192, 224, 256, 320},
            {0, 8, 16, 24, 32, 40, 48, 56, 64, 80, 96, 112, 128, 144, 160}};
    /** Hz by sample rate index, for MPEG-1, MPEG-2 and MPEG-2.5. */
    private static final int[][] MP3_RATES = {{44100, 48000, 32000}, {22050, 24000, 16000}, {11025, 12000, 8000}};

    /**
     * Copies the Layer III frames that start between startMs and endMs. The ID3 tags are left out,
     * and so is a leading Xing/Info frame, whose frame count would be wrong for the part.
     */
    public static long cutMp3(File source, long startMs, long endMs, OutputStream out) throws IOException {
        byte[] data;
        try (RandomAccessFile in = new RandomAccessFile(source, "r")) {
            // The whole file is read into memory, with its length cast to int, so the parse works
            // on one byte array.
            data = new byte[(int) in.length()];
            in.readFully(data);
        }
        int pos = 0;
        // A leading ID3v2 tag is skipped. Its size is four 7-bit bytes, so size bytes 0, 0, 2, 1
        // give 2 × 128 + 1 = 257 and audio starts at 10 + 257 = 267, or 10 bytes later when flag
        // bit 0x10 of byte 5 is set.
        if (data.length >= 10 && text(data, 0).startsWith("ID3")) {
            pos = 10 + ((data[6] & 0x7f) << 21 | (data[7] & 0x7f) << 14 | (data[8] & 0x7f) << 7 | (data[9] & 0x7f))
                    + ((data[5] & 0x10) != 0 ? 10 : 0);
        }
        // The sum of frame durations is kept as a double so the fractional ms of each frame add
        // up; it is cast to long only on return.
        double elapsedMs = 0;
        // Only the very first valid frame is checked for a Xing/Info tag.
        boolean first = true;
        boolean found = false;
        while (pos + 4 <= data.length) {
            int header = (data[pos] & 0xff) << 24 | (data[pos + 1] & 0xff) << 16 | (data[pos + 2] & 0xff) << 8 | (data[pos + 3] & 0xff);
            int version = (header >> 19) & 3;
            int layer = (header >> 17) & 3;
            int bitrateIndex = (header >> 12) & 15;
            int rateIndex = (header >> 10) & 3;
            // Anything that is not a plausible Layer III header moves on one byte, so the scan
            // finds its way back through junk or trailing tags. All 11 sync bits must be set, the
            // version may not be 1, the layer bits must be 1, and bitrate index 0 or 15 and rate
            // index 3 are turned away.
            if ((header & 0xFFE00000) != 0xFFE00000 || version == 1 || layer != 1
                    || bitrateIndex == 0 || bitrateIndex == 15 || rateIndex == 3) {
                pos++;
                continue;
            }
            boolean mpeg1 = version == 3;
            // Version 3 selects row 0 (MPEG-1), 2 selects row 1 (MPEG-2) and 0 selects row 2
            // (MPEG-2.5).
            int rate = MP3_RATES[mpeg1 ? 0 : version == 2 ? 1 : 2][rateIndex];
            int samples = mpeg1 ? 1152 : 576;
            // Frame bytes are samples / 8 × kbit/s × 1000 / rate, plus the padding bit. Example:
            // MPEG-1 at 128 kbit/s and 44100 Hz gives 144 × 128 × 1000 / 44100 = 417, or 418 with
            // padding.
            int length = samples / 8 * MP3_BITRATES[mpeg1 ? 0 : 1][bitrateIndex] * 1000 / rate + ((header >> 9) & 1);
            if (pos + length > data.length) {
                // A frame cut short by the end of the file stops the scan and is not copied.
                break;
            }
            boolean mono = ((header >> 6) & 3) == 3;
            // The Xing/Info tag sits right after the 4-byte header and the side information. That
            // is 17 or 32 bytes for MPEG-1 and 9 or 17 bytes otherwise, mono taking the smaller
            // size.
            int tag = pos + 4 + (mpeg1 ? (mono ? 17 : 32) : (mono ? 9 : 17));
            boolean infoFrame = first && tag + 4 <= data.length
                    && (text(data, tag).startsWith("Xing") || text(data, tag).startsWith("Info"));
            // Cleared after the first valid frame, so a later frame that happens to hold those
            // letters counts as audio.
            first = false;
            if (!infoFrame) {
                // A frame is written when its start time lies in [startMs, endMs). With out null,
                // only the duration is added up.
                if (out != null && elapsedMs >= startMs && elapsedMs < endMs) {
                    out.write(data, pos, length);
                }
                // Each frame lasts samples / rate: 1152 samples at 44100 Hz is about 26.12 ms, so
                // 383 frames come to just over 10000 ms.
                elapsedMs += samples * 1000.0 / rate;
                found = true;
            }
            // A skipped Xing/Info frame still moves pos past its bytes.
            pos += length;
        }
        if (!found) {
            // A file with no valid frame, such as one that is neither MPEG audio nor WAV, fails
            // here, which makes onCreate close the activity.
            throw new IOException("No MPEG audio frames in " + source);
        }
        return (long) elapsedMs;
    }

    private static String text(byte[] bytes, int offset) {
        StringBuilder s = new StringBuilder();
        // Reads up to four bytes as Latin-1 characters and stops early at the array's end, so a
        // short tail compares unequal instead of throwing.
        for (int i = offset; i < offset + 4 && i < bytes.length; i++) {
            s.append((char) (bytes[i] & 0xff));
        }
        return s.toString();
    }

    private static long littleEndian(byte[] bytes, int offset, int count) {
        long value = 0;
        // Builds the value from the last byte backwards, so the first byte is the lowest: bytes 01
        // 02 give 0x0201 = 513.
        for (int i = count - 1; i >= 0; i--) {
            value = value << 8 | (bytes[offset + i] & 0xff);
        }
        return value;
    }

    private static void writeLittleEndian(OutputStream out, long value) throws IOException {
        // Always writes four bytes, lowest first, as every RIFF size field here needs.
        for (int i = 0; i < 4; i++) {
            out.write((int) (value >> (8 * i)) & 0xff);
        }
    }
}
