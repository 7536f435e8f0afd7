/*
 * Lets the user choose one of three widget styles, shown as radio buttons whose state mirrors the
 * WIDGET string pref (widget_1, widget_2 or widget_3). The screen reads that pref once when the
 * view is created, and each row click rewrites both the three checks and the pref. Choosing the
 * first style also broadcasts a request to install a home screen shortcut that opens
 * MusicMainActivity. The back button pops the fragment and unlocks the activity's drawer.
 */
package app.album.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import androidx.fragment.app.Fragment;

import app.ads.helper.AdsHelper;
import app.prefs.PrefsHelper;

import com.example.musicsetting.activity.MusicMainActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

public class WidgetFragment extends Fragment {

    public PrefsHelper prefs;
    public ImageView backButton;
    public LinearLayout widget1Button, widget2Button, widget3Button;
    public RadioButton radioWidget1, radioWidget2, radioWidget3;

    public static WidgetFragment newInstance() {
        return new WidgetFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_widget, container, false);
        // Prefs is created before the stored choice is read below and before any click can write
        // it.
        prefs = new PrefsHelper(getActivity());
        AdsHelper.showNativeSequenceAd(getActivity(), view.findViewById(R.id.adsLayout),true);
        backButton = view.findViewById(R.id.img_back);
        widget1Button = view.findViewById(R.id.widget_1);
        widget2Button = view.findViewById(R.id.widget_2);
        widget3Button = view.findViewById(R.id.widget_3);
        radioWidget1 = view.findViewById(R.id.img_widget1);
        radioWidget2 = view.findViewById(R.id.img_widget2);
        radioWidget3 = view.findViewById(R.id.img_widget3);


        // matches treats widget_3 as a pattern with no special characters, so this acts as an
        // equality test. Any other or unset value falls through to the first style.
        if (prefs.getStringPref("WIDGET").matches("widget_3")) {
            radioWidget1.setChecked(false);
            radioWidget2.setChecked(false);
            radioWidget3.setChecked(true);
        } else if (prefs.getStringPref("WIDGET").matches("widget_2")) {
            radioWidget1.setChecked(false);
            radioWidget2.setChecked(true);
            radioWidget3.setChecked(false);
        } else {
            radioWidget1.setChecked(true);
            radioWidget2.setChecked(false);
            radioWidget3.setChecked(false);
        }

        widget1Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioWidget1.setChecked(true);
                radioWidget2.setChecked(false);
                radioWidget3.setChecked(false);
                // isChecked is true right after setChecked(true), so the pref is written every
                // time. Only this first row then goes on to request the shortcut.
                if (radioWidget1.isChecked()) {
                    prefs.putStringPref("WIDGET", "widget_1");
                }
                onWidgetSelected();
            }
        });

        widget2Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The second and third rows only store their choice and request no shortcut.
                radioWidget1.setChecked(false);
                radioWidget2.setChecked(true);
                radioWidget3.setChecked(false);
                if (radioWidget2.isChecked()) {
                    prefs.putStringPref("WIDGET", "widget_2");
                }
            }
        });

        widget3Button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                radioWidget1.setChecked(false);
                radioWidget2.setChecked(false);
                radioWidget3.setChecked(true);
                if (radioWidget3.isChecked()) {
                    prefs.putStringPref("WIDGET", "widget_3");
                }
            }
        });

                backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this fragment, then under MusicMainActivity unlocks the drawer.
                getActivity().getSupportFragmentManager().popBackStack();

                if (getActivity() instanceof MusicMainActivity) {
                    ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(
                            androidx.drawerlayout.widget.DrawerLayout.LOCK_MODE_UNLOCKED
                    );
                }
            }
        });

        return view;
    }

    /**
     * Only the first widget row calls this.
     */
    private void onWidgetSelected() {
        addShortcut();
    }

    // Asks the launcher to place a home screen shortcut to the main activity
    public final void addShortcut() {

        // The shortcut launches MusicMainActivity with ACTION_MAIN.
        Intent shortcutIntent = new Intent(getActivity().getApplicationContext(), MusicMainActivity.class);

        shortcutIntent.setAction(Intent.ACTION_MAIN);

        Intent addIntent = new Intent();
        // The launcher reads the target intent, label and icon resource from these three extras.
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_NAME, "HelloWorldShortcut");
        addIntent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE,
                Intent.ShortcutIconResource.fromContext(getActivity().getApplicationContext(),
                        R.drawable.app_icon_widget));

        // Uses the legacy launcher install action. Whether a shortcut appears is up to the
        // launcher that receives the broadcast, and no result comes back here.
        addIntent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");

        getActivity().getApplicationContext().sendBroadcast(addIntent);
    }

}
