/*
 * Shows one album's songs in a collapsing-header screen with search, shuffle, play-all and a
 * per-song action popup. onCreateView reads the album id, name and track count from the arguments,
 * binds the header, then asks the shared SongLoader to load the album, and the loader's callback
 * hands the songs to the fragment's current AlbumSongAdapter. The adapter keeps two lists:
 * allSongs, the plain list that SongFilter searches, and filteredSongs, the displayed list in
 * which null entries mark ad rows placed by insertAdSlot. Playback, the mini player, favorites and
 * the popup actions all read filteredSongs at the position a row was bound with, and each list
 * change is followed by notifyDataSetChanged so those positions are rebound.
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
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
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
import app.prefs.SongLoader;
import app.prefs.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class AlbumDetailFragment extends Fragment {

    /**
     * Album cover URI built from albumId in onCreateView; a row click passes it to the mini player
     * instead of the song's own art.
     */
    public String artworkUri;
   public long albumId;
   public String albumName;
   /**
    * Track count as text taken from the arguments; it is shown with " tracks" appended and is
    * never recounted from the loaded list.
    */
   public String albumSongCount;
   public RecyclerView albumRecycler;
   public TextView titleText;
   public TextView songCountText;
   public TextView albumNameText;
    /**
     * Current adapter; closing search swaps in a new instance, so loader callbacks and filter
     * results reach it through getSongAdapter instead of holding a reference.
     */
    public AlbumSongAdapter adapter;
   public ImageView coverImage;
    public ImageView backButton;
    public LinearLayout searchLayout;
    public EditText searchEditText;
    public ImageView searchCloseButton;
    public ImageView searchButton;
    public TextView shuffleButton;
    public PrefsHelper prefsHelper;
    public LinearLayout playLayout;
    public AppBarLayout appBar;
    public ImageView playAllButton;
    public PopupWindow morePopup;
    /**
     * Favorites store consulted on every row bind and updated by the heart button.
     */
    public FavoriteDatabase favoriteStore;
    public CollapsingToolbarLayout collapsingToolbar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, since the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_audio_albums_list,
                container, false);
        // Expects arguments with the keys "albumID" (long), "albumNAme" and "albumsongs"
        // (strings), spelled exactly so; a missing key yields 0 for the long and null for the
        // strings.
        albumId = getArguments().getLong("albumID");

        albumName =  getArguments().getString("albumNAme");
        albumSongCount =  getArguments().getString("albumsongs");
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        playLayout = view.findViewById(R.id.lnr_play);
        appBar = view.findViewById(R.id.appbar);
        collapsingToolbar.animate();
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.white));
        collapsingToolbar.setTitle("Album");
        favoriteStore = new FavoriteDatabase(getActivity());
        prefsHelper = new PrefsHelper(getActivity());
        shuffleButton = view.findViewById(R.id.Shuffle_on);
        titleText = view.findViewById(R.id.tv_title);
        playAllButton = view.findViewById(R.id.img_play_all);
        albumNameText = view.findViewById(R.id.tv_albumname);
        songCountText = view.findViewById(R.id.tv_songCount);
        albumRecycler = view.findViewById(R.id.recyclerView);
        // A grid with one span lays the rows out as a single-column list.
        albumRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        titleText.setText(albumName);
        coverImage = view.findViewById(R.id.collimg);
        searchButton = view.findViewById(R.id.iv_search);
        backButton = view.findViewById(R.id.iv_back);
        searchLayout  = view.findViewById(R.id.rv_search);
        searchEditText = view.findViewById(R.id.ed_search);
        searchCloseButton = view.findViewById(R.id.iv_search_close);



        // The shuffle button is shown only when the "shuffleAll" preference is true.
        if(prefsHelper.getBooleanPref("shuffleAll")){
            shuffleButton.setVisibility(View.VISIBLE);
        }else{
            shuffleButton.setVisibility(View.GONE);
        }
        // Starts before the adapter below is created; the callback looks up the adapter when the
        // songs arrive, not at registration.
        loadSongs(albumId);
        albumNameText.setText(albumName);
        songCountText.setText(albumSongCount + " tracks");
        artworkUri = UiUtils.getAlbumArtUri(albumId).toString();
        // The placeholder stays visible while Glide loads the cover.
        Glide.with(this).load(artworkUri).placeholder(R.drawable.image)
                .into(coverImage);
        adapter = new AlbumSongAdapter();
        albumRecycler.setHasFixedSize(true);
        albumRecycler.setAdapter(adapter);


        // Back pops this fragment off the activity's back stack.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().getSupportFragmentManager().popBackStack();

            }
        });
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu(view.findViewById(R.id.more));
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening search hides back, title and the search icon so the search field takes
                // the header row; filtering starts only once text changes.
                searchLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });
        searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing search restores the header, then reloads the album into a fresh adapter,
                // so the list returns with its ad slots instead of the slot-free search result.
                searchLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                // Clearing the text also fires the watcher, filtering the old adapter back to the
                // full list before it is replaced.
                searchEditText.setText("");
                UiUtils.hideKeyboard(getActivity(),searchCloseButton);
                // loadSongs registers the callback again, and it fills whichever adapter
                // getSongAdapter returns when the songs arrive.
                reloadAlbum(AlbumDetailFragment.this, albumId);
                setSongAdapter(AlbumDetailFragment.this, new AlbumSongAdapter());
                getAlbumRecycler(AlbumDetailFragment.this).setHasFixedSize(true);
                getAlbumRecycler(AlbumDetailFragment.this).setAdapter(getSongAdapter(AlbumDetailFragment.this));

            }
        });

        // Each filter request runs performFiltering on a worker thread and publishResults on the
        // main thread; an empty query matches every song because contains("") is true, giving
        // allSongs without ad slots.
        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // A new filter call cancels requests not yet executed, so this empty query is
                // normally superseded by the real one from onTextChanged.
                getSongAdapter(AlbumDetailFragment.this).getFilter().filter("");
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                Log.e("ed_search", "onTextChanged: " + charSequence );
                getSongAdapter(AlbumDetailFragment.this).getFilter().filter(charSequence.toString());
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              // Shuffles the displayed list in place with its ad slots, so ad rows move to random
              // positions; allSongs keeps its order, so the next search ignores the shuffle.
              Collections.shuffle(getSongAdapter(AlbumDetailFragment.this).getFilteredSongs());
                adapter.notifyDataSetChanged();
            }
        });
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first song shown: ad slots (nulls) may stand anywhere after a shuffle, and a
                // search result has none.
                Song first = UiUtils.firstSong(getSongAdapter(AlbumDetailFragment.this).getFilteredSongs());
                if (first != null) {
                    // If the first song is the loaded one but paused, playback resumes; otherwise
                    // the whole displayed list is queued starting from it.
                    if (PlayerManager.getInstance().isCurrentSong(first)
                            && !PlayerManager.getInstance().isPlaying()) {
                        PlayerManager.getInstance().play(first);
                    } else {
                        PlayerManager.getInstance().playSongs(getSongAdapter(AlbumDetailFragment.this).getFilteredSongs(), first, 1, -1);
                    }
                    // The mini player gets the first song's album art, artist and title; the cast
                    // requires the host activity to be MusicMainActivity.
                    String arturi = UiUtils.getAlbumArtUri(first.getAlbumId()).toString();
                    ((MusicMainActivity) getActivity()).updateMiniPlayer(arturi,first.getArtist(), first.getTitle());
                }
            }
        });
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // verticalOffset is 0 when fully expanded and reaches minus the total scroll range
                // when collapsed; with a range of 300, an offset of -300 gives 0 and hides the
                // play row, while -120 gives -180 and shows it.
                if(Math.abs(verticalOffset)-appBarLayout.getTotalScrollRange()==0){
                    getPlayLayout(AlbumDetailFragment.this).setVisibility(View.GONE);
                }else{
                    getPlayLayout(AlbumDetailFragment.this).setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }



    /**
     * The callback is set before load so the results are routed to this fragment's current
     * adapter; the album is loaded with the Album source and an empty string argument.
     */
    public final void loadSongs(long albumId) {
        SongLoader loader = SongLoader.getInstance();
        SongLoader.setCallback(new SongLoader.GenreSongsCallback() {
            @Override
            public void onSongsLoaded(ArrayList<Song> songs) {
                getSongAdapter(AlbumDetailFragment.this).setSongs(songs);
            }
        });

        loader.load(getActivity(), albumId, SongLoader.SongSource.Album, "");

    }

    public void showMoreMenu(View anchor) {
        // Toggles the popup: a second tap on the anchor dismisses it.
        if (morePopup.isShowing()) {
            morePopup.dismiss();
        } else {
            morePopup.showAsDropDown(anchor);
        }
    }

    // Puts a null placeholder (shown as an ad) at every position that is a multiple of the ad interval
    public final void insertAdSlot(ArrayList<Song> filteredData, int i) {
        // Traced for setSongs with an interval of 5 and songs A to G: i=0 inserts a slot giving
        // [null,A,B,C,D,E,F,G]; i=5 meets E and inserts another, giving [null,A,B,C,D,null,E,F,G];
        // the loop stops at size 9, so each slot is followed by interval minus one songs.
        if (i % UiUtils.getAdSlotInterval() == 0) {
            try {
                // A slot already at this index returns early, so a repeated call at the same index
                // does not stack nulls.
                if (filteredData.get(i) == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (filteredData.get(i) == null) {
                    try {
                        filteredData.remove(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // size >= i lets i equal the size, which appends the slot at the end; a larger
                // index skips the insert.
                if (filteredData.size() >= i) {
                    try {
                        filteredData.add(i, null);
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
     * Two row types share one list: null entries render as ad rows and the rest as song rows.
     */
    public class AlbumSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
            implements Filterable   {

        public QuickActionPopup popupMenu;
        public SongFilter songFilter = new SongFilter();
        /**
         * Holds no ad slots; the filter always searches this list, so search results never contain
         * nulls.
         */
        public ArrayList<Song> allSongs = new ArrayList<>(); // Full list
        /**
         * The displayed rows; replaced by setSongs and setFilteredSongs and shuffled in place by
         * the shuffle button.
         */
        public ArrayList<Song> filteredSongs = new ArrayList<>();

        public void setSongs(ArrayList<Song> songs) {
            // Both lists are separate copies of the loaded list, and only filteredSongs receives
            // ad slots.
            this.filteredSongs = new ArrayList<>(songs);
            this.allSongs = new ArrayList<>(songs);
            // The bound re-reads the size each pass, so the walk also covers the rows pushed right
            // by inserted slots.
            for (int i = 0; filteredSongs.size() > i; i++) {
                insertAdSlot(filteredSongs, i);
            }
            notifyDataSetChanged();
        }

        public ArrayList<Song> getFilteredSongs() {
            return filteredSongs;
        }

        /**
         * Builds a new popup on each tap; every action reads filteredSongs at position when
         * clicked, so it acts on whichever song sits there at that moment.
         */
        public void showSongMenu(String artworkUri,int position) {
            View contentView = getLayoutInflater().inflate(R.layout.popup_song_more, null);
            popupMenu=  new QuickActionPopup(getActivity());
            popupMenu.setContentView(contentView);
            popupMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));
            contentView.findViewById(R.id.txt_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Song clickedSong = filteredSongs.get(position);
                    if (clickedSong != null) {
                        if (PlayerManager.getInstance().isCurrentSong(clickedSong)
                                && !PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().play(clickedSong);
                        } else {
                            PlayerManager.getInstance().playSongs(filteredSongs, clickedSong, 1, -1);
                        }
                    }

                    ((MusicMainActivity) getActivity()).updateMiniPlayer(artworkUri,filteredSongs.get(position).getArtist(), filteredSongs.get(position).getTitle());
                    popupMenu.hide();
                }
            });
            contentView.findViewById(R.id.txt_ringtone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Below Android 6.0 the ringtone is written directly; from 6.0 it needs the
                    // write-settings grant, and without it the user is sent to this app's grant
                    // screen and must choose the action again afterwards.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        setAsRingtone(
                                filteredSongs.get(position),
                                getActivity()
                        );
                    }
                    else {
                        if (Settings.System.canWrite(getActivity())) {
                            setAsRingtone(
                                    filteredSongs.get(position),
                                    getActivity()
                            );
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(intent);
                        }
                    }
                    popupMenu.hide();
                }
            });
            contentView.findViewById(R.id.txt_information).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getFilePath() is used as the file path here and in share, delete and the
                    // favorites lookups.
                    FileInfoDialogFragment fragment = new FileInfoDialogFragment(filteredSongs.get(position).getFilePath());
                    fragment.show(getFragmentManager(), "");
                    popupMenu.hide();
                }
            });
            contentView.findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = new File(filteredSongs.get(position).getFilePath());
                    if(Build.VERSION.SDK_INT < Build.VERSION_CODES.N){
                        try {
                            Uri uri = Uri.fromFile(file);
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("audio/*");
                            i.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(i);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }else{
                        try
                        {
                            Uri uri = FileProvider.getUriForFile(getActivity(),
                                    "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file);
                            Intent i = new Intent(Intent.ACTION_SEND);
                            i.setType("audio/*");
                            i.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            i.putExtra(Intent.EXTRA_STREAM, uri);
                            startActivity(i);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            e.printStackTrace();
                        }
                    }
                    popupMenu.hide();
                }
            });
            contentView.findViewById(R.id.txt_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Deletion waits for confirmation in a dialog built with this listener; the
                    // "type" value 2 is read by the dialog.
                    MediaDeleteDialogFragment fragment = new MediaDeleteDialogFragment(new MediaDeleteDialogFragment.MediaDeleteListener() {
                        @Override
                        public void onCancel(View button, Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDelete(View button, Dialog dialog) {
                            File file = new File(filteredSongs.get(position).getFilePath());
                            // If the file is absent, only the dialog is dismissed; otherwise a
                            // successful delete is followed by a media scan of the path so the
                            // media store can update its entry.
                            if (file.exists()) {
                                if (file.delete()) {
                                    MediaScannerConnection.scanFile(getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                        @Override
                                        public void onScanCompleted(String path, Uri uri) {
                                            Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                        }
                                    });
                                }


                                // The reload is posted 1000 ms later whether or not delete
                                // succeeded, and goes through loadSongs like a fresh open of the
                                // album.
                                new Handler().postDelayed(new Runnable() {

                                    @Override
                                    public void run() {
                                        reloadAlbum(AlbumDetailFragment.this, albumId);
                                        getSongAdapter(AlbumDetailFragment.this).notifyDataSetChanged();
                                    }
                                }, 1000);
                            }
                            dialog.dismiss();
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    fragment.setArguments(bundle);
                    // Not cancelable, so the dialog closes only through its cancel or delete
                    // buttons.
                    fragment.setCancelable(false);
                    fragment.show(getFragmentManager(), "");
                    popupMenu.hide();
                }
            });
            contentView.findViewById(R.id.txt_trim).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback is paused before the editor opens, and the editor is started
                    // through AdsHelper.showAdThenLaunch instead of startActivity.
                    PlayerManager.getInstance().pause();
                    Intent intent = new Intent(getActivity(), RingCutterEditActivity.class);
                    intent.putExtra("FILE_PATH", filteredSongs.get(position).album);
                    intent.putExtra("FILE_Artist", filteredSongs.get(position).title);
                    intent.putExtra("FILE_AlbumID", filteredSongs.get(position).albumId);
                    AdsHelper.showAdThenLaunch(getActivity(), intent);
                    popupMenu.hide();
                }
            });

            // The add-to entry of the shared popup layout is hidden on this screen.
            contentView.findViewById(R.id.txt_add_to).setVisibility(View.GONE);
        }
        /**
         * Sets the system default ringtone to the song's media-store row, built as
         * EXTERNAL_CONTENT_URI plus "/" plus songId; from Android 6.0 this needs the
         * write-settings grant checked by the caller.
         */
        public void setAsRingtone(Song song, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(
                    activity, RingtoneManager.TYPE_RINGTONE,
                    Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.songId));
            Toast.makeText(getActivity(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        public final void setFilteredSongs(ArrayList<Song> filtered) {
            // Copied so that later in-place changes such as a shuffle do not alter the filter's
            // result list.
            this.filteredSongs = new ArrayList<>(filtered);
            notifyDataSetChanged();
        }


        @Override
        public Filter getFilter() {
            return songFilter;
        }

        @Override
        public int getItemCount() {
            return filteredSongs.size();
        }

        @Override
        public int getItemViewType(int position) {
            // 1 marks an ad slot (a null entry) and 0 a song; onCreateViewHolder and
            // onBindViewHolder rely on the same mapping.
            if (filteredSongs.get(position)==null) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Ad rows need no binding, because the ad is requested once when the holder is
            // created.
            if (getItemViewType(position) == 1) {
                AdViewHolder adViewHolder = (AdViewHolder) holder;
            } else {
                Log.e("filteredData", "" + filteredSongs.size());
                SongViewHolder  songViewHolder =(SongViewHolder) holder;
                String duration_formated="";;
                // A duration that does not parse as a long leaves the text empty instead of
                // failing the bind.
                try {
                    duration_formated = FormatUtils.formatTimeHms(
                            Long.parseLong(filteredSongs.get(position).getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                    songViewHolder.folderNameText.setText(filteredSongs.get(position).getArtist());
                    songViewHolder.artistText.setText(filteredSongs.get(position).getTitle());
                    songViewHolder.durationText.setText(!duration_formated.isEmpty() ? duration_formated : "");

                String artworkUri = UiUtils.getAlbumArtUri(filteredSongs.get(position).albumId).toString();
                Glide.with(AlbumDetailFragment.this).load(artworkUri).placeholder(R.drawable.ic_image)
                        .into(songViewHolder.thumbImage);

                    // Favorites are keyed by the getFilePath() path, so the heart reflects the stored
                    // state on every bind.
                    if (getFavoriteStore(AlbumDetailFragment.this).isFavorite(filteredSongs.get(position).getFilePath())) {
                        songViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart_select);
                    } else {
                        songViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart__unselect);
                    }

                    // The position is captured at bind time; toggleFavorite returns the new state,
                    // and when it is false the entry is also deleted by path.
                    songViewHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Song song = filteredSongs.get(position);
                            boolean isNowFavorite = getFavoriteStore(AlbumDetailFragment.this).toggleFavorite(song);
                            if (isNowFavorite) {
                                songViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart_select);
                                getFavoriteStore(AlbumDetailFragment.this).getFavorites(getActivity());
                            } else {
                                getFavoriteStore(AlbumDetailFragment.this).deleteByPath(song.getFilePath());
                                songViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart__unselect);
                            }
                        }
                    });

                // Makes the same resume-or-queue choice as play-all, but hands the mini player the
                // album cover URI.
                songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Song clickedSong = filteredSongs.get(position);
                        if (clickedSong != null) {
                            if (PlayerManager.getInstance().isCurrentSong(clickedSong)
                                    && !PlayerManager.getInstance().isPlaying()) {
                                PlayerManager.getInstance().play(clickedSong);
                            } else {
                                PlayerManager.getInstance().playSongs(filteredSongs, clickedSong, 1, -1);
                            }
                        }
                       MusicMainActivity activity= (MusicMainActivity) getActivity();
                        activity.updateMiniPlayer(getOuterFragment().artworkUri,filteredSongs.get(position).getArtist(), filteredSongs.get(position).getTitle());

                    }
                });

                // showSongMenu must run first, since it creates the popupMenu that is then
                // anchored to this row's more button.
                songViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSongMenu(getOuterFragment().artworkUri,position);
                        popupMenu.show(songViewHolder.moreButton);
                    }
                });


            }
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Any type other than 1 inflates a song row.
            if (viewType != 1) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_artist_audio, parent, false);
                return new SongViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_place, parent, false);
                return new AdViewHolder(view);
            }
        }

        // ================= VIEW HOLDERS =================

        public class SongViewHolder extends RecyclerView.ViewHolder {
              public ImageView thumbImage;
            public ImageView favoriteButton;
            public TextView folderNameText;
            public TextView artistText;
            public TextView durationText;
            public ImageView moreButton;

            public SongViewHolder(View itemView) {
                super(itemView);
                thumbImage = itemView.findViewById(R.id.iv_videothumb);
                favoriteButton = itemView.findViewById(R.id.img_favrt);
                folderNameText = itemView.findViewById(R.id.tv_foldername);
                durationText = itemView.findViewById(R.id.tv_videocount);
                moreButton = itemView.findViewById(R.id.iv_more);
                ImageView selectImage = itemView.findViewById(R.id.iv_select);
                artistText = itemView.findViewById(R.id.tv_artist);
            }
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;

            /**
             * The native ad is requested in the constructor, so a recycled ad holder keeps its ad
             * across rebinds.
             */
            public AdViewHolder(View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.adsLayout);
                AdsHelper.showNativeSequenceAd(getActivity(), adContainer, true);
            }
        }
        /**
         * Lets the nested listeners reach the fragment's artworkUri.
         */
        final AlbumDetailFragment getOuterFragment() {
            return AlbumDetailFragment.this;
        }

        public class SongFilter extends Filter {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // Matching is a case-insensitive substring test on the display name, as both sides
                // are lower-cased; the query "lo" matches "Hello".
                String query = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();

                ArrayList<Song> all = allSongs;
                final int count = all.size();
                // The capacity is the full count, the most that can match.
                final ArrayList<Song> filtered = new ArrayList<>(count);

                for (int i = 0; i < count; i++) {
                    Song song = all.get(i);
                    if (song.getDisplayName().toLowerCase().contains(query)) {
                        filtered.add(song);
                    }
                }

                results.values = filtered;
                results.count = filtered.size();
                return results;
            }

            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Passes the result to the fragment's current adapter through getSongAdapter,
                // which after a search close may be a different instance from the one whose filter
                // ran.
                ArrayList<Song> filteredSongs = (ArrayList<Song>) results.values;
                getSongAdapter(AlbumDetailFragment.this).setFilteredSongs(filteredSongs);
            }

        }

    }
    /**
     * These static accessors let the nested and anonymous classes reach or replace fragment
     * fields.
     */
    public static AlbumSongAdapter getSongAdapter(AlbumDetailFragment fragment) {
        return fragment.adapter;
    }
    public static AlbumSongAdapter setSongAdapter(AlbumDetailFragment fragment, AlbumSongAdapter adapter) {
        fragment.adapter = adapter;
        return adapter;
    }
    public static void reloadAlbum(AlbumDetailFragment fragment, long albumId){
        fragment.loadSongs(albumId);
    }

    public static RecyclerView getAlbumRecycler(AlbumDetailFragment fragment) {
        return fragment.albumRecycler;
    }
    public static LinearLayout getPlayLayout(AlbumDetailFragment fragment) {
        return fragment.playLayout;
    }

    public static FavoriteDatabase getFavoriteStore(AlbumDetailFragment fragment) {
        return fragment.favoriteStore;
    }
    /**
     * Forwards to insertAdSlot with the same list and index.
     */
    public static void markAdSlots(AlbumDetailFragment fragment, ArrayList<Song> filteredData,int i) {
        fragment.insertAdSlot(filteredData,i);
    }
}
