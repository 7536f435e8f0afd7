/*
 * Draws the home-screen player widget and wires its buttons to AudioService. updateAllWidgets
 * builds one RemoteViews per widget id from the layout chosen by the WIDGET preference. It
 * attaches a service PendingIntent to each of the six buttons and an activity intent to the widget
 * body, fills in the current song and play state, and pushes the result. AudioService calls it
 * through updateWidgets after every action, and onUpdate calls it with a null action. Deleting a
 * widget stops AudioService.
 */
package com.example.musicsetting.service;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.util.Log;
import android.view.View;
import android.widget.RemoteViews;

import app.media.Song;
import app.player.PlayerManager;
import app.prefs.PrefsHelper;

import com.example.musicsetting.activity.MusicMainActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

public class AudioWidget extends AppWidgetProvider {

    /**
     * Reads the current song from PlayerManager. With a song, the name line shows the display name
     * with every ".mp3" removed ("Track.mp3" becomes "Track"), and the second line shows "title -
     * artist". Without one, both lines show the app name and the default image. Play/pause
     * visibility then follows isPaused, showing play while paused and pause while playing.
     */
    public static void fillViewsWithData(Context context, RemoteViews remoteViews) {
        final Song song = PlayerManager.getInstance().getCurrentSong();
        if (song != null) {
            remoteViews.setTextViewText(R.id.song_name, song.getDisplayName().replace(".mp3",""));
            remoteViews.setTextViewText(R.id.artist_name, String.format("%s - %s", song.getTitle(),song.getArtist()) );
            setAlbumArt(song.getFilePath(),remoteViews);
        } else {
            remoteViews.setImageViewResource(R.id.album_art_image_view, R.drawable.image);
            remoteViews.setTextViewText(R.id.song_name, context.getString(R.string.app_name));
            remoteViews.setTextViewText(R.id.artist_name, context.getString(R.string.app_name));
        }

        try {
            if (PlayerManager.getInstance().isPaused()) {
                remoteViews.setViewVisibility(R.id.img_pause,View.GONE);
                remoteViews.setViewVisibility(R.id.img_play, View.VISIBLE);
            } else {
                remoteViews.setViewVisibility(R.id.img_pause,View.VISIBLE);
                remoteViews.setViewVisibility(R.id.img_play, View.GONE);
            }
        } catch (Exception e) {
            Log.e("AudioWidget", "fillViewsWithData: " + e.getMessage());
        }
    }

    /**
     * Returns the picture embedded in the audio file, or null when the file has none;
     * decodeByteArray also yields null for bytes it cannot decode, and setAlbumArt treats both
     * nulls the same.
     */
    public static Bitmap loadAlbumArt(String filePath) {
        MediaMetadataRetriever metadataRetriever = new MediaMetadataRetriever();
        metadataRetriever.setDataSource(filePath);
        byte[] img = metadataRetriever.getEmbeddedPicture();
        if (img != null) {
            return BitmapFactory.decodeByteArray(img, 0, img.length);
        } else {
            return null;
        }
    }

    /**
     * Falls back to R.drawable.image whenever no bitmap comes back, so the image view always gets
     * set to something on each redraw.
     */
    public static void setAlbumArt(String filePath, RemoteViews remoteViews) {
        Bitmap bmp = loadAlbumArt(filePath);
        if (bmp != null) {
            remoteViews.setBitmap(R.id.album_art_image_view, "setImageBitmap", bmp);
        } else {
            remoteViews.setImageViewResource(R.id.album_art_image_view, R.drawable.image);
        }
    }

    /**
     * Builds a start-service intent carrying the widget id and the action string that AudioService
     * switches on, and attaches it to the button view matching the action. Only the six action
     * names below are accepted; any other throws.
     */
    public static void setButtonIntent(Context context, int appWidgetId, RemoteViews remoteViews, String action) {
        Intent serviceIntent = new Intent(context, AudioService.class);
        serviceIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, appWidgetId);
        serviceIntent.putExtra("action", action);

        // Each button needs its own request code, otherwise the PendingIntents share extras
        switch (action) {
            case "stop":
                remoteViews.setOnClickPendingIntent(R.id.img_stop,
                        PendingIntent.getService(context, 2, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                break;
            case "next":
                remoteViews.setOnClickPendingIntent(R.id.img_next,
                        PendingIntent.getService(context, 4, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                break;
            case "previous":
                remoteViews.setOnClickPendingIntent(R.id.img_previous,
                        PendingIntent.getService(context, 5, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                break;
            case "play":
                remoteViews.setOnClickPendingIntent(R.id.img_play,
                        PendingIntent.getService(context, 0, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                break;
            case "pause":
                remoteViews.setOnClickPendingIntent(R.id.img_pause,
                        PendingIntent.getService(context, 1, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                break;
            case "shuffle":
                remoteViews.setOnClickPendingIntent(R.id.img_shuffle,
                        PendingIntent.getService(context, 3, serviceIntent, PendingIntent.FLAG_UPDATE_CURRENT));
                break;
            default:
                throw new IllegalStateException("Unexpected value: " + action);
        }
    }

    /**
     * Does nothing for an empty id array. One PrefsHelper serves the whole loop, and the WIDGET
     * preference is read for each widget.
     */
    public static void updateAllWidgets(Context context, AppWidgetManager appWidgetManager, String action, int[] allWidgetIds) {
        PrefsHelper prefsHelper = new PrefsHelper(context);

        for (int widgetId : allWidgetIds) {
            final RemoteViews remoteViews;
            Intent intent = new Intent(context, MusicMainActivity.class);
            intent.setAction("openplayer");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                    Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Tapping the widget body opens MusicMainActivity with action "openplayer". NEW_TASK
            // is needed to start an activity from a non-activity context, and CLEAR_TOP drops
            // activities above an existing instance.
            PendingIntent pendingIntent = PendingIntent.getActivity(context, 0, intent, 0);

            // matches needs the whole preference to equal the pattern: "widget_1" picks
            // app_widget1, "widget_2" picks app_widget2, and any other value picks app_widget3.
            if (prefsHelper.getStringPref("WIDGET").matches("widget_1")) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget1);
                remoteViews.setOnClickPendingIntent(R.id.widget_number, pendingIntent);
            } else if (prefsHelper.getStringPref("WIDGET").matches("widget_2")) {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget2);
                remoteViews.setOnClickPendingIntent(R.id.widget_number, pendingIntent);
            } else {
                remoteViews = new RemoteViews(context.getPackageName(), R.layout.app_widget3);
                remoteViews.setOnClickPendingIntent(R.id.widget_number, pendingIntent);
            }

            // All six buttons are wired on every redraw because each RemoteViews is built from
            // scratch and carries no earlier click handlers.
            setButtonIntent(context, widgetId, remoteViews, "play");
            setButtonIntent(context, widgetId, remoteViews, "pause");
            setButtonIntent(context, widgetId, remoteViews, "shuffle");
            setButtonIntent(context, widgetId, remoteViews, "stop");
            setButtonIntent(context, widgetId, remoteViews, "next");
            setButtonIntent(context, widgetId, remoteViews, "previous");

            fillViewsWithData(context, remoteViews);

            // Runs after fillViewsWithData, so for play, pause, stop and shuffle the requested
            // action decides the visible button, not the paused state read a moment earlier.
            updatePlayPauseButtons(action, remoteViews);

            // Replaces the widget's whole view set with this freshly built one.
            appWidgetManager.updateAppWidget(widgetId, remoteViews);
        }
    }


    /**
     * A null action, as from onUpdate, and previous or next keep the isPaused-based visibility set
     * in fillViewsWithData. Pause and stop show play, play and shuffle show pause, and any other
     * action throws.
     */
    public static void updatePlayPauseButtons(String action, RemoteViews remoteViews) {
        if (action != null) {
            switch (action) {
                case "previous":
                case "next":
                    break;
                case "pause":
                case "stop":
                    remoteViews.setViewVisibility(R.id.img_play, View.VISIBLE);
                    remoteViews.setViewVisibility(R.id.img_pause, View.GONE);
                    break;
                case "play":
                case "shuffle":
                    remoteViews.setViewVisibility(R.id.img_play, View.GONE);
                    remoteViews.setViewVisibility(R.id.img_pause, View.VISIBLE);
                    break;
                default:
                    throw new IllegalStateException("Unexpected value: " + action);
            }
        }
    }

    /**
     * Stopping a service that is not running has no effect, so this is harmless when AudioService
     * was never started.
     */
    public final void stopAudioService(Context context) {
        context.stopService(new Intent(context, AudioService.class));
    }

    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        super.onDeleted(context, appWidgetIds);
        // Removing any one widget stops AudioService, even while other widgets of this provider
        // remain placed.
        stopAudioService(context);
    }



    @Override
    public void onReceive(Context context, Intent intent) {
        // The base class dispatches the standard widget broadcasts to onUpdate, onDeleted,
        // onEnabled and onDisabled.
        super.onReceive(context, intent);
    }

    @Override
    public void onEnabled(Context context) {
    }

    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // With a null action, the play/pause buttons reflect only PlayerManager's paused state.
        updateAllWidgets(context, appWidgetManager, null, appWidgetIds);
    }

    @Override
    public void onDisabled(Context context) {
    }
}
