/*
 * Runs the playlist screen in one fragment with two views: the playlists stored in
 * PlaylistDatabase and the songs of one chosen playlist, switched by toggling rootLayout and
 * fragmentLayout. Both adapters read the fragment's playlists and songs fields directly, so code
 * that reassigns or reorders those lists must call notifyDataSetChanged afterwards. songs is the
 * displayed list that sorting, shuffling and search change, while allSongs keeps the playlist as
 * loaded. Popup menus, the sort dialog and the delete listeners all act on positions into these
 * lists, and onResume reloads both from the database.
 */
package app.album.ui;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.activity.AddSongPlaylistActivity;
import com.example.musicsetting.activity.EqualizerActivity;
import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import app.ads.helper.AdsHelper;
import app.dialog.FileInfoDialogFragment;
import app.dialog.PlaylistDialogFragment;
import app.dialog.QuickActionPopup;
import app.dialog.RenameDialogFragment;
import app.favorites.db.PlaylistDatabase;
import app.media.Playlist;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.FormatUtils;
import app.prefs.PlayQueue;
import app.prefs.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

public class PlaylistMusicFragment extends Fragment {

    public TextView titleText;
    public RecyclerView playlistRecycler;
    public RelativeLayout rootLayout;
    public RelativeLayout fragmentLayout;
    public RecyclerView songRecycler;
    public QuickActionPopup popupMenu;

    /**
     * Read by SongAdapter's bind and click code: while true, rows show a select icon instead of
     * the more button, and a tap toggles the row instead of playing it.
     */
    public boolean selectionMode = false;
    public PlaylistAdapter playlistAdapter ;
    public SongAdapter songAdapter;
    public PlaylistDatabase playlistDatabase;

    /**
     * Reassigned by refreshPlaylists; PlaylistAdapter and the playlist delete listener read it
     * through the fragment each time, so they always see the current list.
     */
    public ArrayList<Playlist> playlists = new ArrayList<>();
    /**
     * The list the song screen shows; sort, shuffle and filterSongs change it in place, and
     * filterSongs rebuilds it from allSongs.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    public ArrayList<Song> allSongs = new ArrayList<>();

    /**
     * Id of the playlist whose songs were loaded last, 0 until loadPlaylistSongs runs; the
     * add-songs button, the song delete reload and onResume all use it.
     */
    public int playlistId = 0;
    public String playlistName = "";
    public LinearLayout createPlaylistButton;
    public RelativeLayout noDataLayout ,noListDataLayout;
    public ImageView addNewButton, searchButton ,searchCloseButton,backButton;

    public boolean listLayout = true;
    public LinearLayout searchLayout;
    public EditText searchEditText;
    public ImageView moreButton;

    /**
     * Built by createSongComparator each time the sort dialog opens, and null before that.
     */
    public Comparator<Song> songComparator;

    /**
     * Static accessor the menu handlers use to reach popupMenu, which setupPopupMenu assigns; it
     * returns null before that call.
     */
    public static QuickActionPopup getPopupMenu(PlaylistMusicFragment fragment) {
        return fragment.popupMenu;
    }

    public void refreshPlaylists() {

        // A new list is assigned, filled from the database and then reversed, so the first row is
        // the last playlist the database returned.
        playlists = new ArrayList<>();
        playlists.addAll(playlistDatabase.getAllPlaylists());
        Collections.reverse(playlists);
        playlistAdapter.notifyDataSetChanged();

        // With no playlists the empty-state layout replaces the recycler; otherwise the recycler
        // is shown.
        if (playlists.isEmpty() || playlists.size() < 1) {
            noDataLayout.setVisibility(View.VISIBLE);
            playlistRecycler.setVisibility(View.GONE);
        } else {
            noDataLayout.setVisibility(View.GONE);
            playlistRecycler.setVisibility(View.VISIBLE);
        }
    }

    public void loadPlaylistSongs(int playlistId) {


        // The id is stored first so later actions such as add-songs and song deletion target this
        // playlist.
        this.playlistId = playlistId;
        songs  = new ArrayList<>();
        allSongs = new ArrayList<>();

        // filterSongs clears songs and refills it from allSongs, so the two must not refer to one
        // list; each is filled by its own database call.
        songs = playlistDatabase.getPlaylistAudios(playlistId);
        allSongs = playlistDatabase.getPlaylistAudios(playlistId);
        // The adapter reads the songs field on every call, so one notify after the reassignment is
        // enough to show the new list.
        songAdapter.notifyDataSetChanged();

        if (songs.isEmpty() || songs.size() < 1) {
            noListDataLayout.setVisibility(View.VISIBLE);
            songRecycler.setVisibility(View.GONE);
        } else {
            noListDataLayout.setVisibility(View.GONE);
            songRecycler.setVisibility(View.VISIBLE);
        }
    }

    @SuppressLint("SetTextI18n")
    public void setupPopupMenu() {
        View menuView = getLayoutInflater().inflate(R.layout.popup_playlist_more, null);

        // Built once from onCreateView; each entry below acts on songs as currently displayed, so
        // an active search filter or sort changes what it works on.
        popupMenu = new QuickActionPopup(getActivity());
        popupMenu.setContentView(menuView);

        menuView.findViewById(R.id.txt_sort).setOnClickListener(v -> {
            // Passes the songs field itself, which showSortDialog sorts in place.
            showSortDialog(songs);
            getPopupMenu(PlaylistMusicFragment.this).hide();
        });

        menuView.findViewById(R.id.txt_add_queue).setOnClickListener(view -> {
            // A non-cancelable progress dialog covers the screen while the songs are queued.
            final Dialog progressDialog = new Dialog(getActivity());
            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            progressDialog.setCancelable(false);
            progressDialog.setContentView(R.layout.progress_dlg_layout);
            // The dialog window background is transparent, so only the layout is drawn.
            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            progressDialog.show();
            // The songs join the play queue on this thread before the delay starts.
            for (int i = 0; i < songs.size(); i++) {
                // Appends each displayed song, in display order, to the shared PlayQueue.queue.
                PlayQueue.queue.add(songs.get(i));
            }


            // new Handler() binds to the calling thread's looper, here the main thread that ran
            // the click, so the delayed body may touch views; it runs 2000 ms later.
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    Toast.makeText(getActivity(), "Add Song in Queue List", Toast.LENGTH_SHORT).show();
                    progressDialog.dismiss();
                    getPopupMenu(PlaylistMusicFragment.this).hide();
                }
            }, 2000);

        });

        menuView.findViewById(R.id.txt_add_to).setOnClickListener(view -> {

            UiUtils.defaultGenre = "playAdapter";

            // The callback receives the database, a playlist list and a position, and adds every
            // displayed song to the playlist at that position.
            new PlaylistDialogFragment((dialog, database, playlistList, position) -> { for (Song song : songs) database.addPlaylistAudio(song, playlistList.get(position).getId()); }).show(getFragmentManager(), "");
            getPopupMenu(PlaylistMusicFragment.this).hide();
        });

        menuView.findViewById(R.id.txt_eq).setOnClickListener(v -> {
            // The equalizer opens only while the player has a current song; the menu is hidden
            // either way.
            if (PlayerManager.getInstance().getCurrentSong() != null) {
                Intent equalizerIntent = new Intent(getActivity(), EqualizerActivity.class);
                AdsHelper.showAdThenLaunch(getActivity(), equalizerIntent);
            }
            getPopupMenu(PlaylistMusicFragment.this).hide();

        });

        menuView.findViewById(R.id.txt_shuffle).setOnClickListener(v -> {
            // Only the displayed list is shuffled; allSongs keeps its order, so the next
            // search-text change restores the loaded order.
            Collections.shuffle(songs);
            songAdapter.notifyDataSetChanged();
            getPopupMenu(PlaylistMusicFragment.this).hide();
        });
    }


    /**
     * Wraps exitSelectionMode so that any exception it throws is printed instead of propagating,
     * such as a ClassCastException when the host is not MusicMainActivity.
     */
    public void exitSelectionModeSafely(){
        try {
            songAdapter.exitSelectionMode();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // String.matches treats its argument as a regular expression over the whole string; with
        // no special characters this is an exact match on mainPlaylist.
        if (UiUtils.defaultArtist.matches("mainPlaylist")){
            rootLayout.setVisibility(View.GONE);
            fragmentLayout.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);

            // refreshPlaylists must run first because the index below is applied to the list it
            // rebuilds. UiUtils.sortMode serves as a position in that reversed list, and a value
            // outside it throws IndexOutOfBoundsException.
            refreshPlaylists();

            loadPlaylistSongs(playlists.get(UiUtils.sortMode).getId());
            playlistName = playlists.get(UiUtils.sortMode).getName();

            songAdapter.notifyDataSetChanged();

        }else {
            // Otherwise both lists reload from the database, so changes made while another screen
            // was on top appear on return.
            refreshPlaylists();
            loadPlaylistSongs(playlistId);
        }


    }



    /**
     * Sorts by artist with String.compareTo, which is case-sensitive: "Zed" sorts before "abba".
     * A Song with a null artist throws during the sort.
     */
    public void createSongComparator() {
        songComparator = new Comparator<Song>() {
            @Override
            public int compare(Song item1, Song item2) {
                return item1.getArtist().compareTo(item2.getArtist());
            }
        };
    }
    /**
     * Shows a sort picker whose five options each sort the given list in place, redraw songAdapter
     * and close the dialog. The caller passes the songs field, so the adapter shows the new order
     * while allSongs keeps its own.
     */
    @SuppressLint("SetTextI18n")
    public void showSortDialog(final ArrayList<Song> songs) {
        Dialog  sortDialog   = new Dialog(getActivity());
        sortDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // setCancelable(false) stops the back key and outside taps from closing the dialog.
        sortDialog.setCancelable(false);
        sortDialog.setContentView(R.layout.popup_sort);
        sortDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        sortDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        TextView date_add = sortDialog.findViewById(R.id.txt_date);
        TextView size = sortDialog.findViewById(R.id.txt_size);
        TextView duration = sortDialog.findViewById(R.id.txt_duration);
        TextView ascending = sortDialog.findViewById(R.id.txt_ascending);
        TextView descending = sortDialog.findViewById(R.id.txt_descending);


        // The ascending and descending handlers use songComparator, so it is built before either
        // can run.
        createSongComparator();
        duration.setOnClickListener(v -> {
            // A duration string that is not a number makes the sort throw NumberFormatException.
            Collections.sort(songs, new DurationComparator());
            songAdapter.notifyDataSetChanged();
            sortDialog.dismiss();
        });
        // Sizes come from the file at getFilePath(). A missing file counts as 0.
        size.setOnClickListener(v -> {
            Collections.sort(songs, new SizeComparator());
            songAdapter.notifyDataSetChanged();
            sortDialog.dismiss();
        });
        date_add.setOnClickListener(v -> {
            Collections.sort(songs, new DateComparator());
            songAdapter.notifyDataSetChanged();
            sortDialog.dismiss();
        });
        // Ascending and descending both order by artist name, not by title.
        ascending.setOnClickListener(v -> {
            Collections.sort(songs, songComparator);
            songAdapter.notifyDataSetChanged();
            sortDialog.dismiss();
        });
        descending.setOnClickListener(v -> {
            // reverseOrder flips each comparison, so "abba" now sorts before "Zed".
            Collections.sort(songs, Collections.reverseOrder(songComparator));
            songAdapter.notifyDataSetChanged();
            sortDialog.dismiss();
        });


        sortDialog.show();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // One layout holds both screens, the playlist list and a playlist's songs; visibility
        // decides which one is shown.
        View rootView = inflater.inflate(R.layout.fragment_playlist_music, container, false);

        playlistRecycler = rootView.findViewById(R.id.rv_music);
        songRecycler = rootView.findViewById(R.id.rv_music_list);
        fragmentLayout = rootView.findViewById(R.id.rl_fragment);
        rootLayout = rootView.findViewById(R.id.rl_rootfragment);
        titleText = rootView.findViewById(R.id.tv_title);
        TextView emptyPlayListTitle = rootView.findViewById(R.id.tv_empty_data1);
        TextView emptyPlayListDescription = rootView.findViewById(R.id.tv_foldername);
        ImageView emptyPlayListImage = rootView.findViewById(R.id.iv_add_thumb);
        addNewButton = rootView.findViewById(R.id.lnr_add_new);
        noDataLayout = rootView.findViewById(R.id.lnr_no_data);
        searchButton = rootView.findViewById(R.id.iv_search);
        searchCloseButton = rootView.findViewById(R.id.iv_search_close);
        searchEditText = rootView.findViewById(R.id.ed_search);
        searchLayout = rootView.findViewById(R.id.rv_search);
        moreButton = rootView.findViewById(R.id.more);
        noListDataLayout = rootView.findViewById(R.id.lnr_no_list_data);
        createPlaylistButton = rootView.findViewById(R.id.create_playlist);
        backButton = rootView.findViewById(R.id.iv_back);

        titleText.setText("PlayList");
        // The database helper is created before the adapters and menus that reach it through this
        // fragment.
        playlistDatabase = new PlaylistDatabase(getActivity());


        // The same flag chooses the item layout in SongAdapter.onCreateViewHolder, so the span count and the row
        // layout always change together.
        listLayout = MainApplication.isListView(getActivity());
        if (listLayout) {

            playlistRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
            songRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));


        } else {
            playlistRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));
            songRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 2));


        }



        // Both adapters are inner classes that read playlists and songs from this fragment and
        // hold no data of their own.
        playlistAdapter = new PlaylistAdapter();
        songAdapter = new SongAdapter();
        // setHasFixedSize tells RecyclerView that item changes do not alter the recycler's own
        // size.
        playlistRecycler.setHasFixedSize(true);
        playlistRecycler.setAdapter(playlistAdapter);
        songRecycler.setHasFixedSize(true);
        songRecycler.setAdapter(songAdapter);



        // Opens AddSongPlaylistActivity, marked as an existing playlist, after
        // AdsHelper.showAdThenLaunch; the id and name are whatever was stored by the last playlist
        // load.
        addNewButton.setOnClickListener(v -> {
            Intent addSongIntent = new Intent(getActivity(), AddSongPlaylistActivity.class);
            addSongIntent.putExtra("PlayListId", playlistId);
            addSongIntent.putExtra("playlistName", playlistName);
            addSongIntent.putExtra("existPlaylist", true);
            AdsHelper.showAdThenLaunch(getActivity(), addSongIntent);
        });

        // Clearing defaultArtist first means the next onResume run takes the normal branch instead of
        // reopening a playlist by index.
        backButton.setOnClickListener(v -> {
            if (UiUtils.defaultArtist.matches("mainPlaylist")){
                UiUtils.defaultArtist = "";
                getActivity().getSupportFragmentManager().popBackStack();
                // drawerLayout is a field of MusicMainActivity, so the drawer is unlocked only
                // when the host is that class.
                if (getActivity() instanceof MusicMainActivity){
                    ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }

            }else {
                // Outside the mainPlaylist case, back first leaves the song screen for the
                // playlist list; only a press on the list screen pops the fragment.
                if (fragmentLayout.getVisibility() == View.VISIBLE){

                    fragmentLayout.setVisibility(View.GONE);
                    rootLayout.setVisibility(View.VISIBLE);
                    searchButton.setVisibility(View.GONE);
                    moreButton.setVisibility(View.GONE);
                }else {
                    getActivity().getSupportFragmentManager().popBackStack();
                    if (getActivity() instanceof MusicMainActivity){
                        ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                }


            }


        });

        // An existing name sets an error on the field and leaves the dialog open. A new name
        // closes it and opens AddSongPlaylistActivity with only playlistName, so neither
        // PlayListId nor existPlaylist is sent.
        createPlaylistButton.setOnClickListener(v -> new RenameDialogFragment("Create New Playlist", "Playlist name", (view, dialog, name, editText) -> {
            if (playlistDatabase.playlistExists(name)) {
                editText.setError("this playlist allreadyt exist!");
            } else {
                dialog.dismiss();
                Intent addSongIntent = new Intent(getActivity(), AddSongPlaylistActivity.class);
                addSongIntent.putExtra("playlistName", name);
                AdsHelper.showAdThenLaunch(getActivity(), addSongIntent);
            }
        }).show(getFragmentManager(), ""));


        // Swaps the toolbar for the search bar; the filtering itself happens in the TextWatcher on
        // searchEditText.
        searchButton.setOnClickListener(v ->  {
            searchLayout.setVisibility(View.VISIBLE);
            backButton.setVisibility(View.GONE);
            titleText.setVisibility(View.GONE);
            searchButton.setVisibility(View.GONE);
            moreButton.setVisibility(View.GONE);
            songAdapter.notifyDataSetChanged();

        });

        searchCloseButton.setOnClickListener(v -> {
            searchLayout.setVisibility(View.GONE);
            backButton.setVisibility(View.VISIBLE);
            titleText.setVisibility(View.VISIBLE);
            searchButton.setVisibility(View.VISIBLE);
            moreButton.setVisibility(View.VISIBLE);
            UiUtils.hideKeyboard(getActivity(), searchCloseButton);

            // A fresh SongAdapter replaces the old one both on songRecycler and in the songAdapter
            // field, so later notify calls reach the attached adapter.
            songAdapter = new SongAdapter();
            songRecycler.setHasFixedSize(true);
            songRecycler.setAdapter(songAdapter);

        });


        // On each edit beforeTextChanged restores the full list, then onTextChanged filters by the
        // new text. For example, typing "ro" leaves only songs whose display file name contains
        // "ro", in any case.
        searchEditText.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                songAdapter.filterSongs("");
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                songAdapter.filterSongs(s);
            }

            public void afterTextChanged(Editable s) {
            }
        });

        moreButton.setOnClickListener(v -> {
            getPopupMenu(PlaylistMusicFragment.this).show(moreButton);
        });
        // The popup is built during onCreateView, before the first tap on moreButton can use it.
        setupPopupMenu();


        return rootView;
    }


    /**
     * Lists the fragment's playlists. Each row has a more button that opens a per-row popup, and a
     * row tap opens that playlist's songs.
     */
    public class PlaylistAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Rebuilt by showPlaylistMenu on every more-button tap, so it belongs to the most recently
         * opened row; PlaylistDeleteClickListener hides it through this field.
         */
        public QuickActionPopup playlistMenu;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.adepter_video_folderlist, parent, false);
            return new PlaylistViewHolder(view);
        }

        @Override
        public int getItemCount() {
            return playlists.size();
        }

        public class PlaylistViewHolder extends RecyclerView.ViewHolder {
            public TextView nameText;
            public TextView countText;

            public ImageView folderIcon;
            public ImageView moreButton;

            public PlaylistViewHolder(View itemView) {
                super(itemView);
                nameText = itemView.findViewById(R.id.tv_foldername);
                countText = itemView.findViewById(R.id.tv_videocount);
                moreButton = itemView.findViewById(R.id.iv_more);

                ImageView selectIcon = itemView.findViewById(R.id.iv_plus);
                folderIcon = itemView.findViewById(R.id.iv_folder);

            }
        }


        /**
         * Builds a fresh popup for one playlist row: the single-song entries are hidden, the play
         * entry becomes Add Song, and share and delete act on this row. Callers must load the
         * row's songs first, because share reads allSongs.
         */
        @SuppressLint("SetTextI18n")
        public void showPlaylistMenu(int position) {
            View menuView = getLayoutInflater().inflate(R.layout.popup_song_more, null);


            playlistMenu = new QuickActionPopup(PlaylistMusicFragment.this.getActivity());
            playlistMenu.setContentView(menuView);
            menuView.findViewById(R.id.txt_add_to).setVisibility(View.GONE);
            menuView.findViewById(R.id.txt_ringtone).setVisibility(View.GONE);
            menuView.findViewById(R.id.txt_information).setVisibility(View.GONE);
            menuView.findViewById(R.id.txt_trim).setVisibility(View.GONE);
            menuView.findViewById(R.id.txt_information).setVisibility(View.GONE);

            playlistMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));
            TextView textPlay = menuView.findViewById(R.id.txt_play_text);
            textPlay.setText("Add Song");

            ImageView imagePlay = menuView.findViewById(R.id.txt_play_image);
            imagePlay.setImageResource(R.drawable.ic_add_to);

            // The relabelled entry opens this playlist's song screen by the same steps a row tap
            // takes in onBindViewHolder.
            menuView.findViewById(R.id.txt_play).setOnClickListener(v -> {
                rootLayout.setVisibility(View.GONE);
                fragmentLayout.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                loadPlaylistSongs(playlists.get(position).getId());
                playlistName = playlists.get(position).getName();
                songAdapter.notifyDataSetChanged();
                playlistMenu.hide();
            });
            menuView.findViewById(R.id.txt_share).setOnClickListener(v -> {
                // Below API 24 (VERSION_CODES.N) plain file URIs are shared. From API 24 on,
                // passing a file URI to another app throws FileUriExposedException, so
                // FileProvider content URIs are used instead.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    try {
                        ArrayList<Uri> songUris = new ArrayList<>();
                        // allSongs holds the playlist the more-button handler loaded just before
                        // this menu was built, so the share covers that playlist's full,
                        // unfiltered contents.
                        for (int i = 0; i < allSongs.size(); i++) {
                            songUris.add(Uri.fromFile(new File(allSongs.get(i).getFilePath())));
                        }
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("audio/*");
                        shareIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, songUris);
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        ArrayList<Uri> songUris = new ArrayList<>();
                        for (int i = 0; i < allSongs.size(); i++) {
                            // getUriForFile throws IllegalArgumentException if the authority
                            // string does not match a provider declared for the app.
                            songUris.add(FileProvider.getUriForFile(PlaylistMusicFragment.this.getActivity(), "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", new File(allSongs.get(i).getFilePath())));
                        }
                        Intent shareIntent = new Intent(android.content.Intent.ACTION_SEND_MULTIPLE);
                        shareIntent.setType("audio/*");
                        // The grant lets the receiving app read the content URIs.
                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        shareIntent.putParcelableArrayListExtra(android.content.Intent.EXTRA_STREAM, songUris);
                        startActivity(shareIntent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                playlistMenu.hide();
            });

            // The delete listener keeps this adapter and position; the dialog it opens uses both
            // when deletion is confirmed.
            menuView.findViewById(R.id.txt_delete).setOnClickListener(new PlaylistDeleteClickListener(PlaylistAdapter.this, position));
        }

        /**
         * The row menu is built for this row when its more button is tapped. The captured position
         * is current as of the last rebind.
         */
        @SuppressLint("SetTextI18n")
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            PlaylistViewHolder playlistViewHolder = (PlaylistViewHolder) holder;

            playlistViewHolder.nameText.setText(playlists.get(position).getName());
            // Shows the count stored on the Playlist object; 12 becomes "12 Songs".
            playlistViewHolder.countText.setText(playlists.get(position).getSongCount() + " Songs");
            playlistViewHolder.folderIcon.setImageResource(R.drawable.ic_folder);
            Uri.parse("android.resource://com.example.musicsetting/2131231033");
            playlistViewHolder.moreButton.setVisibility(View.VISIBLE);

            // The row's songs are loaded before the menu is built because its share entry reads
            // allSongs; this also changes playlistId and both song lists while the playlist list
            // is still on screen.
            playlistViewHolder.moreButton.setOnClickListener(v -> {
                loadPlaylistSongs(playlists.get(position).getId());
                showPlaylistMenu(position);
                playlistMenu.show(playlistViewHolder.moreButton);
            });
            // A row tap hides the playlist list and shows the search and more buttons. It then
            // loads the songs and keeps the name for the add-songs button.
            playlistViewHolder.itemView.setOnClickListener(v -> {

                rootLayout.setVisibility(View.GONE);
                fragmentLayout.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                loadPlaylistSongs(playlists.get(position).getId());
                playlistName = playlists.get(position).getName();
                songAdapter.notifyDataSetChanged();
            });
        }

        /**
         * Lets the delete listeners, which are separate classes, reach the fragment's playlists,
         * database and views.
         */
        final PlaylistMusicFragment getOuter() {
            return PlaylistMusicFragment.this;
        }
    }

    /**
     * Binds the songs list. In selection mode, the Song favorite flag serves as the row's
     * selected state.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Rebuilt by showSongMenu on every more-button tap for the tapped row.
         */
        public QuickActionPopup songMenu;

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

            // Must match the span chosen in onCreateView: item_audio for one column, adepter_audio_grid for
            // two.
            if (listLayout) {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_audio, parent, false);
                return new SongViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.adepter_audio_grid, parent, false);
                return new SongViewHolder(view);

            }

        }

        @Override
        public int getItemCount() {
            return songs.size();
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView artistText;
            public TextView durationText;
            public ImageView selectIcon;
            public ImageView moreButton;
            public ImageView thumbnail;

            public SongViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_videothumb);
                titleText = itemView.findViewById(R.id.tv_foldername);
                durationText = itemView.findViewById(R.id.tv_videocount);
                selectIcon = itemView.findViewById(R.id.iv_select);
                moreButton = itemView.findViewById(R.id.iv_more);
                artistText = itemView.findViewById(R.id.tv_artist);
            }
        }

        /**
         * albumArtUri is the album art URI string from onBindViewHolder, which the mini player shows. The captured
         * position indexes songs as displayed, after any sort or filter.
         */
        @SuppressLint("SetTextI18n")
        public void showSongMenu(final String albumArtUri, final int position) {
            View menuView = getLayoutInflater().inflate(R.layout.popup_song_more, null);


            songMenu = new QuickActionPopup(PlaylistMusicFragment.this.getActivity());
            songMenu.setContentView(menuView);
            menuView.findViewById(R.id.txt_add_to).setVisibility(View.GONE);

            songMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));

            // Plays the whole displayed list starting from this song, then updates the mini
            // player; the cast assumes the host is MusicMainActivity.
            menuView.findViewById(R.id.txt_play).setOnClickListener(v -> {
                PlayerManager.getInstance().playSongs(songs, songs.get(position), 1, -1);
                ((MusicMainActivity) PlaylistMusicFragment.this.getActivity()).updateMiniPlayer(albumArtUri, songs.get(position).getArtist(), songs.get(position).getTitle());
                songMenu.hide();
            });
            menuView.findViewById(R.id.txt_ringtone).setOnClickListener(v -> {
                // From API 23, changing the system ringtone needs the WRITE_SETTINGS grant;
                // without it the user is sent to this app's settings page, and this tap sets
                // nothing.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(PlaylistMusicFragment.this.getActivity())) {
                        setAsRingtone(getOuter().songs.get(position), PlaylistMusicFragment.this.getActivity());
                    } else {
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        intent.setData(Uri.parse("package:" + PlaylistMusicFragment.this.getActivity().getPackageName()));
                        startActivity(intent);
                    }
                } else {
                    setAsRingtone(getOuter().songs.get(position), PlaylistMusicFragment.this.getActivity());
                }
                songMenu.hide();
            });
            menuView.findViewById(R.id.txt_information).setOnClickListener(v -> {
                new FileInfoDialogFragment(songs.get(position).getFilePath()).show(getFragmentManager(), "");
                songMenu.hide();
            });
            menuView.findViewById(R.id.txt_share).setOnClickListener(v -> {
                // Same split as the playlist share: a file URI below API 24, and a FileProvider
                // content URI with a read grant from then on.
                File file = new File(songs.get(position).getFilePath());
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    try {
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("audio/*");
                        intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                } else {
                    try {
                        Uri uri = FileProvider.getUriForFile(PlaylistMusicFragment.this.getActivity(), "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file);
                        Intent intent = new Intent("android.intent.action.SEND");
                        intent.setType("audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra("android.intent.extra.STREAM", uri);
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                songMenu.hide();
            });

            // SongDeleteDialogListener later reads this adapter and position through the click
            // listener to delete the song and reload the list.
            menuView.findViewById(R.id.txt_delete).setOnClickListener(new PlaylistSongDeleteClickListener(SongAdapter.this, position));
            menuView.findViewById(R.id.txt_trim).setOnClickListener( v -> {
                // Playback is paused before the editor opens; the extras take the song's album,
                // title and albumId fields as stored.
                PlayerManager.getInstance().pause();
                Intent audioEdit = new Intent(PlaylistMusicFragment.this.getActivity(), RingCutterEditActivity.class);
                audioEdit.putExtra("FILE_PATH",songs.get(position).album);
                audioEdit.putExtra("FILE_Artist", songs.get(position).title);
                audioEdit.putExtra("FILE_AlbumID", songs.get(position).albumId);
                AdsHelper.showAdThenLaunch(PlaylistMusicFragment.this.getActivity(), audioEdit);
                songMenu.hide();

            });

        }

        /**
         * Builds the song's MediaStore content URI by appending songId to the external audio URI,
         * so songId 42 gives .../audio/media/42, and makes it the default ringtone.
         */
        public void setAsRingtone(Song song, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.songId));
            Toast.makeText(PlaylistMusicFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        /**
         * Binds one song row; its click and more-button listeners capture the position passed in
         * here.
         */
        @SuppressLint({"NewApi", "SetTextI18n"})
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            SongViewHolder songHolder = (SongViewHolder) holder;
            // Set song details
            String durationStr= "";
            // The duration string is parsed as a long and formatted; if it is missing or not a
            // number, the exception is printed and the row shows no duration.
            try {
                durationStr = FormatUtils.formatTimeHms(Long.parseLong(songs.get(position).getDuration()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            songHolder.titleText.setText(songs.get(position).getArtist());
            songHolder.artistText.setText(songs.get(position).getTitle());
            songHolder.durationText.setText(durationStr.isEmpty() ? "" : durationStr);

            // The album art URI comes from the song's album id; the same string goes to Glide and
            // later to the mini player.
            String albumArtPath = UiUtils.getAlbumArtUri(songs.get(position).getAlbumId()).toString();


            // Glide shows ic_image while the art loads.
            com.bumptech.glide.RequestBuilder requestBuilder = com.bumptech.glide.Glide.with(PlaylistMusicFragment.this.getActivity())
                    .load(albumArtPath)
                    .placeholder(R.drawable.ic_image);

            requestBuilder.into(songHolder.thumbnail);


            // In selection mode a select icon replaces the more button; otherwise the reverse.
            if (selectionMode) {
                songHolder.moreButton.setVisibility(View.GONE);
                if (songs.get(position).isFavorite()) {
                    songHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_select);
                } else {
                    songHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_unselect);
                }
                songHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                songHolder.selectIcon.setVisibility(View.GONE);
                songHolder.moreButton.setVisibility(View.VISIBLE);
            }
            songHolder.itemView.setOnClickListener(v -> {
                if (selectionMode) {

                    // Turning the last selected row off makes countSelected return 0, which leaves
                    // selection mode. For example, with one song selected, a tap on it drops the
                    // count to 0 and exitSelectionModeSafely runs before the redraw.
                    boolean isSelected = songs.get(position).isFavorite();
                    songs.get(position).setFavorite(!isSelected);
                    if (countSelected() == 0) {
                         exitSelectionModeSafely();
                    }
                    notifyDataSetChanged();
                }else {
                    // Outside selection mode a tap plays the displayed list from this song and
                    // passes the art string computed above to the mini player.
                    if (songs.get(position) != null) {
                        PlayerManager.getInstance().playSongs(songs, songs.get(position), 1, -1);
                    }
                    ((MusicMainActivity) PlaylistMusicFragment.this.getActivity()).updateMiniPlayer(albumArtPath, songs.get(position).getArtist(), songs.get(position).getTitle());

                }
            });

            // Set up more menu
            songHolder.moreButton.setOnClickListener(v -> {
                // The menu is rebuilt on each tap so its handlers capture this row's position and
                // art URI.
                showSongMenu(albumArtPath, position);
                songMenu.show(songHolder.moreButton);
            });
        }

        /**
         * Rebuilds songs from allSongs: an empty query copies everything back, otherwise only
         * songs whose display file name contains the query are kept. Any sort or shuffle applied
         * to songs is lost, because the result follows allSongs' order.
         */
        public void filterSongs(CharSequence s) {
            if (songs != null) {
                // The query is lower-cased with the default locale, the same way each name is
                // lower-cased below.
                s = s.toString().toLowerCase(Locale.getDefault());
                songs.clear();

                if (s.length() == 0) {
                    try {

                        songs.addAll(allSongs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // next() runs before hasNext is checked, so with an empty allSongs the first
                    // next() throws NoSuchElementException, which the catch prints, and songs
                    // stays empty.
                    Iterator<Song> iterator = allSongs.iterator();
                    do {
                        // An entry whose getDisplayName() is null throws in new File, so it is left out
                        // instead of stopping the filter.
                        try {
                            Song song = iterator.next();
                            // getName keeps only the part after the last separator, so "Rock/Song
                            // One.mp3" is matched as "song one.mp3".
                            File file = new File(song.getDisplayName());
                            if (file.getName().toLowerCase(Locale.getDefault()).contains(s)) {
                                songs.add(song);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } while (iterator.hasNext());
                }
                notifyDataSetChanged();
            }
        }
        /**
         * Clears the flag on every displayed song and calls the host's setSearchVisibility(false,
         * false); the cast throws if the host is not MusicMainActivity.
         */
        public void exitSelectionMode() {
            selectionMode = false;
            ((MusicMainActivity) PlaylistMusicFragment.this.getActivity()).setSearchVisibility(false,false);
            for (int i = 0; i < songs.size(); i++) {
                try {
                    songs.get(i).setFavorite(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }
        /**
         * Counts the flagged songs across the whole displayed list; a song whose check throws is
         * printed and skipped.
         */
        public int countSelected() {
            int selectedCount = 0;
            for (int i = 0; i < songs.size(); i++) {
                try {
                    if (songs.get(i).isFavorite()) {
                        selectedCount++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return selectedCount;
        }

        /**
         * Gives the song delete dialog listener access to the fragment's songs, playlistId and
         * database.
         */
        final PlaylistMusicFragment getOuter() {
            return PlaylistMusicFragment.this;
        }

    }

    /**
     * Compares the getDuration() strings as numbers.
     */
    public class DurationComparator implements Comparator<Song> {
        public int compare(Song song1, Song song2) {
            // Long.compare avoids the overflow that subtracting two large durations could cause.
            return Long.compare(Long.parseLong(song1.getDuration()), Long.parseLong(song2.getDuration()));
        }
    }
    /**
     * Compares on-disk sizes in whole kilobytes, rounded down, so files of 1500 and 2000 bytes
     * both count as 1 and compare equal.
     */
    public class SizeComparator implements Comparator<Song> {
        public int compare(Song song1, Song song2) {
            int size1 = Integer.parseInt(String.valueOf(new File(song1.getFilePath()).length() / 1024));
            int size2 = Integer.parseInt(String.valueOf(new File(song2.getFilePath()).length() / 1024));
            return Integer.compare(size1, size2);
        }
    }
    /**
     * Orders by getDateAdded, smallest value first.
     */
    public class DateComparator implements Comparator<Song> {
        public int compare(Song song1, Song song2) {
            return Long.compare(song1.getDateAdded(), song2.getDateAdded());
        }
    }
}
