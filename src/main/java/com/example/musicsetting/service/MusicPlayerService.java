/*
 * Keeps the player's notification, lock-screen metadata and audio interruptions in step with the
 * shared PlayerManager singleton, and runs the sleep timer. onStartCommand stops the service when
 * no song is current; otherwise it registers a RemoteControlClient once, where supported, and
 * calls showNotification. showNotification builds a small and, where supported, an expanded
 * RemoteViews whose buttons broadcast actions to MusicPlayerReceiver. onCreate subscribes to
 * EventManager and the phone call state and starts a once-a-second check of the sleep preferences,
 * and onDestroy undoes the listeners and clears the remote metadata. Playback state is read from
 * and changed through PlayerManager rather than held here.
 */
package com.example.musicsetting.service;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaMetadataRetriever;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.IBinder;
import android.os.SystemClock;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import androidx.core.app.NotificationCompat;

import app.media.Song;
import app.prefs.FormatUtils;
import app.prefs.PrefsHelper;
import app.prefs.EventManager;
import app.player.PlayerManager;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.activity.MusicMainActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Implements the focus listener so showNotification can pass itself to requestAudioFocus, and the
 * EventManager listener so onCreate can subscribe it to playlist changes.
 */
public class MusicPlayerService extends Service implements AudioManager.OnAudioFocusChangeListener, EventManager.EventListener{

    public AudioManager audioManager;
    public PrefsHelper preferences;
    /**
     * A one-shot flag shared by all instances: ignoreNextFocusChange sets it, and the next
     * onAudioFocusChange resets it to false and returns without acting on that change.
     */
    public static boolean ignoreFocusChange;
    public static boolean bigViewSupported;
    public static boolean mediaControlSupported;

    static {
        // Both flags are computed once at class load. bigViewSupported (API 16+) guards every use
        // of bigView, so the expanded layout is never built or touched on older versions.
        // mediaControlSupported (API 14+) gates the RemoteControlClient setup in onStartCommand.
        bigViewSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN);
        mediaControlSupported = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH);
    }

    public static void ignoreNextFocusChange() {
        ignoreFocusChange = true;
    }
    @Override
    public void onEvent(int eventType, Object... args) {
        if (eventType == app.prefs.EventManager.EVENT_PLAYLIST_CHANGED) {
            Song song = PlayerManager.getInstance().getCurrentSong();
            if (song != null) {
                showNotification(song);
            } else {
                stopSelf();
            }
        }
    }

    @SuppressLint("NewApi")
    public final void showNotification(Song song) {
        try {
            String subName = sanitizeText(song.getArtist());
            String songName = sanitizeText(song.getTitle());
            String displayName = sanitizeText(song.getDisplayName());
            // The builder and the channel created on API 26+ use this same ID, so the two must
            // stay equal.
            final String CHANNEL_ID = "com.guru.audio.bassbooster.equalizer.musicplayer";
            Song songToPlay = PlayerManager.getInstance().getCurrentSong();
            // bigView stays null when expanded views are unsupported, and each later use checks
            // bigViewSupported first.
            RemoteViews smallView, bigView = null;
            smallView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.player_small_notification);
            if (bigViewSupported) {
                bigView = new RemoteViews(getApplicationContext().getPackageName(), R.layout.player_big_notification);
            }
            Intent openNotify = new Intent(this, MusicMainActivity.class);
            openNotify.setAction("openplayer");
            // NEW_TASK is needed to start an activity from a notification. CLEAR_TOP brings an
            // existing MusicMainActivity forward and finishes the activities above it. The
            // "openplayer" action lets the activity tell this launch apart from a normal start.
            openNotify.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            PendingIntent contentIntent = PendingIntent.getActivity(this, 0, openNotify, 0);

            Intent intentAction = new Intent(getApplicationContext(), MusicPlayerReceiver.class);
            intentAction.setAction("com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.close");
            PendingIntent pendingIntentAction = PendingIntent.getBroadcast(getApplicationContext(), 0, intentAction, 0);

            NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID);

            builder.setSmallIcon(R.drawable.image)
                    .setContentIntent(contentIntent)
                    .setCategory("msg");

            // Swiping the notification away fires the same close broadcast that bindControlButtons
            // attaches to the close button.
            builder.setDeleteIntent(pendingIntentAction);
            builder.setVisibility(NotificationCompat.VISIBILITY_PUBLIC);
            builder.setPriority(NotificationCompat.PRIORITY_MIN);
            builder.setColor(getResources().getColor(R.color.bg));
            builder.setContent(smallView);
            builder.setOngoing(true);
            Notification notification = builder.build();
            if (bigViewSupported) {
                // The builder is given only the small view, so the expanded view is assigned on
                // the built Notification instead.
                notification.bigContentView = bigView;
            }
            // Each layout gets its own set of the five click intents, so the buttons work in both
            // the collapsed and the expanded form.
            bindControlButtons(smallView);
            if (bigViewSupported) {
                bindControlButtons(bigView);
            }
            Bitmap bmp = null;
            // When there is no current song, or it yields no bitmap, the album art slot shows the
            // R.drawable.image resource, which is also the small icon.
            if(songToPlay!=null) {
                bmp = songToPlay.loadAlbumArtFallback(MainApplication.instance);
            }
            if (bmp != null) {
                notification.contentView.setImageViewBitmap(R.id.player_album_art, bmp);
                if (bigViewSupported) {
                    notification.bigContentView.setImageViewBitmap(R.id.player_album_art, bmp);
                }
            } else {
                notification.contentView.setImageViewResource(R.id.player_album_art, R.drawable.image);
                if (bigViewSupported) {
                    notification.bigContentView.setImageViewResource(R.id.player_album_art, R.drawable.image);
                }
            }

            // On every refresh the progress bar is hidden and next and previous are shown,
            // whatever the song's place in the playlist.
            notification.contentView.setViewVisibility(R.id.player_progress_bar, View.GONE);
            notification.contentView.setViewVisibility(R.id.player_next, View.VISIBLE);
            notification.contentView.setViewVisibility(R.id.player_previous, View.VISIBLE);

            if (bigViewSupported) {
                notification.bigContentView.setViewVisibility(R.id.player_next, View.VISIBLE);
                notification.bigContentView.setViewVisibility(R.id.player_previous, View.VISIBLE);
                notification.bigContentView.setViewVisibility(R.id.player_progress_bar, View.GONE);
            }

            // Exactly one of play and pause is visible, chosen from PlayerManager's live state.
            // For example, while paused, play is shown and a tap on it sends the ...play broadcast
            // bound in bindControlButtons.
            if (!PlayerManager.getInstance().isPlaying()) {
                notification.contentView.setViewVisibility(R.id.player_pause, View.GONE);
                notification.contentView.setViewVisibility(R.id.player_play, View.VISIBLE);
                if (bigViewSupported) {
                    notification.bigContentView.setViewVisibility(R.id.player_pause, View.GONE);
                    notification.bigContentView.setViewVisibility(R.id.player_play, View.VISIBLE);
                }
            } else {
                notification.contentView.setViewVisibility(R.id.player_pause, View.VISIBLE);
                notification.contentView.setViewVisibility(R.id.player_play, View.GONE);
                if (bigViewSupported) {
                    notification.bigContentView.setViewVisibility(R.id.player_pause, View.VISIBLE);
                    notification.bigContentView.setViewVisibility(R.id.player_play, View.GONE);
                }
            }

            // The slots do not match their ids: player_song_name shows the display name and
            // player_author_name shows the title. player_albumname, present only in the expanded
            // view, shows the artist.
            notification.contentView.setTextViewText(R.id.player_song_name, displayName);
            notification.contentView.setTextViewText(R.id.player_author_name, songName);
            if (bigViewSupported) {
                notification.bigContentView.setTextViewText(R.id.player_song_name, displayName);
                notification.bigContentView.setTextViewText(R.id.player_author_name, songName);
                notification.bigContentView.setTextViewText(R.id.player_albumname, subName);
            }
            // These flags are added to the built notification on top of the builder's
            // setOngoing(true).
            notification.flags |= Notification.FLAG_ONGOING_EVENT;
            notification.flags |= Notification.FLAG_AUTO_CANCEL;

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            // On API 26+ the channel is created only when it is missing, so settings on an
            // existing channel are kept. The service is then made foreground under ID 25. Older
            // versions only post the notification, using the same ID, so repeated refreshes
            // replace one notification instead of stacking new ones.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel notificationChannel = manager.getNotificationChannel(CHANNEL_ID);
                if (notificationChannel == null) {
                    int importance = NotificationManager.IMPORTANCE_LOW;
                    notificationChannel = new NotificationChannel(CHANNEL_ID, "Mp3 Player", importance);
                    notificationChannel.setDescription(" Play the background music");
                    notificationChannel.enableLights(false);
                    notificationChannel.enableVibration(false);
                    notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
                    manager.createNotificationChannel(notificationChannel);
                }
                startForeground(25, notification);
            } else {
                manager.notify(25, notification);
            }
            // remoteControlClient is set only after onStartCommand has registered it, so a refresh
            // that comes from onEvent before then skips the lock-screen metadata. The artist key
            // receives the title and the title key receives the display name. Audio focus is
            // requested again on every refresh.
            if (remoteControlClient != null) {
                RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
                metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_ARTIST, songName);
                metadataEditor.putString(MediaMetadataRetriever.METADATA_KEY_TITLE, displayName);
                if(songToPlay!=null && songToPlay.loadAlbumArt(MainApplication.instance)!=null) {
                    metadataEditor.putBitmap(RemoteControlClient.MetadataEditor.BITMAP_KEY_ARTWORK, songToPlay.loadAlbumArt(MainApplication.instance));
                }
                metadataEditor.apply();
                audioManager.requestAudioFocus(this, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
            }
        }catch (Exception e){e.printStackTrace();}
    }

    /**
     * Replaces "<unknown>" in any letter case, and an empty string, with "unknown", and returns
     * any other text unchanged; for example "<UNKNOWN>" becomes "unknown". Calling
     * equalsIgnoreCase on null throws, and showNotification's try catches it.
     */
    public String sanitizeText(String text) {
        if (text.equalsIgnoreCase("<unknown>") || text.equalsIgnoreCase("")) {
            text = "unknown";
        }
        return text;
    }
    /**
     * All five PendingIntents use request code 0 and differ only by action. The action takes part
     * in intent equality, so the system keeps them as five separate intents rather than merging
     * them into one.
     */
    public void bindControlButtons(final RemoteViews remoteViews) {

        try {
            Intent backIntent = new Intent(getApplicationContext(), MusicPlayerReceiver.class);
            backIntent.setAction("com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.previous");
            PendingIntent backPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, backIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.player_previous, backPendingIntent);

            Intent closeIntent = new Intent(getApplicationContext(), MusicPlayerReceiver.class);
            closeIntent.setAction("com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.close");
            PendingIntent closePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, closeIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.player_close, closePendingIntent);

            Intent pauseIntent = new Intent(getApplicationContext(), MusicPlayerReceiver.class);
            pauseIntent.setAction("com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.pause");
            PendingIntent pausePendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, pauseIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.player_pause, pausePendingIntent);

            Intent nextIntent = new Intent(getApplicationContext(), MusicPlayerReceiver.class);
            nextIntent.setAction("com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.next");
            PendingIntent nextPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, nextIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.player_next, nextPendingIntent);

            Intent playIntent = new Intent(getApplicationContext(), MusicPlayerReceiver.class);
            playIntent.setAction("com.guru.audio.bassbooster.equalizer.musicplayer.musicplayer.play");
            PendingIntent playPendingIntent = PendingIntent.getBroadcast(getApplicationContext(), 0, playIntent, 0);
            remoteViews.setOnClickPendingIntent(R.id.player_play, playPendingIntent);
        }catch (Exception e){e.printStackTrace();}

    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Created on the first onStartCommand of an instance on API 14+, updated by showNotification
     * and released in onDestroy.
     */
    public RemoteControlClient remoteControlClient;
    @Override
    public void onAudioFocusChange(final int focusChange) {
        if (ignoreFocusChange) {
            ignoreFocusChange = false;
            return;
        }
        if (focusChange == AudioManager.AUDIOFOCUS_LOSS) {
            if (PlayerManager.getInstance().isPlayable(PlayerManager.getInstance().getCurrentSong())) {
                if (PlayerManager.getInstance().isPlaying()) {
                    PlayerManager.getInstance().pause();
                }
            }
        }
    }

    /**
     * Kept as a field so onDestroy can unregister this same instance with LISTEN_NONE.
     */
    public PhoneStateListener phoneStateListener;
    /**
     * The sleep timer of the newest instance. It outlives its service, so a timer set before the
     * player was closed still ends on time; the next instance stops it and starts its own.
     */
    public static ScheduledExecutorService scheduler;

    @Override
    public void onCreate() {
        // preferences must be set before the sleep task is scheduled below, because that task
        // first runs with zero delay and reads it at once.
        preferences = new PrefsHelper(getApplicationContext());
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        EventManager.getInstance().addListener(this, EventManager.EVENT_SERVICE_START);
        EventManager.getInstance().addListener(this, EventManager.EVENT_PLAYLIST_CHANGED);
        try {
            phoneStateListener = new PhoneStateListener() {
                // Pauses only when the phone starts ringing and a playable song is playing. Other
                // call states do not pause, and nothing resumes playback after the call.
                public void onCallStateChanged(int state, String incomingNumber) {
                    if (state == TelephonyManager.CALL_STATE_RINGING) {
                        if (PlayerManager.getInstance().isPlayable(PlayerManager.getInstance().getCurrentSong())) {
                            if (PlayerManager.getInstance().isPlaying()) {
                                PlayerManager.getInstance().pause();
                            }
                        }
                    }
                    super.onCallStateChanged(state, incomingNumber);
                }
            };
            // The service may find no TelephonyManager, so null is checked. Any exception from
            // registering is logged and the service carries on without call handling.
            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
        } catch (Exception e) {
            Log.e("tmessages", e.toString());
        }
        // Sleep timer check, once a second
        if (scheduler != null) {
            // shutdown stops further runs of the earlier instance's task, so only one sleep check
            // keeps repeating, but it lets a run already in progress finish.
            scheduler.shutdown();
        }
        scheduler = Executors.newScheduledThreadPool(5);
        scheduler.scheduleAtFixedRate(new Runnable() {
            public void run() {
                long seconds;
                // sleepData holds the deadline in epoch seconds and is compared with the current
                // time in seconds. With a deadline of 1000 and now at 1000, the timer fires. The
                // sleepon flag gates the action, and clearing it after firing makes each timer act
                // once even though the deadline stays in the past.
                seconds = preferences.getLongPref("sleepData");
                long nowSeconds = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());
                if (seconds <= nowSeconds) {
                    if (preferences.getBooleanPref("sleepon")) {
                        // With stopExitPlayer set, the task only broadcasts displayevent.
                        // Otherwise it releases the player through PlayerManager and broadcasts
                        // finish.
                        if (preferences.getBooleanPref("stopExitPlayer")) {
                            sendBroadcast(new Intent("com.guru.audio.bassbooster.equalizer.musicplayer.displayevent"));
                        } else {
                            PlayerManager.getInstance().release(MainApplication.instance, true, true);
                            sendBroadcast(new Intent("com.guru.audio.bassbooster.equalizer.musicplayer.finish"));
                        }
                        preferences.putBooleanPref("sleepon", false);
                        // edt_time is cleared along with sleepon so no stale timer value remains
                        // in the preferences once it has fired.
                        preferences.putStringPref("edt_time", "");
                    }
                }
            }
        }, 0, 1, TimeUnit.SECONDS);
        super.onCreate();
    }

    @SuppressLint("NewApi")
    @Override
    public void onDestroy() {
        super.onDestroy();
        // The metadata is cleared before the client is unregistered, and focus is abandoned. This
        // happens only when onStartCommand created a client.
        if (remoteControlClient != null) {
            RemoteControlClient.MetadataEditor metadataEditor = remoteControlClient.editMetadata(true);
            metadataEditor.clear();
            metadataEditor.apply();
            audioManager.unregisterRemoteControlClient(remoteControlClient);
            audioManager.abandonAudioFocus(this);
        }
        try {
            TelephonyManager mgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
            if (mgr != null) {
                mgr.listen(phoneStateListener, PhoneStateListener.LISTEN_NONE);
            }
        } catch (Exception e) {
            Log.e("tmessages", e.toString());
        }
        // Removing both registrations keeps EventManager from calling onEvent on a destroyed
        // service.
        EventManager.getInstance().removeListener(this, EventManager.EVENT_SERVICE_START);
        EventManager.getInstance().removeListener(this, EventManager.EVENT_PLAYLIST_CHANGED);
    }

    @SuppressLint("NewApi")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        try {
            Song song = PlayerManager.getInstance().getCurrentSong();
            if (song == null) {
                FormatUtils.postToMainThread(new Runnable() {
                    @Override
                    public void run() {
                        stopSelf();
                    }
                });
                return Service.START_STICKY;
            }
            if (mediaControlSupported) {
                ComponentName audioComponent = new ComponentName(getApplicationContext(), MusicPlayerReceiver.class.getName());
                try {
                    // The media button receiver and client are registered once per instance. Later
                    // starts only reapply the transport flags: previous, next, play, pause,
                    // play/pause and stop.
                    if (remoteControlClient == null) {
                        audioManager.registerMediaButtonEventReceiver(audioComponent);
                        Intent mediaButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
                        mediaButtonIntent.setComponent(audioComponent);
                        PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(this, 0, mediaButtonIntent, 0);
                        remoteControlClient = new RemoteControlClient(mediaPendingIntent);
                        audioManager.registerRemoteControlClient(remoteControlClient);
                    }
                    remoteControlClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | RemoteControlClient.FLAG_KEY_MEDIA_NEXT | RemoteControlClient.FLAG_KEY_MEDIA_PLAY | RemoteControlClient.FLAG_KEY_MEDIA_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE | RemoteControlClient.FLAG_KEY_MEDIA_STOP);
                } catch (Exception e) {
                    Log.e("tmessages", e.toString());
                }
            }
            showNotification(song);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return Service.START_STICKY;
    }

    // Schedules a restart of this service one second after the task is removed
    @Override
    public void onTaskRemoved(Intent rootIntent) {
        // The restart uses request code 1 with FLAG_ONE_SHOT. ELAPSED_REALTIME counts from boot
        // and does not wake a sleeping device, so the restart may come later than one second.
        Intent restartServiceIntent = new Intent(getApplicationContext(), this.getClass());
        restartServiceIntent.setPackage(getPackageName());
        PendingIntent restartServicePendingIntent = PendingIntent.getService(getApplicationContext(), 1, restartServiceIntent, PendingIntent.FLAG_ONE_SHOT);
        AlarmManager alarmService = (AlarmManager) getApplicationContext().getSystemService(Context.ALARM_SERVICE);
        alarmService.set(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000, restartServicePendingIntent);
    }

    @Override
    public void onUnusedEvent(Object... args) {

    }
}
