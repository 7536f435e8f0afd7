/*
 * Builds the equalizer screen and wires its controls to the effect objects held by the
 * PlayerManager singleton: five band sliders, a bass knob, a 3D knob that drives the reverb
 * preset, a reverb picker dialog, a preset strip and a music volume slider. onCreate first pushes
 * the state kept in EqualizerState back onto those effects. It then reads levels back to position
 * the controls, so EqualizerState is the shared store that carries values from one visit of the
 * screen to the next. Each control listener writes the effect and then records the new value in
 * EqualizerState, and some values also go to PrefsHelper. The on/off switch locks or unlocks every
 * control through disableControls and enableControls, and both of those need presetAdapter to
 * exist.
 */
package com.example.musicsetting.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.audiofx.BassBoost;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.base.BaseActivity;
import app.ads.helper.ActivityUtils;
import app.ads.helper.AdsHelper;
import app.listener.NavigationListener;
import app.media.ArtistSummary;
import app.media.EqualizerSettings;
import app.player.PlayerManager;
import app.prefs.EqualizerState;
import app.prefs.PrefsHelper;
import app.chart.model.LineData;

import com.example.musicsetting.view.AnalogController;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.ArrayList;

/**
 * Values read again on the next onCreate are kept in EqualizerState and PrefsHelper, not in these
 * instance fields, which are set up again on every create.
 */
public class EqualizerActivity extends BaseActivity {
    /**
     * Shared by every instance; in this class it is only used as the background of the button
     * built near the end of onCreate.
     */
    public static int activeColor;
    /**
     * Read once in onCreate to show or hide the back button, so a change applies only to screens
     * created afterwards.
     */
    public static boolean showBackButton;

    static {
        activeColor = Color.parseColor("#B24242");
        showBackButton = true;

    }
    /**
     * Obtained in onCreate before initVolumeControl runs, which reads it both directly and through
     * getAudioManager.
     */
    public AudioManager audioManager;
    /**
     * Band points are added to this chart in the band loop of onCreate; later changes pass the
     * whole bandLevels array to updateValues.
     */
    public LineData bandChart;
    public Context appContext;
    public RecyclerView presetList;
    /**
     * Assigned in every branch of initPresetList; enableControls, disableControls and the band
     * touch handler all call methods on it.
     */
    public PresetAdapter presetAdapter;
    public TextView volumeText;
    public TextView noneText;
    public TextView smallRoomText;
    public TextView mediumRoomText;
    public TextView largeRoomText;
    public TextView plateText;
    public TextView middleHallText;
    public TextView largeHallText;
    public TextView onOffText;
    public TextView reverbText;
    public LinearLayout reverbLayout;
    /**
     * Per band, this holds the slider progress (level minus the equalizer's lowest level), not the
     * raw millibel level, and the chart is fed from this array. It is allocated in onCreate with
     * bandCount entries before any listener that writes it is attached.
     */
    public float[] bandLevels;
    public short bandCount;
    public SeekBar volumeBar;
    public AnalogController bassKnob;
    public AnalogController virtualizerKnob;
    /**
     * Last 3D knob position on its 0 to 19 scale; written when the knob moves and when onCreate
     * derives it from a reverb preset.
     */
    public int knob3dValue = 0;
    public ImageView backButton;
    public SwitchCompat enableSwitch;
    public ImageView refreshButton;
    public SeekBar bandBar1;
    public SeekBar bandBar2;
    public SeekBar bandBar3;
    public SeekBar bandBar4;
    public SeekBar bandBar5;
    /**
     * Filled by the band loop in onCreate with the same bars as bandBar1 to bandBar5, in order,
     * and only when an equalizer exists; the refresh and preset handlers index it 0 to 4.
     */
    public SeekBar[] bandBars = new SeekBar[5];
    public PrefsHelper prefs;
    /**
     * PresetAdapter.onBindViewHolder reads this flag, so a change shows on the strip only after
     * notifyDataSetChanged, which both toggling methods call right after setting it.
     */
    public boolean controlsEnabled = true;

    /**
     * Greys out and locks every effect control. Besides setEnabled, each knob and band bar gets a
     * touch listener that returns true, so touches are consumed before the view's own handling and
     * a drag cannot move it. The values on the bars and knobs are left as they are, so
     * enableControls can restore the look without reloading anything.
     */
    public final void disableControls() {
        controlsEnabled = false;
        // Rebinding makes every preset item read controlsEnabled, now false, and draw itself plain
        // and disabled.
        presetAdapter.notifyDataSetChanged();
        reverbLayout.setClickable(false);
        bassKnob.setEnabled(false);
        virtualizerKnob.setEnabled(false);
        bandBar1.setEnabled(false);
        bandBar2.setEnabled(false);
        bandBar3.setEnabled(false);
        bandBar4.setEnabled(false);
        bandBar5.setEnabled(false);
        // Only the progress drawable changes, to the default style; the max and progress values
        // stay as they are.
        bandBar1.setProgressDrawable(getDrawable(R.drawable.seekbardef));
        bandBar2.setProgressDrawable(getDrawable(R.drawable.seekbardef));
        bandBar3.setProgressDrawable(getDrawable(R.drawable.seekbardef));
        bandBar4.setProgressDrawable(getDrawable(R.drawable.seekbardef));
        bandBar5.setProgressDrawable(getDrawable(R.drawable.seekbardef));
        bassKnob.dial.setColor(Color.parseColor("#41494E"));
        bassKnob.arc.setColor(Color.parseColor("#41494E"));
        virtualizerKnob.dial.setColor(Color.parseColor("#41494E"));
        virtualizerKnob.arc.setColor(Color.parseColor("#41494E"));



        // Returning true marks the event as handled, so the knob's own touch handling never
        // receives it.
        bassKnob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        virtualizerKnob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bandBar1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bandBar2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bandBar3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bandBar4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
        bandBar5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });
    }

    /**
     * Reverses disableControls step by step: views are enabled again, the normal drawables and
     * colours return, and the touch listeners now return false. It is called from the switch
     * listener and at the end of onCreate when the switch is on.
     */
    public final void enableControls() {
        controlsEnabled = true;
        // Rebinding lets the items draw the stored selection highlight again.
        presetAdapter.notifyDataSetChanged();
        reverbLayout.setClickable(true);
        bassKnob.setEnabled(true);
        virtualizerKnob.setEnabled(true);
        bandBar1.setEnabled(true);
        bandBar2.setEnabled(true);
        bandBar3.setEnabled(true);
        bandBar4.setEnabled(true);
        bandBar5.setEnabled(true);
        bandBar1.setProgressDrawable(getDrawable(R.drawable.seekbar));
        bandBar2.setProgressDrawable(getDrawable(R.drawable.seekbar));
        bandBar3.setProgressDrawable(getDrawable(R.drawable.seekbar));
        bandBar4.setProgressDrawable(getDrawable(R.drawable.seekbar));
        bandBar5.setProgressDrawable(getDrawable(R.drawable.seekbar));
        bassKnob.dial.setColor(Color.parseColor("#217AEB"));
        bassKnob.arc.setColor(Color.parseColor("#217AEB"));
        virtualizerKnob.dial.setColor(Color.parseColor("#217AEB"));
        virtualizerKnob.arc.setColor(Color.parseColor("#217AEB"));

        // Returning false leaves the event to the view's own touch handling, so the knob turns
        // again.
        bassKnob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        virtualizerKnob.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        bandBar1.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        bandBar2.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        bandBar3.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        bandBar4.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        bandBar5.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
    }

    @Override
    public void onBackPressed() {
        ActivityUtils.finishActivity(this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.fragment_equalizer);
        AdsHelper.showNativeSequenceAd(this, findViewById(R.id.adsLayout), true);
        // Set here and cleared in onDestroy, so it is true from this point until the screen is
        // destroyed.
        EqualizerState.activityVisible = true;
        prefs = new PrefsHelper(this);
        bandChart = new LineData();
        volumeBar = findViewById(R.id.seekBar_volume);
        bassKnob = findViewById(R.id.controllerBass);
        virtualizerKnob = findViewById(R.id.controller3D);
        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        reverbLayout = findViewById(R.id.lnr_reverb);
        reverbText = findViewById(R.id.txt_set_reverb);
        presetList = findViewById(R.id.rcy_e_type);
        volumeText = findViewById(R.id.txt_volume);
        refreshButton = findViewById(R.id.img_refresh);
        onOffText = findViewById(R.id.txt_on_off);
        bandBar1 = findViewById(R.id.seekBar1);
        bandBar2 = findViewById(R.id.seekBar2);
        bandBar3 = findViewById(R.id.seekBar3);
        bandBar4 = findViewById(R.id.seekBar4);
        bandBar5 = findViewById(R.id.seekBar5);
        bassKnob.setLabel("BASS");
        virtualizerKnob.setLabel("3D");
        try {
            // Created only on the first visit; later visits keep the object and the values the
            // listeners wrote into it.
            if (EqualizerState.settings == null) {
                try {
                    // In EqualizerSettings, the reverbPreset slot carries the bass strength,
                    // because the bass knob listener writes it there. The bassStrength slot
                    // carries the reverb preset, written by the 3D knob listener and the reverb
                    // picker.
                    EqualizerState.settings = new EqualizerSettings();
                    EqualizerState.settings.setBassStrength((short) 0);
                    EqualizerState.settings.setReverbPreset((short) 52);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Restore order is the on/off state first, then bass boost and reverb, then either the
        // band levels or a preset.
        try {
            if (PlayerManager.getInstance().equalizer != null) {
                try {
                    PlayerManager.getInstance().equalizer.setEnabled(EqualizerState.enabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


        try {
            if (PlayerManager.getInstance().bassBoost!= null) {
                try {
                    // The properties are copied through their string form, which
                    // BassBoost.Settings can parse. Then only strength is replaced, and the whole
                    // set is written back.
                    BassBoost.Settings bassBoostSettingTemp = PlayerManager.getInstance().bassBoost.getProperties();
                    BassBoost.Settings bassBoostSetting = new BassBoost.Settings(bassBoostSettingTemp.toString());
                    bassBoostSetting.strength = EqualizerState.settings.getReverbPreset();
                    PlayerManager.getInstance().bassBoost.setProperties(bassBoostSetting);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            } else {
                bassKnob.setProgress(5);
                virtualizerKnob.setProgress(8);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // The stored reverb preset is reapplied, then the reverb follows the same on/off flag
            // as the equalizer.
            if (PlayerManager.getInstance().reverb!= null) {
                try {
                    PlayerManager.getInstance().reverb.setPreset(EqualizerState.settings.getBassStrength());
                    PlayerManager.getInstance().reverb.setEnabled(EqualizerState.enabled);
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            if (PlayerManager.getInstance().equalizer!= null) {
                try {
                    PlayerManager.getInstance().equalizer.setEnabled(EqualizerState.enabled);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            // savedPreset 0 means hand-set band levels, restored one band at a time. A band that
            // throws is logged and the loop moves on to the next band. Any other value is a
            // preset list position n, which stands for equalizer preset n - 1.
            if (EqualizerState.savedPreset == 0) {
                if (PlayerManager.getInstance().equalizer!= null) {
                    // This loop runs over the equalizer's own band count, not the five sliders, so
                    // savedBandLevels needs an entry for every band the device reports.
                    for (int i = 0; i < PlayerManager.getInstance().equalizer.getNumberOfBands(); i++) {
                        try {
                            PlayerManager.getInstance().equalizer.setBandLevel((short) i, (short) EqualizerState.savedBandLevels[i]);
                        } catch (IllegalArgumentException e) {
                            e.printStackTrace();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            } else {
                if (PlayerManager.getInstance().equalizer!= null) {
                    PlayerManager.getInstance().equalizer.usePreset((short) (EqualizerState.savedPreset - 1));
                }
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        backButton = findViewById(R.id.equalizer_back_btn);
        backButton.setVisibility(showBackButton ? View.VISIBLE : View.GONE);
        backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityUtils.finishActivity(EqualizerActivity.this);
            }
        });
        TextView title = findViewById(R.id.equalizer_fragment_title);
        enableSwitch = findViewById(R.id.equalizer_switch);
        // The state is set before the listener is attached, so this call does not run the
        // listener; the end of onCreate applies the matching control state itself.
        enableSwitch.setChecked(EqualizerState.enabled);
        enableSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // With no equalizer, the toggle changes only the switch itself: no effect,
                // preference or control state is touched.
                if (PlayerManager.getInstance().equalizer != null) {
                    try {
                        if (isChecked) {
                            // The order is preference, text and controls first, then the effects,
                            // then EqualizerState and settings. Each effect call catches only
                            // IllegalStateException, so that error is logged and the next step
                            // still runs. Any other exception falls to the outer catch and skips
                            // the remaining steps.
                            prefs.putBooleanPref("eqOn", true);
                            onOffText.setText("On");
                            enableControls();
                            try {
                                PlayerManager.getInstance().equalizer.setEnabled(true);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            try {
                                PlayerManager.getInstance().bassBoost.setEnabled(true);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            try {
                                PlayerManager.getInstance().reverb.setEnabled(true);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            try {
                                EqualizerState.enabled = true;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                EqualizerState.settings.setEnabled(true);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        } else {
                            prefs.putBooleanPref("eqOn", false);
                            onOffText.setText("Off");
                            disableControls();
                            try {
                                PlayerManager.getInstance().equalizer.setEnabled(false);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            try {
                                PlayerManager.getInstance().bassBoost.setEnabled(false);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            try {
                                PlayerManager.getInstance().reverb.setEnabled(false);
                            } catch (IllegalStateException e) {
                                e.printStackTrace();
                            }
                            try {
                                EqualizerState.enabled = false;
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            try {
                                EqualizerState.settings.setEnabled(false);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        });
        // Bass strength in 0 to 1000 maps to knob positions 0 to 19 through value * 19 / 1000 in
        // integer arithmetic: strength 500 gives 9500 / 1000 = 9, and strength 1000 gives 19.
        int bassStrength = 0;
        try {
            // On the first visit the knobs are read from the live effects. Once the band loop
            // below sets settingsLoaded, they come from the values the knob listeners saved
            // instead.
            if (!EqualizerState.settingsLoaded) {
                try {
                    if (PlayerManager.getInstance().bassBoost!= null) {
                        try {
                            bassStrength = (PlayerManager.getInstance().bassBoost.getRoundedStrength() * 19) / 1000;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                try {
                    if (PlayerManager.getInstance().reverb!= null) {
                        try {
                            // Reverb preset to knob uses preset * 19 / 6, so preset 6 gives 19 and
                            // preset 1 gives 19 / 6 = 3.
                            knob3dValue = (PlayerManager.getInstance().reverb.getPreset() * 19) / 6;
                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // A computed 0 is shown as knob position 1, so neither knob starts at 0. This
                // activity attaches its knob listeners only further down, so these setProgress
                // calls do not write the effects.
                if (bassStrength == 0) {
                    bassKnob.setProgress(1);
                } else {
                    bassKnob.setProgress(bassStrength);
                }
                if (knob3dValue == 0) {
                    virtualizerKnob.setProgress(1);
                } else {
                    virtualizerKnob.setProgress(knob3dValue);
                }
            } else {
                // Round trip example: the bass listener stores position 10 as 526, and here 526 *
                // 19 / 1000 = 9994 / 1000 = 9, so the knob can come back one step lower than it
                // was left.
                bassStrength = (EqualizerState.savedBassStrength * 19) / 1000;
                // Example: stored preset 3 gives 3 * 19 / 6 = 57 / 6 = 9.
                knob3dValue = (EqualizerState.savedReverbPreset * 19) / 6;
                if (bassStrength == 0) {
                    bassKnob.setProgress(1);
                } else {
                    bassKnob.setProgress(bassStrength);
                }
                if (knob3dValue == 0) {
                    virtualizerKnob.setProgress(1);
                } else {
                    virtualizerKnob.setProgress(knob3dValue);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        bassKnob.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int value) {
                // Knob positions 0 to 19 map to strength 0 to 1000, since 52.63158 is close to
                // 1000 / 19. Position 19 gives 1000 after the cast to short, and position 10 gives
                // 526. The strength is recorded even when no bass boost exists.
                EqualizerState.savedBassStrength = (short) (((float) value) * 52.63158f);
                if (PlayerManager.getInstance().bassBoost!= null) {
                    try {
                        PlayerManager.getInstance().bassBoost.setStrength(EqualizerState.savedBassStrength);
                        // Reached only after setStrength succeeds, so the settings slot keeps the
                        // last value the effect accepted.
                        EqualizerState.settings.setReverbPreset(EqualizerState.savedBassStrength);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        refreshButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Does nothing before a song has played (a song restored at start has no player
                // and no equalizer yet). Otherwise it applies equalizer preset 0 and records
                // savedPreset 1, the list position that maps to that preset.
                if (PlayerManager.getInstance().equalizer != null) {
                    PlayerManager.getInstance().equalizer.usePreset((short) 0);
                    EqualizerState.savedPreset = 1;
                    // Slider progress is level minus the lowest level, the same shift used when
                    // the bars were set up; the raw millibel levels go to the two saved arrays.
                    short minEQLevel = PlayerManager.getInstance().equalizer.getBandLevelRange()[0];
                    for (int i = 0; i < 5; i++) {
                        bandBars[i].setProgress(PlayerManager.getInstance().equalizer.getBandLevel((short) i) - minEQLevel);
                        bandLevels[i] = (float) (PlayerManager.getInstance().equalizer.getBandLevel((short) i) - minEQLevel);
                        EqualizerState.savedBandLevels[i] = PlayerManager.getInstance().equalizer.getBandLevel((short) i);
                        EqualizerState.settings.getBandLevels()[i] = PlayerManager.getInstance().equalizer.getBandLevel((short) i);
                    }
                    // The chart gets the whole array once, after all five values have changed.
                    bandChart.updateValues(bandLevels);
                }
            }
        });
        virtualizerKnob.setOnProgressChangedListener(new AnalogController.OnProgressChangedListener() {
            @Override
            public void onProgressChanged(int value) {
                // Knob positions 0 to 19 map to presets 0 to 6 with integer division: 19 gives 6,
                // 10 gives 60 / 19 = 3, and any position under 4 gives 0.
                EqualizerState.savedReverbPreset = (short) ((value * 6) / 19);
                // Saved before the null check, so the value is kept for the next visit even when
                // no reverb exists yet.
                EqualizerState.settings.setBassStrength(EqualizerState.savedReverbPreset);
                if (PlayerManager.getInstance().reverb!= null) {
                    try {
                        PlayerManager.getInstance().reverb.setPreset(EqualizerState.savedReverbPreset);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                knob3dValue = value;
            }
        });
        LinearLayout bandList = findViewById(R.id.equalizerContainer);
        // The layout has five band sliders, so the count is fixed at five whatever the equalizer
        // reports.
        bandCount = 5;
        bandLevels = new float[bandCount];
        // Without an equalizer, no bar is set up here: bandBars stays empty and the bars keep
        // their layout range and have no change listener.
        if (PlayerManager.getInstance().equalizer!= null) {
            try {
                // The range is in millibels, for example -1500 to 1500. The slider then spans 0 to
                // 3000, and a level of 0 sits at progress 1500.
                short minEQLevel = PlayerManager.getInstance().equalizer.getBandLevelRange()[0];
                short maxEQLevel = PlayerManager.getInstance().equalizer.getBandLevelRange()[1];
                short i = 0;
                // The index is a short because the equalizer's band methods take short indexes.
                while (i < bandCount) {
                    // Effect errors skip this band; any other error stops the setup
                    try {
                        TextView freqTextLabel = new TextView(this);
                        freqTextLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        freqTextLabel.setGravity(Gravity.CENTER_HORIZONTAL);
                        freqTextLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        // getCenterFreq returns milliHertz, so dividing by 1000 gives Hz, and
                        // 60000 becomes "60Hz". Only this label's text is used, as the band's name
                        // in the chart.
                        freqTextLabel.setText((PlayerManager.getInstance().equalizer.getCenterFreq(i) / 1000) + "Hz");
                        LinearLayout container = new LinearLayout(this);
                        container.setOrientation(LinearLayout.VERTICAL);
                        TextView minDbTextLabel = new TextView(this);
                        minDbTextLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                        minDbTextLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        minDbTextLabel.setText((minEQLevel / 100) + "dB");
                        TextView maxDbTextLabel = new TextView(this);
                        minDbTextLabel.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                        maxDbTextLabel.setTextColor(Color.parseColor("#FFFFFF"));
                        maxDbTextLabel.setText((maxEQLevel / 100) + "dB");
                        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                        params.weight = 1.0f;
                        SeekBar bar = new SeekBar(this);
                        TextView bandLabel = new TextView(this);
                        // Maps band index i to the layout's bar and its number label; the layout
                        // ids count from 1 while i starts at 0.
                        switch (i) {
                            case 0:
                                bar = findViewById(R.id.seekBar1);
                                TextView bandLabel1 = findViewById(R.id.textView1);
                                bandLabel = bandLabel1;
                                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        bandLabel1.setText("" + progress);
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                                break;
                            case 1:
                                bar = findViewById(R.id.seekBar2);
                                TextView bandLabel2 = findViewById(R.id.textView2);
                                bandLabel = bandLabel2;
                                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        bandLabel2.setText("" + progress);
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                                break;
                            case 2:
                                bar = findViewById(R.id.seekBar3);
                                TextView bandLabel3 = findViewById(R.id.textView3);
                                bandLabel = bandLabel3;
                                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        bandLabel3.setText("" + progress);
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                                break;
                            case 3:
                                bar = findViewById(R.id.seekBar4);
                                TextView bandLabel4 = findViewById(R.id.textView4);
                                bandLabel = bandLabel4;
                                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        bandLabel4.setText("" + progress);
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                                break;
                            case 4:
                                bar = findViewById(R.id.seekBar5);
                                TextView bandLabel5 = findViewById(R.id.textView5);
                                bandLabel = bandLabel5;
                                bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                                    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                        bandLabel5.setText("" + progress);
                                    }

                                    public void onStartTrackingTouch(SeekBar seekBar) {
                                    }

                                    public void onStopTrackingTouch(SeekBar seekBar) {
                                    }
                                });
                                break;
                        }
                        bandBars[i] = bar;
                        // From here the bar's id is its band index, which the listener reads back
                        // through getId to index bandLevels and the saved arrays. A later
                        // findViewById with the layout id no longer finds this bar.
                        bar.setId(i);
                        // Progress 0 stands for the lowest level and max for the highest.
                        bar.setMax(maxEQLevel - minEQLevel);
                        // setProgress below runs only the label listener from the switch, because
                        // the equalizer listener is attached further down. Setting the bar
                        // therefore does not write the equalizer again.
                        if (EqualizerState.settingsLoaded) {
                            try {
                                // The bar and bandLevels get the same shifted value, and the chart
                                // gets it under the band's frequency label.
                                bandLevels[i] = (float) (EqualizerState.savedBandLevels[i] - minEQLevel);
                                bandChart.addLabeledValue(freqTextLabel.getText().toString(), bandLevels[i]);
                                bar.setProgress(EqualizerState.savedBandLevels[i] - minEQLevel);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        } else {
                            try {
                                // First visit: the bar shows the equalizer's live level, and that
                                // level is saved raw in savedBandLevels.
                                bandLevels[i] = (float) (PlayerManager.getInstance().equalizer.getBandLevel(i) - minEQLevel);
                                bandChart.addLabeledValue(freqTextLabel.getText().toString(), bandLevels[i]);
                                bar.setProgress(PlayerManager.getInstance().equalizer.getBandLevel(i) - minEQLevel);
                                EqualizerState.savedBandLevels[i] = PlayerManager.getInstance().equalizer.getBandLevel(i);
                                // The first band read without error marks the state as loaded, so
                                // the next onCreate takes the saved branch for both the bars and
                                // the knobs.
                                EqualizerState.settingsLoaded = true;
                            } catch (IllegalArgumentException e) {
                                e.printStackTrace();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }
                        // Final copies let the anonymous listener capture the loop values. It
                        // replaces the label's listener above, so it keeps the label too.
                        final short finalBandIndex = i;
                        final int finalMinEQLevel = minEQLevel;
                        final TextView finalLabel = bandLabel;
                        // Moving a bar writes min + progress to the equalizer. It then records the
                        // level read back from the equalizer in bandLevels and the computed level
                        // in both saved arrays. Example with min -1500: progress 1800 sets 300
                        // millibels.
                        bar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                                finalLabel.setText("" + progress);
                                if (PlayerManager.getInstance().equalizer!= null) {
                                    try {
                                        PlayerManager.getInstance().equalizer.setBandLevel(finalBandIndex, (short) (finalMinEQLevel + progress));
                                        bandLevels[seekBar.getId()] = (float) (PlayerManager.getInstance().equalizer.getBandLevel(finalBandIndex) - finalMinEQLevel);
                                        EqualizerState.savedBandLevels[seekBar.getId()] = finalMinEQLevel + progress;
                                        bandChart.updateValues(bandLevels);
                                        EqualizerState.settings.getBandLevels()[seekBar.getId()] = finalMinEQLevel + progress;
                                    } catch (IllegalArgumentException e) {
                                        e.printStackTrace();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }

                                }
                            }

                            // Touching any band moves the strip selection to item 0 and stores
                            // savedPreset 0, so the next onCreate takes the band-by-band restore
                            // path.
                            public void onStartTrackingTouch(SeekBar seekBar) {
                                try {
                                    // The adapter and preference updates sit in their own try, so
                                    // a failure there still lets savedPreset and the settings
                                    // index reset below.
                                    getPresetAdapter(EqualizerActivity.this).selectedIndex = 0;
                                    prefs.putIntPref("eqPos", getPresetAdapter(EqualizerActivity.this).selectedIndex);
                                    getPresetAdapter(EqualizerActivity.this).selectItem(getPresetAdapter(EqualizerActivity.this).selectedIndex);
                                    getPresetAdapter(EqualizerActivity.this).notifyDataSetChanged();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                EqualizerState.savedPreset = 0;
                                EqualizerState.settings.setPresetIndex(0);
                            }

                            public void onStopTrackingTouch(SeekBar seekBar) {
                            }
                        });
                    } catch (IllegalArgumentException e) {
                        e.printStackTrace();
                    } catch (IllegalStateException e) {
                        e.printStackTrace();
                    } catch (UnsupportedOperationException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                        break;
                    }
                    i = (short) (i + 1);
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalStateException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        createBandItems();
        // initPresetList must run before enableControls or disableControls below, since both
        // rebind presetAdapter.
        initPresetList();
        initVolumeControl();
        bandChart.setColor(Color.parseColor("#2184ff"));
        bandChart.setDashed(true);
        bandChart.setLineThickness(5.0f);
        final Button bandPreviewButton = new Button(this);
        bandPreviewButton.setBackgroundColor(EqualizerActivity.activeColor);
        bandPreviewButton.setTextColor(Color.WHITE);
        reverbLayout.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
            showReverbDialog();
            }
        });
        // Once the picker has stored a choice, the reverb row shows it and the reverb takes it, as
        // when the picker opens; its options are looked up in a copy of its layout that is not
        // shown. Until then the reverb stays as the 3D knob set it.
        if (!prefs.getStringPref("PRESET").equals("DNF")) {
            findReverbOptions(getLayoutInflater().inflate(R.layout.dialouge_reverb, null));
            updateReverbSelection();
        }
        // The controls follow the switch, which was set from EqualizerState.enabled; the "eqOn"
        // preference is rewritten to match on every create.
        if (enableSwitch.isChecked()) {
            prefs.putBooleanPref("eqOn", EqualizerState.enabled);
            onOffText.setText("On");
            EqualizerActivity.this.enableControls();
            return;
        }
        prefs.putBooleanPref("eqOn", false);
        onOffText.setText("Off");
        disableControls();
    }

    /**
     * Looks up the reverb picker's seven options under root: the shown picker's, or a copy of its
     * layout.
     */
    public void findReverbOptions(View root) {
        // Each call repoints all seven fields, so later updates and the static accessors reach
        // whichever views were found last.
        noneText = root.findViewById(R.id.txt_none);
        smallRoomText = root.findViewById(R.id.txt_small_room);
        mediumRoomText = root.findViewById(R.id.txt_medium_room);
        largeRoomText = root.findViewById(R.id.txt_large_room);
        plateText = root.findViewById(R.id.txt_plate);
        middleHallText = root.findViewById(R.id.txt_middle_hall);
        largeHallText = root.findViewById(R.id.txt_large_hall);
    }

    /**
     * Builds a new dialog each time it opens, marks the stored choice with updateReverbSelection,
     * and attaches one listener per option. Each listener applies a reverb preset through
     * PlayerManager, stores a key under "PRESET", updates the row text, moves the selected
     * drawable to its own option and closes the dialog. The key and preset pairs match those read
     * by updateReverbSelection.
     */
    public void showReverbDialog() {
        final Dialog reverbDialog = new Dialog(EqualizerActivity.this);
        // The title feature has to be requested before setContentView.
        reverbDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background leaves only the layout's own drawing visible.
        reverbDialog.getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.TRANSPARENT));
        reverbDialog.setContentView(R.layout.dialouge_reverb);
        // Full width, with height wrapped to the content.
        reverbDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The fields are repointed to this dialog's views before updateReverbSelection marks them
        // and before the listeners below are attached to them.
        findReverbOptions(reverbDialog.getWindow().getDecorView());
        updateReverbSelection();
        noneText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Stores preset 0 and the key "none"; when the key is read back, any value other
                // than the six named ones also shows as None.
                PlayerManager.getInstance().setReverbPreset((short) 0);
                prefs.putStringPref("PRESET", "none");
                reverbText.setText("None");
                EqualizerActivity.getNoneText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                EqualizerActivity.getSmallRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMediumRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getPlateText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMiddleHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                reverbDialog.dismiss();
            }
        });
        smallRoomText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerManager.getInstance().setReverbPreset((short) 1);
                prefs.putStringPref("PRESET", "smallroom");
                reverbText.setText("Small Room");
                EqualizerActivity.getNoneText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getSmallRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                EqualizerActivity.getMediumRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getPlateText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMiddleHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                reverbDialog.dismiss();
            }
        });
        mediumRoomText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerManager.getInstance().setReverbPreset((short) 2);
                prefs.putStringPref("PRESET", "mediumroom");
                reverbText.setText("Medium Room");
                EqualizerActivity.getNoneText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getSmallRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMediumRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                EqualizerActivity.getLargeRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getPlateText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMiddleHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                reverbDialog.dismiss();
            }
        });
        largeRoomText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerManager.getInstance().setReverbPreset((short) 3);
                prefs.putStringPref("PRESET", "largeroom");
                reverbText.setText("Large Room");
                EqualizerActivity.getNoneText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getSmallRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMediumRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                EqualizerActivity.getPlateText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMiddleHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                reverbDialog.dismiss();
            }
        });
        plateText.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                // Plate is paired with preset 6, while the two hall options below are paired with
                // 4 and 5; the numbers follow the key mapping, not the order of the options.
                PlayerManager.getInstance().setReverbPreset((short) 6);
                prefs.putStringPref("PRESET", "plate");
                reverbText.setText("Plate");
                EqualizerActivity.getNoneText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getSmallRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMediumRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getPlateText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                EqualizerActivity.getMiddleHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                reverbDialog.dismiss();
            }
        });
        // These two options are looked up on the dialog directly rather than through the fields;
        // after findReverbOptions both routes reach the same views.
        reverbDialog.findViewById(R.id.txt_middle_hall).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerManager.getInstance().setReverbPreset((short) 4);
                // The middle hall option stores the key "mediumhall" and shows "Medium Hall", the
                // same pair that updateReverbSelection reads.
                prefs.putStringPref("PRESET", "mediumhall");
                reverbText.setText("Medium Hall");
                EqualizerActivity.getNoneText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getSmallRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMediumRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getPlateText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMiddleHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                EqualizerActivity.getLargeHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                reverbDialog.dismiss();
            }
        });
        reverbDialog.findViewById(R.id.txt_large_hall).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                PlayerManager.getInstance().setReverbPreset((short) 5);
                prefs.putStringPref("PRESET", "largehall");
                reverbText.setText("Large Hall");
                EqualizerActivity.getNoneText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getSmallRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMediumRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeRoomText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getPlateText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getMiddleHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
                EqualizerActivity.getLargeHallText(EqualizerActivity.this).setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
                reverbDialog.dismiss();
            }
        });
        reverbDialog.show();

    }

    /**
     * Builds one list item per string in the array_equalizer resource, in resource order. The
     * preset listener acts on the list position, so the order of this resource decides which
     * equalizer preset each name triggers.
     */
    public final ArrayList<ArtistSummary> createBandItems() {
        ArrayList<ArtistSummary> myEffects = new ArrayList<>();
        String[] names = getResources()
                .getStringArray(R.array.array_equalizer);
        for(int i = 0; i < names.length; i++){
            ArtistSummary artistSummary =new ArtistSummary();
            artistSummary.setName(names[i]);
            myEffects.add(artistSummary);
        }
        return myEffects;
    }

    /**
     * Static accessor used by the volume listener.
     */
    public static AudioManager getAudioManager(EqualizerActivity equalizerActivity) {
        return equalizerActivity.audioManager;
    }

    /**
     * Reads the "PRESET" key, shows its name in the reverb row, applies the paired reverb preset
     * and gives only the matching option the selected drawable. matches() tests the whole string
     * as a pattern, and these keys contain no pattern characters, so each test works as an exact
     * comparison. Any other key, including "none", ends in the last branch with preset 0.
     * findReverbOptions must have set the seven option fields first.
     */
    public void updateReverbSelection() {
        if (prefs.getStringPref("PRESET").matches("largehall")) {
            reverbText.setText("Large Hall");
            PlayerManager.getInstance().setReverbPreset((short) 5);
            noneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            smallRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            mediumRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            plateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            middleHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
        }
        else if (prefs.getStringPref("PRESET").matches("smallroom")) {
            reverbText.setText("Small Room");
            PlayerManager.getInstance().setReverbPreset((short) 1);
            noneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            smallRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
            mediumRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            plateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            middleHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);

        }
        else if (prefs.getStringPref("PRESET").matches("mediumroom")) {
            reverbText.setText("Medium Room");
            PlayerManager.getInstance().setReverbPreset((short) 2);
            noneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            smallRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            mediumRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
            largeRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            plateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            middleHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
        }


        else if (prefs.getStringPref("PRESET").matches("largeroom")) {
            reverbText.setText("Large Room");
            PlayerManager.getInstance().setReverbPreset((short) 3);
            noneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            smallRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            mediumRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
            plateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            middleHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);

        }
        else if (prefs.getStringPref("PRESET").matches("plate")) {
            reverbText.setText("Plate");
            PlayerManager.getInstance().setReverbPreset((short) 6);
            noneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            smallRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            mediumRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            plateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
            middleHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);

        }

        else if (prefs.getStringPref("PRESET").matches("mediumhall")) {
            reverbText.setText("Medium Hall");
            PlayerManager.getInstance().setReverbPreset((short) 4);
            noneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            smallRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            mediumRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            plateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            middleHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
            largeHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);

        }
        else {
            reverbText.setText("None");
            PlayerManager.getInstance().setReverbPreset((short) 0);
            noneText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
            smallRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            mediumRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeRoomText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            plateText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            middleHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
            largeHallText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);

        }
    }

    /**
     * Positions the volume bar from the current music stream volume, then attaches the listener
     * that sets the stream from the bar. The bar is set before the listener exists, so this first
     * setProgress writes neither the stream nor the "volume" preference. An exception is logged
     * and leaves the bar without its listener.
     */
    public final void initVolumeControl() {
        try {
            // The music stream is scaled here with the device's maximum for it as full scale. With
            // 15, a step of 7 gives 46.67, so the bar gets 46 but the text reads "47%": the bar
            // value truncates and the text rounds.
            float volumePercentage = (((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC)) * 100.0f) / audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            volumeBar.setProgress((int) volumePercentage);
            volumeText.setText(Math.round(volumePercentage) + "%");
            volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // The arithmetic is done in integers before the float conversion. With a bar
                    // max of 100 and a stream maximum of 15, progress 50 gives volume step 7 and
                    // progress 6 gives 0.
                    float volume = progress * audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / volumeBar.getMax();
                    // Flag 0 changes the stream volume without showing the system volume panel.
                    EqualizerActivity.getAudioManager(EqualizerActivity.this).setStreamVolume(AudioManager.STREAM_MUSIC, (int) volume, 0);
                    // The text shows the bar value rather than the stream step, so it can differ
                    // from the rounded figure set at start.
                    EqualizerActivity.getVolumeText(EqualizerActivity.this).setText(progress + "%");
                    prefs.putIntPref("volume", progress);
                }

                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
        } catch (Exception e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Assigns presetAdapter in each of its three branches, so later calls to enableControls and
     * disableControls find it. With an equalizer and a current song, the strip lists the resource
     * names and its listener applies presets.
     */
    public final void initPresetList() {
        if (PlayerManager.getInstance().equalizer!= null) {
            ArrayList<String> eqPresetNames = new ArrayList<>();
            // Without a current song, a toast is shown and the list stays empty; the adapter is
            // still made, as enableControls and disableControls rebind it.
            if (PlayerManager.getInstance().getCurrentSong() != null) {
                for (short i = 0; i < PlayerManager.getInstance().equalizer.getNumberOfPresets(); i = (short) (i + 1)) {
                    eqPresetNames.add(PlayerManager.getInstance().equalizer.getPresetName(i));
                }
                presetAdapter = new PresetAdapter(getApplicationContext(), new NavigationListener() {
                    @Override
                    public void onItemSelected(int item) {
                        // Item 0 keeps the current band levels; only the preset index and the
                        // selection change.
                        if (item != 0) {
                            try {
                                // Example: item 3 applies preset 2 and stores savedPreset 3, and
                                // the bars then take the levels that preset set.
                                PlayerManager.getInstance().equalizer.usePreset((short) (item - 1));
                                EqualizerState.savedPreset = item;
                                short minEQLevel = PlayerManager.getInstance().equalizer.getBandLevelRange()[0];

                                // Five bands, matching the five bars; progress is level minus the
                                // lowest level, as in onCreate.
                                for (int i = 0; i < 5; i = (short) (i + 1)) {
                                    bandBars[i].setProgress(PlayerManager.getInstance().equalizer.getBandLevel((short) i) - minEQLevel);
                                    bandLevels[i] = (float) (PlayerManager.getInstance().equalizer.getBandLevel((short) i) - minEQLevel);
                                    EqualizerState.savedBandLevels[i] = PlayerManager.getInstance().equalizer.getBandLevel((short) i);
                                    EqualizerState.settings.getBandLevels()[i] = PlayerManager.getInstance().equalizer.getBandLevel((short) i);
                                }
                                bandChart.updateValues(bandLevels);
                            } catch (Exception ignored) {
                            }
                        }
                        try {
                            EqualizerState.settings.setPresetIndex(item);
                        } catch (Exception ignored) {
                        }

                        EqualizerState.settings.setPresetIndex(item);
                        // selectItem flags only this item in the list and rebinds the strip.
                        EqualizerActivity.getPresetAdapter(EqualizerActivity.this)
                                .selectItem(item);
                    }
                });
                presetList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
                presetList.setAdapter(presetAdapter);
                presetAdapter.setItems(createBandItems());
            } else {
                // This adapter is not attached to the strip and gets no items, so the strip shows
                // nothing to tap in this case.
                presetAdapter = new PresetAdapter(getApplicationContext(), null);
                Toast.makeText(appContext, "Play Song First", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Without an equalizer the strip still shows every name. Each tap first moves the
            // highlight and stores "eqPos" through the adapter's click code, and then this
            // listener shows a toast.
            presetAdapter = new PresetAdapter(getApplicationContext(), new NavigationListener() {
                @Override
                public void onItemSelected(int item) {
                    Toast.makeText(appContext, "Play Audio First", Toast.LENGTH_SHORT).show();

                }
            });
            presetList.setLayoutManager(new LinearLayoutManager(getApplicationContext(), RecyclerView.HORIZONTAL, false));
            presetList.setAdapter(presetAdapter);
            presetAdapter.setItems(createBandItems());
        }
    }

    /**
     * Static accessors for the seven reverb option views, used by the dialog listeners; each
     * returns what findReverbOptions stored last, or null before it has run.
     */
    public static TextView getNoneText(EqualizerActivity equalizerActivity) {
        return equalizerActivity.noneText;
    }

    public static TextView getSmallRoomText(EqualizerActivity equalizerActivity) {
        return equalizerActivity.smallRoomText;
    }

    public static TextView getMediumRoomText(EqualizerActivity equalizerActivity) {
        return equalizerActivity.mediumRoomText;
    }

    public static TextView getLargeRoomText(EqualizerActivity equalizerActivity) {
        return equalizerActivity.largeRoomText;
    }

    public static TextView getPlateText(EqualizerActivity equalizerActivity) {
        return equalizerActivity.plateText;
    }

    public static TextView getMiddleHallText(EqualizerActivity equalizerActivity) {
        return equalizerActivity.middleHallText;
    }

    public static TextView getLargeHallText(EqualizerActivity equalizerActivity) {
        return equalizerActivity.largeHallText;
    }

    public static void enableControlsFor(EqualizerActivity equalizerActivity) {
        equalizerActivity.enableControls();
    }

    public static void disableControlsFor(EqualizerActivity equalizerActivity) {
        equalizerActivity.disableControls();
    }

    /**
     * Used by the band bars' touch handler and the preset listener to reach the current adapter.
     */
    public static PresetAdapter getPresetAdapter(EqualizerActivity equalizerActivity) {
        return equalizerActivity.presetAdapter;
    }


    public static TextView getVolumeText(EqualizerActivity equalizerActivity) {
        return equalizerActivity.volumeText;
    }

    /**
     * This is an inner class, not a static one, so onBindViewHolder can read the activity's
     * controlsEnabled. The selection is kept both in selectedIndex and in the "eqPos" preference,
     * and the preference decides the background that is drawn.
     */
    public class PresetAdapter extends RecyclerView.Adapter<PresetAdapter.PresetViewHolder> {
        public NavigationListener listener;
        public Context context;
        /**
         * setItems clears and refills this list in place.
         */
        public ArrayList<ArtistSummary> items = new ArrayList<>();
        public int selectedIndex;
        public PrefsHelper prefs;

        public PresetAdapter(Context context, final NavigationListener listener) {
            this.context = context;
            this.listener = listener;
            items = new ArrayList<>();
            prefs = new PrefsHelper(context);
        }

        @Override
        public void onBindViewHolder(PresetAdapter.PresetViewHolder holder, final int position) {
                ArtistSummary item = items.get(position);
                if (holder.label != null) {
                    holder.label.setText(item.getName());
                }
                // The position is stored as the tag and read back on click as the item number
                // passed to the listener.
                holder.itemView.setTag(position);
                // When controls are off, every item is drawn plain and disabled whatever is
                // selected.
                if (controlsEnabled) {
                    holder.label.setEnabled(true);
                    if (selectedIndex == position) {
                        holder.label.setBackground(context.getResources().getDrawable(R.drawable.selectaudioplusminus));
                    } else {
                        holder.label.setBackground(context.getResources().getDrawable(R.drawable.audioplusminus));
                    }
                    // This check runs after the selectedIndex check, so the stored "eqPos" decides
                    // which drawable stays.
                    if (prefs.getIntPref("eqPos") == position) {
                        holder.label.setBackground(context.getResources().getDrawable(R.drawable.selectaudioplusminus));
                    } else {
                        holder.label.setBackground(context.getResources().getDrawable(R.drawable.audioplusminus));
                    }
                } else {
                    holder.label.setEnabled(false);
                    holder.label.setBackground(context.getResources().getDrawable(R.drawable.audioplusminus));
                }
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The position is saved and every item is rebound before the listener
                        // runs, so the highlight moves before any preset is applied.
                        selectedIndex = position;
                        prefs.putIntPref("eqPos", selectedIndex);
                        notifyDataSetChanged();
                        listener.onItemSelected(Integer.parseInt(view.getTag().toString()));
                    }
                });

        }

        @Override
        public PresetAdapter.PresetViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated without attaching to the parent; RecyclerView attaches the row itself.
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_e_type,parent,false);
            return new PresetViewHolder(view);
        }

        /**
         * Looks up the item's label once per inflated row.
         */
        public class PresetViewHolder extends RecyclerView.ViewHolder {
            public TextView label;

            public PresetViewHolder(View view) {
                super(view);
                label = view.findViewById(R.id.txt_e_type);
            }
        }

        /**
         * Copies the given items into the existing list and rebinds the strip, so a later change
         * to the passed list does not show here.
         */
        public void setItems(ArrayList<ArtistSummary> items) {
            this.items.clear();
            this.items.addAll(items);
            notifyDataSetChanged();
        }
        /**
         * Flags only the item at the given index as enabled and all others as not, so an index
         * outside the list leaves every item unflagged. The parameter shadows the field, so the
         * adapter's selectedIndex is left unchanged.
         */
        public void selectItem(int selectedIndex) {

            for (int i = 0; i < items.size(); i++) {
                if (i == selectedIndex) {
                    items.get(i).setEnabled(true);
                } else {
                    items.get(i).setEnabled(false);
                }
                Log.e("select", "setSelected: ");
            }
            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EqualizerState.activityVisible = false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_VOLUME_UP) {
            volumeBar.setProgress(volumeBar.getProgress() + 1);
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) {
            volumeBar.setProgress(volumeBar.getProgress() - 1);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }
}
