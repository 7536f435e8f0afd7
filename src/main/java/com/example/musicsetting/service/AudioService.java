/*
 * Bridges system and widget events to the shared PlayerManager singleton. onCreate hooks a
 * call-state listener. Each start command lazily registers one RemoteControlClient whose
 * media-button PendingIntent targets MusicPlayerReceiver, then applies the widget action.
 * onDestroy undoes both registrations. Every playback change goes through
 * PlayerManager.getInstance(); this service holds only the AudioManager, the listener and the
 * client, which live from onCreate to onDestroy. After an action runs, updateWidgets redraws every
 * AudioWidget so its buttons match that action.
 */
package com.example.musicsetting.service;

import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import app.player.PlayerManager;
import app.prefs.FormatUtils;
import app.prefs.PlayQueue;

/**
 * Started service that keeps the lock-screen RemoteControlClient alive, pauses playback on an
 * incoming call, and turns widget button actions into PlayerManager calls. It requests no audio
 * focus: MusicPlayerService holds it and pauses playback on its permanent loss. Binding is not
 * supported.
 */
public class AudioService extends Service implements AudioManager.OnAudioFocusChangeListener {

    public static final String TAG = AudioService.class.getSimpleName();
    /**
     * One-shot skip switch shared by every instance: when it is set, the next onAudioFocusChange
     * call only clears it and returns, so exactly one focus event is ignored.
     */
    public static boolean ignoreFocusChange = false;
    /**
     * Fetched in onCreate; onStartCommand and onDestroy both rely on it being set by then.
     */
    public AudioManager audioManager;
    /**
     * Kept as a field so onDestroy can pass the same object to listen with LISTEN_NONE and detach
     * it.
     */
    public PhoneStateListener phoneStateListener;
    /**
     * Null until the first start command that finds a current song, and non-null afterwards. That
     * blocks a second registration and tells onDestroy there is something to unregister.
     */
    public RemoteControlClient remoteControlClient;

    /**
     * Redraws every placed AudioWidget with the given action; the action only decides whether play
     * or pause stays visible, see AudioWidget.updatePlayPauseButtons.
     */
    public void updateWidgets(String action) {
        AppWidgetManager manager = AppWidgetManager.getInstance(this);
        AudioWidget.updateAllWidgets(this, manager, action,
                manager.getAppWidgetIds(new ComponentName(this, AudioWidget.class)));
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {
        if (ignoreFocusChange) {
            ignoreFocusChange = false;
            return;
        }
        // Only a permanent loss pauses. Transient and duck losses fall through untouched, as does
        // a loss while nothing playable is current or playback is already paused.
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS
                && PlayerManager.getInstance().isPlayable(PlayerManager.getInstance().getCurrentSong())
                && !PlayerManager.getInstance().isPaused()) {
            PlayerManager.getInstance().pause();
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        try {
            // Pauses only on the ringing state; offhook and idle pass through, so nothing in this
            // service resumes playback after the call.
            phoneStateListener = new PhoneStateListener() {
                @Override
                public void onCallStateChanged(int state, String incomingNumber) {
                    if (state == TelephonyManager.CALL_STATE_RINGING
                            && PlayerManager.getInstance().isPlayable(PlayerManager.getInstance().getCurrentSong())
                            && !PlayerManager.getInstance().isPaused()) {
                        PlayerManager.getInstance().pause();
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
            // When getSystemService gives null, no listener is registered and the service still
            // starts; any exception in this block is only logged, leaving the service running
            // without call handling.
            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            Log.e("tmessages", e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Only a client created in onStartCommand is torn down. editMetadata(true) starts from
        // empty, so clear and apply wipe the lock-screen metadata before the client is
        // unregistered.
        if (remoteControlClient != null) {
            RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
            metadataEditor.clear();
            metadataEditor.apply();
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            audioManager.abandonAudioFocus(this);
        }
        try {
            // LISTEN_NONE with the same listener object stops call-state callbacks once the
            // service is gone.
            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            Log.e("tmessages", e.toString());
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Without a current song there is nothing to control, so the service stops itself.
        // stopSelf is posted to the main thread rather than called inline, and START_STICKY is
        // returned without touching the client or the widgets.
        if (PlayerManager.getInstance().getCurrentSong() == null) {
            FormatUtils.postToMainThread(new Runnable() {
                @Override
                public void run() {
                    stopSelf();
                }
            });
            return START_STICKY;
        }

        ComponentName remoteComponentName = new ComponentName(getApplicationContext(), MusicPlayerReceiver.class.getName());
        try {
            // The client is built once per service instance; later start commands reuse it and
            // only refresh its flags. The media button receiver is registered first, and the
            // PendingIntent the client wraps targets that same MusicPlayerReceiver component.
            if (remoteControlClient == null) {
                audioManager.registerMediaButtonEventReceiver(remoteComponentName);
                Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                mediaButtonIntent.setComponent(remoteComponentName);
                PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                audioManager.registerRemoteControlClient(remoteControlClient);
            }
            // Advertises six transport keys, the same set MusicPlayerReceiver switches on; a
            // failure anywhere in this block is logged and the action below still runs.
            remoteControlClient.setTransportControlFlags(
                    RemoteControlClient.FLAG_KEY_MEDIA_PLAY |
                            RemoteControlClient.FLAG_KEY_MEDIA_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
                            RemoteControlClient.FLAG_KEY_MEDIA_STOP |
                            RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS |
                            RemoteControlClient.FLAG_KEY_MEDIA_NEXT);
        } catch (Exception e) {
            Log.e("tmessages", e.toString());
        }

        // A start without an "action" extra stops the service, and so do an action the switch
        // does not know and a sticky restart, which brings no intent.
        if (intent != null && intent.hasExtra("action")) {
            String action = intent.getStringExtra("action");
            Log.d(TAG, action);
            switch (action) {
                case "play": {
                    PlayerManager.getInstance().play(PlayerManager.getInstance().getCurrentSong());
                    break;
                }
                case "pause": {
                    PlayerManager.getInstance().pause();
                    break;
                }
                case "stop": {
                    PlayerManager.getInstance().release(getApplicationContext(), true, true);
                    break;
                }
                case "next": {
                    // Next only advances while playing. When paused, the song stays and nothing is
                    // recorded, though the widgets are still redrawn. After advancing, the new
                    // current song is recorded in PlayQueue.
                    if (!PlayerManager.getInstance().isPaused()) {
                        PlayerManager.getInstance().next();
                        PlayQueue.recordPlayed(getApplicationContext(), PlayerManager.getInstance().getCurrentSong());
                    }
                    break;
                }
                case "previous": {
                    PlayerManager.getInstance().previous();
                    break;
                }
                case "shuffle": {
                    // Always sets PlayQueue.SHUFFLE_MODE, so pressing shuffle again does not
                    // switch it off.
                    PlayerManager.getInstance().setShuffleMode(PlayQueue.SHUFFLE_MODE);
                    break;
                }
                default:
                    stopSelf();
            }
            updateWidgets(action);
        } else {
            stopSelf();
        }

        // A known action leaves the service running and returns whatever the base Service returns.
        return super.onStartCommand(intent, flags, startId);
    }

}
