/*
 * Drives the PlayerManager singleton directly, using songs the MediaPlayer shadow knows as
 * 10-second files, and records every event posted through EventManager for later checks. setUp
 * clears both singletons and the static PlayQueue lists so that no state carries over between
 * tests. It registers the recorder before the manager is created, so the events the manager posts
 * from then on are captured. Time moves only when idle advances the main looper, which lets
 * playback progress, end, or apply a seek.
 */
package app.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import app.favorites.db.RecentDatabase;
import app.media.Song;
import app.prefs.EventManager;
import app.prefs.PlayQueue;

import com.example.musicsetting.service.MusicPlayerService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

@RunWith(RobolectricTestRunner.class)
public class PlayerManagerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /** Each posted event as {id, args}. */
    private final ArrayList<Object[]> events = new ArrayList<>();
    /**
     * Stores each event's id together with its argument array.
     */
    private final EventManager.EventListener recorder = (id, args) -> events.add(new Object[]{id, args});
    private PlayerManager player;

    @Before
    public void setUp() {
        // Both singletons are cleared before either is used, so the loop below registers on a new
        // EventManager and the manager created afterwards starts empty.
        PlayerManager.instance = null;
        EventManager.instance = null;
        PlayQueue.queue.clear();
        PlayQueue.shuffleOrder.clear();
        // Depends on the event ids being consecutive ints from EVENT_PLAYBACK_STATE to
        // EVENT_PLAYLIST_CHANGED.
        for (int id = EventManager.EVENT_PLAYBACK_STATE; id <= EventManager.EVENT_PLAYLIST_CHANGED; id++) {
            EventManager.getInstance().addListener(recorder, id);
        }
        player = PlayerManager.getInstance();
    }

    /** A 10 s song whose file the MediaPlayer shadow knows. */
    private static Song song(String name) {
        String path = "/music/" + name + ".mp3";
        // Registers the path with a 10000 ms duration and no preparation delay, so prepare
        // completes at once and a song ends after 10 s of looper time.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(path), new ShadowMediaPlayer.MediaInfo(10000, 0));
        return new Song(name.hashCode(), 1, 2, "artist", name, path, name + ".mp3", "10000");
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    /**
     * Scans from the newest event backwards and returns the arguments of the latest event with
     * this id, or null if none was posted.
     */
    private Object[] lastArgs(int id) {
        for (int i = events.size() - 1; i >= 0; i--) {
            if ((int) events.get(i)[0] == id) {
                return (Object[]) events.get(i)[1];
            }
        }
        return null;
    }

    @Test
    public void playsListFromSongThenPausesAndResumesWhereItStopped() {
        Song a = song("a"), b = song("b");
        // The null entry is an ad slot between the two songs.
        ArrayList<Song> list = new ArrayList<>(Arrays.asList(a, null, b));
        player.playSongs(list, b, 1, -1);

        assertSame(b, player.getCurrentSong());
        assertTrue(player.isPlaying());
        assertEquals(list, PlayQueue.queue);
        assertNotNull(player.equalizer);
        // The song-changed event carries the new song as its first argument.
        assertSame(b, lastArgs(EventManager.EVENT_SONG_CHANGED)[0]);
        assertNotNull(lastArgs(EventManager.EVENT_QUEUE_CHANGED));
        assertNotNull(lastArgs(EventManager.EVENT_SERVICE_START));
        assertNotNull(lastArgs(EventManager.EVENT_PLAYLIST_CHANGED));
        Intent service = shadowOf(app).getNextStartedService();
        assertEquals(MusicPlayerService.class.getName(), service.getComponent().getClassName());
        // Starting a song records it in the recent-plays store and sends a broadcast whose action
        // ends in ".recent".
        assertTrue(new RecentDatabase(app).isRecentlyPlayed(b.getFilePath()));
        assertEquals("com.guru.audio.bassbooster.equalizer.musicplayer.recent",
                shadowOf(app).getBroadcastIntents().get(0).getAction());

        idle(3000);
        // After 3000 ms of a 10000 ms song, the score is 0.3 and playCount is 3.
        assertEquals(0.3f, b.score, 0.01f);
        assertEquals(3, b.playCount);
        assertNotNull(lastArgs(EventManager.EVENT_PROGRESS));

        player.pause();
        assertTrue(player.isPaused());
        // Pausing posts a playback-state event whose second argument is FALSE.
        assertEquals(Boolean.FALSE, lastArgs(EventManager.EVENT_PLAYBACK_STATE)[1]);
        // Two more seconds pass while paused, so the position should stay at 3000.
        idle(2000);

        // Another Song object for the same file is the current song.
        Song sameFile = new Song(0, 1, 2, "artist", "b", b.getFilePath(), "b.mp3", "10000");
        // Being the current song is decided by file path, not by object identity.
        assertTrue(player.isCurrentSong(sameFile));
        // Playing the current song again resumes it instead of restarting, so the position is
        // still 3000.
        player.play(sameFile);
        assertTrue(player.isPlaying());
        assertEquals(3000, player.getPlayer().getCurrentPosition());
    }

    @Test
    public void nextAndPreviousSkipAdSlotsStopAtEndsAndWrapWithRepeat() {
        Song a = song("a"), b = song("b");
        player.playSongs(new ArrayList<>(Arrays.asList(a, null, b)), a, 1, -1);

        // next from a skips the null slot and lands on b; a second next at the end of the list
        // stays on b.
        player.next();
        assertSame(b, player.getCurrentSong());
        player.next();
        assertSame(b, player.getCurrentSong());
        player.previous();
        assertSame(a, player.getCurrentSong());
        player.previous();
        assertSame(a, player.getCurrentSong());

        // With repeatMode 1 the ends wrap: previous from a goes to b, and next from b goes back to
        // a.
        player.repeatMode = 1;
        player.previous();
        assertSame(b, player.getCurrentSong());
        player.next();
        assertSame(a, player.getCurrentSong());
        assertTrue(player.isPlaying());
    }

    @Test
    public void endedSongMovesOnAndTheLastOneStops() {
        Song a = song("a"), b = song("b");
        player.playSongs(new ArrayList<>(Arrays.asList(a, b)), a, 1, -1);

        // 10500 ms is past a's 10000 ms, so a ends and b starts by itself.
        idle(10500);
        assertSame(b, player.getCurrentSong());
        assertTrue(player.isPlaying());

        // Events are cleared so that the FALSE state checked below can only come from b finishing.
        events.clear();
        // b is the last song, so when it ends it stays current and playback stops.
        idle(10500);
        assertSame(b, player.getCurrentSong());
        assertFalse(player.isPlaying());
        assertEquals(Boolean.FALSE, lastArgs(EventManager.EVENT_PLAYBACK_STATE)[1]);
    }

    @Test
    public void shuffleKeepsCurrentSongFirstAndTurningItOffRestoresTheOrder() {
        ArrayList<Song> list = new ArrayList<>();
        for (int i = 0; i < 6; i++) {
            list.add(song("s" + i));
        }
        player.playSongs(list, list.get(3), 1, -1);

        player.shuffleEnabled = true;
        // Shuffling moves the current song, list index 3, to the front and keeps the same six
        // songs, so next plays queue index 1.
        player.shuffleQueue(PlayQueue.queue);
        assertSame(list.get(3), PlayQueue.queue.get(0));
        assertEquals(new HashSet<>(list), new HashSet<>(PlayQueue.queue));
        player.next();
        assertSame(PlayQueue.queue.get(1), player.getCurrentSong());

        player.shuffleEnabled = false;
        // Restores the original order from the saved shuffle order.
        player.applyShuffleOrder(PlayQueue.shuffleOrder);
        assertEquals(list, PlayQueue.queue);

        // With shuffle on, a new list is shuffled and starts at the chosen song.
        player.setShuffleMode(PlayQueue.SHUFFLE_MODE);
        // With shuffle mode set, a new list is shuffled as it starts, and the chosen song leads
        // it.
        player.playSongs(new ArrayList<>(list), list.get(2), 1, -1);
        assertSame(list.get(2), PlayQueue.queue.get(0));
        assertSame(list.get(2), player.getCurrentSong());
    }

    @Test
    public void seeksCurrentSongByFraction() {
        Song a = song("a"), b = song("b");
        player.playSongs(new ArrayList<>(Arrays.asList(a, b)), a, 1, -1);

        // 0.5 of the 10000 ms duration gives 5000; idle(0) runs the posted seek without moving the
        // clock.
        player.seekTo(a, 0.5f);
        idle(0);
        assertEquals(5000, player.getPlayer().getCurrentPosition());
        // b is not the current song, so its seek is ignored and the position stays at 5000.
        player.seekTo(b, 0.9f);
        idle(0);
        assertEquals(5000, player.getPlayer().getCurrentPosition());
    }

    @Test
    public void releaseFreesPlayerPostsResetAndStopsNotification() {
        Song a = song("a");
        player.playSongs(new ArrayList<>(Arrays.asList(a)), a, 1, -1);

        // Release drops the MediaPlayer and the equalizer, posts a reset event and a state event
        // with TRUE, and stops the service.
        player.release(app, true, true);
        assertNull(player.getPlayer());
        assertNull(player.equalizer);
        assertNotNull(lastArgs(EventManager.EVENT_PLAYER_RESET));
        assertEquals(Boolean.TRUE, lastArgs(EventManager.EVENT_PLAYBACK_STATE)[1]);
        assertEquals(MusicPlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // The current song survives the release, and playing it creates a new player.
        player.play(player.getCurrentSong());
        assertTrue(player.isPlaying());
    }
}
