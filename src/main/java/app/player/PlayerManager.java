/*
 * A lazily created singleton that holds the MediaPlayer, the current song and the shuffle and
 * repeat modes, restored from PlayQueue when first made. It reads and rewrites the static
 * PlayQueue.queue shared with the screens, and finds the current song by a cached index checked
 * against that list, falling back to a search by path. startSong is the only place a file is
 * loaded: it creates the player and effects on first use, prepares synchronously, seeks and
 * starts, then starts the progress task and the service. The effects are rebuilt only along with a
 * new player after release.
 */
package app.player;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.media.audiofx.PresetReverb;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import app.media.EqualizerSettings;
import app.media.Song;
import app.prefs.EqualizerState;
import app.prefs.EventManager;
import app.prefs.PlayQueue;
import app.prefs.SongLoader;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.service.MusicPlayerService;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The one player of the app. It plays the songs of PlayQueue.queue with a single MediaPlayer, so
 * the equalizer, bass boost and reverb stay on one audio session until the player is released.
 * Every change is posted through EventManager with the current song first and a Boolean second
 * (true only when the player was released); EVENT_PLAYLIST_CHANGED follows each one so that
 * MusicPlayerService redraws the notification.
 */
public class PlayerManager implements MediaPlayer.OnCompletionListener {

	public static PlayerManager instance = null;

	public MediaPlayer player;
	/**
	 * True only between a successful prepare and the next reset or release; play and seekTo use it
	 * to decide whether the loaded file can be acted on directly.
	 */
	public boolean prepared;
	/**
	 * Its score also serves as the resume fraction (0 to 1) that play and seekTo use.
	 */
	public Song currentSong;
	/**
	 * Where currentSong was found in the queue last; checked before use, as screens change the
	 * queue.
	 */
	public int currentIndex = -1;
	/**
	 * 1: next and previous wrap around at the ends of the queue; 0: they stop there.
	 */
	public int repeatMode;
	public boolean shuffleEnabled;

	public Equalizer equalizer;
	public BassBoost bassBoost;
	public PresetReverb reverb;

	/**
	 * Main-looper handler, so progress updates run on the UI thread.
	 */
	public Handler handler = new Handler(Looper.getMainLooper());
	/**
	 * While playing, once a second: the played fraction goes into the song's score and the
	 * played seconds into its playCount, which the screens show.
	 */
	public Runnable progressTask = new Runnable() {
		@Override
		public void run() {
			if (isPlaying()) {
				// Example: at 90,000 ms of a 180,000 ms song, score becomes 0.5 and playCount 90.
				currentSong.score = (float) player.getCurrentPosition() / player.getDuration();
				currentSong.playCount = player.getCurrentPosition() / 1000;
				EventManager.getInstance().postEvent(EventManager.EVENT_PROGRESS, currentSong, false);
				// Reposts itself only while playing, so a pause ends the loop and startProgress
				// begins it again.
				handler.postDelayed(this, 1000);
			}
		}
	};

	public static PlayerManager getInstance() {
		if (instance == null) {
			instance = new PlayerManager();
		}
		return instance;
	}

	/**
	 * Starts from the state PlayQueue saved: the song (at its saved progress) and the modes.
	 */
	public PlayerManager() {
		Context context = MainApplication.instance;
		currentSong = PlayQueue.loadCurrentSong(context);
		if (currentSong != null) {
			// The saved progress goes into score, so the first play of this song resumes there
			// through startSong.
			currentSong.score = PlayQueue.getSavedProgress(context);
		}
		repeatMode = PlayQueue.getSavedRepeatMode(context);
		shuffleEnabled = PlayQueue.getSavedShuffleMode(context);
	}

	public Song getCurrentSong() {
		return currentSong;
	}

	public MediaPlayer getPlayer() {
		return player;
	}

	public boolean isPlaying() {
		return player != null && player.isPlaying();
	}

	public boolean isPaused() {
		// Also true when there is no player or it has stopped, not only after pause.
		return !isPlaying();
	}

	/**
	 * Songs are matched by file path, as every screen loads its own Song objects.
	 */
	public boolean isCurrentSong(Song song) {
		return song != null && currentSong != null && TextUtils.equals(song.getFilePath(), currentSong.getFilePath());
	}

	public boolean isPlayable(Song song) {
		return song != null;
	}

	/**
	 * Resumes the song where it stopped if it is the current one; any other song starts from the
	 * beginning.
	 */
	public void play(Song song) {
		if (song == null) {
			return;
		}
		// Example: pause at 40% and play the same song, and prepared is still true, so it resumes
		// in place. After release, prepared is false and startSong starts it at the 0.4 kept in
		// score.
		if (prepared && isCurrentSong(song)) {
			player.start();
			startProgress();
			postChange(EventManager.EVENT_PLAYBACK_STATE, false);
		} else {
			startSong(song, isCurrentSong(song) ? currentSong.score : 0);
		}
	}

	/**
	 * Makes the list the queue and plays it from the given song. A new list is shuffled when
	 * shuffle is on; the queue itself (passed by the queue screen) keeps its order. The two ints
	 * are always 1 and -1 and are not read.
	 */
	public void playSongs(ArrayList<Song> songs, Song start, int unused, int unusedIndex) {
		currentSong = start;
		// Identity test: passing the queue itself skips the clear, which would otherwise empty the
		// very list being copied.
		if (songs != PlayQueue.queue) {
			PlayQueue.queue.clear();
			PlayQueue.queue.addAll(songs);
			// currentSong was set to start above, so shuffleQueue moves the start song to the
			// front.
			if (shuffleEnabled) {
				shuffleQueue(PlayQueue.queue);
			}
		}
		// indexOf uses equals; when it gives -1, indexOfCurrent later falls back to a search by
		// path.
		currentIndex = PlayQueue.queue.indexOf(start);
		EventManager.getInstance().postEvent(EventManager.EVENT_QUEUE_CHANGED, start, false);
		// Always starts from the beginning, even when start was already the current song.
		startSong(start, 0);
	}

	/**
	 * Plays the song from the queue, adding it at the end first when it is not there.
	 */
	public void addToQueue(Song song) {
		if (!PlayQueue.queue.contains(song)) {
			PlayQueue.queue.add(song);
		}
		// Passing the queue itself keeps its order and contents; only the index and the playing
		// song change.
		playSongs(PlayQueue.queue, song, 1, -1);
	}

	public void pause() {
		if (isPlaying()) {
			player.pause();
			postChange(EventManager.EVENT_PLAYBACK_STATE, false);
		}
	}

	/**
	 * Releases the player and its effects; the current song and the queue stay, so play starts
	 * the song again. notify posts the reset, stopService removes the notification.
	 */
	public void release(Context context, boolean notify, boolean stopService) {
		if (player != null) {
			// The effects go with the player because they are bound to its audio session.
			player.release();
			player = null;
			prepared = false;
			releaseEffects();
		}
		if (notify) {
			// The reset and the state change below are the only posts in this class that carry
			// true.
			EventManager.getInstance().postEvent(EventManager.EVENT_PLAYER_RESET, currentSong, true);
			postChange(EventManager.EVENT_PLAYBACK_STATE, true);
		}
		if (stopService) {
			context.stopService(new Intent(context, MusicPlayerService.class));
		}
	}

	public void next() {
		step(1);
	}

	public void previous() {
		step(-1);
	}

	/**
	 * Moves one song forward (1) or back (-1) in the queue, over the null ad slots. At an end
	 * it wraps around with repeat on and stays put with repeat off. Returns whether it moved.
	 */
	public boolean step(int direction) {
		ArrayList<Song> queue = PlayQueue.queue;
		// -1 when the current song is not in the queue, so a forward step begins at index 0.
		int i = indexOfCurrent();
		// At most size moves, so a queue holding only null slots ends the loop instead of cycling
		// forever.
		for (int n = 0; n < queue.size(); n++) {
			i += direction;
			if (i < 0 || i >= queue.size()) {
				if (repeatMode != 1) {
					return false;
				}
				// Example: in a queue of 4 with the current song at 3, a forward step with repeat
				// makes i 4, which wraps to 0.
				i = direction > 0 ? 0 : queue.size() - 1;
			}
			if (queue.get(i) != null) {
				currentIndex = i;
				startSong(queue.get(i), 0);
				return true;
			}
		}
		return false;
	}

	public int indexOfCurrent() {
		ArrayList<Song> queue = PlayQueue.queue;
		// Identity comparison: an index left stale by a queue change falls through to the path
		// search.
		if (currentIndex >= 0 && currentIndex < queue.size() && queue.get(currentIndex) == currentSong) {
			return currentIndex;
		}
		for (int i = 0; i < queue.size(); i++) {
			if (isCurrentSong(queue.get(i))) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * A song that ends moves the queue on; after the last one (repeat off) the player stops.
	 */
	@Override
	public void onCompletion(MediaPlayer mp) {
		// step already starts and posts the next song, so only the stop case needs its own post.
		if (!step(1)) {
			postChange(EventManager.EVENT_PLAYBACK_STATE, false);
		}
	}

	/**
	 * Seeks the current song to a fraction (0 to 1) of its length. A song that is not loaded yet
	 * (after a restart) keeps the fraction and starts there.
	 */
	public void seekTo(Song song, float fraction) {
		if (!isCurrentSong(song)) {
			return;
		}
		// Stored even when prepared, so score holds the fraction until the progress task next
		// overwrites it.
		currentSong.score = fraction;
		if (prepared) {
			// Example: fraction 0.25 on a 200,000 ms song seeks to 50,000 ms.
			player.seekTo((int) (player.getDuration() * fraction));
		}
	}

	/**
	 * Shuffles the list in place and puts the current song first, so every other song is still
	 * ahead. The order before is kept in PlayQueue.shuffleOrder.
	 */
	public void shuffleQueue(ArrayList<Song> songs) {
		// Copy taken before the shuffle, so turning shuffle off can put this order back.
		PlayQueue.shuffleOrder = new ArrayList<>(songs);
		Collections.shuffle(songs);
		// remove uses equals; when currentSong is not in the list, nothing moves to the front.
		if (songs.remove(currentSong)) {
			songs.add(0, currentSong);
		}
		// The cached index no longer matches after reordering; -1 makes indexOfCurrent search by
		// path.
		currentIndex = -1;
		EventManager.getInstance().postEvent(EventManager.EVENT_QUEUE_CHANGED, currentSong, false);
	}

	/**
	 * With shuffle on, shuffles the queue; with it off, puts back the given order when the queue
	 * still holds the same songs.
	 */
	public void applyShuffleOrder(ArrayList<Song> order) {
		ArrayList<Song> queue = PlayQueue.queue;
		if (shuffleEnabled) {
			shuffleQueue(queue);
		} else if (order.size() == queue.size() && order.containsAll(queue)) {
			queue.clear();
			queue.addAll(order);
			currentIndex = -1;
			EventManager.getInstance().postEvent(EventManager.EVENT_QUEUE_CHANGED, currentSong, false);
		}
	}

	public void setShuffleMode(boolean shuffle) {
		shuffleEnabled = shuffle;
		// Turning shuffle on reshuffles at once; turning it off restores the order saved by the
		// last shuffle.
		applyShuffleOrder(PlayQueue.shuffleOrder);
	}

	public boolean hasQueue() {
		return !PlayQueue.queue.isEmpty();
	}

	/**
	 * Fills the queue with every song on the device. Nothing is posted: there may be no current
	 * song yet, which the screens' redraw needs; playing the queue posts the change.
	 */
	public void createQueue() {
		PlayQueue.queue.clear();
		// Reads the device's external audio library into the shared queue.
		PlayQueue.queue.addAll(SongLoader.readSongs(MainApplication.instance, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null));
		currentIndex = -1;
	}

	public ArrayList<Song> getQueue() {
		return PlayQueue.queue;
	}

	/**
	 * Loads the song into the player and starts it at the fraction. A song that plays is recorded
	 * in the recent list and shown in the notification of MusicPlayerService.
	 */
	public void startSong(Song song, float fraction) {
		Context context = MainApplication.instance;
		currentSong = song;
		try {
			// Created here on first use, or again after release has set it to null.
			if (player == null) {
				player = new MediaPlayer();
				player.setOnCompletionListener(this);
				createEffects();
			}
			// reset returns a reused player to the idle state, which setDataSource requires.
			player.reset();
			prepared = false;
			player.setDataSource(song.getFilePath());
			// Synchronous prepare blocks the calling thread while the file is opened.
			player.prepare();
			prepared = true;
			// Example: fraction 0 seeks to the start, while a saved 0.4 on a 150,000 ms song seeks
			// to 60,000 ms.
			player.seekTo((int) (player.getDuration() * fraction));
			player.start();
			startProgress();
			PlayQueue.recordPlayed(context, song);
			context.startService(new Intent(context, MusicPlayerService.class));
			EventManager.getInstance().postEvent(EventManager.EVENT_SERVICE_START, song, false);
		} catch (Exception e) {
			e.printStackTrace();
			player.reset();
		}
		// Posted whether or not the load worked, so the screens still show the new current song.
		postChange(EventManager.EVENT_SONG_CHANGED, false);
	}

	/**
	 * Devices without an effect throw here; that effect and the ones after it stay null. New
	 * effects take the saved equalizer state, so playback sounds as the equalizer screen left it.
	 */
	public void createEffects() {
		try {
			// All three attach to this player's session id, which is why they are remade only with
			// a new player.
			equalizer = new Equalizer(0, player.getAudioSessionId());
			bassBoost = new BassBoost(0, player.getAudioSessionId());
			reverb = new PresetReverb(0, player.getAudioSessionId());
			applyEqualizerState();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * The hand-set bands (savedPreset 0) or the chosen preset, then the bass strength and the
	 * reverb preset, which EqualizerSettings keeps in its reverbPreset and bassStrength slots in
	 * that order, and on/off.
	 */
	public void applyEqualizerState() {
		EqualizerSettings settings = EqualizerState.settings;
		if (settings != null) {
			if (EqualizerState.savedPreset == 0) {
				// Stops at the shorter of the device's band count and the saved array, so a
				// mismatch never indexes past either.
				for (short i = 0; i < equalizer.getNumberOfBands() && i < EqualizerState.savedBandLevels.length; i++) {
					equalizer.setBandLevel(i, (short) EqualizerState.savedBandLevels[i]);
				}
			} else {
				// savedPreset is shifted by one because 0 means the hand-set bands; a saved 3
				// selects the equalizer's preset 2.
				equalizer.usePreset((short) (EqualizerState.savedPreset - 1));
			}
			bassBoost.setStrength(settings.getReverbPreset());
			reverb.setPreset(settings.getBassStrength());
		}
		// Applied even without saved settings, so the on/off switch always takes effect.
		equalizer.setEnabled(EqualizerState.enabled);
		bassBoost.setEnabled(EqualizerState.enabled);
		reverb.setEnabled(EqualizerState.enabled);
	}

	/**
	 * Keeps the reverb preset where the 3D knob keeps it, and applies it when there is a reverb;
	 * without one, the next song's effects take it.
	 */
	public void setReverbPreset(short preset) {
		EqualizerState.savedReverbPreset = preset;
		EqualizerState.settings.setBassStrength(preset);
		if (reverb != null) {
			reverb.setPreset(preset);
			reverb.setEnabled(EqualizerState.enabled);
		}
	}

	public void releaseEffects() {
		if (equalizer != null) {
			equalizer.release();
		}
		if (bassBoost != null) {
			bassBoost.release();
		}
		if (reverb != null) {
			reverb.release();
		}
		// Nulled so that setReverbPreset and release see no effect until the next player creates
		// them.
		equalizer = null;
		bassBoost = null;
		reverb = null;
	}

	public void startProgress() {
		// Removing first keeps a single task queued, so progress is posted once a second and not
		// twice.
		handler.removeCallbacks(progressTask);
		handler.post(progressTask);
	}

	public void postChange(int event, boolean released) {
		EventManager.getInstance().postEvent(event, currentSong, released);
		EventManager.getInstance().postEvent(EventManager.EVENT_PLAYLIST_CHANGED, currentSong, released);
	}
}
