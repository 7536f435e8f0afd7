/*
 * Shows the songs of one genre, received as a JSON list in the fragment arguments, with null
 * entries in the lists standing for ad rows. onCreateView reads the arguments and fills the
 * header, then parses the list on a worker thread, inserts ad slots with placeAdSlot, and attaches
 * GenreAdapter back on the UI thread. The fragment owns two lists: allSongs, the full list that
 * every search filters, and displayedSongs, the list the adapter shows; the adapter reads and
 * replaces the fragment's fields directly, and a delete removes the song from both. Row taps, the
 * play-all button and the per-song popup menu start playback through PlayerManager, set ringtones,
 * share, delete or open the cutter screen.
 */
package app.album.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import app.ads.helper.AdsHelper;
import app.dialog.FileInfoDialogFragment;
import app.dialog.MediaDeleteDialogFragment;
import app.dialog.QuickActionPopup;
import app.favorites.db.FavoriteDatabase;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.FormatUtils;
import app.prefs.PrefsHelper;
import app.prefs.UiUtils;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

public class GenreListFragment extends Fragment {
    public ImageView backButton, searchButton, albumArt, closeSearchButton;
    public TextView titleView, albumNameView, songCountView, shuffleButton;
    public LinearLayout searchBar,progressLayout;
    public EditText searchInput;
    public RecyclerView songRecycler;
    public GenreAdapter adapter;
    public CollapsingToolbarLayout collapsingToolbar;
    public AppBarLayout appBar;
    public LinearLayout playLayout;
    public ImageView playAllButton;
    /**
     * Read from the "genersID" argument and used only as the key for the header art through
     * UiUtils.getAlbumArtUri.
     */
    public long genreId;
    public String genreName;

    public FavoriteDatabase favorites;
    /**
     * Track count from the "generssongs" argument, shown as given; it is not recomputed from the
     * parsed list or after a delete.
     */
    public int songCount;
    public PrefsHelper prefs;

    /**
     * Set by the first AdViewHolder that is built, and nothing in this class clears it, so only
     * that holder asks AdsHelper for a native ad.
     */
    public boolean adLoaded=false;

    /**
     * Full parsed list, including its null ad slots, that every search filters; the delete action
     * removes songs from it as well.
     */
    public ArrayList<Song> allSongs = new ArrayList<>();
    /**
     * What the adapter shows: ad slots after a load or shuffle, none after a search. updateSongs
     * replaces this field with a new list, so any reference kept to the old list goes stale.
     */
    public ArrayList<Song> displayedSongs = new ArrayList<>();

    // Reserves a null entry in both lists as an ad slot at every interval position
    public final void placeAdSlot(int position) {
        // Only positions divisible by UiUtils.getAdSlotInterval() get a slot. Position 0
        // always qualifies, so index 0 of a loaded list is always an ad slot. A count of zero
        // makes this throw ArithmeticException, which nothing here catches.
        if (position % UiUtils.getAdSlotInterval()==0) {
            // If both lists already hold a slot here, nothing changes, so a second call for the
            // same position does not stack another null. A position past the end throws
            // IndexOutOfBoundsException, which is caught and logged.
            try {
                if(displayedSongs.get(position)==null&&allSongs.get(position)==null){
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A slot present in only one list is removed first, so the insertion below leaves one
            // null there in that list. If get() throws for a short list, the outer catch skips
            // both removals.
            try {
                if (displayedSongs.get(position) == null) {
                    try {
                        displayedSongs.remove(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (allSongs.get(position) == null) {
                    try {
                        allSongs.remove(position);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }


            // Inserting shifts later items up by one. With an interval of 5 and 12 songs, the load
            // loop adds a slot at i=0 (size 13), at i=5 (size 14) and at i=10 (size 15), then
            // stops at i=15, leaving slots at 0, 5 and 10.
            try {
                // A size equal to position still allows add(), which then appends the null at the
                // end.
                if (displayedSongs.size()>=position) {
                    try {
                        displayedSongs.add(position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (allSongs.size()>=position) {
                    try {
                        allSongs.add(position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.fragment_audio_albums_list, container, false);
        prefs = new PrefsHelper(getActivity());
// These three arguments, plus "genresList" read later on the worker thread, must be set by whoever
// creates this fragment before its view is built.
genreId=getArguments().getLong("genersID");
genreName=getArguments().getString("genersNAme");
songCount=getArguments().getInt("generssongs");

        collapsingToolbar=v.findViewById(R.id.collapsing_toolbar);
        appBar=v.findViewById(R.id.appbar);
        CoordinatorLayout coordinatorLayout=v.findViewById(R.id.coordinator);
        playLayout=v.findViewById(R.id.lnr_play);
        progressLayout=v.findViewById(R.id.lnr_progress);

        collapsingToolbar.animate();
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.white));
        collapsingToolbar.setTitle(genreName);
        favorites = new FavoriteDatabase(getActivity());
        songCountView = v.findViewById(R.id.tv_songCount);
        albumNameView = v.findViewById(R.id.tv_albumname);
        shuffleButton = v.findViewById(R.id.Shuffle_on);
        titleView = v.findViewById(R.id.tv_title);
        playAllButton = v.findViewById(R.id.img_play_all);
        songRecycler = v.findViewById(R.id.recyclerView);
        // A one-column grid, so each row spans the full width.
        songRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        androidx.core.view.ViewCompat.setNestedScrollingEnabled(songRecycler, true);


        titleView.setText("Genres");
        albumNameView.setText(genreName);
        // The header count comes from the argument, not from the list size, which also counts ad
        // slots.
        songCountView.setText(songCount+" tracks");


        albumArt = v.findViewById(R.id.collimg);
        searchButton = v.findViewById(R.id.iv_search);
        backButton = v.findViewById(R.id.iv_back);
        searchBar = v.findViewById(R.id.rv_search);
        searchInput = v.findViewById(R.id.ed_search);
        closeSearchButton = v.findViewById(R.id.iv_search_close);


        // The shuffle button appears only when the "shuffleAll" preference is true.
        if (prefs.getBooleanPref("shuffleAll")){
            shuffleButton.setVisibility(View.VISIBLE);
        }else {
            shuffleButton.setVisibility(View.GONE);
        }
        // Stays visible until the worker thread below has parsed the list and set the adapter.
        progressLayout.setVisibility(View.VISIBLE);
        // Parsing and ad-slot insertion run off the main thread, and the adapter is created only
        // afterwards on the UI thread; the search, shuffle and play-all handlers below call
        // adapter and expect this to have finished.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Gson gson = new Gson();
                String json = getArguments().getString("genresList");
                // Without the "genresList" argument both lists stay empty; the UI step below still
                // runs, giving an empty list and hiding the progress bar.
                if (json != null) {
                    Type listType = new TypeToken<ArrayList<Song>>() {
                    }.getType();
                    // displayedSongs is a copy of allSongs, so the two lists are separate objects
                    // holding the same songs. Shuffling or replacing displayedSongs leaves allSongs
                    // untouched, and every search filters allSongs.
                    allSongs = gson.fromJson(json, listType);
                    displayedSongs = new ArrayList<>(allSongs);

                    // The bound is re-read on every pass, so slots inserted by placeAdSlot are
                    // counted and later songs still reach the interval positions.
                    for (int i = 0; i < displayedSongs.size(); i++) {
                        placeAdSlot(i);
                    }

                } else {
                    Log.e("Location Count", "failed");
                }
                // Adapter and view work has to go back to the main thread, and this call needs the
                // fragment still attached to its activity.
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter = new GenreAdapter();
                        // optimize if all items are of a consistent size
                        songRecycler.setHasFixedSize(true);

                        // use this adapter to supply data to recyclerview
                        songRecycler.setAdapter(adapter);
                        adapter.notifyDataSetChanged();

                        // Header art is looked up with genreId through the album-art helper; Glide
                        // shows the placeholder while the image loads.
                        String artUri = UiUtils.getAlbumArtUri(genreId).toString();
                        Glide.with(GenreListFragment.this)
                                .load(artUri)
                                .placeholder(R.drawable.image)
                                .into(albumArt);

                        progressLayout.setVisibility(View.GONE);
                    }
                });

            }
        }).start();


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leaves this screen and unlocks the drawer, but the unlock happens only when the
                // host is MusicMainActivity.
                getActivity().getSupportFragmentManager().popBackStack();

                if (getActivity() instanceof MusicMainActivity) {
                    ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Toggles the app bar: expands it when its top is at or above zero, otherwise
                // collapses it. Then it swaps the back button, title and search icon for the
                // search bar.
                if (appBar.getTop() <=0) {
                    appBar.setExpanded(true);
                }else{

                    appBar.setExpanded(false);
                }


                searchBar.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
            }
        });

        closeSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                searchBar.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                // Clearing the text fires the watcher with an empty query, which fills the list
                // with every song but no ad slots; the slots return only when the fragment loads
                // its list again.
                searchInput.setText("");
                UiUtils.hideKeyboard(getActivity(),closeSearchButton);
            }
        });

        searchInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit first requests an empty-query filter and then the filter for the new
                // text. Filter runs the matching on its own worker thread and publishes the
                // results on the main thread.
                adapter.getFilter().filter("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("ed_search", "onTextChanged: " + s);
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shuffles the shown list in place, ad slots included, so they land on random
                // rows; allSongs keeps its order.
                Collections.shuffle(adapter.getDisplayedSongs());
                adapter.notifyDataSetChanged();
            }
        });

        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Plays from the first song of the list, past its ad slots: index 0 holds one after
                // a load, a shuffle can put them anywhere, and a search leaves none.
                Song first = UiUtils.firstSong(adapter.getDisplayedSongs());
                // With no song found the button does nothing.
                if (first != null) {
                    // If that song is the current one and not playing, play() is called on it
                    // alone; otherwise the whole shown list is handed to playSongs, starting at
                    // that song.
                    if (PlayerManager.getInstance().isCurrentSong(first) && !PlayerManager.getInstance().isPlaying()) {
                        PlayerManager.getInstance().play(first);
                    } else {
                        PlayerManager.getInstance().playSongs(adapter.getDisplayedSongs(), first, 1, -1);
                    }

                    // The mini player takes its art from the song's album id, not from genreId.
                    String artUri = UiUtils.getAlbumArtUri(first.getAlbumId()).toString();
                    ((MusicMainActivity) getActivity()).updateMiniPlayer(artUri, first.getTitle(), first.getArtist());
                }
            }
        });

        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // This value is the distance left before full collapse: with a scroll range of
                // 300, an offset of -300 gives 0 and hides the play row, while -100 gives -200 and
                // shows it.
                int percentage = Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange();
                if (percentage==0){
                    playLayout.setVisibility(View.GONE);
                }else{
                    playLayout.setVisibility(View.VISIBLE);
                }
            }
        });

        return v;
    }

    /**
     * Reads and replaces the fragment's displayedSongs field directly, so the fragment and the
     * adapter always work on one list. Null entries render as ad rows; the others render as song
     * rows, each with its own click, favorite and menu listeners.
     */
    public class GenreAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        /**
         * One filter instance serves every search; getFilter() returns it.
         */
        public SongFilter songFilter = new SongFilter();

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail, moreButton, favoriteButton;
            public TextView titleView, durationView, artistView;

            public SongViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_videothumb);
                titleView = itemView.findViewById(R.id.tv_foldername);
                durationView = itemView.findViewById(R.id.tv_videocount);
                moreButton = itemView.findViewById(R.id.iv_more);
                ImageView selectButton = itemView.findViewById(R.id.iv_select);
                artistView = itemView.findViewById(R.id.tv_artist);
                favoriteButton = itemView.findViewById(R.id.img_favrt);

            }
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;

            public AdViewHolder(View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.adsLayout);


                // View holders are created on the main thread, so this check-and-set lets only the
                // first ad row that is built load an ad.
                if (!adLoaded) {
                    Log.e("vv", "AdViewHolder: loaded");
                    adLoaded = true;
                    AdsHelper.showNativeSequenceAd(GenreListFragment.this.getActivity(), adContainer,true);
                }

            }
        }

        @Override
        public int getItemCount() {
            // Ad slots are counted too, so adapter positions match indexes in displayedSongs.
            return displayedSongs.size();
        }

        public ArrayList<Song> getDisplayedSongs() {
            return displayedSongs;
        }

        @Override
        public int getItemViewType(int position) {
            // Type 1 marks a null entry. onCreateViewHolder() and onBindViewHolder() rely on the same mapping to choose and cast
            // AdViewHolder, so all three must change together.
            return displayedSongs.get(position) == null ? 1 : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // Ad rows need nothing bound; their content comes from the one-time ad load in the
            // holder's constructor.
            if(getItemViewType(position)==1){
                AdViewHolder adViewHolder = (AdViewHolder) holder;
            }else {

                String durationString = "";
                Log.e("filteredData", "" + displayedSongs.size());
                SongViewHolder songHolder = (SongViewHolder) holder;
                // A duration string that is not a number leaves the duration text blank instead of
                // failing the bind.
                try {
                    durationString = FormatUtils.formatTimeHms(Long.parseLong(displayedSongs.get(position).getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                songHolder.titleView.setText(displayedSongs.get(position).getArtist());
                songHolder.artistView.setText(displayedSongs.get(position).getTitle());
                songHolder.durationView.setText(durationString);
                // Computed once per bind and reused by the row click and the menu for the mini
                // player.
                final String artUri = UiUtils.getAlbumArtUri(displayedSongs.get(position).getAlbumId()).toString();
                try {
                    Glide.with(GenreListFragment.this)
                            .load(artUri)
                            .placeholder(R.drawable.ic_image)
                            .into(songHolder.thumbnail);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The heart icon reflects whether the file path is in the favorites database at
                // bind time.
                if (favorites.isFavorite(displayedSongs.get(position).getFilePath())) {
                    songHolder.favoriteButton.setImageResource(R.drawable.ic_heart_select); // set selected icon
                } else {
                    songHolder.favoriteButton.setImageResource(R.drawable.ic_heart__unselect); // set unselected icon
                }
                songHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is captured at bind time; notifyDataSetChanged after each
                        // list change rebinds the rows so that listeners get fresh positions.
                        Song item = displayedSongs.get(position);
                        // When toggleFavorite returns true, the icon turns on and getFavorites is
                        // called; otherwise the entry is deleted by path and the icon turns off.
                        if (favorites.toggleFavorite(item)) {
                            songHolder.favoriteButton.setImageResource(R.drawable.ic_heart_select); // set selected icon
                            favorites.getFavorites(GenreListFragment.this.getActivity());
                        } else {
                            favorites.deleteByPath(item.getFilePath());
                            songHolder.favoriteButton.setImageResource(R.drawable.ic_heart__unselect); // set unselected icon

                        }
                    }
                });
                songHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Only non-null entries start playback, using the same
                        // current-and-not-playing rule as the play-all button.
                        Song song = displayedSongs.get(position);
                        if (song != null) {
                            if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().isPlaying()) {
                                PlayerManager.getInstance().play(song);
                            } else {
                                PlayerManager.getInstance().playSongs(displayedSongs, song, 1, -1);
                            }
                        }
                        ((MusicMainActivity) GenreListFragment.this.getActivity()).updateMiniPlayer(artUri, displayedSongs.get(position).getTitle(), displayedSongs.get(position).getArtist());
                    }
                });

                songHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // showSongMenu builds a fresh popup and stores it in popupMenu, so it must
                        // run before show() is called.
                        showSongMenu(artUri, position);
                        popupMenu.show(songHolder.moreButton);
                    }
                });
            }
        }
        /**
         * Holds the most recently built menu; each menu action hides this one.
         */
        public QuickActionPopup popupMenu;

        public void showSongMenu(String artUri, final int position) {
            // Inflated with no parent, because the popup supplies its own window.
            View view = getLayoutInflater().inflate(R.layout.popup_song_more, null);

            popupMenu = new QuickActionPopup(GenreListFragment.this.getActivity());
            popupMenu.setContentView(view);
            popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));
            View txt_play = view.findViewById(R.id.txt_play);
            View txt_add_to = view.findViewById(R.id.txt_add_to);
            View txt_ringtone = view.findViewById(R.id.txt_ringtone);
            View txt_information = view.findViewById(R.id.txt_information);
            View txt_share = view.findViewById(R.id.txt_share);
            View txt_delete = view.findViewById(R.id.txt_delete);
            View txt_trim = view.findViewById(R.id.txt_trim);
            // The add-to entry is hidden in this menu.
            txt_add_to.setVisibility(View.GONE);
            txt_play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Song song= displayedSongs.get(position);
                    if (song != null) {
                        if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().play(song);
                        } else {
                            PlayerManager.getInstance().playSongs(displayedSongs, song, 1, -1);
                        }
                    }
                    ((MusicMainActivity) GenreListFragment.this.getActivity()).updateMiniPlayer(artUri, displayedSongs.get(position).getTitle(), displayedSongs.get(position).getArtist());

                    popupMenu.hide();
                }
            });
            txt_ringtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // From Android 6.0, changing the default ringtone needs the write-settings
                    // permission. Without it, the settings screen for this package opens and
                    // nothing is set, so the user must choose the action again after granting it.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(GenreListFragment.this.getActivity())) {
                            setAsRingtone(displayedSongs.get(position), GenreListFragment.this.getActivity());
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + GenreListFragment.this.getActivity().getPackageName()));
                            startActivity(intent);
                        }
                    } else {
                        setAsRingtone(displayedSongs.get(position), GenreListFragment.this.getActivity());
                    }
                    popupMenu.hide();
                }
            });
            txt_information.setOnClickListener(v -> {
                // The information dialog gets the song's file path through its constructor.
                FileInfoDialogFragment dialog = new FileInfoDialogFragment(displayedSongs.get(position).getFilePath());
                dialog.show(getFragmentManager(), "");
                popupMenu.hide();
            });
            txt_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    File file = new File(displayedSongs.get(position).getFilePath());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        try {
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("audio/*");
                            intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            startActivity(intent);
                        }catch (ActivityNotFoundException e){
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The authority string must match a FileProvider declared for the app;
                            // otherwise getUriForFile throws IllegalArgumentException, which the
                            // catch below does not cover.
                            final Uri uri = FileProvider.getUriForFile(GenreListFragment.this.getActivity(),"com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file);
                            final Intent intent = new Intent(Intent.ACTION_SEND);
                            intent.setType("audio/*");
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(intent);
                        }catch (ActivityNotFoundException e){

                            e.printStackTrace();
                        }
                    }


                    popupMenu.hide();
                }
            });
            txt_delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MediaDeleteDialogFragment mediaDeleteDialogFragment=new MediaDeleteDialogFragment(new MediaDeleteDialogFragment.MediaDeleteListener() {
                        @Override
                        public void onCancel(View view, Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDelete(View view, Dialog dialog) {
                            File file = new File(displayedSongs.get(position).getFilePath());
                            // The lists change only after a successful delete; if the file is
                            // missing, the dialog just closes.
                            if (file.exists()) {
                                if (file.delete()) {
                                    // The media scan tells MediaStore about the change at that
                                    // path so its audio queries reflect the deletion.
                                    MediaScannerConnection.scanFile(GenreListFragment.this.getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                        }
                                    });
                                    // The song leaves both lists; they share their song objects.
                                    allSongs.remove(displayedSongs.remove(position));
                                    notifyDataSetChanged();
                                }
                                // A second refresh is posted a second later on this thread's
                                // Looper through the adapter field, which is this same adapter; it
                                // is posted even when delete() returned false.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                    }
                                },1000);
                            }
                            dialog.dismiss();
                        }
                    });
                    Bundle bundle=new Bundle();
                    bundle.putInt("type",2);
                    mediaDeleteDialogFragment.setArguments(bundle);
                    // The dialog cannot be dismissed from outside, so it closes only through its
                    // own onCancel or onDelete.
                    mediaDeleteDialogFragment.setCancelable(false);
                    mediaDeleteDialogFragment.show(getFragmentManager(), "");
                    popupMenu.hide();
                }
            });
            txt_trim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback is paused before the cutter screen opens. The song's path, artist
                    // and album id travel as extras, and the intent goes to
                    // AdsHelper.showAdThenLaunch instead of startActivity.
                    PlayerManager.getInstance().pause();
                    Intent intent = new Intent(GenreListFragment.this.getActivity(), RingCutterEditActivity.class);
                    intent.putExtra("FILE_PATH", displayedSongs.get(position).path);
                    intent.putExtra("FILE_Artist", displayedSongs.get(position).artist);
                    intent.putExtra("FILE_AlbumID", displayedSongs.get(position).albumId);
                    AdsHelper.showAdThenLaunch(GenreListFragment.this.getActivity(), intent);
                    popupMenu.hide();
                }
            });
        }

        public void setAsRingtone(Song songItem, Activity activity) {
            int ringtoneType = RingtoneManager.TYPE_RINGTONE;
            // The URI is the MediaStore external audio content URI with the song id appended: an
            // id of 42 adds "/42". Only the phone ringtone type is set, and the toast shows once
            // the call returns.
            Uri uri = Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + songItem.id);

            RingtoneManager.setActualDefaultRingtoneUri(activity, ringtoneType, uri);

            Toast.makeText(GenreListFragment.this.getActivity(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any type other than 1 gets a song row; 1 is the ad row type from getItemViewType.
            if (viewType != 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_audio, parent, false);
                return new SongViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_place, parent, false);
                return new AdViewHolder(view);
            }
        }


        public class SongFilter extends Filter {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // Matching is case-insensitive against the display name, using the default locale:
                // a query of "Rock" becomes "rock" and matches "Classic Rock.mp3". An empty query
                // matches every song.
                String query = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();
                // Built fresh from allSongs each time, so results never depend on an earlier
                // search, shuffle or shown order.
                ArrayList<Song> filteredList = new ArrayList<>(allSongs.size());

                for (int i = 0, size = allSongs.size(); i < size; i++) {
                    Song song = allSongs.get(i);
                    // ad slots are stored as null entries
                    if (song != null && song.getDisplayName().toLowerCase().contains(query)) {
                        filteredList.add(song);
                    }
                }

                results.values = filteredList;
                results.count = filteredList.size();
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Runs on the main thread, and the result replaces displayedSongs through
                // updateSongs.
                ArrayList<Song> filtered = (ArrayList<Song>) results.values;
                adapter.updateSongs(filtered);
            }
        }

        public final void updateSongs(ArrayList<Song> newList) {
            // The copy means later edits to displayedSongs, such as a shuffle or a delete, leave
            // the filter's result list unchanged.
            displayedSongs = new ArrayList<>(newList);
            notifyDataSetChanged(); // Refresh RecyclerView
        }

        @Override
        public Filter getFilter() {
            return songFilter;
        }

    }
}
