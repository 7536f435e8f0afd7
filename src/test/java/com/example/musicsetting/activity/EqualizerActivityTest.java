/*
 * Drives the equalizer screen end to end and checks that its controls reach the player's Equalizer
 * and PresetReverb, the music stream volume and the saved preferences. Each test starts from a
 * fresh process and library and clears the equalizer state's static fields. It then reaches the
 * screen the way a user would, by tapping the home screen's equalizer icon and building the
 * activity from the intent that tap started. play() starts the queue and fixes the level range, so
 * bar positions map to known millibel levels. The last test clears the statics again partway
 * through, to show that the settings come back from storage.
 */
package com.example.musicsetting.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import app.player.PlayerManager;
import app.prefs.EqualizerState;
import app.prefs.PlayQueue;
import app.prefs.PrefsHelper;
import app.prefs.SongLoader;

@RunWith(RobolectricTestRunner.class)
public class EqualizerActivityTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        PlayerJobsTest.freshProcess(tmp.newFolder("music"));
        newProcess();
    }

    /** What a new process starts with: no player and the equalizer state's defaults. */
    private static void newProcess() {
        // These statics live on between tests in one JVM; if they were not cleared, an earlier
        // test's player or loaded settings would leak into this one.
        PlayerManager.instance = null;
        EqualizerState.settings = null;
        EqualizerState.enabled = false;
        EqualizerState.settingsLoaded = false;
        EqualizerState.savedPreset = 0;
        EqualizerState.savedBandLevels = new int[5];
    }

    /** Plays the library from its first song, on a device whose equalizer runs from -15 to +15 dB. */
    private void play() {
        PlayQueue.startPlayback(app, SongLoader.readSongs(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null));
        // A range of -1500 to 1500 millibels makes each bar run from 0 to 3000, with progress p
        // meaning level p - 1500.
        PlayerManager.getInstance().equalizer.setParameter(new int[]{Equalizer.PARAM_LEVEL_RANGE}, new short[]{-1500, 1500});
    }

    private static EqualizerActivity openEqualizer(MusicMainActivity main) {
        main.findViewById(R.id.img_equalizer).performClick();
        // Builds the equalizer from the very intent the click started, not from a fresh one.
        return Robolectric.buildActivity(EqualizerActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    @Test
    public void barsPresetsReverbVolumeAndSwitchDriveTheEffects() {
        // A song restored at start has no equalizer yet: Reset does nothing.
        PlayQueue.saveCurrentSong(app, SongLoader.readSongs(app, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null).get(1));
        // Song 1 was saved as current before this start, so the home screen restores it without
        // playing it, and no Equalizer exists yet.
        MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        // The test only requires this Reset tap to return without throwing.
        openEqualizer(main).findViewById(R.id.img_refresh).performClick();

        play();
        Equalizer equalizer = PlayerManager.getInstance().equalizer;
        // On a device whose music stream runs to 30, half of it shows as 50%.
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        shadowOf(audio).setStreamMaxVolume(30);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
        EqualizerActivity screen = openEqualizer(main);
        assertEquals("50%", screen.volumeText.getText().toString());
        assertEquals(3000, screen.bandBar2.getMax());
        // Progress 2000 minus 1500 gives 500 millibels on band 1, while the label shows the raw
        // progress.
        screen.bandBar2.setProgress(2000);
        assertEquals(500, equalizer.getBandLevel((short) 1));
        assertEquals("2000", ((TextView) screen.findViewById(R.id.textView2)).getText().toString());

        // Chip 3 ("Dance") is the equalizer's preset 2.
        screen.presetList.findViewHolderForAdapterPosition(3).itemView.performClick();
        assertEquals(2, equalizer.getCurrentPreset());
        // The chip's position is saved, not the preset number.
        assertEquals(3, new PrefsHelper(app).getIntPref("eqPos"));

        screen.findViewById(R.id.lnr_reverb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_large_hall).performClick();
        assertEquals(PresetReverb.PRESET_LARGEHALL, PlayerManager.getInstance().reverb.getPreset());
        // Choosing a reverb leaves the equalizer preset unchanged.
        assertEquals(2, equalizer.getCurrentPreset());
        assertEquals("Large Hall", screen.reverbText.getText().toString());

        screen.volumeBar.setProgress(60);
        // 60% of a 30-step stream is 18.
        assertEquals(18, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        screen.enableSwitch.performClick();
        assertFalse(new PrefsHelper(app).getBooleanPref("eqOn"));
        assertFalse(equalizer.getEnabled());
        assertFalse(screen.bandBar1.isEnabled());

        // Opened again, the screen puts back the chosen preset.
        equalizer.usePreset((short) 0);
        // The preset was just moved to 0, so the check below passes only if opening the screen
        // reapplies the saved one.
        openEqualizer(main);
        assertEquals(2, equalizer.getCurrentPreset());
    }

    @Test
    public void reverbPickedBeforeAnySongPlaysTakesEffectAndShowsOnReopening() {
        MusicMainActivity main = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        openEqualizer(main).findViewById(R.id.lnr_reverb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_plate).performClick();
        // Saved under PRESET as a lowercase name while there is still no player to apply it to.
        assertEquals("plate", new PrefsHelper(app).getStringPref("PRESET"));

        play();
        assertEquals(PresetReverb.PRESET_PLATE, PlayerManager.getInstance().reverb.getPreset());
        assertEquals("Plate", openEqualizer(main).reverbText.getText().toString());
        // Opening the screen must not overwrite the reverb with a default.
        assertEquals(PresetReverb.PRESET_PLATE, PlayerManager.getInstance().reverb.getPreset());
    }

    @Test
    public void settingsOutliveTheProcessAndApplyBeforeTheScreenOpens() {
        ActivityController<MusicMainActivity> main = Robolectric.buildActivity(MusicMainActivity.class).setup();
        play();
        EqualizerActivity first = openEqualizer(main.get());
        // Progress 2500 means 1000 millibels on band 2.
        first.bandBar3.setProgress(2500);
        first.findViewById(R.id.lnr_reverb).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_large_room).performClick();
        first.enableSwitch.performClick();
        // The home screen is paused and stopped, as when the app goes to the background, before
        // the statics are wiped.
        main.pause().stop();

        newProcess();
        MusicMainActivity again = Robolectric.buildActivity(MusicMainActivity.class).setup().get();
        play();
        PlayerManager player = PlayerManager.getInstance();
        assertEquals(1000, player.equalizer.getBandLevel((short) 2));
        assertEquals(PresetReverb.PRESET_LARGEROOM, player.reverb.getPreset());
        assertFalse(player.equalizer.getEnabled());
        EqualizerActivity screen = openEqualizer(again);
        // Runs posted work so the bars show the restored levels before they are read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2500, screen.bandBar3.getProgress());
        assertFalse(screen.enableSwitch.isChecked());
    }
}
