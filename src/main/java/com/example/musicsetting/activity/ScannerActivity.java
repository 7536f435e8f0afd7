/*
 * Drives a library-scan screen. On creation it asks MediaScanner for songs, albums and artists,
 * shows their counts and merges them into one list. Tapping the storage row swaps in the scan
 * layout. Tapping the start image spins the scan icon and starts a Handler loop that writes each
 * merged item's genreName into the path text, one item per tick. When the loop passes the end of
 * the list it stops reposting, switches to the done icon and layout, and shows the song count with
 * a finish button. The listeners and the loop reach views through static getters that take the
 * activity.
 */
package com.example.musicsetting.activity;

import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.ads.helper.AdsHelper;
import app.ads.helper.ActivityUtils;
import app.filter.InputRangeFilter;
import app.media.GenreInfo;
import app.prefs.MediaScanner;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.ArrayList;

/**
 * Every view field stays null until onCreate binds it, so the listeners and the scan loop must
 * only run after that.
 */
public class ScannerActivity extends AppCompatActivity {
    public TextView songsCountText;
    /**
     * Starts empty, but onCreate replaces it with the scanner's song list. Its size feeds both
     * count labels and the final "Get N Songs" line.
     */
    public ArrayList<GenreInfo> songs = new ArrayList<>();
    public ArrayList<GenreInfo> albums = new ArrayList<>();
    public MediaScanner mediaScanner;
    public ArrayList<GenreInfo> artists = new ArrayList<>();
    public TextView getSongText;
    public Handler handler;
    public Runnable runnable;
    /**
     * Holds songs, then albums, then artists, in that order, so the scan text shows every song
     * before any album name appears.
     */
    public ArrayList<GenreInfo> allItems = new ArrayList<>();
    /**
     * Index of the next item to display. It is reset to zero each time startScanProgress runs and
     * is advanced after every tick, including the last one.
     */
    public int progress = 0;
    // Computed while allItems is still empty
    public int delayMillis = allItems.size() * 70 / 10000;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before any findViewById call below, or every lookup returns null.
        setContentView(R.layout.activity_scanner);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        AdsHelper.showNativeSequenceAd(ScannerActivity.this, findViewById(R.id.adsLayout), false);
        backImage = findViewById(R.id.img_back);
        internalStorageLayout = findViewById(R.id.lnr_internal_storage);
        scanAnimationLayout = findViewById(R.id.lnr_scan_animation);
        scanImage = findViewById(R.id.img_scan);
        startScanImage = findViewById(R.id.img_start_scan);
        songsCountText = findViewById(R.id.txt_songs_count);
        albumsCountText = findViewById(R.id.txt_albums_count);
        artistsCountText = findViewById(R.id.txt_artists_count);
        completePathText = findViewById(R.id.txt_complete_path);
        threeTermsLayout = findViewById(R.id.lnr_three_terms);
        doneLayout = findViewById(R.id.lnr_done);
        getSongText = findViewById(R.id.txt_get_song);
        scanCompleteImage = findViewById(R.id.img_scan_complete);
        firstCheckLayout = findViewById(R.id.lnr_first_check);
        secondCheckLayout = findViewById(R.id.lnr_second_check);
        thirdCheckLayout = findViewById(R.id.lnr_third_check);
        chk1Image = findViewById(R.id.img_chk1);
        chk2Image = findViewById(R.id.img_chk2);
        chk3Image = findViewById(R.id.img_chk3);
        titleText = findViewById(R.id.txt_title);

        internalStorageLayout.setVisibility(View.VISIBLE);
        scanAnimationLayout.setVisibility(View.GONE);
        completePathText.setVisibility(View.GONE);
        scanCompleteImage.setVisibility(View.GONE);
        // The scan queries run synchronously here, before any listener is attached, so the counts
        // are fixed at creation and are not refreshed when the scan button is pressed.
        mediaScanner = new MediaScanner();
        songs = mediaScanner.getSongs(ScannerActivity.this, "");
        albums = mediaScanner.getAlbums(ScannerActivity.this);
        artists = mediaScanner.getArtists(ScannerActivity.this);

        songsText = findViewById(R.id.txt_songs);
        songsText.setText(songs.size() + " Songs");
        songsCountText.setText("Songs: " + songs.size());
        albumsCountText.setText("Albums: " + albums.size());
        artistsCountText.setText("Artists: " + artists.size());
        // Merged after the counts are shown. The scan loop reads this list, so it must be filled
        // before startScanProgress is called.
        allItems.addAll(songs);
        allItems.addAll(albums);
        allItems.addAll(artists);
        EditText firstEditText = findViewById(R.id.edt1);
        EditText secondEditText = findViewById(R.id.edt2);
        InputRangeFilter firstRangeFilter = new InputRangeFilter("1", "60");
        InputRangeFilter secondRangeFilter = new InputRangeFilter("1", "50");
        // setFilters replaces the whole filter array, so each field ends up with exactly its one
        // range filter, built from the bounds 1–60 and 1–50 given as strings.
        firstEditText.setFilters(new InputFilter[]{firstRangeFilter});
        secondEditText.setFilters(new InputFilter[]{secondRangeFilter});

        // First step of the flow: hides the storage row and reveals the scan layout that holds the
        // start image.
        internalStorageLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getInternalStorageLayout(ScannerActivity.this).setVisibility(View.GONE);
                getScanAnimationLayout(ScannerActivity.this).setVisibility(View.VISIBLE);
            }
        });
        // Starts the spin first so it is already running when the loop begins; the loop's final
        // branch clears it.
        startScanImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startRotateAnimation();
                getTitleText(ScannerActivity.this).setText("Scan Library");
                getThreeTermsLayout(ScannerActivity.this).setVisibility(View.GONE);
                getCompletePathText(ScannerActivity.this).setVisibility(View.VISIBLE);
                startScanProgress();
            }
        });
        scanCompleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityUtils.finishActivity(ScannerActivity.this);
            }
        });
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The ImageView's selected flag is the checkbox state. Each tap flips it and swaps the
        // drawable to match, and the other two rows repeat this for their own image.
        firstCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getChk1Image(ScannerActivity.this).isSelected()) {
                    getChk1Image(ScannerActivity.this).setSelected(false);
                    getChk1Image(ScannerActivity.this).setImageResource(R.drawable.ic_rectangle_unselect);
                } else {
                    getChk1Image(ScannerActivity.this).setSelected(true);
                    getChk1Image(ScannerActivity.this).setImageResource(R.drawable.ic_rectangle_select);
                }
            }
        });
        secondCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getChk2Image(ScannerActivity.this).isSelected()) {
                    getChk2Image(ScannerActivity.this).setSelected(false);
                    getChk2Image(ScannerActivity.this).setImageResource(R.drawable.ic_rectangle_unselect);
                } else {
                    getChk2Image(ScannerActivity.this).setSelected(true);
                    getChk2Image(ScannerActivity.this).setImageResource(R.drawable.ic_rectangle_select);
                }
            }
        });
        thirdCheckLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getChk3Image(ScannerActivity.this).isSelected()) {
                    getChk3Image(ScannerActivity.this).setSelected(false);
                    getChk3Image(ScannerActivity.this).setImageResource(R.drawable.ic_rectangle_unselect);
                } else {
                    getChk3Image(ScannerActivity.this).setSelected(true);
                    getChk3Image(ScannerActivity.this).setImageResource(R.drawable.ic_rectangle_select);
                }
            }
        });
    }

    public LinearLayout doneLayout;
    public LinearLayout scanAnimationLayout;
    public TextView songsText;
    public TextView artistsCountText;
    public LinearLayout internalStorageLayout;
    public LinearLayout threeTermsLayout;
    public ImageView startScanImage;
    public ImageView scanImage;
    public TextView completePathText;
    public TextView albumsCountText;
    public TextView titleText;
    public ImageView backImage;
    public ImageView scanCompleteImage;
    public LinearLayout firstCheckLayout;
    public LinearLayout secondCheckLayout;
    public LinearLayout thirdCheckLayout;
    public ImageView chk1Image;
    public ImageView chk2Image;
    public ImageView chk3Image;

    // Shows each scanned item's name in turn, then switches to the finished state
    public void startScanProgress() {
        // Resetting here lets a repeat run walk the list from the first item.
        progress = 0;
        // The no-argument Handler binds to the calling thread's Looper. This method is called from
        // a click listener, so the ticks run on the main thread, where view updates are allowed.
        handler = new Handler();
        runnable = new Runnable() {
            @Override
            public void run() {
                // Each tick shows the item at progress and reposts itself; with an empty list the
                // very first tick goes straight to the done state. For three items, the ticks show
                // indices 0, 1 and 2, and the fourth tick finishes.
                if (progress < allItems.size()) {
                    getCompletePathText(ScannerActivity.this).setText(allItems.get(progress).genreName);
                    handler.postDelayed(this, delayMillis);
                    Log.e("ScannerActivity", "run: " + progress);
                } else {
                    // This branch does not repost, so the loop ends here; removing callbacks also
                    // drops any pending post of the runnable.
                    handler.removeCallbacks(runnable);
                    getThreeTermsLayout(ScannerActivity.this).setVisibility(View.GONE);
                    getCompletePathText(ScannerActivity.this).setVisibility(View.GONE);
                    // Stops the endless rotation begun in startRotateAnimation before the icon
                    // switches to the done image.
                    getScanImage(ScannerActivity.this).clearAnimation();
                    getScanImage(ScannerActivity.this).setImageResource(R.drawable.ic_done_icon);
                    getStartScanImage(ScannerActivity.this).setVisibility(View.GONE);
                    getDoneLayout(ScannerActivity.this).setVisibility(View.VISIBLE);
                    getGetSongText(ScannerActivity.this).setText("•    Get " + songs.size() + " Songs");
                    getScanCompleteImage(ScannerActivity.this).setVisibility(View.VISIBLE);
                }
                // Runs in both branches, so after the loop finishes, progress ends one past the
                // list size.
                progress++;
            }
        };
        // The first tick is scheduled rather than run inline, so the click handler returns before
        // any text changes.
        handler.postDelayed(runnable, delayMillis);
    }

    /**
     * Spins the scan image a full turn about its centre every two seconds at constant speed,
     * repeating until clearAnimation is called.
     */
    public void startRotateAnimation() {
        RotateAnimation rotate = new RotateAnimation(0, 360,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        rotate.setDuration(2000); // duration of animation in milliseconds
        rotate.setInterpolator(new LinearInterpolator());
        rotate.setRepeatCount(Animation.INFINITE); // animation will repeat infinitely
        scanImage.startAnimation(rotate);
    }

    /**
     * Does not call super. The system back key and the back image both end in
     * ActivityUtils.finishActivity, the same call the finish button makes.
     */
    @Override

    public void onBackPressed() {
        ActivityUtils.finishActivity(ScannerActivity.this);

    }

    /**
     * These static accessors return the given activity's view field. The anonymous listeners and
     * the scan runnable call them with ScannerActivity.this instead of reading the fields
     * directly.
     */
    public static LinearLayout getInternalStorageLayout(ScannerActivity scannerActivity) {
        return scannerActivity.internalStorageLayout;
    }

    public static LinearLayout getScanAnimationLayout(ScannerActivity scannerActivity) {
        return scannerActivity.scanAnimationLayout;
    }

    public static LinearLayout getDoneLayout(ScannerActivity scannerActivity) {
        return scannerActivity.doneLayout;
    }

    public static TextView getGetSongText(ScannerActivity scannerActivity) {
        return scannerActivity.getSongText;
    }

    public static ImageView getScanCompleteImage(ScannerActivity scannerActivity) {
        return scannerActivity.scanCompleteImage;
    }

    public static TextView getTitleText(ScannerActivity scannerActivity) {
        return scannerActivity.titleText;
    }

    public static LinearLayout getThreeTermsLayout(ScannerActivity scannerActivity) {
        return scannerActivity.threeTermsLayout;
    }

    public static TextView getCompletePathText(ScannerActivity scannerActivity) {
        return scannerActivity.completePathText;
    }

    public static ImageView getChk1Image(ScannerActivity scannerActivity) {
        return scannerActivity.chk1Image;
    }

    public static ImageView getChk2Image(ScannerActivity scannerActivity) {
        return scannerActivity.chk2Image;
    }

    public static ImageView getChk3Image(ScannerActivity scannerActivity) {
        return scannerActivity.chk3Image;
    }

    public static ImageView getScanImage(ScannerActivity scannerActivity) {
        return scannerActivity.scanImage;
    }

    public static ImageView getStartScanImage(ScannerActivity scannerActivity) {
        return scannerActivity.startScanImage;
    }
}
