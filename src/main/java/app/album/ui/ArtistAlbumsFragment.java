/*
 * Shows one artist's songs in a list under a collapsing header, with search, shuffle, play-all and
 * a per-song popup menu for playing, setting as ringtone, info, sharing, deleting and trimming.
 * The artist id, name and track count come from the fragment's arguments, and loadSongs asks
 * SongLoader for that artist's songs. Its callback hands them to the inner adapter, which keeps
 * the loaded songs in allSongs and a displayed copy in filteredSongs with null entries inserted as
 * ad rows. Search and shuffle both act on filteredSongs, and the search filter rebuilds
 * filteredSongs from allSongs on each keystroke.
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

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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

import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class ArtistAlbumsFragment extends Fragment {
    /**
     * Id of the artist whose songs are listed, read from the "artistID" argument and reused by the
     * delayed reload after a delete.
     */
    public long artistId;
    public LinearLayout searchLayout, playLayout;
    public TextView titleText;
    public AppBarLayout appBar;
    public TextView shuffleText;
    public RecyclerView songList;
    public CollapsingToolbarLayout collapsingToolbar;
    public EditText searchEdit;
    public TextView songCountText, albumNameText;
    public ImageView backButton, searchButton, playAllButton, searchCloseButton, coverImage;
    public FavoriteDatabase favoritesManager;
    public ArtistSongsAdapter adapter;
    public PrefsHelper preferences;
    /**
     * Starts at 0 and is compared with 0 when choosing which id's album art to load for the header
     * cover.
     */
    public long savedArtistId = 0;
    public PopupWindow morePopup;
    /**
     * Header cover art URI string. It is also what song taps and the song menu pass to the mini
     * player, in place of each row's own album art.
     */
    public String coverUrl;
    /**
     * Artist name and track count text as given in the arguments. The count is kept as a string
     * and shown as is.
     */
    public String artistName, artistSongs;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fragment must be created with arguments that hold the "artistID", "artistNAme" and
        // "artistsongs" keys. The getArguments() calls below dereference the bundle directly, so a
        // missing bundle throws.
        View view = inflater.inflate(R.layout.fragment_audio_albums_list, container, false);
        artistId = this.getArguments().getLong("artistID");
        artistName = this.getArguments().getString("artistNAme");
        artistSongs = this.getArguments().getString("artistsongs");
        collapsingToolbar = view.findViewById(R.id.collapsing_toolbar);
        appBar = view.findViewById(R.id.appbar);
        preferences = new PrefsHelper(getActivity());
        collapsingToolbar.animate();
        collapsingToolbar.setCollapsedTitleTextColor(getResources().getColor(R.color.white));
        collapsingToolbar.setExpandedTitleColor(getResources().getColor(R.color.white));
        favoritesManager = new FavoriteDatabase(getActivity());
        songCountText = view.findViewById(R.id.tv_songCount);
        albumNameText = view.findViewById(R.id.tv_albumname);
        shuffleText = view.findViewById(R.id.Shuffle_on);
        playAllButton = view.findViewById(R.id.img_play_all);
        titleText = view.findViewById(R.id.tv_title);
        songList = view.findViewById(R.id.recyclerView);
        // A span count of 1 makes the grid a single-column list.
        songList.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        titleText.setText("AudioArtist");
        coverImage = view.findViewById(R.id.collimg);
        searchButton = view.findViewById(R.id.iv_search);
        backButton = view.findViewById(R.id.iv_back);
        searchLayout = view.findViewById(R.id.rv_search);
        searchEdit = view.findViewById(R.id.ed_search);
        searchCloseButton = view.findViewById(R.id.iv_search_close);
        playLayout = view.findViewById(R.id.lnr_play);
        // The shuffle label is shown only while the "shuffleAll" preference is true.
        if (preferences.getBooleanPref("shuffleAll")) {
            shuffleText.setVisibility(View.VISIBLE);
        } else {
            shuffleText.setVisibility(View.GONE);
        }
        // Songs reach the list through the callback that loadSongs registers, and that callback
        // writes into the adapter field.
        loadSongs(artistId);

        albumNameText.setText("" + artistName);
        // Shows the argument text followed by " tracks", for example "12" becomes "12 tracks".
        songCountText.setText(artistSongs + " tracks");
        if (savedArtistId == 0) {
            coverUrl = UiUtils.getAlbumArtUri(savedArtistId).toString();
            com.bumptech.glide.Glide.with(this).load(coverUrl).placeholder(R.drawable.image).into(coverImage);
        } else {
            coverUrl = UiUtils.getAlbumArtUri(artistId).toString();
            com.bumptech.glide.Glide.with(this).load(coverUrl).placeholder(R.drawable.image).into(coverImage);
        }
        adapter = new ArtistSongsAdapter();
        songList.setHasFixedSize(true);
        songList.setAdapter(adapter);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
                if (getActivity() instanceof MusicMainActivity) {
                    ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showMoreMenu(view.findViewById(R.id.more));
            }
        });
        // Opening search hides the back button, title and search icon so the search bar takes
        // their place. Closing search reverses each of these steps.
        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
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
                searchLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                // Clearing the text and filtering with "" brings back every loaded song, because
                // every display name contains the empty string. The result comes from allSongs, so
                // it holds no ad slots.
                searchEdit.setText("");
                UiUtils.hideKeyboard(getActivity(), searchCloseButton);
                adapter.getFilter().filter("");
            }
        });
        // Each text change filters allSongs again from scratch, so deleting characters widens the
        // results instead of narrowing an earlier result.
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                adapter.getFilter().filter("");

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                Log.e("ed_search", "onTextChanged: " + s);
                // The match is a case-insensitive substring test on the display name. For example,
                // "lo" matches both "Hello.mp3" and "LOVE.mp3".
                adapter.getFilter().filter(s.toString());
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        shuffleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shuffles the displayed list in place, ad slots included. allSongs keeps its
                // order, so the next search returns to the loaded order.
                Collections.shuffle(adapter.getSongs());
                adapter.notifyDataSetChanged();
            }
        });
        playAllButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The first song shown: ad slots (nulls) may stand anywhere after a shuffle, and a
                // search result has none.
                Song first = UiUtils.firstSong(adapter.getSongs());
                if (first != null) {
                    // If the first song is the current one and is paused, it resumes. Otherwise
                    // the whole displayed list is queued, starting from that song.
                    if (PlayerManager.getInstance().isCurrentSong(first) && !PlayerManager.getInstance().isPlaying()) {
                        PlayerManager.getInstance().play(first);
                    } else {
                        PlayerManager.getInstance().playSongs(adapter.getSongs(), first, 1, -1);
                    }
                    ((MusicMainActivity) getActivity()).updateMiniPlayer(UiUtils.getAlbumArtUri(first.getAlbumId()).toString(), first.getTitle(), first.getArtist());
                }
            }
        });
        // verticalOffset is 0 when the bar is fully expanded and minus the total scroll range when
        // it is fully collapsed. For example, with a range of 300 and an offset of -300 the
        // difference is 0, so the play controls hide. At -299 they stay visible.
        appBar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (Math.abs(verticalOffset) - appBarLayout.getTotalScrollRange() == 0) {
                    getPlayLayout().setVisibility(View.GONE);
                } else {
                    getPlayLayout().setVisibility(View.VISIBLE);
                }
            }
        });
        return view;
    }

    /**
     * Toggles morePopup. A showing popup is dismissed, and a hidden one is shown as a drop-down
     * under the given view.
     */
    public void showMoreMenu(View view) {
        if (morePopup.isShowing()) {
            morePopup.dismiss();
        } else {

            morePopup.showAsDropDown(view);
        }

    }

    /**
     * Sets a callback on SongLoader itself, which replaces any callback set earlier. The loaded
     * songs go to adapter.setSongs. It loads with SongSource.Artis.
     */
    public final void loadSongs(long artistId) {
        SongLoader songLoader = SongLoader.getInstance();
        SongLoader.setCallback(new SongLoader.GenreSongsCallback() {
            @Override
            public void onSongsLoaded(ArrayList<Song> songs) {
                adapter.setSongs(songs);

            }
        });
        songLoader.load(getActivity(), artistId, SongLoader.SongSource.Artis, "");
    }


    /**
     * Holds two lists. allSongs is the source for search and holds no nulls. filteredSongs is what
     * the list shows, and a null in it marks an ad row of view type 1.
     */
    public class ArtistSongsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Filterable {
        public SongFilter songFilter = new SongFilter();
        public ArrayList<Song> allSongs = new ArrayList<>();
        public ArrayList<Song> filteredSongs = new ArrayList<>();
        public QuickActionPopup songMenu;

        /**
         * Both lists are fresh copies of the loaded songs, so the nulls inserted into
         * filteredSongs never reach allSongs or the caller's list.
         */
        public void setSongs(ArrayList<Song> songs) {
            this.filteredSongs = new ArrayList<>(songs);
            this.allSongs = new ArrayList<>(songs);
            // insert ad placeholders into the list
            for (int i = 0; i < filteredSongs.size(); i++) {
                // The loop reads size() again on each pass, so it also walks the entries that
                // earlier inserts pushed along. insertAdSlots leaves a position that already holds
                // a null as it is.
                ArtistAlbumsFragment.this.insertAdSlots(filteredSongs, i);
            }
            notifyDataSetChanged();

        }

        /**
         * Returns the live displayed list and not a copy. Shuffling it or queuing it in the player
         * therefore works on the adapter's own data, ad slots included.
         */
        public ArrayList<Song> getSongs() {
            return this.filteredSongs;
        }


        /**
         * Builds a new popup on each call and overwrites songMenu. Each action reads filteredSongs
         * at position when tapped, then hides the menu.
         */
        public void showSongMenu(String coverUrl, int position) {
            View popUp = ArtistAlbumsFragment.this.getLayoutInflater().inflate(R.layout.popup_song_more, null);
            songMenu = new QuickActionPopup(ArtistAlbumsFragment.this.getActivity());
            songMenu.setContentView(popUp);
            songMenu.setBackgroundDrawable(ArtistAlbumsFragment.this.getResources().getDrawable(R.drawable.audioplusminus));
            View play = popUp.findViewById(R.id.txt_play);
            play.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // position was captured when the menu was built, so each action reads whatever
                    // filteredSongs holds at that index when the action is tapped.
                    Song selectedSong = filteredSongs.get(position);
                    if (selectedSong != null) {
                        if (PlayerManager.getInstance().isCurrentSong(selectedSong) && !PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().play(selectedSong);
                        } else {
                            PlayerManager.getInstance().playSongs(filteredSongs, selectedSong, 1, -1);
                        }
                    }
                    ((MusicMainActivity) ArtistAlbumsFragment.this.getActivity()).updateMiniPlayer(coverUrl, filteredSongs.get(position).getTitle(), filteredSongs.get(position).getArtist());
                    songMenu.hide();
                }
            });
            View ringtone = popUp.findViewById(R.id.txt_ringtone);
            ringtone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // From API 23 on, changing the default ringtone needs the user's
                    // write-settings grant. Without it, this tap opens the system grant screen for
                    // this package and sets no ringtone.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(ArtistAlbumsFragment.this.getActivity())) {

                            setAsRingtone(filteredSongs.get(position), ArtistAlbumsFragment.this.getActivity());
                        } else {
                            Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + ArtistAlbumsFragment.this.getActivity().getPackageName()));
                            ArtistAlbumsFragment.this.startActivity(intent);
                        }
                    } else {
                        setAsRingtone(filteredSongs.get(position), ArtistAlbumsFragment.this.getActivity());
                    }
                    songMenu.hide();
                }
            });
            View info = popUp.findViewById(R.id.txt_information);
            info.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    FileInfoDialogFragment fileInfoDialogFragment = new FileInfoDialogFragment(filteredSongs.get(position).getFilePath());
                    fileInfoDialogFragment.show(ArtistAlbumsFragment.this.getFragmentManager(), "");
                    songMenu.hide();
                }
            });

            View share = popUp.findViewById(R.id.txt_share);
            share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    File file = new File(filteredSongs.get(position).getFilePath());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        try {
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("audio/*");
                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            ArtistAlbumsFragment.this.startActivity(share);

                        } catch (ActivityNotFoundException e) {

                            e.printStackTrace();
                        }
                    } else {
                        try {

                            // The authority string must match the FileProvider declared in the app
                            // manifest, or getUriForFile throws.
                            Uri uri = FileProvider.getUriForFile(ArtistAlbumsFragment.this.getActivity(),
                                    "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file);
                            Intent share = new Intent(Intent.ACTION_SEND);
                            share.setType("audio/*");
                            share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            share.putExtra(Intent.EXTRA_STREAM, uri);
                            ArtistAlbumsFragment.this.startActivity(share);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    songMenu.hide();

                }
            });
            View delete = popUp.findViewById(R.id.txt_delete);
            delete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    MediaDeleteDialogFragment promptDialog = new MediaDeleteDialogFragment(new MediaDeleteDialogFragment.MediaDeleteListener() {
                        @Override
                        public void onCancel(View view, Dialog alertDialog) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onDelete(View view, Dialog alertDialog) {
                            // The song is looked up when delete is confirmed, using the position
                            // captured when the menu was built.
                            File file = new File(filteredSongs.get(position).getFilePath());
                            if (file.exists()) {
                                if (file.delete()) {
                                    // After a successful delete, the path is scanned so the media
                                    // store drops its entry. The scan result is only logged.
                                    MediaScannerConnection.scanFile(ArtistAlbumsFragment.this.getActivity(), new String[]{file.getAbsolutePath()},
                                            new String[]{"audio/*"},
                                            new MediaScannerConnection.OnScanCompletedListener() {
                                                @Override
                                                public void onScanCompleted(String path, Uri uri) {
                                                    Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                                }
                                            });
                                }
                                // Runs one second later whenever the file existed, whether or not
                                // the delete succeeded, and loads the artist's songs again.
                                new Handler().postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadSongs(artistId);
                                    }
                                }, 1000);
                            }
                            alertDialog.dismiss();

                        }
                    });


                    Bundle args = new Bundle();
                    args.putInt("type", 2);
                    promptDialog.setArguments(args);
                    // The dialog can't be dismissed by back or an outside tap, only through its
                    // own cancel or delete callbacks.
                    promptDialog.setCancelable(false);
                    promptDialog.show(ArtistAlbumsFragment.this.getFragmentManager(), "");
                    songMenu.hide();
                }
            });
            View trim = popUp.findViewById(R.id.txt_trim);
            trim.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback is paused before the editor opens.
                    PlayerManager.getInstance().pause();
                    Intent i = new Intent(ArtistAlbumsFragment.this.getActivity(), RingCutterEditActivity.class);
                    // The extras carry the song's album, title and albumId fields under these
                    // keys, and the editor reads them back by the same names.
                    i.putExtra("FILE_PATH", filteredSongs.get(position).album);
                    i.putExtra("FILE_Artist", filteredSongs.get(position).title);
                    i.putExtra("FILE_AlbumID", filteredSongs.get(position).albumId);
                    AdsHelper.showAdThenLaunch(ArtistAlbumsFragment.this.getActivity(), i);
                    songMenu.hide();
                }
            });
            View addTo = popUp.findViewById(R.id.txt_add_to);
            // The "add to" entry is hidden in this menu.
            addTo.setVisibility(View.GONE);
        }

        public void setAsRingtone(Song current, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + current.songId));
            Toast.makeText(ArtistAlbumsFragment.this.getActivity(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        /**
         * Replaces only the displayed list. allSongs is left alone, so later searches still cover
         * every loaded song.
         */
        public final void updateSongs(ArrayList<Song> songs) {
            this.filteredSongs = new ArrayList<>(songs);
            this.notifyDataSetChanged();
        }

        @Override
        public int getItemViewType(final int position) {
            // A null entry is an ad slot and gets view type 1. Every song gets view type 0.
            return (filteredSongs.get(position) == null ? 1 : 0);
        }

        public Filter getFilter() {
            return songFilter;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Type 0 inflates a song row and type 1 inflates the ad container, so the cast in
            // onBindViewHolder matches the holder created here.
            if (viewType != 1) {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.item_artist_audio, parent, false);
                return new SongViewHolder(itemView);
            } else {
                View itemView = LayoutInflater.from(parent.getContext())
                        .inflate(R.layout.banner_ad_place, parent, false);
                return new AdViewHolder(itemView);
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Ad rows need no binding here, because the ad is requested when the holder is
            // created.
            if (getItemViewType(position) == 1) {

                AdViewHolder adViewHolder = (AdViewHolder) holder;

            } else {
                String durationTime = "";
                Log.e("filteredData", "" + filteredSongs.size());
                SongViewHolder songViewHolder = (SongViewHolder) holder;

                // Get the formatted duration
                try {
                    // The duration string is parsed as a long before formatting. A value that is
                    // not a number is caught here, and the row then shows an empty duration.
                    durationTime = FormatUtils.formatTimeHms(Long.parseLong(filteredSongs.get(position).getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }

                // The view named folderNameText shows the artist and the view named artistText
                // shows the title.
                songViewHolder.folderNameText.setText(filteredSongs.get(position).getArtist());

                songViewHolder.artistText.setText(filteredSongs.get(position).getTitle());
                songViewHolder.durationText.setText(!durationTime.isEmpty() ? durationTime : "");
                String coverUrl = UiUtils.getAlbumArtUri(filteredSongs.get(position).getAlbumId()).toString();
                com.bumptech.glide.Glide.with(ArtistAlbumsFragment.this).load(coverUrl).placeholder(R.drawable.ic_image).into(songViewHolder.thumbnail);
                // Every bind writes its song's title into the collapsing header and the title
                // view, so the header shows whichever row was bound last.
                collapsingToolbar.setTitle(filteredSongs.get(position).getTitle());
                titleText.setText(filteredSongs.get(position).getTitle());
                // The heart icon reflects whether the song's file path is stored in the favorites
                // database.
                if (getFavorites().isFavorite(filteredSongs.get(position).getFilePath())) {
                    songViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart_select);
                } else {
                    songViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart__unselect);
                }
                songViewHolder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // position is the one captured at bind time. toggleFavorite returns the
                        // new state: true fills the heart, and false also deletes the entry by
                        // path before clearing the heart.
                        Song currentSong = filteredSongs.get(position);
                        boolean isFav = getFavorites().toggleFavorite(currentSong);
                        if (isFav) {
                            songViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart_select);
                            getFavorites().getFavorites(ArtistAlbumsFragment.this.getActivity());
                        } else {
                            getFavorites().deleteByPath(currentSong.getFilePath());
                            songViewHolder.favoriteButton.setImageResource(R.drawable.ic_heart__unselect);
                        }
                    }
                });

                songViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // A paused current song resumes. Any other song restarts the queue from
                        // the displayed list at this song.
                        final Song selectedSong = filteredSongs.get(position);
                        if (selectedSong != null) {
                            if (PlayerManager.getInstance().isCurrentSong(selectedSong) && !PlayerManager.getInstance().isPlaying()) {
                                PlayerManager.getInstance().play(selectedSong);
                            } else {
                                PlayerManager.getInstance().playSongs(filteredSongs, selectedSong, 1, -1);
                            }
                        }

                        ((MusicMainActivity) ArtistAlbumsFragment.this.getActivity()).updateMiniPlayer(ArtistAlbumsFragment.this.coverUrl, filteredSongs.get(position).getTitle(), filteredSongs.get(position).getArtist());
                    }
                });
                songViewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A new popup is built on each tap and assigned to songMenu before it is
                        // shown anchored to this row's more button.
                        showSongMenu(ArtistAlbumsFragment.this.coverUrl, position);
                        songMenu.show(songViewHolder.moreButton);
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // The count includes the null ad slots, so positions line up with filteredSongs
            // indexes.
            return filteredSongs.size();
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail, moreButton, favoriteButton;
            public TextView folderNameText, durationText, artistText;

            public SongViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_videothumb);
                folderNameText = itemView.findViewById(R.id.tv_foldername);
                durationText = itemView.findViewById(R.id.tv_videocount);
                moreButton = itemView.findViewById(R.id.iv_more);
                ImageView select = itemView.findViewById(R.id.iv_select);
                artistText = itemView.findViewById(R.id.tv_artist);
                favoriteButton = itemView.findViewById(R.id.img_favrt);
            }

        }

        /**
         * Filter runs performFiltering on a worker thread and publishResults on the UI thread.
         * Results come only from allSongs, which holds no nulls, so a filtered list has no ad
         * rows.
         */
        public class SongFilter extends Filter {
            @Override
            public FilterResults performFiltering(CharSequence constraint) {
                // Lowercasing both the query and each display name makes the match
                // case-insensitive.
                String filterString = constraint.toString().toLowerCase();
                FilterResults results = new FilterResults();
                final ArrayList<Song> list = allSongs;
                int count = list.size();
                // The capacity is sized to the full list, because at most every song can match.
                final ArrayList<Song> nlist = new ArrayList<>(count);
                for (int i = 0; i < count; i++) {
                    Song song = list.get(i);
                    if (song.getDisplayName().toLowerCase().contains(filterString)) {
                        nlist.add(song);
                    }
                }
                results.values = nlist;
                results.count = nlist.size();
                return results;
            }

            @SuppressWarnings("unchecked")
            @Override
            public void publishResults(CharSequence constraint, FilterResults results) {
                // Results go through the fragment's adapter field to updateSongs, which replaces
                // the displayed list and redraws it.
                adapter.updateSongs((ArrayList<Song>) results.values);

            }
        }

        /**
         * The native ad is requested once per holder, when the holder is created. A recycled ad
         * holder keeps the ad it already loaded.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            public AdViewHolder(View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.adsLayout);
                AdsHelper.showNativeSequenceAd(ArtistAlbumsFragment.this.getActivity(), adContainer, true);

            }

            public LinearLayout adContainer;
        }
    }

    /**
     * Puts a null ad placeholder at `position` when `position` is a multiple of
     * UiUtils.getAdSlotInterval(). If a null is already there, the list is left as is. That
     * count must be nonzero, because the modulo sits outside every try block. With a count of 5
     * and 12 songs, the loop in setSongs leaves nulls at indexes 0, 5 and 10, with four songs
     * between them, for 15 entries.
     */
    public final void insertAdSlots(ArrayList<Song> list, int position) {
        // Insert a null ad placeholder at every interval position.
        if ((position % UiUtils.getAdSlotInterval()) == 0) {
            // Reading position equal to the list size throws IndexOutOfBoundsException, which is
            // caught and printed, and the method then goes on to the insert below.
            try {
                if (list.get(position) == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (list.get(position) == null) {
                    try {
                        list.remove(position);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // The size check lets position equal the size, so the null can also be appended at
                // the end. For example, with 10 entries and position 10 it becomes the eleventh
                // entry. A larger position is skipped.
                if (list.size() >= position) {
                    try {
                        list.add(position, null);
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
     * Returns the play-controls row that the app bar offset listener hides and shows.
     */
    private LinearLayout getPlayLayout() {
        return playLayout;
    }

    /**
     * Returns the favorites database opened in onCreateView, which the rows use to read and toggle
     * the heart state.
     */
    private FavoriteDatabase getFavorites() {
        return favoritesManager;
    }

}
