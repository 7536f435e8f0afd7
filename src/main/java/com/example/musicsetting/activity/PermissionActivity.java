/*
 * Gate screen that opens the main music activity once camera and storage permissions are granted.
 * When the permission preference already holds allow, stored by the first grant, it launches the
 * main screen through AdsHelper with the finish-screen extra. Otherwise it hides the ad area, and
 * tapping the access image runs the permission check. A denial shows a toast and keeps the user
 * here, and the close image leaves the screen.
 */
package com.example.musicsetting.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.helper.AdsHelper;
import app.prefs.PrefsHelper;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;
import com.nabinbhandari.android.permissions.PermissionHandler;
import com.nabinbhandari.android.permissions.Permissions;

import java.util.ArrayList;

public class PermissionActivity extends AppCompatActivity {

    public PrefsHelper prefs;

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_permission);
        // The ad container stays visible only on the already-allowed path; the else branch hides
        // it.
        findViewById(R.id.lnr_ad).setVisibility(View.VISIBLE);
        PrefsHelper prefsHelper = new PrefsHelper(this);
        this.prefs = prefsHelper;
        // matches needs the whole string to fit the pattern allow, so only the exact value written
        // by onGranted passes.
        if (prefsHelper.getStringPref("permission").matches("allow")) {
            Intent intent = new Intent(this, MusicMainActivity.class);
            intent.putExtra(AdsHelper.finishScreenKey, true);
            AdsHelper.showAdThenLaunch(PermissionActivity.this, intent);
        } else {
            findViewById(R.id.lnr_ad).setVisibility(View.GONE);
            findViewById(R.id.img_access_permission).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionActivity.this.requestCameraAndStorage(view);
                }
            });
            findViewById(R.id.img_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    PermissionActivity.this.onBackPressed();
                    finish();
                }
            });
        }

    }

    public void requestCameraAndStorage(View view) {
        // onGranted runs only when both permissions are granted; the two nulls leave out the
        // library's rationale text and options.
        Permissions.check(this, new String[]{"android.permission.CAMERA", "android.permission.WRITE_EXTERNAL_STORAGE"},
                null, null, new PermissionHandler() {
                    @Override
                    public void onDenied(Context context, ArrayList<String> deniedPermissions) {
                        super.onDenied(context, deniedPermissions);
                        Toast.makeText(context, "If you want to go next you have to allow all the Permission", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onGranted() {
                        // Saving allow before launching lets onCreate skip the request the next
                        // time this screen opens.
                        prefs.putStringPref("permission", "allow");
                        startActivity(new Intent(getApplicationContext(), MusicMainActivity.class));
                        finish();
                    }
                });
    }
}
