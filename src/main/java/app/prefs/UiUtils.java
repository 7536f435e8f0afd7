/*
 * Assorted UI helpers: a short bounce on a view, ad-slot spacing for lists, album-art URIs,
 * conversions between playback position, percent and formatted time, hiding the keyboard, setting
 * a song as the ringtone, sharing song files, and opening a bottom sheet at full screen height.
 * Every method is static. Besides the default strings and sortMode, the only shared state is one
 * OvershootInterpolator that bounceView reuses.
 */
package app.prefs;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.view.animation.OvershootInterpolator;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import app.ads.helper.AdsHelper;
import app.media.Song;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class UiUtils {

    public  static String defaultArtist = "";
    public  static String defaultAlbum = "";
    public  static String defaultTitle = "";
    public static String defaultFolder = "";
    public static String defaultGenre = "";
    /**
     * Shared sort choice, 1 until some caller changes it.
     */
    public static int sortMode = 1;

    public static Interpolator bounceInterpolator = new OvershootInterpolator();

    public static void bounceView(View view) {
        if (view == null) {
            return;
        }
        // The view starts at 90% and animates back to full size in 40 ms; the overshoot carries it
        // briefly past 1.0 before it settles.
        view.setScaleY(0.9f);
        view.setScaleX(0.9f);
        view.animate().scaleY(1.0f).scaleX(1.0f).setDuration(40).setInterpolator(bounceInterpolator).start();
    }

    /**
     * Every n-th list row is an ad slot: n is 11 unless the ad config is present and gives a
     * positive count.
     */
    public static int getAdSlotInterval() {
        int interval = 11;
        if (AdsHelper.getAdConfig() != null && AdsHelper.getAdConfig().getBandCount() > 0) {
            interval = AdsHelper.getAdConfig().getBandCount();
        }
        return interval;
    }

    public static android.net.Uri getAlbumArtUri(long trackId) {
        // Appends trackId as the last segment of the external albumart content URI, so id 7 ends
        // in /albumart/7.
        return android.content.ContentUris
                .withAppendedId(android.net.Uri.parse("content://media/external/audio/albumart"), trackId);
    }


    public static int getProgressPercent(long position, long duration) {
        // Both values are cut to whole seconds first: 90500 of 181000 ms gives 90 and 181, so 49.7
        // percent, and 49 after truncation.
        int positionSeconds = (int) (position / 1000);
        int durationSeconds = (int) (duration / 1000);
        double positionValue = positionSeconds;
        // A duration under 1000 ms gives durationSeconds 0, and the division then yields NaN when
        // the position is also 0, or Infinity otherwise; intValue turns these into 0 or
        // Integer.MAX_VALUE.
        double durationValue = durationSeconds;
        double percent = ((positionValue / durationValue) * 100);

        return Double.valueOf(percent).intValue();
    }

    public static int getScreenHeight(Context context) {
        // The context is cast to Activity below, so any other Context throws ClassCastException.
        DisplayMetrics metrics = new DisplayMetrics();
        ((Activity) context).getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }


    public static void hideKeyboard(Context context, View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Activity.INPUT_METHOD_SERVICE);
        // Uses v's window token, so v must be attached to a window for this to hide anything.
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    public static final String formatDuration(final Context context, final long duration) {
        // duration is in seconds: 3725 gives 1, 2 and 5. All three values are always passed, and
        // the chosen resource pattern decides which of them it shows.
        long hours = duration / 3600;
        long minutes = (duration - hours * 3600) / 60;
        long seconds = duration - hours * 3600 - minutes * 60;
        String durationStr;
        if (hours == 0) {
            durationStr = context.getResources().getString(R.string.durationformatshort);
        } else {
            // The long pattern is used from one hour up; under an hour the short pattern is used.
            durationStr = context.getResources().getString(R.string.durationformatlong);
        }
        return String.format(durationStr, hours, minutes, seconds);
    }

    public static String formatTime(long time) {

        // time is in milliseconds: 3725000 gives "1:2:05", and 65000 gives "1:05". Only the
        // seconds are zero-padded.
        int second = (int) ((time / 1000) % 60);
        int minute = (int) ((time / (1000 * 60)) % 60);
        int hour = (int) (time / (1000 * 60 * 60));

        return ((hour > 0 ? hour + ":" : "") + minute + ":" + (second < 10 ? "0" + second : second + ""));
    }

    /**
     * The cast comes before the multiplication by 1000, so the result is always a multiple of
     * 1000. For example, 50 with 15000 gives 15, then 7.5, then 7, then 7000. A duration below
     * 1000 always gives 0.
     */
    public static int progressToPosition(int progress, int duration) {

        short progressMax = 1000;
        int durationSeconds = (duration / progressMax);
        return (int) ((progress / 100.0) * durationSeconds) * progressMax;
    }

    public static void setAsRingtone(Song song, Activity context) {

        // The URI is the song's row in the external audio table, found by songId. Changing the
        // system ringtone needs the write-settings permission, and without it this throws
        // SecurityException.
        RingtoneManager.setActualDefaultRingtoneUri(context,
                RingtoneManager.TYPE_RINGTONE,
                Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI
                        + "/" + song.songId));
        // The toast shows whenever the call above returns without throwing.
        Toast.makeText(context, "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
    }

    /**
     * The first song of a list, past its ad slots (nulls); null when it holds none.
     */
    public static Song firstSong(List<Song> songs) {
        for (Song song : songs) {
            if (song != null) {
                return song;
            }
        }
        return null;
    }

    /**
     * One ACTION_SEND_MULTIPLE carries every song's file (getFilePath() is its path); none is started
     * for an empty list.
     */
    public static void shareSongs(Activity activity, List<Song> songs) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (Song song : songs) {
            // A null song, or one whose getFilePath is null, throws NullPointerException here.
            File file = new File(song.getFilePath());
            // Below Android 7 a file URI is used directly; from 7 on, file URIs cannot be handed
            // to other apps, so FileProvider builds a content URI under this app's provider
            // authority.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                uris.add(Uri.fromFile(file));
            } else {
                // getUriForFile throws IllegalArgumentException for a file outside the provider's
                // configured paths, and that exception is not caught here.
                uris.add(FileProvider.getUriForFile(activity, "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file));
            }
        }
        if (!uris.isEmpty()) {
            try {
                Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                intent.setType("audio/*");
                // Grants the receiving app read access to the content URIs.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                activity.startActivity(intent);
            } catch (ActivityNotFoundException e) {
                // If no app can handle the share, the failure is only printed.
                e.printStackTrace();
            }
        }
    }

    public static void expandBottomSheet(Context context, com.google.android.material.bottomsheet.BottomSheetDialog bottomSheetDialog) {
        // design_bottom_sheet is the frame in which the Material BottomSheetDialog holds its
        // content.
        FrameLayout bottomSheet = bottomSheetDialog.findViewById(R.id.design_bottom_sheet);
        BottomSheetBehavior behavior = BottomSheetBehavior.from(bottomSheet);
        ViewGroup.LayoutParams layoutParams = bottomSheet.getLayoutParams();

        int windowHeight = getScreenHeight(context);
        if (layoutParams != null) {
            // The sheet is set to the full screen height before expanding, so the expanded state
            // fills the screen.
            layoutParams.height = windowHeight;
        }
        bottomSheet.setLayoutParams(layoutParams);
        behavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
}
