/*
 * Runs the app's main screen: a library home with shortcuts, a playlist grid and a recent-plays
 * list, a sliding now-playing panel with transport controls, and a side drawer. Playback lives in
 * the PlayerManager singleton. Between onResume and onPause this activity listens to EventManager
 * events and redraws titles, album art, play or pause buttons and both seek bars, while PlayQueue
 * stores the current song and its progress for restoreProgress. Taps go to onClick, which either
 * drives PlayerManager or records a screen in the static currentFragment and passes
 * AdsHelper.showAdThenLaunch an intent naming that fragment; onBackPressed then unwinds by
 * currentFragment's type. Repeat, shuffle and equalizer settings are restored in onCreate, and the
 * equalizer is saved again in onStop.
 */
package com.example.musicsetting.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.FragmentTransaction;

import app.adapter.FolderListAdapter;
import app.ads.helper.AdsConfig;
import app.ads.helper.AdsHelper;
import app.ads.base.BaseActivity;
import app.favorites.db.FavoriteDatabase;
import app.favorites.db.PlaylistDatabase;
import app.favorites.db.RecentDatabase;
import app.dialog.MediaDeleteDialogFragment;
import app.dialog.PlaylistDialogFragment;
import app.dialog.QuickActionPopup;
import app.dialog.RenameDialogFragment;
import app.listener.ItemClickListener;
import app.media.EqualizerSettings;
import app.media.Playlist;
import app.media.Song;
import app.player.PlayerManager;
import app.music.core.sensor.ShakeDetector;
import app.album.ui.AlbumDetailFragment;
import app.album.ui.AlbumsFragment;
import app.album.ui.ArtistAlbumsFragment;
import app.album.ui.ArtistFragment;
import app.album.ui.FavouriteFragment;
import app.album.ui.FolderFragment;
import app.album.ui.GenreFragment;
import app.album.ui.GenreListFragment;
import app.album.ui.NavigationFragment;
import app.album.ui.PlaylistMusicFragment;
import app.album.ui.PrivacyPolicyFragment;
import app.album.ui.QueueFragment;
import app.album.ui.RecentQueueFragment;
import app.album.ui.RingtoneSelectFragment;
import app.album.ui.SleepTimerFragment;
import app.album.ui.SongListFragment;
import app.album.ui.WidgetFragment;
import app.prefs.EqualizerSnapshot;
import app.prefs.EqualizerState;
import app.prefs.EventManager;
import app.prefs.FormatUtils;
import app.prefs.PlayQueue;
import app.prefs.PrefsHelper;
import app.prefs.UiUtils;
import com.google.gson.Gson;

import com.example.musicsetting.alladsmanage.trandinapp.TradingAppActivity;
import com.example.musicsetting.fragment.SettingFragment;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.concurrent.TimeUnit;

public class MusicMainActivity extends BaseActivity implements View.OnClickListener, EventManager.EventListener {

    /**
     * Static handle to the activity, assigned in onCreate and returned by getInstance; it refers
     * to whichever instance was created last.
     */
    public static MusicMainActivity instance;
    /**
     * Static marker of the screen shown over the home list, assigned just before a screen is
     * launched; onBackPressed chooses its branch by this object's type, and null means the home
     * list is showing.
     */
    public static Fragment currentFragment = null;
    /**
     * Kept in step by the panel slide listener: false at offset 0 or on collapse, true at full
     * offset or on expand. onBackPressed reads it first so that Back collapses the panel before it
     * leaves any screen.
     */
    public boolean isPanelExpanded = false;
    public DrawerLayout drawerLayout;
    public NavigationFragment navigationFragment;
    public ImageView shuffleButton;
    /**
     * While true, updateProgressDisplay leaves both seek bars where they are but still saves
     * progress and updates the elapsed-time text.
     */
    public boolean isSeeking = false;
    /**
     * Starts at 50 and is replaced in onCreate by the _50sdp dimension converted to pixels; the
     * panel slide listener divides by it to get slideProgress.
     */
    public int panelPeekPx = 50;
    public ImageView slideAlbumOne;
    public ImageView slideAlbumTwo;
    public ImageView createPlaylistButton;
    public TextView slideSongName;
    public TextView slideArtistName;
    public TextView playerSongName;
    public TextView playerArtistName;
    public ImageView playButton;
    public ImageView previousButton;
    public ImageView pauseButton;
    public ImageView nextButton;
    public ImageView playlistButton;
    public ImageView albumArtMid;
    public ImageView playImage;
    public ImageView playMoreButton;
    public ImageView pauseImage;
    public ImageView previousImage;
    public ImageView repeatButton;
    public ImageView nextImage;
    public SlidingUpPanelLayout slidingPanel;
    /**
     * Written by the panel slide listener as slideOffset times 100 divided by panelPeekPx,
     * truncated to an int.
     */
    public int slideProgress = 50;
    public RelativeLayout panelTopOne;
    public RelativeLayout panelTopTwo;
    public LinearLayout slidePanelOpener;
    public TextView songNameText;
    public TextView artistNameText;
    public TextView startTimeText;
    public TextView endTimeText;
    public SeekBar seekBarPlay;
    public SeekBar sliderSeekBar;
    /**
     * Songs of the playlist identified by playlistId; loadPlaylists rebuilds it and
     * SongListAdapter reads it for its item count and rows.
     */
    public ArrayList<Song> playlistSongs = new ArrayList<>();
    public SongListAdapter songAdapter;
    /**
     * Id passed to the last loadPlaylists call; onResume passes it back in so the same playlist's
     * songs are reloaded.
     */
    public int playlistId = 0;
    public ImageView favoriteButton;
    public ImageView searchButton;
    public FrameLayout fragmentFrame;
    public PrefsHelper prefs;
    public QuickActionPopup moreMenu;
    public ImageView albumImage;
    public ImageView backButton;
    /**
     * Counter cycled by the large player's next and previous buttons; it is never read by the
     * player.
     */
    public int trackIndex = 0;
    public FavoriteDatabase favoriteDao;
    public PlaylistDatabase playlistDao;
    /**
     * Recent plays in reversed order, with null entries inserted as banner ad slots by
     * insertAdPlaceholder; RecentQueueAdapter reads positions from this list directly, so a null
     * here decides that row's view type.
     */
    public ArrayList<Song> recentQueue = new ArrayList<>();
    public RecentDatabase recentDao;
    public FolderListAdapter playlistAdapter;
    public RecentQueueAdapter recentAdapter;
    public RecyclerView playlistRecycler;
    public RecyclerView recentList;
    /**
     * Name of the playlist last tapped in the playlist grid, set alongside playlistId.
     */
    public String selectedPlaylistName;
    public LinearLayout tracksLayout;
    public ImageView sideMenuButton;
    public LinearLayout genresLayout;
    public ScrollView mainScroll;
    public ImageView playlistFragmentButton;
    public ImageView addPlaylistButton;
    public LinearLayout artistLayout;
    public LinearLayout albumLayout;
    public ImageView playlistTopButton;
    public LinearLayout folderLayout;
    public LinearLayout favLayout;
    public ImageView equalizerButton;
    public TextView playlistText;
    public TextView noRecentText;
    public TextView noPlaylistText;
    public TextView showRecentText;
    /**
     * Registered in onResume and unregistered in onStop. On the app's display event it pauses
     * playback and redraws with clear set to false, so the panel is refreshed even when there is
     * no current song.
     */
    public BroadcastReceiver displayReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PlayerManager.getInstance().pause();
            MusicMainActivity.this.updateNowPlaying(false);
        }
    };
    /**
     * On the app's finish action, finishAffinity closes this activity together with the activities
     * below it in the same task.
     */
    public BroadcastReceiver finishReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            MusicMainActivity.this.finishAffinity();
        }
    };
    /**
     * Registered in onCreate for the app's recent action. It reloads the recent list, and notifies
     * the adapter only when at least one row exists.
     */
    public BroadcastReceiver recentReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            Log.e("ActivityDMPlayerBase", "onReceive: RECIEVER");
            MusicMainActivity.this.loadRecentQueue();
            if (MusicMainActivity.this.recentQueue.size() > 0) {
                MusicMainActivity.this.recentAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Returns the static instance field, which is null until the first onCreate.
     */
    public static MusicMainActivity getInstance() {
        return instance;
    }

    /**
     * Locks the drawer closed while another screen is shown; onBackPressed unlocks it again.
     */
    public void replaceFragment(Fragment fragment, String tag) {
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // The back-stack entry carries the tag, so a later popBackStack undoes this replace and
        // restores the previous fragment in flContainerFragment.
        transaction.addToBackStack(tag);
        transaction.replace(R.id.flContainerFragment, fragment, tag);
        transaction.commit();
    }

    /**
     * Puts a new NavigationFragment into the drawer container under the tag Navigation and keeps
     * it in navigationFragment, which onBackPressed uses to refresh the drawer list after a sleep
     * timer is saved.
     */
    public void setupNavigationDrawer() {
        this.navigationFragment = new NavigationFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        NavigationFragment fragment = this.navigationFragment;
        NavigationFragment.newInstance(fragment);
        transaction.replace(R.id.flContainerNavigationMenu, fragment, "Navigation");
        transaction.commit();
    }

    /**
     * Copies reverb preset, preset index, bass strength and band levels from the shared
     * EqualizerState.settings into an EqualizerSnapshot and stores it as JSON under "equalizer" in
     * the default shared preferences, the same key loadEqualizerSettings reads. When no settings
     * object exists, nothing is written and the previously stored JSON stays.
     */
    public final void saveEqualizerState() {
        EqualizerSettings settings = EqualizerState.settings;
        if (settings != null) {
            EqualizerSnapshot snapshot = new EqualizerSnapshot();
            snapshot.reverbPreset = settings.getReverbPreset();
            snapshot.presetIndex = EqualizerState.settings.getPresetIndex();
            snapshot.bassStrength = EqualizerState.settings.getBassStrength();
            snapshot.bandLevels = EqualizerState.settings.getBandLevels();
            SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
            prefs.edit().putString("equalizer", new Gson().toJson(snapshot)).apply();
        }
    }

    /**
     * Dispatches a drawer menu id from 1 to 10; any other id returns without doing anything.
     * Screen items set currentFragment before launching, because onBackPressed later decides by
     * that object's type.
     */
    public void openMenuItem(int id) {
        Intent intent;
        switch (id) {
            case 1:
                currentFragment = RingtoneSelectFragment.newInstance();
                toggleDrawer();
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                // The intent carries no target class; instead it holds the replace flag, the
                // fragment tag, the fragment class name and the container id under AdsHelper's
                // keys, and showAdThenLaunch receives all of it.
                intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "Ringtonemaker");
                intent.putExtra(AdsHelper.fragmentNameKey, RingtoneSelectFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.flContainerFragment);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            case 2:
                // The equalizer item closes the drawer directly instead of calling toggleDrawer,
                // and both branches start EqualizerActivity through the ad helper whether or not a
                // player exists.
                this.drawerLayout.closeDrawer(Gravity.START);
                if (PlayerManager.getInstance().getPlayer() != null) {
                    AdsHelper.showAdThenLaunch(this, new Intent(this, EqualizerActivity.class));
                    return;
                } else {
                    AdsHelper.showAdThenLaunch(this, new Intent(this, EqualizerActivity.class));
                    return;
                }
            case 3:
                // The scanner is a separate activity, so currentFragment is left unchanged.
                AdsHelper.showAdThenLaunch(this, new Intent(this, ScannerActivity.class));
                toggleDrawer();
                return;
            case 4:
                currentFragment = WidgetFragment.newInstance();
                toggleDrawer();
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "Widget");
                intent.putExtra(AdsHelper.fragmentNameKey, WidgetFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.flContainerFragment);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            case 5:
                currentFragment = SleepTimerFragment.newInstance();
                toggleDrawer();
                intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "Sleeptimer");
                intent.putExtra(AdsHelper.fragmentNameKey, SleepTimerFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.flContainerFragment);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            case 6:
                currentFragment = SettingFragment.newInstance();
                toggleDrawer();
                intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "Setting");
                intent.putExtra(AdsHelper.fragmentNameKey, SettingFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.flContainerFragment);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            case 7:
                currentFragment = PrivacyPolicyFragment.newInstance();
                // The privacy screen bypasses the ad helper and calls replaceFragment directly,
                // which also locks the drawer closed.
                replaceFragment(currentFragment, "Setting");
                toggleDrawer();
                return;
            case 8:
                // Share, rate and more-apps items open other apps and only toggle the drawer
                // afterwards.
                shareApp(this);
                toggleDrawer();
                return;
            case 9:
                AdsHelper.openPlayStoreListing(this, getPackageName());
                toggleDrawer();
                return;
            case 10:
                openUrl(getResources().getString(R.string.moreapp_url));
                toggleDrawer();
                return;
            default:
                return;
        }
    }

    /**
     * Sends a plain-text share intent through a chooser, combining the share_text string with a
     * Play Store details link built from the package name. Any exception, including a missing
     * share target, is caught and ignored.
     */
    public void shareApp(Activity context) {
        try {
            Intent shareIntent = new Intent("android.intent.action.SEND");
            shareIntent.setType("text/plain");
            shareIntent.putExtra("android.intent.extra.TEXT", context.getResources().getString(R.string.share_text) + "\n\nhttps://play.google.com/store/apps/details?id=" + context.getPackageName());
            context.startActivity(Intent.createChooser(shareIntent, "choose one"));
        } catch (Exception e) {
            e.toString();
        }
    }

    /**
     * Opens the link in a viewer. If no activity can handle it, a Play Store publisher search
     * built from app_name is opened instead; that second start sits outside the try block, so its
     * own ActivityNotFoundException reaches the caller.
     */
    public void openUrl(String link) {
        try {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(link)));
        } catch (ActivityNotFoundException e) {
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse("https://play.google.com/store/search?q=pub:" + getResources().getString(R.string.app_name))));
        }
    }

    /**
     * Draws a song's progress. song.score is read as a fraction of the track and the elapsed text
     * is built from song.playCount in seconds. It returns early when seekBarPlay was never found,
     * and a null song fails when score is read.
     */
    public final void updateProgressDisplay(Song song) {
        if (this.seekBarPlay == null) {
            return;
        }
        if (!this.isSeeking) {
            try {
                // Both bars use a 0 to 100 scale, so a score of 0.37 sets each bar to 37;
                // sliderSeekBar's maximum is set to 100 in onCreate.
                this.seekBarPlay.setProgress((int) (song.score * 100.0f));
                this.sliderSeekBar.setProgress((int) (song.score * 100.0f));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Progress is saved on every update, so restoreProgress can put it back after a restart.
        PlayQueue.saveProgress(getApplicationContext(), song.score);
        // playCount is split into minutes and two-digit seconds: 125 becomes 2:05 and 59 becomes
        // 0:59.
        this.startTimeText.setText(String.format("%d:%02d", song.playCount / 60, song.playCount % 60));
    }

    /**
     * Redraws every now-playing view from PlayerManager's current song: play or pause buttons,
     * names, album art in three images, the favorite heart, total time and finally progress. The
     * clear argument only matters when there is no current song.
     */
    public void updateNowPlaying(boolean clear) {
        Song song = PlayerManager.getInstance().getCurrentSong();
        // Recent rows are notified before the early return, so they redraw even when nothing else
        // does.
        if (this.recentQueue.size() > 0) {
            this.recentAdapter.notifyDataSetChanged();
        }
        // Returns only when both conditions hold; with clear false and no current song, the later
        // reads of currentSong throw.
        if (song == null && clear) {
            return;
        }
        // Play and pause controls exist twice, once in the mini bar and once in the large player,
        // so both pairs are switched together.
        if (!PlayerManager.getInstance().isPlaying()) {
            this.pauseButton.setVisibility(View.GONE);
            this.pauseImage.setVisibility(View.GONE);
            this.playButton.setVisibility(View.VISIBLE);
            this.playImage.setVisibility(View.VISIBLE);
        } else {
            this.playButton.setVisibility(View.GONE);
            this.playImage.setVisibility(View.GONE);
            this.pauseButton.setVisibility(View.VISIBLE);
            this.pauseImage.setVisibility(View.VISIBLE);
        }
        Song currentSong = PlayerManager.getInstance().getCurrentSong();
        this.playerSongName.setText(currentSong.getArtist());
        this.playerArtistName.setText(currentSong.getTitle());
        this.slideSongName.setText(currentSong.getArtist());
        this.slideArtistName.setText(currentSong.getTitle());
        this.songNameText.setText(currentSong.getArtist());
        this.artistNameText.setText(currentSong.getTitle());
        // One album-art URI built from the song's albumId feeds all three images; only
        // slideAlbumTwo's load is wrapped in a try block.
        String imgUri = UiUtils.getAlbumArtUri(currentSong.albumId).toString();
        com.bumptech.glide.Glide.with(getApplicationContext()).load(imgUri).placeholder(R.drawable.ic_image).into(this.slideAlbumOne);
        com.bumptech.glide.Glide.with(getApplicationContext()).load(imgUri).placeholder(R.drawable.image).into(this.albumImage);
        try {
            com.bumptech.glide.Glide.with(getApplicationContext()).load(imgUri).placeholder(R.drawable.ic_image).into(this.slideAlbumTwo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The heart reflects whether the song's file path is stored in the favorites database.
        if (this.favoriteDao.isFavorite(song.getFilePath())) {
            this.favoriteButton.setImageResource(R.drawable.ic_heart_select);
        } else {
            this.favoriteButton.setImageResource(R.drawable.ic_heart__unselect);
        }
        if (this.endTimeText != null) {
            try {
                // The duration string is parsed as whole seconds: 245 gives 4:05, 0 gives -:--,
                // and text that does not parse leaves the previous end time untouched.
                long time = Long.valueOf(currentSong.getDuration()).longValue();
                String timeString;
                if (time != 0) {
                    timeString = String.format("%d:%02d", time / 60, time % 60);
                } else {
                    timeString = "-:--";
                }
                this.endTimeText.setText(timeString);
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        }
        // Progress is drawn last, from the same song object used for the names.
        updateProgressDisplay(currentSong);
    }

    /**
     * Queue, song and playback-state events redraw the whole panel, while progress events only
     * redraw the seek bars and elapsed time. Other events, including EVENT_PLAYER_RESET, do
     * nothing here.
     */
    @Override
    public void onEvent(int event, Object... args) {
        if (event == EventManager.EVENT_QUEUE_CHANGED || event == EventManager.EVENT_SONG_CHANGED || event == EventManager.EVENT_PLAYBACK_STATE) {
            // clear is true only for a playback-state event whose second argument is Boolean true,
            // so that event type needs at least two arguments with a Boolean at index 1.
            updateNowPlaying(event == EventManager.EVENT_PLAYBACK_STATE && ((Boolean) args[1]).booleanValue());
        } else if (event == EventManager.EVENT_PROGRESS) {
            updateProgressDisplay(PlayerManager.getInstance().getCurrentSong());
        }
    }

    /**
     * Subscribes to five event types; onResume calls this, and unregisterEvents removes the same
     * five in onPause and onDestroy, so updates only arrive while the activity is in the
     * foreground.
     */
    public void registerEvents() {
        EventManager.getInstance().addListener(this, EventManager.EVENT_PLAYBACK_STATE);
        EventManager.getInstance().addListener(this, EventManager.EVENT_SONG_CHANGED);
        EventManager.getInstance().addListener(this, EventManager.EVENT_QUEUE_CHANGED);
        EventManager.getInstance().addListener(this, EventManager.EVENT_PROGRESS);
        EventManager.getInstance().addListener(this, EventManager.EVENT_PLAYER_RESET);
    }

    /**
     * Back is handled in a fixed order: collapse an expanded panel, otherwise step back according
     * to currentFragment's type, otherwise leave the home screen. Any exception along the way ends
     * in a plain back-stack pop with currentFragment cleared.
     */
    @Override
    public void onBackPressed() {
        // The drawer is unlocked on every back press, undoing the closed lock set when a screen
        // was opened.
        this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
        // With the panel open, Back only collapses it; the screen under the panel stays as it is.
        if (this.isPanelExpanded) {
            this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
            return;
        }
        try {
            // Top-level library screens pop their entry and set currentFragment to null, which
            // marks the home list as showing again.
            if (currentFragment instanceof SongListFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = null;
            } else if (currentFragment instanceof QueueFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = null;
            } else if (currentFragment instanceof ArtistFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = null;
            } else if (currentFragment instanceof AlbumsFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = null;
            } else if (currentFragment instanceof GenreListFragment) {
                // Detail screens pop back to their list and set currentFragment to a new instance
                // of that list's type. The instance is never shown; it only steers the next Back
                // press into the list's branch.
                getSupportFragmentManager().popBackStack();
                currentFragment = new GenreFragment();
            } else if (currentFragment instanceof ArtistAlbumsFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = new ArtistFragment();
            } else if (currentFragment instanceof AlbumDetailFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = new AlbumsFragment();
            } else if (currentFragment instanceof GenreFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = null;
            } else if (currentFragment instanceof PlaylistMusicFragment) {
                // The playlist screen has three exits: opened from the home grid, opened with its
                // song list inside, and opened on its playlist list.
                PlaylistMusicFragment playlistFragment = (PlaylistMusicFragment) currentFragment;
                // UiUtils.defaultArtist is set to mainPlaylist when a playlist is tapped in the
                // home grid, so that case pops straight back home and clears the marker. matches
                // treats the literal as a pattern, and since it has no special characters it only
                // matches the exact text.
                if (UiUtils.defaultArtist.matches("mainPlaylist")) {
                    UiUtils.defaultArtist = "";
                    getSupportFragmentManager().popBackStack();
                    currentFragment = null;
                } else if (playlistFragment.fragmentLayout.getVisibility() == View.VISIBLE) {
                    playlistFragment.refreshPlaylists();
                    playlistFragment.fragmentLayout.setVisibility(View.GONE);
                    playlistFragment.rootLayout.setVisibility(View.VISIBLE);
                    playlistFragment.searchButton.setVisibility(View.GONE);
                    playlistFragment.moreButton.setVisibility(View.GONE);
                } else {
                    // The home grid adapter is notified before the pop so that changes made inside
                    // the screen appear on return.
                    this.playlistAdapter.notifyDataSetChanged();
                    getSupportFragmentManager().popBackStack();
                    currentFragment = null;
                }
            } else if (currentFragment instanceof FolderFragment) {
                // Inside the folder screen an open song list is closed first and selection mode is
                // switched off; only a second Back, with the folder list showing, pops the screen.
                FolderFragment folderFragment = (FolderFragment) currentFragment;
                if (folderFragment.songContainer.getVisibility() == View.VISIBLE) {
                    try {
                        folderFragment.songContainer.setVisibility(View.GONE);
                        folderFragment.folderLayout.setVisibility(View.VISIBLE);
                        folderFragment.selectionMode = false;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    getSupportFragmentManager().popBackStack();
                    currentFragment = null;
                }
            } else if (currentFragment instanceof RecentQueueFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = null;
            } else if (currentFragment instanceof FavouriteFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = null;
            } else if (currentFragment instanceof RingtoneSelectFragment) {
                // Screens shown in flContainerFragment are closed by popping their back stack
                // entry, as their own back arrows do, so no entry is left to bring them back.
                getSupportFragmentManager().popBackStack();
                currentFragment = null;
            } else if (currentFragment instanceof WidgetFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = null;
            } else if (currentFragment instanceof SettingFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = null;
            } else if (currentFragment instanceof SleepTimerFragment) {
                // Leaving the sleep timer screen doubles as saving it. A new manual time is stored
                // only when the manual radio is selected and the typed text differs from the
                // stored edt_time.
                SleepTimerFragment sleepFragment = (SleepTimerFragment) currentFragment;
                // The typed text is passed to matches as a pattern, so the stored value counts as
                // unchanged when it fully matches that pattern.
                if (this.prefs.getIntPref("onRadio") != R.id.radioManual || this.prefs.getStringPref("edt_time").matches(sleepFragment.timeInput.getText().toString())) {
                    getSupportFragmentManager().popBackStack();
                    currentFragment = null;
                } else {
                    // The text is read as minutes. Text that does not parse throws, which the
                    // outer catch turns into a plain pop, so nothing is stored.
                    long sleepTime = Long.parseLong(sleepFragment.timeInput.getText().toString());
                    this.prefs.putStringPref("edt_time", sleepFragment.timeInput.getText().toString());
                    this.prefs.putBooleanPref("sleepon", true);
                    // The end time is in epoch seconds: with the clock at 1000 seconds and 15
                    // typed, sleepData becomes 1000 + 900 = 1900; the same value is also written
                    // to the fragment's sleepEndTime.
                    this.prefs.putLongPref("sleepData", sleepFragment.sleepEndTime = TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis()) + TimeUnit.MINUTES.toSeconds(sleepTime));
                    // The drawer list is redrawn so that it can show the new timer state.
                    this.navigationFragment.navigationAdapter.notifyDataSetChanged();
                    getSupportFragmentManager().popBackStack();
                    currentFragment = null;
                }
            } else if (currentFragment instanceof PrivacyPolicyFragment) {
                getSupportFragmentManager().popBackStack();
                currentFragment = null;
            } else {
                // With no known screen open, Back leaves the home list. If the ad config holds a
                // non-empty trending-apps JSON, TradingAppActivity is started and this activity
                // stays; without a config or with empty JSON, finishWithAds runs.
                AdsConfig adsConfig = AdsHelper.getAdConfig();
                if (adsConfig == null || adsConfig.getTrendingAppsJson() == null || adsConfig.getTrendingAppsJson().length() <= 0) {
                    finishWithAds();
                } else {
                    startActivity(new Intent(this, TradingAppActivity.class));
                }
            }
        } catch (Exception e) {
            // Any failure in the branches above falls back to popping one entry and clearing
            // currentFragment.
            e.printStackTrace();
            getSupportFragmentManager().popBackStack();
            currentFragment = null;
        }
    }

    /**
     * Routes every click registered in onCreate by view id. Player controls act on PlayerManager
     * directly; library shortcuts lock the drawer, set currentFragment and launch through
     * AdsHelper. Ids with no case here, such as those of albumArtMid and searchButton, reach the
     * default branch and do nothing.
     */
    @Override
    public void onClick(View item) {
        getSupportFragmentManager().beginTransaction();
        System.out.println("Click Item =====>>>>> " + item.getId());
        switch (item.getId()) {
            // Creates a playlist by name. A name that already exists keeps the dialog open and
            // marks the field with an error; any other name dismisses the dialog and opens
            // AddSongPlaylistActivity with playlistName set.
            case R.id.add_playlist:
                UiUtils.bounceView(this.addPlaylistButton);
                new RenameDialogFragment("Create New Playlist", "Playlist name", new RenameDialogFragment.RenameListener() {
                    @Override
                    public void onRename(View v, Dialog d, String name, EditText editText) {
                        if (MusicMainActivity.this.playlistDao.playlistExists(name)) {
                            editText.setError("this playlist allreadyt exist!");
                            return;
                        }
                        d.dismiss();
                        Intent intent = new Intent(MusicMainActivity.this, AddSongPlaylistActivity.class);
                        intent.putExtra("playlistName", name);
                        AdsHelper.showAdThenLaunch(MusicMainActivity.this, intent);
                    }
                }).show(getSupportFragmentManager(), "");
                return;
            // A failure inside next() is swallowed, and the current song is still saved
            // afterwards, so PlayQueue holds whatever song PlayerManager reports after the
            // attempt.
            case R.id.bottombar_next:
                try {
                    PlayerManager.getInstance().next();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                UiUtils.bounceView(this.nextButton);
                PlayQueue.saveCurrentSong(getApplicationContext(), PlayerManager.getInstance().getCurrentSong());
                return;
            case R.id.img_next: {
                PlayerManager.getInstance().next();
                UiUtils.bounceView(this.nextImage);
                Animation nextAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
                // Each skip on the large player cycles this activity's trackIndex through 0, 1, 2,
                // 3 and back to 0. It is unrelated to PlayerManager's repeatMode, which the repeat
                // button sets.
                if (this.trackIndex == 3) {
                    this.trackIndex = 0;
                } else {
                    this.trackIndex++;
                }
                this.albumArtMid.startAnimation(nextAnimation);
                PlayQueue.saveCurrentSong(getApplicationContext(), PlayerManager.getInstance().getCurrentSong());
                return;
            }
            // The mini bar and the large player share one handler for each of pause and play, and
            // bounce the view that was tapped.
            case R.id.bottombar_pause:
            case R.id.img_pause:
                UiUtils.bounceView(item);
                PlayerManager.getInstance().pause();
                return;
            case R.id.bottombar_play:
            case R.id.img_play:
                UiUtils.bounceView(item);
                // Play is given the current song, which resumes it; a null current song is passed
                // through unchanged.
                PlayerManager.getInstance().play(PlayerManager.getInstance().getCurrentSong());
                return;
            // The queue screen goes into flContainerFragment, the same container the drawer
            // screens use.
            case R.id.bottombar_playlist:
            case R.id.img_playlist: {
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                currentFragment = new QueueFragment();
                Intent intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "QueueList");
                intent.putExtra(AdsHelper.fragmentNameKey, QueueFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.flContainerFragment);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            }
            // Unlike img_previous, the mini-bar previous button does not catch failures and does
            // not save the current song.
            case R.id.bottombar_previous:
                UiUtils.bounceView(this.previousButton);
                PlayerManager.getInstance().previous();
                return;
            case R.id.img_previous: {
                UiUtils.bounceView(this.previousImage);
                try {
                    PlayerManager.getInstance().previous();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                Animation previousAnimation = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.fadein);
                // Previous advances trackIndex in the same 0 to 3 cycle as next; it does not count
                // backwards.
                if (this.trackIndex == 3) {
                    this.trackIndex = 0;
                } else {
                    this.trackIndex++;
                }
                this.albumArtMid.startAnimation(previousAnimation);
                PlayQueue.saveCurrentSong(getApplicationContext(), PlayerManager.getInstance().getCurrentSong());
                return;
            }
            case R.id.img_back:
                UiUtils.bounceView(this.backButton);
                this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
                return;
            case R.id.img_createPlay:
                new RenameDialogFragment("Create New Playlist", "Playlist name", new RenameDialogFragment.RenameListener() {
                    @Override
                    public void onRename(View v, Dialog d, String name, EditText editText) {
                        if (MusicMainActivity.this.playlistDao.playlistExists(name)) {
                            editText.setError("this playlist allreadyt exist!");
                            return;
                        }
                        d.dismiss();
                        Intent intent = new Intent(MusicMainActivity.this, AddSongPlaylistActivity.class);
                        intent.putExtra("playlistName", name);
                        AdsHelper.showAdThenLaunch(MusicMainActivity.this, intent);
                    }
                }).show(getSupportFragmentManager(), "");
                return;
            // EqualizerActivity is launched through the ad helper in both branches, whether or not
            // a player exists.
            case R.id.img_equalizer:
                if (PlayerManager.getInstance().getPlayer() != null) {
                    AdsHelper.showAdThenLaunch(this, new Intent(this, EqualizerActivity.class));
                    return;
                } else {
                    AdsHelper.showAdThenLaunch(this, new Intent(this, EqualizerActivity.class));
                    return;
                }
            case R.id.img_favrt:
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                UiUtils.bounceView(this.favoriteButton);
                currentFragment = new FavouriteFragment();
                // toggleFavorite returning true means the song is now a favorite, and the list of
                // favorite paths is printed. When it returns false, the song's path is also
                // deleted from the favorites table and the heart is cleared.
                if (this.favoriteDao.toggleFavorite(PlayerManager.getInstance().getCurrentSong())) {
                    this.favoriteButton.setImageResource(R.drawable.ic_heart_select);
                    ArrayList<Song> favorites = this.favoriteDao.getFavorites(this);
                    for (int i = 0; i < favorites.size(); i++) {
                        System.out.println("Favorite Path ======>>>>  " + favorites.get(i).filePath);
                    }
                } else {
                    this.favoriteDao.deleteByPath(PlayerManager.getInstance().getCurrentSong().filePath);
                    this.favoriteButton.setImageResource(R.drawable.ic_heart__unselect);
                }
                return;
            case R.id.img_play_more:
                UiUtils.bounceView(this.playMoreButton);
                // Every item acts on the current song, so with nothing played the menu stays shut.
                if (PlayerManager.getInstance().getCurrentSong() != null) {
                    this.moreMenu.show(this.playMoreButton);
                }
                return;
            // Library shortcuts, from here through the tracks case, target R.id.frame_fragments,
            // whereas drawer screens and the queue target R.id.flContainerFragment.
            case R.id.img_playlist_fragment: {
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                UiUtils.bounceView(this.playlistFragmentButton);
                currentFragment = new PlaylistMusicFragment();
                Intent intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "Playlist");
                intent.putExtra(AdsHelper.fragmentNameKey, PlaylistMusicFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.frame_fragments);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            }
            // The button's selected state is the repeat switch: each tap flips it, stores it as
            // repeatOnOff for onCreate to restore, and maps it to PlayerManager.repeatMode, 1 when
            // selected and 0 otherwise.
            case R.id.img_repeat:
                UiUtils.bounceView(this.repeatButton);
                this.repeatButton.setSelected(!this.repeatButton.isSelected());
                boolean isRepeat = !this.repeatButton.isSelected();
                if (this.repeatButton.isSelected()) {
                    this.repeatButton.setImageResource(R.drawable.ic_repost);
                    this.prefs.putBooleanPref("repeatOnOff", true);
                } else {
                    this.repeatButton.setImageResource(R.drawable.ic_repost_off);
                    this.prefs.putBooleanPref("repeatOnOff", false);
                }
                System.out.println("Repeat Mode  ====>>>> " + isRepeat);
                PlayerManager.getInstance().repeatMode = this.repeatButton.isSelected() ? 1 : 0;
                return;
            // Shuffle is flipped and stored as shuffleOnOff. Turning it on reorders
            // PlayQueue.queue through PlayerManager; turning it off only clears the flag, and the
            // queue is not reordered here.
            case R.id.img_shuffle:
                UiUtils.bounceView(this.shuffleButton);
                this.shuffleButton.setSelected(!this.shuffleButton.isSelected());
                if (this.shuffleButton.isSelected()) {
                    this.shuffleButton.setImageResource(R.drawable.ic_shuffle);
                    this.prefs.putBooleanPref("shuffleOnOff", true);
                    PlayerManager.getInstance().shuffleEnabled = true;
                    PlayerManager.getInstance().shuffleQueue(PlayQueue.queue);
                    return;
                }
                this.shuffleButton.setImageResource(R.drawable.ic_shuffle_off);
                this.prefs.putBooleanPref("shuffleOnOff", false);
                PlayerManager.getInstance().shuffleEnabled = false;
                return;
            case R.id.lnr_album: {
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                UiUtils.bounceView(this.albumLayout);
                currentFragment = new AlbumsFragment();
                Intent intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "AlbumModel");
                intent.putExtra(AdsHelper.fragmentNameKey, AlbumsFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.frame_fragments);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            }
            case R.id.lnr_artist: {
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                UiUtils.bounceView(this.artistLayout);
                currentFragment = new ArtistFragment();
                Intent intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "AudioArtist");
                intent.putExtra(AdsHelper.fragmentNameKey, ArtistFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.frame_fragments);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            }
            case R.id.lnr_fav: {
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                UiUtils.bounceView(this.favLayout);
                currentFragment = new FavouriteFragment();
                Intent intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "Favourite");
                intent.putExtra(AdsHelper.fragmentNameKey, FavouriteFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.frame_fragments);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            }
            case R.id.lnr_folder: {
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                UiUtils.bounceView(this.folderLayout);
                currentFragment = new FolderFragment();
                Intent intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "Folders");
                intent.putExtra(AdsHelper.fragmentNameKey, FolderFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.frame_fragments);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            }
            case R.id.lnr_geners: {
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                UiUtils.bounceView(this.genresLayout);
                currentFragment = new GenreFragment();
                Intent intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "Geners");
                intent.putExtra(AdsHelper.fragmentNameKey, GenreFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.frame_fragments);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            }
            case R.id.lnr_tracks: {
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                UiUtils.bounceView(this.tracksLayout);
                currentFragment = new SongListFragment();
                Intent intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "Tracks");
                intent.putExtra(AdsHelper.fragmentNameKey, SongListFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.frame_fragments);
                AdsHelper.showAdThenLaunch(this, intent);
                Log.e("ActivityDMPlayerBase", "onClick: " + AdsHelper.fragmentReplaceKey);
                return;
            }
            // Tapping the mini bar enables dragging only when a player exists, expands the panel
            // in both cases, and half a second later lets AdsHelper show a rating dialog if one is
            // due.
            case R.id.slipannel_open_lv:
                boolean touchEnabled;
                if (PlayerManager.getInstance().getPlayer() != null) {
                    touchEnabled = true;
                } else {
                    touchEnabled = false;
                }
                this.slidingPanel.setTouchEnabled(touchEnabled);
                this.slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        AdsHelper.showRateDialogIfDue(MusicMainActivity.this);
                    }
                }, 500);
                return;
            // Adds PlayerManager's current song to the playlist picked in the dialog, identified
            // by that playlist's id.
            case R.id.txt_playlist:
                new PlaylistDialogFragment(new PlaylistDialogFragment.PlaylistSelectListener() {
                    @Override
                    public void onPlaylistSelected(Dialog dialog, PlaylistDatabase playlistDb, ArrayList<Playlist> playlistList, int position) {
                        playlistDb.addPlaylistAudio(PlayerManager.getInstance().getCurrentSong(), playlistList.get(position).getId());
                    }
                }).show(getSupportFragmentManager(), "");
                return;
            // The full recent list opens in frame_fragments and is unwound by the
            // RecentQueueFragment branch of onBackPressed.
            case R.id.txt_show_recent: {
                this.drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                currentFragment = new RecentQueueFragment();
                Intent intent = new Intent();
                intent.putExtra(AdsHelper.fragmentReplaceKey, true);
                intent.putExtra(AdsHelper.fragmentTagKey, "Recent");
                intent.putExtra(AdsHelper.fragmentNameKey, RecentQueueFragment.class.getName());
                intent.putExtra(AdsHelper.frameIdKey, R.id.frame_fragments);
                AdsHelper.showAdThenLaunch(this, intent);
                return;
            }
            default:
                return;
        }
    }

    /**
     * Builds the screen in order: window and layout, receiver, ad dialog and prefs, view lookups,
     * restored repeat and shuffle, drawer, databases, panel listener, equalizer, click and seek
     * listeners, and finally the more menu. Playback data is not loaded here; onResume does that
     * through restoreProgress and the list loaders.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full screen is set before the content view is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_music_tab);
        instance = this;
        // The recent receiver is registered here, once per creation, unlike the display and finish
        // receivers, which follow onResume and onStop.
        registerReceiver(this.recentReceiver, new IntentFilter("com.guru.audio.bassbooster.equalizer.musicplayer.recent"));
        AdsHelper.showCustomAdDialog(this);
        this.prefs = new PrefsHelper(this);
        getLayoutInflater();
        this.sideMenuButton = findViewById(R.id.img_sidemenu);
        this.fragmentFrame = findViewById(R.id.frame_fragments);
        this.slidingPanel = findViewById(R.id.sliding_layout);
        this.slideAlbumOne = findViewById(R.id.img_bottom_slideone);
        this.slideAlbumTwo = findViewById(R.id.img_bottom_slidetwo);
        this.slideSongName = findViewById(R.id.txt_playesongname_slidetoptwo);
        this.slideArtistName = findViewById(R.id.txt_songartistname_slidetoptwo);
        this.playerSongName = findViewById(R.id.txt_playesongname);
        this.playerArtistName = findViewById(R.id.txt_songartistname);
        this.playButton = findViewById(R.id.bottombar_play);
        this.previousButton = findViewById(R.id.bottombar_previous);
        this.pauseButton = findViewById(R.id.bottombar_pause);
        this.nextButton = findViewById(R.id.bottombar_next);
        this.playlistButton = findViewById(R.id.bottombar_playlist);
        this.albumArtMid = findViewById(R.id.image_songAlbumbg_mid);
        this.playImage = findViewById(R.id.img_play);
        this.pauseImage = findViewById(R.id.img_pause);
        this.previousImage = findViewById(R.id.img_previous);
        this.repeatButton = findViewById(R.id.img_repeat);
        this.nextImage = findViewById(R.id.img_next);
        this.shuffleButton = findViewById(R.id.img_shuffle);
        this.panelTopOne = findViewById(R.id.slidepanelchildtwo_topviewone);
        this.panelTopTwo = findViewById(R.id.slidepanelchildtwo_topviewtwo);
        this.slidePanelOpener = findViewById(R.id.slipannel_open_lv);
        this.songNameText = findViewById(R.id.txt_song_name);
        this.artistNameText = findViewById(R.id.txt_artist_name);
        this.startTimeText = findViewById(R.id.txt_start_time);
        this.seekBarPlay = findViewById(R.id.seekBar_play);
        this.sliderSeekBar = findViewById(R.id.sb_slider_seekbar);
        this.endTimeText = findViewById(R.id.txt_end_time);
        this.favoriteButton = findViewById(R.id.img_favrt);
        this.searchButton = findViewById(R.id.iv_search);
        this.albumImage = findViewById(R.id.album_image);
        this.backButton = findViewById(R.id.img_back);
        this.tracksLayout = findViewById(R.id.lnr_tracks);
        this.genresLayout = findViewById(R.id.lnr_geners);
        this.artistLayout = findViewById(R.id.lnr_artist);
        this.albumLayout = findViewById(R.id.lnr_album);
        this.folderLayout = findViewById(R.id.lnr_folder);
        this.favLayout = findViewById(R.id.lnr_fav);
        this.playlistRecycler = findViewById(R.id.rcv_playlist);
        this.playlistFragmentButton = findViewById(R.id.img_playlist_fragment);
        this.addPlaylistButton = findViewById(R.id.add_playlist);
        this.playlistTopButton = findViewById(R.id.img_playlist);
        this.equalizerButton = findViewById(R.id.img_equalizer);
        this.playlistText = findViewById(R.id.txt_playlist);
        this.noRecentText = findViewById(R.id.txt_no_recentList);
        this.noPlaylistText = findViewById(R.id.txt_no_playlist);
        this.drawerLayout = findViewById(R.id.drawerLayout);
        this.sideMenuButton = findViewById(R.id.img_sidemenu);
        this.showRecentText = findViewById(R.id.txt_show_recent);
        this.recentList = findViewById(R.id.rcv_recentList);
        this.playMoreButton = findViewById(R.id.img_play_more);
        this.createPlaylistButton = findViewById(R.id.img_createPlay);
        this.mainScroll = findViewById(R.id.main_scroll);
        // The home list opens scrolled to the top.
        this.mainScroll.fullScroll(View.FOCUS_UP);
        ShakeDetector shakeDetector = new ShakeDetector(this);
        // The shake listener is attached only if "shakePhone" was on at creation, so turning it
        // on takes effect on the next onCreate; turning it off in Settings stops it at once. A
        // shake skips to the next song only while nothing is playing.
        if (this.prefs.getBooleanPref("shakePhone")) {
            shakeDetector.setShakeListener(new ShakeDetector.ShakeListener() {
                @Override
                public void onShake() {
                    if (MusicMainActivity.this.prefs.getBooleanPref("shakePhone") && !PlayerManager.getInstance().isPlaying()) {
                        PlayerManager.getInstance().next();
                        PlayQueue.saveCurrentSong(MusicMainActivity.this.getApplicationContext(), PlayerManager.getInstance().getCurrentSong());
                    }
                }
            });
        }
        if (this.prefs.getBooleanPref("repeatOnOff")) {
            this.repeatButton.setImageResource(R.drawable.ic_repost);
        } else {
            this.repeatButton.setImageResource(R.drawable.ic_repost_off);
        }
        if (this.prefs.getBooleanPref("shuffleOnOff")) {
            this.shuffleButton.setImageResource(R.drawable.ic_shuffle);
        } else {
            this.shuffleButton.setImageResource(R.drawable.ic_shuffle_off);
        }
        // Stored switches are pushed into the player on every creation, so repeatMode and
        // shuffleEnabled match the buttons before any click.
        this.repeatButton.setSelected(this.prefs.getBooleanPref("repeatOnOff"));
        this.shuffleButton.setSelected(this.prefs.getBooleanPref("shuffleOnOff"));
        PlayerManager.getInstance().repeatMode = this.repeatButton.isSelected() ? 1 : 0;
        PlayerManager.getInstance().shuffleEnabled = this.shuffleButton.isSelected();
        // The toggle is built without a toolbar and attached as the drawer listener; syncState
        // aligns it with the drawer's current open or closed state.
        androidx.appcompat.app.ActionBarDrawerToggle drawerToggle = new androidx.appcompat.app.ActionBarDrawerToggle(this, this.drawerLayout, null, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        this.drawerLayout.setDrawerListener(drawerToggle);
        drawerToggle.syncState();
        // The navigation fragment is committed here, before the databases below exist.
        setupNavigationDrawer();
        this.panelPeekPx = (int) getResources().getDimension(R.dimen._50sdp);
        // The three databases are created before onResume runs, because updateNowPlaying and the
        // list loaders use them from there on.
        this.favoriteDao = new FavoriteDatabase(this);
        this.playlistDao = new PlaylistDatabase(this);
        this.recentDao = new RecentDatabase(this);
        // A maximum of 100 matches updateProgressDisplay, which multiplies the score by 100.
        this.sliderSeekBar.setProgress(0);
        this.sliderSeekBar.setMax(100);
        // Dragging the panel is only enabled when PlayerManager already has a player; the mini-bar
        // tap updates this again later.
        this.slidingPanel.setTouchEnabled(PlayerManager.getInstance().getPlayer() != null);
        this.slidingPanel.setPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View panel, float slideOffset) {
                Log.i("ActivityDMPlayerBase", "onPanelSlide, offset " + slideOffset);
                // At offset 0 the panel is collapsed and only the mini bar shows.
                if (slideOffset == 0.0f) {
                    MusicMainActivity.this.isPanelExpanded = false;
                    MusicMainActivity.this.panelTopOne.setVisibility(View.VISIBLE);
                    MusicMainActivity.this.panelTopTwo.setVisibility(View.GONE);
                    return;
                } else if (slideOffset <= 0.0f || slideOffset >= 1.0f) {
                    MusicMainActivity.this.isPanelExpanded = true;
                    MusicMainActivity.this.panelTopOne.setVisibility(View.GONE);
                    MusicMainActivity.this.panelTopTwo.setVisibility(View.VISIBLE);
                    return;
                } else {
                    // Between the two states both headers are shown and cross-faded: at offset
                    // 0.25 the mini bar's alpha is 0.75 and the large header's is 0.25.
                    float miniBarAlpha = 1.0f - slideOffset;
                    MusicMainActivity.this.panelTopOne.setAlpha(miniBarAlpha);
                    MusicMainActivity.this.panelTopTwo.setAlpha(slideOffset);
                    MusicMainActivity.this.panelTopOne.setVisibility(View.VISIBLE);
                    MusicMainActivity.this.panelTopTwo.setVisibility(View.VISIBLE);
                    Log.i("ActivityDMPlayerBase", "onPanelSlide, offset ==>>>" + miniBarAlpha);
                    Log.i("ActivityDMPlayerBase", "onPanelSlide, offset 111 ==>>>" + slideOffset);
                    // With panelPeekPx at 50, an offset of 0.25 gives 25 / 50 = 0.5, which the int
                    // cast truncates to 0.
                    MusicMainActivity.this.slideProgress = (int) (slideOffset * 100.0f / MusicMainActivity.this.panelPeekPx);
                    Log.i("ActivityDMPlayerBase", "onPanelSlide, offset 222 ==>>>" + MusicMainActivity.this.slideProgress);
                    return;
                }
            }

            @Override
            public void onPanelCollapsed(View panel) {
                Log.i("ActivityDMPlayerBase", "onPanelCollapsed");
                MusicMainActivity.this.isPanelExpanded = false;
            }

            @Override
            public void onPanelExpanded(View panel) {
                Log.i("ActivityDMPlayerBase", "onPanelExpanded");
                MusicMainActivity.this.isPanelExpanded = true;
            }

            @Override
            public void onPanelAnchored(View panel) {
                Log.i("ActivityDMPlayerBase", "onPanelAnchored");
            }

            @Override
            public void onPanelHidden(View panel) {
                Log.i("ActivityDMPlayerBase", "onPanelHidden");
            }
        });
        // The equalizer state is rebuilt from stored JSON before any playback is started from this
        // screen.
        loadEqualizerSettings();
        // Each view is wired to onClick; sideMenuButton's registration here is later replaced by
        // its own listener, because a view keeps only its last click listener.
        this.albumArtMid.setOnClickListener(this::onClick);
        this.sideMenuButton.setOnClickListener(this::onClick);
        this.playButton.setOnClickListener(this::onClick);
        this.previousButton.setOnClickListener(this::onClick);
        this.pauseButton.setOnClickListener(this::onClick);
        this.nextButton.setOnClickListener(this::onClick);
        this.playlistButton.setOnClickListener(this::onClick);
        this.playImage.setOnClickListener(this::onClick);
        this.pauseImage.setOnClickListener(this::onClick);
        this.previousImage.setOnClickListener(this::onClick);
        this.repeatButton.setOnClickListener(this::onClick);
        this.nextImage.setOnClickListener(this::onClick);
        this.shuffleButton.setOnClickListener(this::onClick);
        this.slidePanelOpener.setOnClickListener(this::onClick);
        this.favoriteButton.setOnClickListener(this::onClick);
        this.searchButton.setOnClickListener(this::onClick);
        this.backButton.setOnClickListener(this::onClick);
        this.tracksLayout.setOnClickListener(this::onClick);
        this.genresLayout.setOnClickListener(this::onClick);
        this.artistLayout.setOnClickListener(this::onClick);
        this.albumLayout.setOnClickListener(this::onClick);
        this.folderLayout.setOnClickListener(this::onClick);
        this.favLayout.setOnClickListener(this::onClick);
        this.playlistFragmentButton.setOnClickListener(this::onClick);
        this.addPlaylistButton.setOnClickListener(this::onClick);
        this.playlistTopButton.setOnClickListener(this::onClick);
        this.equalizerButton.setOnClickListener(this::onClick);
        this.playlistText.setOnClickListener(this::onClick);
        this.showRecentText.setOnClickListener(this::onClick);
        this.playMoreButton.setOnClickListener(this::onClick);
        this.createPlaylistButton.setOnClickListener(this::onClick);
        // Both seek bars seek only when the touch ends: a progress of 40 seeks the current song to
        // 0.4, and the other bar is moved to 40 so they stay the same.
        this.seekBarPlay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlayerManager.getInstance().seekTo(PlayerManager.getInstance().getCurrentSong(), ((float) seekBar.getProgress()) / 100.0f);
                MusicMainActivity.this.sliderSeekBar.setProgress(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        this.sliderSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                PlayerManager.getInstance().seekTo(PlayerManager.getInstance().getCurrentSong(), ((float) seekBar.getProgress()) / 100.0f);
                MusicMainActivity.this.seekBarPlay.setProgress(seekBar.getProgress());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            }
        });
        // This listener overrides sideMenuButton's onClick registration above, opening the drawer
        // when it is closed and closing it when it is open.
        this.sideMenuButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Gravity.START is the side the drawer opens from. toggleDrawer and openMenuItem
                // use the same value.
                if (MusicMainActivity.this.drawerLayout.isDrawerOpen(Gravity.START)) {
                    MusicMainActivity.this.sideMenuButton.setVisibility(View.VISIBLE);
                    MusicMainActivity.this.drawerLayout.closeDrawer(Gravity.START);
                } else {
                    MusicMainActivity.this.drawerLayout.openDrawer(Gravity.START);
                }
            }
        });
        // The extra drawer listener only logs slide offsets; it is added next to the toggle set
        // through setDrawerListener.
        this.drawerLayout.addDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerStateChanged(int newState) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                Log.e("onDrawerSlide", "onDrawerSlide: " + slideOffset);
            }
        });
        // The popup is built last; onClick shows it from img_play_more.
        setupMoreMenu();
    }

    /**
     * Removes the event subscriptions and, only when something is playing, releases the player
     * through PlayerManager before the activity is torn down.
     */
    @Override
    public void onDestroy() {
        unregisterEvents();
        Log.e("onpause", "onDestroy: ");
        if (PlayerManager.getInstance().isPlaying()) {
            PlayerManager.getInstance().release(getApplicationContext(), true, true);
        }
        super.onDestroy();
    }

    /**
     * Stops event updates while the activity is not in the foreground; onResume registers them
     * again.
     */
    @Override
    public void onPause() {
        super.onPause();
        unregisterEvents();
        Log.e("onpause", "onPause: ");
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.e("onpause", "onRestart: ");
    }

    /**
     * Each return to the foreground re-subscribes to events, redraws from the saved song and
     * progress, reloads the playlist grid for the last playlistId and the recent list, and
     * registers the display and finish receivers that onStop unregisters.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.e("onpause", "onPause: ");
        registerEvents();
        restoreProgress();
        loadPlaylists(this.playlistId);
        loadRecentQueue();
        if (this.recentQueue.size() > 0) {
            this.recentAdapter.notifyDataSetChanged();
        }
        registerReceiver(this.displayReceiver, new IntentFilter("com.guru.audio.bassbooster.equalizer.musicplayer.displayevent"));
        registerReceiver(this.finishReceiver, new IntentFilter("com.guru.audio.bassbooster.equalizer.musicplayer.finish"));
    }

    @Override
    public void onStart() {
        super.onStart();
        Log.e("onpause", "onstart: ");
        new IntentFilter().addAction("com.example.sample.myapplication");
    }

    /**
     * Saving the equalizer here means a later onCreate reloads the most recent levels; the two
     * receivers registered in onResume are removed at this point.
     */
    @Override
    public void onStop() {
        super.onStop();
        Log.e("onpause", "onstop: ");
        saveEqualizerState();
        unregisterReceiver(this.displayReceiver);
        unregisterReceiver(this.finishReceiver);
    }

    /**
     * Opens the drawer from the START side when it is closed and closes it when it is open, so
     * callers from the open drawer close it.
     */
    public void toggleDrawer() {
        if (this.drawerLayout.isDrawerOpen(Gravity.START)) {
            this.drawerLayout.closeDrawer(Gravity.START);
        } else {
            this.drawerLayout.openDrawer(Gravity.START);
        }
    }

    /**
     * Rebuilds recentQueue and a new RecentQueueAdapter from the recent-plays table. An empty
     * table shows the no-recent text and hides the list, and in that case no adapter is created.
     */
    public void loadRecentQueue() {
        this.recentQueue = new ArrayList<>(this.recentDao.getRecentPlays());
        Log.e("recentQueue", "getRecentSongData: " + this.recentDao.getRecentPlays().size());
        if (this.recentQueue.isEmpty() || this.recentQueue.size() < 1) {
            this.noRecentText.setVisibility(View.VISIBLE);
            this.recentList.setVisibility(View.GONE);
            return;
        }
        // Reversing puts the last row returned by getRecentPlays first.
        Collections.reverse(this.recentQueue);
        // The loop bound re-reads size, which grows as nulls are inserted. With an ad interval of
        // 4 and 5 songs, slots go in at 0 and 4, the list grows to 7 entries, and the loop stops
        // before reaching 8.
        for (int i = 0; i < this.recentQueue.size(); i++) {
            insertAdPlaceholder(i);
        }
        this.recentList.setVisibility(View.VISIBLE);
        this.noRecentText.setVisibility(View.GONE);
        // A new adapter is made on each reload, which also resets its adLoaded flag so the first
        // ad slot requests an ad again.
        this.recentAdapter = new RecentQueueAdapter(this);
        this.recentList.setHasFixedSize(true);
        this.recentList.setAdapter(this.recentAdapter);
        this.recentAdapter.notifyDataSetChanged();
    }

    /**
     * Loads every playlist into the home grid, newest last row first, and loads playlistSongs for
     * the given id. With no playlists it shows the no-playlist text and returns before any adapter
     * is made.
     */
    public void loadPlaylists(int playlistId) {
        ArrayList<Playlist> playlists = new ArrayList<>();
        this.playlistId = playlistId;
        this.playlistSongs = new ArrayList<>();
        // A failing playlist query is printed and handled as an empty list.
        try {
            playlists.addAll(this.playlistDao.getAllPlaylists());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // With no playlists, the grid is hidden and the "no playlist" text shown, and
        // playlistSongs stays empty.
        if (playlists.isEmpty() || playlists.size() < 1) {
            this.noPlaylistText.setVisibility(View.VISIBLE);
            this.playlistRecycler.setVisibility(View.GONE);
            return;
        }
        this.noPlaylistText.setVisibility(View.GONE);
        this.playlistRecycler.setVisibility(View.VISIBLE);
        Collections.reverse(playlists);
        // Songs are loaded for the requested id even if no playlist in the grid has it.
        this.playlistSongs = this.playlistDao.getPlaylistAudios(this.playlistId);
        this.playlistAdapter = new FolderListAdapter(this, R.layout.plalist_grid, playlists, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // A grid tap reloads with the tapped playlist's id, which replaces playlistAdapter
                // and songAdapter, so the notify that follows goes to the fresh songAdapter.
                MusicMainActivity.this.loadPlaylists(playlists.get(position).getId());
                MusicMainActivity.this.selectedPlaylistName = playlists.get(position).getName();
                MusicMainActivity.this.songAdapter.notifyDataSetChanged();
                // The tapped grid position is stored as UiUtils.sortMode, and defaultArtist is set
                // to mainPlaylist, the marker onBackPressed checks to pop straight back home.
                UiUtils.sortMode = position;
                UiUtils.defaultArtist = "mainPlaylist";
                MusicMainActivity.currentFragment = new PlaylistMusicFragment();
                FragmentTransaction transaction = MusicMainActivity.this.getSupportFragmentManager().beginTransaction();
                transaction.addToBackStack("Playlist");
                transaction.replace(R.id.frame_fragments, MusicMainActivity.currentFragment, "Playlist");
                transaction.commit();
            }
        });
        // songAdapter is only created here, after at least one playlist exists; it is not attached
        // to a view in this class.
        this.songAdapter = new SongListAdapter();
        this.playlistRecycler.setHasFixedSize(true);
        this.playlistRecycler.setAdapter(this.playlistAdapter);
    }

    /**
     * Shows the search button unless hide is true; the animated flag does not change anything, and
     * failures are printed.
     */
    public void setSearchVisibility(boolean hide, boolean animated) {
        if (hide) {
            try {
                this.searchButton.setVisibility(View.GONE);
                return;
            } catch (Exception e) {
                e.printStackTrace();
                return;
            }
        }
        try {
            this.searchButton.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Part of EventManager.EventListener; this activity receives its updates through onEvent.
     */
    @Override
    public void onEventFired(Object... args) {
    }

    /**
     * Reads the saved progress fraction and the saved song from PlayQueue; when a saved song
     * exists, its score is set to that fraction and the panel is redrawn with clear set to false.
     * Failures are printed, and nothing is drawn when no saved song exists.
     */
    public void restoreProgress() {
        float savedProgress = PlayQueue.getSavedProgress(getApplicationContext());
        try {
            Song song = PlayQueue.loadCurrentSong(getApplicationContext());
            if (song != null) {
                try {
                    song.score = savedProgress;
                    updateNowPlaying(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Rebuilds the equalizer from the JSON under "equalizer" and publishes it through the static
     * EqualizerState fields and a new EqualizerSettings object, the object that saveEqualizerState
     * later reads back.
     */
    public final void loadEqualizerSettings() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // On first run the default is "{}", so Gson returns a snapshot whose fields keep their
        // default values.
        String json = prefs.getString("equalizer", "{}");
        EqualizerSnapshot snapshot = new Gson().fromJson(json, EqualizerSnapshot.class);
        EqualizerSettings settings = new EqualizerSettings();
        settings.setReverbPreset(snapshot.reverbPreset);
        settings.setPresetIndex(snapshot.presetIndex);
        settings.setBassStrength(snapshot.bassStrength);
        settings.setBandLevels(snapshot.bandLevels);
        // The equalizer is on unless its switch was last turned off, and is marked loaded.
        EqualizerState.enabled = getSharedPreferences("appname_prefs", MODE_PRIVATE).getBoolean("eqOn", true);
        EqualizerState.loaded = true;
        EqualizerState.reverbPreset = snapshot.reverbPreset;
        EqualizerState.savedPreset = snapshot.presetIndex;
        EqualizerState.bassStrength = snapshot.bassStrength;
        EqualizerState.savedBandLevels = snapshot.bandLevels;
        EqualizerState.settings = settings;
    }

    /**
     * Persists the current song, then fills the mini bar and panel header with the given art URL
     * and texts and shows the pause button in place of the play button.
     */
    public void updateMiniPlayer(String url, String title, String artist) {
        PlayQueue.saveCurrentSong(getApplicationContext(), PlayerManager.getInstance().getCurrentSong());
        com.bumptech.glide.Glide.with(getApplicationContext()).load(url).placeholder(R.drawable.ic_image).into(this.slideAlbumOne);
        com.bumptech.glide.Glide.with(getApplicationContext()).load(url).placeholder(R.drawable.ic_image).into(this.slideAlbumTwo);
        this.slideSongName.setText(title);
        this.slideArtistName.setText(artist);
        this.playerSongName.setText(title);
        this.playerArtistName.setText(artist);
        this.playButton.setVisibility(View.GONE);
        this.pauseButton.setVisibility(View.VISIBLE);
    }

    /**
     * Lists playlistSongs with a fixed placeholder thumbnail and a formatted duration for each
     * row.
     */
    public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return MusicMainActivity.this.playlistSongs.size();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            String time = "";
            SongViewHolder songViewHolder = (SongViewHolder) holder;
            try {
                // The duration string is parsed as a long for FormatUtils.formatTimeHms; text that
                // fails to parse leaves the row's time blank.
                time = FormatUtils.formatTimeHms(Long.parseLong(MusicMainActivity.this.playlistSongs.get(position).getDuration()));
            } catch (Exception e) {
                e.printStackTrace();
                time = "";
            }
            songViewHolder.durationText.setText(!time.isEmpty() ? time : "");
            songViewHolder.artistText.setText(MusicMainActivity.this.playlistSongs.get(position).getArtist());
            songViewHolder.titleText.setText(MusicMainActivity.this.playlistSongs.get(position).getTitle());
            songViewHolder.thumbImage.setImageResource(R.drawable.image);
        }

        /**
         * Finds the thumbnail, title and duration views in adepter_audio and makes the duration
         * view visible.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbImage;
            public TextView titleText;
            public TextView artistText;
            public TextView durationText;

            public SongViewHolder(View itemView) {
                super(itemView);
                this.thumbImage = itemView.findViewById(R.id.iv_videothumb);
                this.titleText = itemView.findViewById(R.id.tv_foldername);
                this.durationText = itemView.findViewById(R.id.tv_videocount);
                ImageView ivMore = itemView.findViewById(R.id.iv_more);
                ImageView selection = itemView.findViewById(R.id.iv_select);
                this.durationText.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Adapter for the home recent list over recentQueue, where song entries and null ad slots are
     * shown as two view types.
     */
    public class RecentQueueAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Guards the one native ad request this adapter makes.
         */
        public boolean adLoaded = false;
        public Context context;

        public RecentQueueAdapter(Context mctx) {
            context = mctx;
        }

        /**
         * Gives nested holders and listeners the context passed to the constructor, which callers
         * cast back to MusicMainActivity.
         */
        public static Context contextOf(RecentQueueAdapter adapter) {
            return adapter.context;
        }

        // Shows at most 11 entries.
        @Override
        public int getItemCount() {
            // The cap of 11 counts ad slots as rows: with an ad interval of 4, positions 0, 4 and
            // 8 are slots, so eight songs appear.
            if (MusicMainActivity.this.recentQueue.size() >= 11) {
                return 11;
            }
            return MusicMainActivity.this.recentQueue.size();
        }

        // A null entry marks a banner ad slot.
        @Override
        public int getItemViewType(int position) {
            if (MusicMainActivity.this.recentQueue.get(position) == null) {
                return 1;
            }
            return 0;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 1 inflates the banner placeholder layout; any other type inflates a recent_list
            // row.
            if (viewType != 1) {
                return new RecentViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.recent_list, parent, false));
            }
            return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_place, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            // Ad rows get nothing bound here; their holder requested the ad when it was built.
            if (getItemViewType(position) != 1) {
                RecentViewHolder viewHolder = (RecentViewHolder) holder;
                // Binds the display name, artist, formatted duration and album art of the song at
                // this position.
                String timeString = FormatUtils.formatTimeHms(Long.parseLong(MusicMainActivity.this.recentQueue.get(position).getDuration()));
                viewHolder.nameText.setText(MusicMainActivity.this.recentQueue.get(position).getDisplayName());
                viewHolder.artistText.setText(MusicMainActivity.this.recentQueue.get(position).getArtist());
                viewHolder.countText.setText(timeString);
                String imgUri = UiUtils.getAlbumArtUri(MusicMainActivity.this.recentQueue.get(position).albumId).toString();
                try {
                    com.bumptech.glide.Glide.with(context).load(imgUri).placeholder(R.drawable.ic_image).into(viewHolder.folderIcon);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The click listener captures the bound position and reads recentQueue again when
                // tapped, so it acts on whatever entry that position holds at tap time.
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Song song = MusicMainActivity.this.recentQueue.get(position);
                        String imgUri = UiUtils.getAlbumArtUri(MusicMainActivity.this.recentQueue.get(position).getAlbumId()).toString();
                        if (song != null) {
                            // A tap on the current song while it is paused resumes it; any other
                            // tap starts playback of recentQueue from the tapped song.
                            if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().isPlaying()) {
                                PlayerManager.getInstance().play(song);
                            } else {
                                PlayerManager.getInstance().playSongs(MusicMainActivity.this.recentQueue, song, 1, -1);
                            }
                        }
                        ((MusicMainActivity) RecentQueueAdapter.contextOf(RecentQueueAdapter.this)).updateMiniPlayer(imgUri, song.getArtist(), song.getTitle());
                        ((MusicMainActivity) RecentQueueAdapter.contextOf(RecentQueueAdapter.this)).getSupportFragmentManager().popBackStack();
                    }
                });
            }
        }

        /**
         * Holds the name, artist, duration and art views of a recent_list row.
         */
        public class RecentViewHolder extends RecyclerView.ViewHolder {
            public ImageView folderIcon;
            public TextView nameText;
            public TextView artistText;
            public TextView countText;

            public RecentViewHolder(View itemView) {
                super(itemView);
                this.nameText = itemView.findViewById(R.id.tv_foldername);
                this.countText = itemView.findViewById(R.id.tv_videocount);
                ImageView videoMore = itemView.findViewById(R.id.iv_more);
                ImageView plus = itemView.findViewById(R.id.iv_plus);
                this.folderIcon = itemView.findViewById(R.id.iv_folder);
                ImageView selection = itemView.findViewById(R.id.iv_select);
                this.artistText = itemView.findViewById(R.id.tv_artist);
            }
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout adsLayout;

            public AdViewHolder(View itemView) {
                super(itemView);
                this.adsLayout = itemView.findViewById(R.id.adsLayout);
                // Only the first AdViewHolder this adapter builds requests a native ad into its
                // layout; holders built after it leave their layout empty.
                if (!adLoaded) {
                    Log.e("vv", "AdViewHolder: loaded");
                    adLoaded = true;
                    AdsHelper.showNativeSequenceAd((Activity) RecentQueueAdapter.contextOf(RecentQueueAdapter.this), this.adsLayout, true);
                }
            }
        }
    }

    // Inserts a null entry at regular positions as a slot for a banner ad.
    public final void insertAdPlaceholder(int itemPosition) {
        // Only positions that are a multiple of UiUtils.getAdSlotInterval() get a slot; with a
        // count of 4, positions 0, 4, 8 and so on are considered. A count of zero makes this
        // modulo throw ArithmeticException, and this line sits outside every try block, so the
        // exception reaches the caller.
        if (itemPosition % UiUtils.getAdSlotInterval() == 0) {
            // An entry that is already null makes the call return here, so calling it again for
            // the same position does not stack a second slot.
            try {
                if (MusicMainActivity.this.recentQueue.get(itemPosition) == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (MusicMainActivity.this.recentQueue.get(itemPosition) == null) {
                    try {
                        MusicMainActivity.this.recentQueue.remove(itemPosition);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Otherwise a null is inserted, shifting the entry that was at this position and all
            // later entries one place right; an index equal to the size appends the slot at the
            // end.
            try {
                if (MusicMainActivity.this.recentQueue.size() >= itemPosition) {
                    try {
                        MusicMainActivity.this.recentQueue.add(itemPosition, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Removes the same five event types registerEvents added.
     */
    public void unregisterEvents() {
        EventManager.getInstance().removeListener(this, EventManager.EVENT_PLAYBACK_STATE);
        EventManager.getInstance().removeListener(this, EventManager.EVENT_SONG_CHANGED);
        EventManager.getInstance().removeListener(this, EventManager.EVENT_QUEUE_CHANGED);
        EventManager.getInstance().removeListener(this, EventManager.EVENT_PROGRESS);
        EventManager.getInstance().removeListener(this, EventManager.EVENT_PLAYER_RESET);
    }

    /**
     * Builds the popup shown from img_play_more. Each item acts on PlayerManager's current song
     * and then hides the popup.
     */
    public void setupMoreMenu() {
        View menuView = getLayoutInflater().inflate(R.layout.addto_song_more, null);
        this.moreMenu = new QuickActionPopup(this);
        this.moreMenu.setContentView(menuView);
        this.moreMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));
        menuView.findViewById(R.id.txt_ringtone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // From Android M on, setting a ringtone needs the write-settings permission;
                // without it the system screen for this package opens, and the ringtone is not set
                // in that tap.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(MusicMainActivity.this)) {
                        UiUtils.setAsRingtone(PlayerManager.getInstance().getCurrentSong(), MusicMainActivity.this);
                    } else {
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.parse("package:" + MusicMainActivity.this.getPackageName()));
                        MusicMainActivity.this.startActivity(intent);
                    }
                } else {
                    UiUtils.setAsRingtone(PlayerManager.getInstance().getCurrentSong(), MusicMainActivity.this);
                }
                MusicMainActivity.this.moreMenu.hide();
            }
        });
        menuView.findViewById(R.id.txt_artist).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.defaultTitle = "mainArtistlist";
                // The bundle carries the current song's trackNumber under artistID, its display
                // name and its artist field, and the screen is pushed on flContainerFragment under
                // ARTISTLIST so onBackPressed's ArtistAlbumsFragment branch can unwind it.
                long artistId = PlayerManager.getInstance().getCurrentSong().trackNumber;
                String artistName = PlayerManager.getInstance().getCurrentSong().getDisplayName();
                String artistSongs = PlayerManager.getInstance().getCurrentSong().artist;
                MusicMainActivity.currentFragment = new ArtistAlbumsFragment();
                FragmentTransaction transaction = MusicMainActivity.this.getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putLong("artistID", artistId);
                bundle.putString("artistNAme", artistName);
                bundle.putString("artistsongs", artistSongs);
                MusicMainActivity.currentFragment.setArguments(bundle);
                transaction.addToBackStack("ARTISTLIST");
                transaction.replace(R.id.flContainerFragment, MusicMainActivity.currentFragment);
                transaction.commit();
                MusicMainActivity.this.moreMenu.hide();
            }
        });
        menuView.findViewById(R.id.txt_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UiUtils.defaultFolder = "mainAlbumlist";
                // The album screen gets the song's albumId, display name and artist field, and is
                // pushed on flContainerFragment under ALBUMLIST.
                long albumID = PlayerManager.getInstance().getCurrentSong().albumId;
                String albumName = PlayerManager.getInstance().getCurrentSong().getDisplayName();
                String albumSongs = PlayerManager.getInstance().getCurrentSong().artist;
                Fragment fragment = new AlbumDetailFragment();
                FragmentTransaction transaction = MusicMainActivity.this.getSupportFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putLong("albumID", albumID);
                bundle.putString("albumNAme", albumName);
                bundle.putString("albumsongs", albumSongs);
                fragment.setArguments(bundle);
                transaction.addToBackStack("ALBUMLIST");
                transaction.replace(R.id.flContainerFragment, fragment);
                transaction.commit();
                MusicMainActivity.this.moreMenu.hide();
            }
        });
        menuView.findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File file = new File(PlayerManager.getInstance().getCurrentSong().getFilePath());
                // Below Android N the file is shared as a file URI. From N on it goes through the
                // app's FileProvider authority with a read grant, since file URIs cannot be passed
                // to other apps there. Neither path uses a chooser, and a missing handler is only
                // printed.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    try {
                        Intent share = new Intent("android.intent.action.SEND");
                        share.setType("audio/*");
                        share.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                        MusicMainActivity.this.startActivity(share);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Uri fileUri = FileProvider.getUriForFile(MusicMainActivity.this, "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file);
                        Intent share = new Intent("android.intent.action.SEND");
                        share.setType("audio/*");
                        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        share.putExtra("android.intent.extra.STREAM", fileUri);
                        MusicMainActivity.this.startActivity(share);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                MusicMainActivity.this.moreMenu.hide();
            }
        });
        menuView.findViewById(R.id.txt_delete).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MediaDeleteDialogFragment delete = new MediaDeleteDialogFragment(new MediaDeleteDialogFragment.MediaDeleteListener() {
                    @Override
                    public void onDelete(View v, final Dialog d) {
                        File file = new File(PlayerManager.getInstance().getCurrentSong().getFilePath());
                        // A missing file skips straight to dismissing the dialog. For an existing
                        // file the media scanner is told about the path only when delete succeeds,
                        // while the skip to the next song a second later is scheduled whether or
                        // not the delete worked.
                        if (file.exists()) {
                            if (file.delete()) {
                                MediaScannerConnection.scanFile(MusicMainActivity.this, new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                    @Override
                                    public void onScanCompleted(String path, Uri uri) {
                                        Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                    }
                                });
                            }
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    PlayerManager.getInstance().next();
                                }
                            }, 1000);
                        }
                        d.dismiss();
                    }

                    @Override
                    public void onCancel(View v, Dialog d) {
                        d.dismiss();
                    }
                });
                Bundle bundle = new Bundle();
                // The dialog reads type 2 from its arguments and cannot be dismissed by tapping
                // outside or pressing Back, so one of its two buttons must be used.
                bundle.putInt("type", 2);
                delete.setArguments(bundle);
                delete.setCancelable(false);
                delete.show(MusicMainActivity.this.getSupportFragmentManager(), "");
                MusicMainActivity.this.moreMenu.hide();
            }
        });
        menuView.findViewById(R.id.txt_add_to).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // UiUtils.defaultGenre is set to playAdapter before the playlist picker opens, and
                // the chosen playlist then receives the current song.
                UiUtils.defaultGenre = "playAdapter";
                new PlaylistDialogFragment(new PlaylistDialogFragment.PlaylistSelectListener() {
                    @Override
                    public void onPlaylistSelected(Dialog dialog, PlaylistDatabase playlistDb, ArrayList<Playlist> playlistList, int position) {
                        playlistDb.addPlaylistAudio(PlayerManager.getInstance().getCurrentSong(), playlistList.get(position).getId());
                    }
                }).show(MusicMainActivity.this.getSupportFragmentManager(), "");
                MusicMainActivity.this.moreMenu.hide();
            }
        });
    }
}
