/*
 * Listeners are kept per event id in the order they were added. postEvent moves to the main thread
 * when it needs to, then calls each listener's onEvent with the args unchanged, so a listener must
 * know which argument types its event carries.
 */
package app.prefs;

import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * In-process event bus. Listeners register per event id; postEvent calls them on the main thread:
 * at once when posted there, else as soon as the main thread takes the post. PlayerManager posts
 * every event, always with the current song first and, for the state events, a Boolean second.
 */
public class EventManager {

	public static final int EVENT_PLAYBACK_STATE = 1;
	public static final int EVENT_SONG_CHANGED = 2;
	public static final int EVENT_QUEUE_CHANGED = 3;
	public static final int EVENT_PROGRESS = 4;
	public static final int EVENT_PLAYER_RESET = 5;
	public static final int EVENT_SERVICE_START = 6;
	public static final int EVENT_PLAYLIST_CHANGED = 7;

	/**
	 * Created on the first getInstance call and kept for the life of the process.
	 */
	public static EventManager instance = null;

	public HashMap<Integer, ArrayList<EventListener>> listeners = new HashMap<>();

	public static EventManager getInstance() {
		if (instance == null) {
			instance = new EventManager();
		}
		return instance;
	}

	/**
	 * The list for an id is created on first use. Adding the same listener twice for one id keeps
	 * a single entry, while one listener may join several ids.
	 */
	public void addListener(EventListener listener, int event) {
		ArrayList<EventListener> list = listeners.get(event);
		if (list == null) {
			list = new ArrayList<>();
			listeners.put(event, list);
		}
		if (!list.contains(listener)) {
			list.add(listener);
		}
	}

	/**
	 * Removing from an id that was never used, or removing a listener that is not present, does
	 * nothing.
	 */
	public void removeListener(EventListener listener, int event) {
		ArrayList<EventListener> list = listeners.get(event);
		if (list != null) {
			list.remove(listener);
		}
	}

	/**
	 * Calls a copy of the list, so a listener may remove itself while the event is delivered.
	 */
	public void postEvent(int event, Object... args) {
		// Off the main thread the whole call is posted again with the same args, so listeners may
		// touch views. The listener lookup happens only when that post runs.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			FormatUtils.postToMainThread(() -> postEvent(event, args));
			return;
		}
		ArrayList<EventListener> list = listeners.get(event);
		if (list == null) {
			return;
		}
		// Listeners run one after another on the main thread, in the order they were added.
		for (EventListener listener : new ArrayList<>(list)) {
			listener.onEvent(event, args);
		}
	}

	public interface EventListener {
		void onEvent(int event, Object... args);

		/**
		 * Both defaults do nothing and postEvent never calls them, so an implementation only has
		 * to write onEvent.
		 */
		default void onEventFired(Object... args) {
		}

		default void onUnusedEvent(Object... args) {
		}
	}
}
