/*
 * Builds a settings screen whose rows toggle stored boolean preferences and the system 12/24-hour
 * clock setting. onCreateView inflates the layout, creates the PrefsHelper, requests a native ad
 * and binds the views. It then calls updateSwitches to paint each switch image from the stored
 * preferences, and only afterwards wires the row listeners through setupClickListeners. Each
 * toggle listener reads its preference, stores the opposite value and swaps the image to match.
 * The same string keys ("lockPlay", "shuffleAll", "volumefade", "shakePhone") appear in
 * updateSwitches and in the listeners, so a renamed key must change in both places.
 */
package com.example.musicsetting.fragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;

import app.ads.helper.AdsHelper;
import app.player.PlayerManager;
import app.prefs.PlayQueue;
import app.prefs.PrefsHelper;
import app.music.core.sensor.ShakeDetector;

import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.service.LockerService;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

public class SettingFragment extends Fragment {
    // UI Elements
    public ImageView backButton;
    /**
     * The layouts are the tappable rows; the switches below are plain ImageViews, and their state
     * is always read from prefs rather than from the image shown.
     */
    public LinearLayout lockLayout, shuffleLayout, timeFormatLayout, shakeLayout, fadeVolumeLayout;
    public ImageView shuffleSwitch, lockSwitch, shakeSwitch, fadeVolumeSwitch;
    public TextView timeText;
    /**
     * Assigned in onCreateView, so updateSwitches and every listener depend on onCreateView having
     * run first.
     */
    public PrefsHelper prefs;

    /**
     * Takes no arguments and sets no Bundle, so the fragment carries no state when it is
     * recreated.
     */
    public static SettingFragment newInstance() {
        return new SettingFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.activity_setting, container, false);

        // Uses the hosting activity as context, so it relies on the fragment being attached when
        // the view is created.
        prefs = new PrefsHelper(getActivity());

        AdsHelper.showNativeSequenceAd(getActivity(),
                view.findViewById(R.id.adsLayout), true);

        // Initialize Views
        backButton = view.findViewById(R.id.img_back);
        lockLayout = view.findViewById(R.id.lnr_lock);
        shuffleLayout = view.findViewById(R.id.lnr_shuffle_on_off);
        timeFormatLayout = view.findViewById(R.id.lnr_time_format);
        shakeLayout = view.findViewById(R.id.lnr_shake_phone);
        fadeVolumeLayout = view.findViewById(R.id.lnr_fadevolume);

        shuffleSwitch = view.findViewById(R.id.switch_shuffle);
        lockSwitch = view.findViewById(R.id.switch_lock_play);
        shakeSwitch = view.findViewById(R.id.switch_shake);
        fadeVolumeSwitch = view.findViewById(R.id.switch_fade_volume);

        timeText = view.findViewById(R.id.txt_timetext);

        // A new detector is made each time the view is created and is kept only by the listeners
        // that capture it, so detectors from earlier visits to this screen are not cleared here.
        ShakeDetector shakeDetector = new ShakeDetector(getActivity());

        // Update switches based on saved preferences
        updateSwitches();

        // Set back button listener
        backButton.setOnClickListener(v -> {
            // Leaves the screen by popping the back stack, then unlocks the drawer of the main
            // activity. The instanceof check skips this when the screen is hosted by another
            // activity.
            getActivity().getSupportFragmentManager().popBackStack();

            if (getActivity() instanceof MusicMainActivity) {
                ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout
                        .LOCK_MODE_UNLOCKED);
            }
        });

        // Setup event listeners
        setupClickListeners(shakeDetector);

        // The listeners are wired before the view is returned, so the first tap already sees the
        // preferences loaded above.
        return view;
    }

    /**
     * Re-syncs the UI with storage, and for the lock setting also the service. Running it on every
     * view creation starts or stops LockerService so that it matches "lockPlay" each time the
     * screen opens.
     */
    public final void updateSwitches() {
        if (prefs.getBooleanPref("lockPlay")) {
            lockSwitch.setImageResource(R.drawable.on_switch);
            getActivity().startService(new Intent(getActivity(), LockerService.class));
        } else {
            lockSwitch.setImageResource(R.drawable.off_switch);
            getActivity().stopService(new Intent(getActivity(), LockerService.class));
        }

        if (prefs.getBooleanPref("shuffleAll")) {
            shuffleSwitch.setImageResource(R.drawable.on_switch);
        } else {
            shuffleSwitch.setImageResource(R.drawable.off_switch);
        }

        // TIME_12_24 is null when the system clock format was never set explicitly, and that case
        // falls to "12 hours". Only a value of "24" (any case) shows "24 hours"; "12" or null
        // shows "12 hours".
        if (Settings.System.getString(getActivity().getContentResolver(), Settings.System.TIME_12_24)
                !=
                null && Settings.System.getString(getActivity().getContentResolver(),
                Settings.System.TIME_12_24).equalsIgnoreCase("24")) {
            timeText.setText("24 hours");
        } else {
            timeText.setText("12 hours");
        }

        if (prefs.getBooleanPref("volumefade")) {
            fadeVolumeSwitch.setImageResource(R.drawable.on_switch);
        } else {
            fadeVolumeSwitch.setImageResource(R.drawable.off_switch);
        }

        if (prefs.getBooleanPref("shakePhone")) {
            shakeSwitch.setImageResource(R.drawable.on_switch);
        } else {
            shakeSwitch.setImageResource(R.drawable.off_switch);
        }
    }

    /**
     * The detector is passed in so that the shake row can attach and remove its listener on the
     * instance created for this view.
     */
    private void setupClickListeners(ShakeDetector shakeDetector) {
        // Lock layout click listener
        lockLayout.setOnClickListener(v -> {
            // The service follows the preference: turning the row off stops LockerService, and
            // turning it on starts it.
            if (prefs.getBooleanPref("lockPlay")) {
                lockSwitch.setImageResource(R.drawable.off_switch);
                prefs.putBooleanPref("lockPlay", false);
                getActivity().stopService(new Intent(getActivity(), LockerService.class));
            } else {
                lockSwitch.setImageResource(R.drawable.on_switch);
                prefs.putBooleanPref("lockPlay", true);
                getActivity().startService(new Intent(getActivity(), LockerService.class));
            }
        });

        // Shuffle layout click listener
        shuffleLayout.setOnClickListener(v -> {
            if (prefs.getBooleanPref("shuffleAll")) {
                shuffleSwitch.setImageResource(R.drawable.off_switch);
                prefs.putBooleanPref("shuffleAll", false);
            } else {
                shuffleSwitch.setImageResource(R.drawable.on_switch);
                prefs.putBooleanPref("shuffleAll", true);
            }

            // Redraws the navigation list after "shuffleAll" changes; this is skipped when the
            // host is not MusicMainActivity.
            if (getActivity() instanceof MusicMainActivity) {
                ((MusicMainActivity) getActivity()).navigationFragment.navigationAdapter.notifyDataSetChanged();
            }
        });

        // Time format layout click listener
        timeFormatLayout.setOnClickListener(v -> {
            // A new dialog is built on every tap, so the radio state below is recomputed from the
            // system value each time it opens.
            final Dialog dialog = new Dialog(getActivity());
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCancelable(true);
            dialog.setContentView(R.layout.popup_time_format);

            // Window size and background are set after setContentView. Full width and a
            // transparent window let the popup layout's own background show.
            dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT,
                    WindowManager.LayoutParams.WRAP_CONTENT);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            final TextView twelveView = dialog.findViewById(R.id.txt_12);
            final TextView twentyFourView = dialog.findViewById(R.id.txt_24);

            // Preselects the radio that matches the current system value and refreshes the label
            // in case the setting changed outside the app.
            if (Settings.System.getString(getActivity().getContentResolver(), Settings.System
                    .TIME_12_24) != null && Settings.System.getString(getActivity()
                    .getContentResolver(), Settings.System.TIME_12_24).equalsIgnoreCase("24")) {
                twentyFourView.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .ic_rediyo_buttion_select, 0, 0, 0);
                twelveView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion,
                        0, 0, 0);
                timeText.setText("24 hours");
            } else {
                twelveView.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .ic_rediyo_buttion_select, 0, 0, 0);
                twentyFourView.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .ic_rediyo_buttion, 0, 0, 0);
                timeText.setText("12 hours");
            }

            twelveView.setOnClickListener(view -> {
                twelveView.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .ic_rediyo_buttion_select, 0, 0, 0);
                twentyFourView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);

                // From API 23 writing system settings needs the user's grant. When canWrite is
                // false, the user is sent to the grant screen and nothing is written.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(getActivity())) {
                        Settings.System.putString(getActivity().getContentResolver(), Settings.System
                                .TIME_12_24, "12");
                    } else {
                        Intent intent = new Intent(android.provider.Settings
                                .ACTION_MANAGE_WRITE_SETTINGS);
                        // The "package:" URI opens the grant screen for this app directly rather
                        // than the list of all apps.
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(intent);
                    }
                } else {
                    Settings.System.putString(getActivity().getContentResolver(), Settings.System
                            .TIME_12_24, "12");
                }

                // The label and dismissal come after the branch, so they run whether or not the
                // write was made.
                timeText.setText("12 hours");
                dialog.dismiss();
            });

            // Mirrors the 12-hour handler with the value "24".
            twentyFourView.setOnClickListener(view -> {
                twentyFourView.setCompoundDrawablesWithIntrinsicBounds(R.drawable
                        .ic_rediyo_buttion_select, 0, 0, 0);
                twelveView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(getActivity())) {
                        Settings.System.putString(getActivity().getContentResolver(), Settings.System
                                .TIME_12_24, "24");
                    } else {
                        Intent intent = new Intent(android.provider.Settings
                                .ACTION_MANAGE_WRITE_SETTINGS);
                        intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                        startActivity(intent);
                    }
                } else {
                    Settings.System.putString(getActivity().getContentResolver(), Settings.System
                            .TIME_12_24, "24");
                }

                timeText.setText("24 hours");
                dialog.dismiss();
            });

            // Shown only after both handlers are wired, so a tap on either option cannot reach the
            // dialog before it has a listener.
            dialog.show();
        });

        // Shake layout click listener
        shakeLayout.setOnClickListener(v -> {
            if (prefs.getBooleanPref("shakePhone")) {
                shakeSwitch.setImageResource(R.drawable.off_switch);
                prefs.putBooleanPref("shakePhone", false);
                // Turning the setting off removes this detector's listener, so shakes no longer
                // reach it.
                shakeDetector.setShakeListener(null);
            } else {
                shakeSwitch.setImageResource(R.drawable.on_switch);
                prefs.putBooleanPref("shakePhone", true);

                // The listener is attached only here, on a tap that turns the setting on;
                // updateSwitches shows "shakePhone" as on but attaches nothing.
                shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
                    @Override
                    public void onShake() {
                        // Start playback on shake when nothing is queued yet, while the setting
                        // is on: a detector of an earlier visit of this screen still listens.
                        if (prefs.getBooleanPref("shakePhone") && !PlayerManager.getInstance().hasQueue()) {
                            // Creates a queue first, so getQueue below has something to start. The
                            // hasQueue check above keeps a shake from replacing an existing queue.
                            PlayerManager.getInstance().createQueue();
                            // The row's context, as the screen may have been left since.
                            PlayQueue.startPlayback(v.getContext(), PlayerManager.getInstance()
                                    .getQueue());
                        }
                    }
                });
            }
        });

        // Fade volume layout click listener
        fadeVolumeLayout.setOnClickListener(v -> {
            // Only the stored flag and the image change here; nothing in this class reads
            // "volumefade" beyond painting the switch.
            if (prefs.getBooleanPref("volumefade")) {
                fadeVolumeSwitch.setImageResource(R.drawable.off_switch);
                prefs.putBooleanPref("volumefade", false);
            } else {
                fadeVolumeSwitch.setImageResource(R.drawable.on_switch);
                prefs.putBooleanPref("volumefade", true);
            }
        });
    }
}
