/*
 * Shows a full-screen music panel over the lock screen with a clock, battery level, the current
 * song with album art, transport buttons and a seek bar, and closes it when the unlock view
 * reports a finished drag. onCreate sets window flags, registers a broadcast receiver and binds
 * views and listeners; onResume restores the saved song and starts a 100 ms progress poll. The
 * controls drive the PlayerManager singleton and persist the song, repeat and shuffle choices
 * through PlayQueue. The receiver passes each non-empty broadcast action to handleBroadcastAction,
 * which refreshes the battery or clock views.
 */
package com.example.musicsetting.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.drawable.Animatable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;

import app.media.Song;
import app.player.PlayerManager;
import app.music.core.sensor.ShakeDetector;
import app.prefs.BatteryMonitor;
import app.prefs.FormatUtils;
import app.prefs.PlayQueue;
import app.prefs.PrefsHelper;
import app.prefs.TimeUtils;
import app.prefs.UiUtils;
import app.prefs.ViewFinder;

import com.example.musicsetting.view.TouchToUnLockView;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

public class LockerActivity extends AppCompatActivity {

    /**
     * updateClock sets this to the current millis and formats it for the day and date line.
     */
    public Calendar calendar = GregorianCalendar.getInstance();
    /**
     * Formats the full weekday name in the device's default locale, such as Monday.
     */
    public SimpleDateFormat dayFormat = new SimpleDateFormat("EEEE", Locale.getDefault());
    /**
     * Formats the abbreviated month and an unpadded day, such as Mar 5 in English locales;
     * updateClock joins this with the weekday.
     */
    public SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d", Locale.getDefault());
    /**
     * Non-null only while registered, so registerScreenReceiver and unregisterScreenReceiver use
     * it to skip a second register or unregister.
     */
    public ScreenStateReceiver screenReceiver;
    public View contentContainer;
    public TextView timeText;
    public TextView dateText;
    public ImageView batteryIcon;
    public TextView batteryPercentText;
    public SeekBar seekBar;
    public ImageView playButton;
    public ImageView pauseButton;
    public ImageView previousButton;
    public ImageView repeatButton;
    public ImageView nextButton;
    public ImageView shuffleButton;
    public ImageView albumImage;
    public TextView songNameText;
    public TextView artistNameText;
    public TextView startTimeText;
    public TextView endTimeText;
    public TouchToUnLockView unlockView;
    /**
     * Advanced by both the previous and next buttons, wrapping from 3 back to 0, so four clicks in
     * any mix return it to 0.
     */
    public int trackIndex = 0; // 0, 1, 2, 3
    /**
     * Created while the activity is constructed on the main thread, so posted runnables run on the
     * UI thread and may touch views.
     */
    public Handler handler = new Handler();
    public PrefsHelper prefs;
    /**
     * Polls the player about every 100 ms, writing the total and elapsed time and mapping the
     * position to a seek bar value. It reposts itself only as the last step of the try block, so
     * any exception, such as a player that is not ready, silently ends the chain until
     * startProgressUpdates is called again.
     */
    public Runnable progressRunnable = new Runnable() {
        @Override
        public void run() {
            try {
                long totalDuration = PlayerManager.getInstance().getPlayer().getDuration();
                long currentDuration = PlayerManager.getInstance().getPlayer().getCurrentPosition();
                endTimeText.setText("" + UiUtils.formatTime(totalDuration));
                startTimeText.setText("" + UiUtils.formatTime(currentDuration));
                int progress = UiUtils.getProgressPercent(currentDuration, totalDuration);
                seekBar.setProgress(progress);
                handler.postDelayed(this, 100);
            } catch (Exception e) {
            }
        }
    };

    public LockerActivity() {
    }

    /**
     * Builds the intent that shows the locker from any context; NEW_TASK lets a non-activity
     * context such as a service or receiver start it, and EXCLUDE_FROM_RECENTS keeps it out of the
     * recent apps list.
     */
    public static Intent createIntent(Context context) {
        Intent intent = new Intent();
        intent.setClass(context, LockerActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
        intent.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        return intent;
    }

    public static void start(Context context) {
        context.startActivity(createIntent(context));
    }

    /**
     * Refreshes the song texts, play or pause visibility, album art and end time from
     * PlayerManager's current song, then starts the progress poll. The animate flag is read only
     * by the early-return check; restoreProgress passes false.
     */
    public final void updateSongInfo(boolean animate) {

        Song song = PlayerManager.getInstance().getCurrentSong();
        songNameText.setText(song.getArtist());
        artistNameText.setText(song.getTitle());
        if (song == null && animate) {
            return;
        }

        // Exactly one of the two buttons ends up visible: pause while the player is playing, play
        // otherwise.
        if (!PlayerManager.getInstance().isPlaying()) {
            pauseButton.setVisibility(View.GONE);
            playButton.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.GONE);
            pauseButton.setVisibility(View.VISIBLE);
        }


        // The song is fetched a second time here, and its values overwrite the texts set at the
        // top of the method.
        Song currentSong = PlayerManager.getInstance().getCurrentSong();
        songNameText.setText(currentSong.getArtist());
        artistNameText.setText(currentSong.getTitle());

        String albumArtUri = UiUtils.getAlbumArtUri(currentSong.albumId).toString();

        // Glide is given the application context, so this load follows the application's lifecycle
        // rather than the activity's; R.drawable.image shows until the art arrives.
        Glide.with(getApplicationContext()).load(albumArtUri).placeholder(R.drawable.image).into(albumImage);

        if (endTimeText != null) {
            try {
                // The duration is formatted as seconds: 245 gives 245 / 60 = 4 and 245 % 60 = 5,
                // shown as 4:05, while 0 shows -:--. On NumberFormatException the trace is printed
                // and the end time keeps its previous text.
                Long duration = Long.valueOf(currentSong.getDuration());
                endTimeText.setText(duration != 0
                        ? String.format("%d:%02d", duration / 60, duration % 60)
                        : "-:--");
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // onResume reaches this through restoreProgress, so every resume posts another poll.
        startProgressUpdates();
    }

    /**
     * Receiver callbacks without a handler run on the main thread, so broadcasts from the
     * registration below are handled only after onCreate returns and initViews has bound the
     * views; sticky BATTERY_CHANGED arrives right after registering.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setupWindowFlags(getWindow());
        registerScreenReceiver();
        setContentView(R.layout.activity_locker);
        initViews();
    }

    /**
     * Unregisters the receiver and removes every queued copy of progressRunnable, so neither
     * touches views after the activity is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterScreenReceiver();
        handler.removeCallbacks(progressRunnable);
    }

    /**
     * Back is swallowed; the unlock view's onUnlocked callback holds the only finish() call in
     * this class.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Puts the unlock view back to its idle state so a half-finished drag is not kept when the
     * activity returns.
     */
    @Override
    public void onPause() {
        super.onPause();
        unlockView.reset();
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreProgress();
    }

    /**
     * Binds all views, then wires the shake, unlock, transport and seek listeners and draws the
     * clock and battery once; later refreshes come from the broadcast receiver.
     */
    public final void initViews() {
        prefs = new PrefsHelper(this);
        contentContainer = ViewFinder.findView(this, R.id.relel_ContentContainer);
        timeText = (TextView) ViewFinder.findView(this, R.id.txtv_LockTime);
        dateText = (TextView) ViewFinder.findView(this, R.id.txtv_LockDate);
        batteryIcon = (ImageView) ViewFinder.findView(this, R.id.imgv_BatteryIcon);
        batteryPercentText = (TextView) ViewFinder.findView(this, R.id.txtv_ChargePercent);
        seekBar = (SeekBar) ViewFinder.findView(this, R.id.seekBar_play);
        playButton = (ImageView) ViewFinder.findView(this, R.id.img_play);

        pauseButton = (ImageView) ViewFinder.findView(this, R.id.img_pause);
        previousButton = (ImageView) ViewFinder.findView(this, R.id.img_previous);
        repeatButton = (ImageView) ViewFinder.findView(this, R.id.img_repeat);
        nextButton = (ImageView) ViewFinder.findView(this, R.id.img_next);
        shuffleButton = (ImageView) ViewFinder.findView(this, R.id.img_shuffle);
        albumImage = (ImageView) ViewFinder.findView(this, R.id.album_image);
        songNameText = (TextView) ViewFinder.findView(this, R.id.txt_song_name);
        artistNameText = (TextView) ViewFinder.findView(this, R.id.txt_artist_name);
        startTimeText = (TextView) ViewFinder.findView(this, R.id.txt_start_time);
        endTimeText = (TextView) ViewFinder.findView(this, R.id.txt_end_time);
        ImageView albumBackground = (ImageView) ViewFinder.findView(this, R.id.image_songAlbumbg_mid);
        unlockView = (TouchToUnLockView) ViewFinder.findView(this, R.id.tulv_UnlockView);

        ShakeDetector shakeDetector = new ShakeDetector(LockerActivity.this);


        // The detector is built in every case, but a listener is attached only when the shakePhone
        // preference is true; a shake then skips to the next song and saves it, but only while
        // nothing is playing.
        if (prefs.getBooleanPref("shakePhone")) {
            shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
                @Override
                public void onShake() {
                    boolean playing = PlayerManager.getInstance().isPlaying();
                    if (!playing) {
                        PlayerManager.getInstance().next();
                        PlayQueue.saveCurrentSong(getApplicationContext(), PlayerManager.getInstance().getCurrentSong());
                    }
                }
            });
        }
        // The callbacks fade and enlarge the content while the finger drags; onTouchStart dims the
        // background and onReset restores alpha 1, scale 1 and a transparent background.
        unlockView.setOnTouchToUnlockListener(new TouchToUnLockView.UnlockListener() {
            @Override
            public void onTouchStart() {
                if (contentContainer != null) {
                    contentContainer.setBackgroundColor(Color.parseColor("#66000000"));
                }
            }

            @Override
            public void onUnlocked() {
                finish();
            }

            @Override
            public void onDrag(float progress) {
                if (contentContainer != null) {
                    // Alpha is 1 - progress floored at 0.05, and scale grows by up to 8% with
                    // progress capped at 1: progress 0.5 gives alpha 0.5 and scale 1.04, progress
                    // 1.2 gives alpha 0.05 and scale 1.08.
                    contentContainer.setAlpha(1 - progress < 0.05f ? 0.05f : 1 - progress);
                    contentContainer.setScaleX(1 + (progress > 1 ? 1 : progress) * 0.08f);
                    contentContainer.setScaleY(1 + (progress > 1 ? 1 : progress) * 0.08f);
                }
            }

            @Override
            public void onReset() {
                if (contentContainer != null) {
                    contentContainer.setAlpha(1);
                    contentContainer.setBackgroundColor(Color.TRANSPARENT);
                    contentContainer.setScaleX(1);
                    contentContainer.setScaleY(1);
                }
            }
        });
        boolean charging = BatteryMonitor.isCharging(this);
        // Draws the clock and battery now, since TIME_TICK arrives only once a minute and battery
        // updates only when its broadcast fires.
        updateClock();
        updateBattery();

        // Play and pause switch button visibility before calling the player, so the buttons flip
        // even if the player call throws.
        playButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pauseButton.setVisibility(View.VISIBLE);
                playButton.setVisibility(View.GONE);
                PlayerManager.getInstance().play(PlayerManager.getInstance().getCurrentSong());
            }
        });
        pauseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                pauseButton.setVisibility(View.GONE);
                playButton.setVisibility(View.VISIBLE);
                PlayerManager.getInstance().pause();
            }
        });

        previousButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.bounceView(previousButton);
                try {
                    PlayerManager.getInstance().previous();
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Wraps at 3, so values run 0, 1, 2, 3, 0.
                if (trackIndex == 3) {
                    trackIndex = 0;
                } else {
                    trackIndex++;
                }

                // This runs even if previous() threw, so whatever song the player reports
                // afterwards is the one saved and shown.
                PlayQueue.saveCurrentSong(getApplicationContext(), PlayerManager.getInstance().getCurrentSong());
                Song song = PlayerManager.getInstance().getCurrentSong();
                // With nothing ever played there is no song to show.
                if (song == null) {
                    return;
                }
                songNameText.setText(song.name);
                artistNameText.setText(song.title);
                String albumArtUri = UiUtils.getAlbumArtUri(song.albumId).toString();
                // Unlike updateSongInfo, this load has no placeholder and is tied to the
                // activity's Glide lifecycle.
                Glide.with(LockerActivity.this).load(albumArtUri).into(albumImage);
            }
        });

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the previous button, next() is not wrapped, so an exception from it
                // leaves this handler before the UI and saved song are updated.
                PlayerManager.getInstance().next();
                UiUtils.bounceView(nextButton);

                // Same 0 to 3 cycle as the previous button.
                if (trackIndex == 3) {
                    trackIndex = 0;
                } else {
                    trackIndex++;
                }

                PlayQueue.saveCurrentSong(getApplicationContext(), PlayerManager.getInstance().getCurrentSong());
                Song song = PlayerManager.getInstance().getCurrentSong();
                // With nothing ever played there is no song to show.
                if (song == null) {
                    return;
                }
                songNameText.setText(song.name);
                artistNameText.setText(song.title);
                String albumArtUri = UiUtils.getAlbumArtUri(song.albumId).toString();
                Glide.with(LockerActivity.this).load(albumArtUri).into(albumImage);
            }
        });

        // The button's selected state is the repeat setting: selected maps to repeat mode 1 and
        // unselected to 0, written to the player and saved with PlayQueue.saveRepeatMode.
        repeatButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.bounceView(repeatButton);
                // Toggling first means every check below reads the new state.
                v.setSelected(!v.isSelected());
                boolean isRepeat = !v.isSelected();
                if (v.isSelected()) {
                    repeatButton.setImageResource(R.drawable.ic_repost);
                } else {
                    repeatButton.setImageResource(R.drawable.ic_repost_off);
                }
                System.out.println("Repeat Mode  ====>>>> " + isRepeat);
                PlayerManager.getInstance().repeatMode = v.isSelected() ? 1 : 0;
                PlayQueue.saveRepeatMode(LockerActivity.this.getApplicationContext(), v.isSelected() ? 1 : 0);
                // Tints the icon according to the new selected state, after the drawable swap
                // above.
                FormatUtils.tintImage(getApplicationContext(), (ImageView) v, v.isSelected());
            }
        });

        // Shuffle mirrors repeat with a boolean: the flag goes to the player and to PlayQueue, and
        // then the player receives PlayQueue.shuffleOrder whether shuffle was turned on or off.
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.bounceView(shuffleButton);
                v.setSelected(!v.isSelected());
                if (v.isSelected()) {
                    shuffleButton.setImageResource(R.drawable.ic_shuffle);
                } else {
                    shuffleButton.setImageResource(R.drawable.ic_shuffle_off);
                }

                PlayerManager.getInstance().shuffleEnabled = v.isSelected();
                PlayQueue.saveShuffleMode(getApplicationContext(), v.isSelected());
                PlayerManager.getInstance().applyShuffleOrder(PlayQueue.shuffleOrder);
                FormatUtils.tintImage(getApplicationContext(), (ImageView) v, v.isSelected());
            }
        });

        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }

            // Polling stops while the thumb is dragged so the runnable does not move the bar under
            // the user's finger.
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressRunnable);


            }

            // On release the bar value is converted back to a position against the player's
            // duration, the player seeks there, and polling restarts. Removing callbacks first
            // keeps a queued run from starting a second poll chain.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                handler.removeCallbacks(progressRunnable);
                int totalDuration = PlayerManager.getInstance().getPlayer().getDuration();
                int position = UiUtils.progressToPosition(seekBar.getProgress(), totalDuration);
                PlayerManager.getInstance().getPlayer().seekTo(position);
                startProgressUpdates();


            }
        });

    }

    /**
     * Loads the saved progress and song; when a song exists, the progress goes into its score
     * field and the panel is refreshed from PlayerManager's current song, not from the loaded
     * object. Both try levels only print exceptions, so a failed restore does not stop onResume.
     */
    public void restoreProgress() {

        float savedProgress = PlayQueue.getSavedProgress(getApplicationContext());
        try {
            Song song = PlayQueue.loadCurrentSong(getApplicationContext());
            if (song != null) {
                try {
                    song.score = savedProgress;
                    updateSongInfo(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only the battery and time actions change the UI; power connected and screen off match
     * branches with no body, and the other registered actions pass every branch untouched.
     */
    public void handleBroadcastAction(String action) {
        if (!TextUtils.isEmpty(action)) {

            if (action.equals("android.intent.action.BATTERY_CHANGED")) {
                updateBattery();
            } else {
                if (action.equals("android.intent.action.TIME_TICK")) {
                    updateClock();
                } else {
                    if (action.equals("android.intent.action.ACTION_POWER_CONNECTED")) {

                    } else {
                        if (action.equals("android.intent.action.SCREEN_OFF")) {
                        }
                    }

                }

            }

        }
    }

    /**
     * Returns early when already registered, so repeated calls keep a single receiver. The filter
     * holds seven actions, and handleBroadcastAction acts on two of them. TIME_TICK and
     * BATTERY_CHANGED reach only receivers registered in code like this.
     */
    public void registerScreenReceiver() {
        if (screenReceiver != null) {
            return;
        }
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.BATTERY_CHANGED");
        intentFilter.addAction("android.intent.action.TIME_TICK");
        intentFilter.addAction("android.intent.action.ACTION_POWER_CONNECTED");
        intentFilter.addAction("android.intent.action.ACTION_POWER_DISCONNECTED");
        intentFilter.addAction("android.intent.action.SCREEN_OFF");
        intentFilter.addAction("android.intent.action.SCREEN_ON");
        intentFilter.addAction("android.intent.action.USER_PRESENT");
        screenReceiver = new ScreenStateReceiver();
        registerReceiver(screenReceiver, intentFilter);
    }

    /**
     * Makes the status bar translucent on API 19 and above and clears system UI hiding flags, then
     * asks for the window to show over the lock screen and to dismiss a keyguard that has no
     * secure lock.
     */
    public final void setupWindowFlags(Window window) {
        WindowManager.LayoutParams attributes = window.getAttributes();
        // translucent status bar
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN_MR2) {
            attributes.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        window.setAttributes(attributes);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
    }

    /**
     * Nulling the field makes a second call a no-op and lets registerScreenReceiver register
     * again; unregistering a receiver that is not registered throws IllegalArgumentException.
     */
    public void unregisterScreenReceiver() {
        if (screenReceiver == null) {
            return;
        }
        unregisterReceiver(screenReceiver);
        screenReceiver = null;
    }

    /**
     * Chooses the icon by level: up to 30, 31 to 60, 61 to 99, and exactly 100, so 45 selects the
     * 60 icon. Below 100, an animatable drawable is started while charging and stopped otherwise;
     * at 100 its animation is left as it is.
     */
    public final void updateBattery() {
        int batteryLevel = BatteryMonitor.getBatteryLevel(this);
        batteryPercentText.setText(batteryLevel + "%");

        if (batteryLevel <= 30) {
            batteryIcon.setImageResource(R.drawable.lock_battery_charging_30);
        } else {
            if (batteryLevel <= 60) {
                batteryIcon.setImageResource(R.drawable.lock_battery_charging_60);
            } else {
                if (batteryLevel < 100) {
                    batteryIcon.setImageResource(R.drawable.lock_battery_charging_90);
                } else {
                    if (batteryLevel == 100) {
                        batteryIcon.setImageResource(R.drawable.ic_lock_charge_four);
                    }
                }
            }
        }

        if (batteryLevel < 100 && (batteryIcon.getDrawable() instanceof Animatable)) {
            Animatable animatable = (Animatable) batteryIcon.getDrawable();
            if (BatteryMonitor.isCharging(this)) {
                animatable.start();
                return;
            }
            animatable.stop();
        }

    }

    /**
     * Starts a poll chain: the first run comes after 100 ms and each run reposts itself.
     */
    public void startProgressUpdates() {
        handler.postDelayed(progressRunnable, 100);
    }

    /**
     * The time text and the calendar each read the clock separately. The date line is weekday,
     * four spaces, then month and day, such as Tuesday    Mar 5.
     */
    public final void updateClock() {
        calendar.setTimeInMillis(System.currentTimeMillis());
        timeText.setText(TimeUtils.formatTime(LockerActivity.this, System.currentTimeMillis()));
        dateText.setText(dayFormat.format(calendar.getTime()) + "    " + dateFormat.format(calendar.getTime()));
    }

    /**
     * Inner so it can reach the activity's handleBroadcastAction; broadcasts without an action are
     * dropped here.
     */
    public class ScreenStateReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (!TextUtils.isEmpty(action)) {
                handleBroadcastAction(action);
            }
        }
    }
}
