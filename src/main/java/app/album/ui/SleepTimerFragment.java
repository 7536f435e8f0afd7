/*
 * Lets the user pick a sleep timer length and what happens when it ends, and keeps every choice in
 * PrefsHelper rather than in the fragment. A length is either a preset of 10 to 90 minutes or a
 * typed number of minutes. Each choice goes through selectRadio, which highlights the matching
 * radio icon and stores its id under onRadio. Starting a timer also sets sleepon and writes the
 * end time, in epoch seconds, to sleepData. refreshState rebuilds the screen from those same prefs
 * when the view is created, and after each timer change a MusicMainActivity host has its
 * navigation adapter notified.
 */
package app.album.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.ads.helper.AdsHelper;
import app.filter.InputRangeFilter;
import app.prefs.PrefsHelper;
import app.prefs.UiUtils;

import com.example.musicsetting.activity.MusicMainActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.concurrent.TimeUnit;

public class SleepTimerFragment extends Fragment {

    public static SleepTimerFragment newInstance() {
        return new SleepTimerFragment();
    }

    /**
     * Row views from the layout; buttonContainer is the parent whose LinearLayout children
     * selectRadio scans for radio icons.
     */
    public LinearLayout buttonContainer, button10min, button20min, button30min, button60min, button90min, closeSleepButton;
    public EditText timeInput;
    public TextView statusText;
    public PrefsHelper prefs;
    public LinearLayout regardlessEndButton, afterSleepButton;
    public ImageView regardSwitch;
    /**
     * End of the latest timer in epoch seconds, recomputed on each choice and written to
     * sleepData; only the persisted copy outlives the fragment.
     */
    public long sleepEndTime;

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.activity_sleep_timer, container, false);
        // Prefs must exist before any listener or refreshState runs, since each of them reads or
        // writes it.
        prefs = new PrefsHelper(getActivity());
        AdsHelper.showNativeSequenceAd(getActivity(), view.findViewById(R.id.adsLayout),true);
        
        timeInput = view.findViewById(R.id.edt_time);
        buttonContainer = view.findViewById(R.id.lnr_buttons);
        
        closeSleepButton = view.findViewById(R.id.btnCloseSleepMode);
        button10min = view.findViewById(R.id.btn10min);
        button20min = view.findViewById(R.id.btn20min);
        button30min = view.findViewById(R.id.btn30min);
        button60min = view.findViewById(R.id.btn60min);
        button90min = view.findViewById(R.id.btn90min);
        afterSleepButton = view.findViewById(R.id.afterSleep);
        statusText = view.findViewById(R.id.txt_playerStopExit);
        regardSwitch = view.findViewById(R.id.switch_regard);
        regardlessEndButton = view.findViewById(R.id.lnr_regardlessEnd);

        // Typed minutes are bounded by InputRangeFilter with the range 1 to 1440, which is up to
        // one day.
        timeInput.setFilters(new InputFilter[]{new InputRangeFilter("1", "1440")});
        
        closeSleepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Turning the timer off clears sleepon and the saved manual text. The end time
                // becomes the current second, because the minute term added here is zero.
                selectRadio(R.id.radioClose);
                prefs.putBooleanPref("sleepon", false);
                prefs.putStringPref("edt_time", "");
                sleepEndTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.MINUTES.toMillis(0);
                prefs.putLongPref("sleepData", sleepEndTime);
                if (getActivity() instanceof MusicMainActivity) {
                    ((MusicMainActivity) getActivity()).navigationFragment.navigationAdapter.notifyDataSetChanged();
                }
            }
        });

        button10min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-tapping the preset that is already selected does nothing, so a running timer
                // is not restarted. Example: with the clock at 1,000,000 s, tapping 10 min stores
                // 1,000,000 + 600 = 1,000,600 in sleepData.
                if (prefs.getIntPref("onRadio") != R.id.radio10) {
                    selectRadio(R.id.radio10);
                    prefs.putBooleanPref("sleepon", true);
                    sleepEndTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.MINUTES.toSeconds(10);
                    prefs.putLongPref("sleepData", sleepEndTime);
                    // Rebinds the navigation list of MusicMainActivity after the prefs change; any
                    // other host activity is skipped.
                    if (getActivity() instanceof MusicMainActivity) {
                        ((MusicMainActivity) getActivity()).navigationFragment.navigationAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        button20min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern as the 10 minute preset, with 20 × 60 = 1200 seconds added to the
                // current second.
                if (prefs.getIntPref("onRadio") != R.id.radio20) {
                    selectRadio(R.id.radio20);
                    prefs.putBooleanPref("sleepon", true);
                    sleepEndTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.MINUTES.toSeconds(20);
                    prefs.putLongPref("sleepData", sleepEndTime);
                    if (getActivity() instanceof MusicMainActivity) {
                        ((MusicMainActivity) getActivity()).navigationFragment.navigationAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        button30min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, adding 30 × 60 = 1800 seconds.
                if (prefs.getIntPref("onRadio") != R.id.radio30) {
                    selectRadio(R.id.radio30);
                    prefs.putBooleanPref("sleepon", true);
                    sleepEndTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.MINUTES.toSeconds(30);
                    prefs.putLongPref("sleepData", sleepEndTime);
                    if (getActivity() instanceof MusicMainActivity) {
                        ((MusicMainActivity) getActivity()).navigationFragment.navigationAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        button60min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, adding 60 × 60 = 3600 seconds.
                if (prefs.getIntPref("onRadio") != R.id.radio60) {
                    selectRadio(R.id.radio60);
                    prefs.putBooleanPref("sleepon", true);
                    sleepEndTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.MINUTES.toSeconds(60);
                    prefs.putLongPref("sleepData", sleepEndTime);
                    if (getActivity() instanceof MusicMainActivity) {
                        ((MusicMainActivity) getActivity()).navigationFragment.navigationAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        button90min.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Same pattern, adding 90 × 60 = 5400 seconds.
                if (prefs.getIntPref("onRadio") != R.id.radio90) {
                    selectRadio(R.id.radio90);
                    prefs.putBooleanPref("sleepon", true);
                    sleepEndTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.MINUTES.toSeconds(90);
                    prefs.putLongPref("sleepData", sleepEndTime);
                    if (getActivity() instanceof MusicMainActivity) {
                        ((MusicMainActivity) getActivity()).navigationFragment.navigationAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        view.findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A changed manual time starts a new timer when leaving the screen
                if (prefs.getIntPref("onRadio") == R.id.radioManual) {
                    // The stored text is used as a regular expression and tested against the typed
                    // text. For plain digit strings this is an equality test, so an unchanged
                    // value only hides the keyboard and keeps the running timer.
                    if (prefs.getStringPref("edt_time").matches(timeInput.getText().toString())) {
                        UiUtils.hideKeyboard(getActivity(), view.findViewById(R.id.img_back));
                    } else {
                        UiUtils.hideKeyboard(getActivity(), view.findViewById(R.id.img_back));
                        // Needs the field to hold a number. Emptying the field makes the text
                        // watcher select radioClose, which skips this branch.
                        long timerInMinutes = Long.parseLong(timeInput.getText().toString());
                        prefs.putStringPref("edt_time", timeInput.getText().toString());
                        prefs.putBooleanPref("sleepon", true);
                        // Example: 45 typed minutes at 2,000,000 s gives 2,000,000 + 2700 =
                        // 2,002,700.
                        sleepEndTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.MINUTES.toSeconds(timerInMinutes);
                        prefs.putLongPref("sleepData", sleepEndTime);
                        if (getActivity() instanceof MusicMainActivity) {
                            ((MusicMainActivity) getActivity()).navigationFragment.navigationAdapter.notifyDataSetChanged();
                        }
                    }
                }

                // Leaving pops this fragment. Under MusicMainActivity it also unlocks the drawer
                // again.
                getActivity().getSupportFragmentManager().popBackStack();
                if (getActivity() instanceof MusicMainActivity) {
                    ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(
                            androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED
                    );
                }
            }
        });


               afterSleepButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A fresh dialog is built on each tap. It reuses the popup_time_format layout and
                // relabels its two options, txt_12 as Stop Player and txt_24 as Exit Player.
                final Dialog afterSleepDialog = new Dialog(getActivity());
                afterSleepDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                afterSleepDialog.setCancelable(true);
                afterSleepDialog.setContentView(R.layout.popup_time_format);
                afterSleepDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
                afterSleepDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

                TextView txtTitle = afterSleepDialog.findViewById(R.id.txt_title);
                final TextView stopPlayerOption = afterSleepDialog.findViewById(R.id.txt_12);
                final TextView exitPlayerOption = afterSleepDialog.findViewById(R.id.txt_24);

                txtTitle.setText("After Sleep");
                stopPlayerOption.setText("Stop Player");
                exitPlayerOption.setText("Exit Player");

                // stopExitPlayer true means Stop Player and false means Exit Player. The status
                // row is resynced with the pref before the dialog shows.
                if (prefs.getBooleanPref("stopExitPlayer")) {
                    stopPlayerOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                    exitPlayerOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                    statusText.setText("Stop Player");
                } else {
                    exitPlayerOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                    stopPlayerOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                    statusText.setText("Exit Player");
                }

                stopPlayerOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Choosing an option writes the pref, updates the status row and closes
                        // the dialog, so the icon swap here is visible only until dismissal.
                        stopPlayerOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                        exitPlayerOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                        prefs.putBooleanPref("stopExitPlayer", true);
                        statusText.setText("Stop Player");
                        afterSleepDialog.dismiss();
                    }
                });

                exitPlayerOption.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        exitPlayerOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                        stopPlayerOption.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                        prefs.putBooleanPref("stopExitPlayer", false);
                        statusText.setText("Exit Player");
                        afterSleepDialog.dismiss();
                    }
                });

                afterSleepDialog.show();
            }
        });

        regardlessEndButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the switch image changes to on; no preference is written and nothing here
                // turns it off again.
                regardSwitch.setImageResource(R.drawable.on_switch);
            }
        });

        timeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Typed text selects the manual row but does not start a timer; the back button
                // does that. Clearing the field stops the timer the way closing does, though
                // sleepData keeps its last value.
                if (timeInput.getText().length() > 0) {
                    selectRadio(R.id.radioManual);
                } else {
                    selectRadio(R.id.radioClose);
                    prefs.putBooleanPref("sleepon", false);
                    prefs.putStringPref("edt_time", "");
                    if (getActivity() instanceof MusicMainActivity) {
                        ((MusicMainActivity) getActivity()).navigationFragment.navigationAdapter.notifyDataSetChanged();
                    }
                }
            }
        });

        // Runs after the watcher is attached, so restoring the manual text in refreshState also
        // fires afterTextChanged.
        refreshState();

        return view;
    }


    /**
     * Restores the status text and the selected row from prefs. A stored onRadio is honoured only
     * while sleepon is true; otherwise radioClose is selected. Any exception is caught and
     * ignored, which can leave the screen partly restored.
     */
    public void refreshState() {
        try {
            if (prefs.getBooleanPref("stopExitPlayer")) {
                statusText.setText("Stop Player");
            } else {
                statusText.setText("Exit Player");
            }

            if (prefs.getBooleanPref("sleepon")) {
                if (prefs.getIntPref("onRadio") == R.id.radioManual) {
                    selectRadio(R.id.radioManual);
                    // setText fires the text watcher. Non-empty text reselects radioManual, while
                    // an empty stored value selects radioClose and clears sleepon.
                    timeInput.setText(prefs.getStringPref("edt_time"));
                } else if (prefs.getIntPref("onRadio") == R.id.radio10) {
                    selectRadio(R.id.radio10);
                } else if (prefs.getIntPref("onRadio") == R.id.radio20) {
                    selectRadio(R.id.radio20);
                } else if (prefs.getIntPref("onRadio") == R.id.radio30) {
                    selectRadio(R.id.radio30);
                } else if (prefs.getIntPref("onRadio") == R.id.radio60) {
                    selectRadio(R.id.radio60);
                } else if (prefs.getIntPref("onRadio") == R.id.radio90) {
                    selectRadio(R.id.radio90);
                } else {
                    // An onRadio value that matches no known row falls back to the off row.
                    selectRadio(R.id.radioClose);
                }
            } else {
                selectRadio(R.id.radioClose);
            }
        } catch (Exception e) {
        }
    }

    // Marks the radio icon with the given id as selected and stores that id
    public void selectRadio(int radioId) {
        // Each LinearLayout child of buttonContainer must hold its radio icon as an ImageView at
        // index 1, or the cast fails. Only the icon whose id equals radioId is highlighted and
        // stored under onRadio. If none match, every icon is cleared and onRadio keeps its old
        // value.
        for (int i = 0; i < buttonContainer.getChildCount(); i++) {
            View child = buttonContainer.getChildAt(i);
            if (child instanceof LinearLayout) {
                View radioIcon = ((LinearLayout) child).getChildAt(1);
                if (radioId == radioIcon.getId()) {
                    prefs.putIntPref("onRadio", radioIcon.getId());
                    ((ImageView) radioIcon).setImageResource(R.drawable.ic_rediyo_buttion_select);
                } else {
                    ((ImageView) radioIcon).setImageResource(R.drawable.ic_rediyo_buttion);
                }
            }
        }
    }


}
