/*
 * Shows the device's albums as a three-column grid and, once an album's options button is used,
 * that album's songs in a second list on the same screen. Loader 6 queries MediaStore audio rows,
 * and its completion only starts an asynchronous Albums query. That query's cursor reaches
 * AlbumAdapter through AlbumQueryHandler and changeCursor, which also keeps the fragment's cursor
 * field in step. Song lists arrive from SongLoader into the shared songs field. The album options
 * popup, AlbumSongAdapter and its row menus all read that field, so each action uses whichever
 * list loaded last. Search queries the Albums table on each text change, and sort changes restart
 * the loader so the stored sort index is read again.
 */
package app.album.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.AsyncQueryHandler;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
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
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.helper.AdsHelper;
import app.adapter.CursorAdapter;
import app.adapter.SongListAdapter;
import app.dialog.FileInfoDialogFragment;
import app.dialog.MediaDeleteDialogFragment;
import app.dialog.PlaylistDialogFragment;
import app.dialog.QuickActionPopup;
import app.dialog.SortDialogFragment;
import app.favorites.db.PlaylistDatabase;
import app.listener.ItemClickListener;
import app.listener.MediaScanListener;
import app.media.Playlist;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.FormatUtils;
import app.prefs.MediaScanQueue;
import app.prefs.PlayQueue;
import app.prefs.SongLoader;
import app.prefs.UiUtils;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.activity.EqualizerActivity;
import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import androidx.appcompat.widget.PopupMenu;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Serves as its own loader callback for the single loader id 6. Every refresh, whether from
 * sorting, search close, a delete or a media scan, goes through restartLoader(6, ...) and then
 * onLoadFinished.
 */
public class AlbumsFragment extends Fragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * albumList shows the album grid and songList shows one album's songs. Only one of the two is
     * visible at a time, and several handlers tell the current mode from songList's visibility.
     */
    public RecyclerView albumList, songList;
    public AlbumAdapter albumAdapter;
    public AlbumSongAdapter songAdapter;
    /**
     * Replaced as a whole rather than edited in place: the SongLoader callback and the album
     * options button each assign a new list here. AlbumSongAdapter reads this field on every bind
     * and count, so assigning a new list and then notifying is enough to refresh the song view.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    public ArrayList<String> scanResults;
    public RelativeLayout emptyView;
    public ImageView backButton, searchButton, searchCloseButton, moreButton;
    public EditText searchEdit;
    public LinearLayout searchLayout;
    public TextView titleText;
    public boolean useListLayout = true;
    public PopupWindow sortPopup;
    /**
     * Compared by identity in AlbumAdapter.changeCursor, so a cursor equal to this one is not
     * rebound.
     */
    public Cursor cursor;
    /**
     * Stays 0 until an album thumbnail is tapped. It is then sent to the detail screen under the
     * "albumID" key.
     */
    public long selectedAlbumId = 0;

    /**
     * When true, song rows show a select icon instead of their more button, and a row tap toggles
     * that song's favorite flag instead of playing it. clearSelection and scan completion set it
     * back to false.
     */
    public boolean selectionMode = false;

    /**
     * Binds album rows from an Albums cursor that must carry the album, artist, numsongs and _id
     * columns. The column indices are cached in bindColumns and go stale whenever the cursor
     * changes, which is why changeCursor rebinds them before handing the cursor to the parent.
     */
    public class AlbumAdapter extends CursorAdapter<AlbumAdapter.AlbumHolder> {
        /**
         * Read once from resources. They replace a null value, "<unknown>" or any case of
         * "unknown" in the album and artist columns.
         */
        public final String unknownAlbumName;
        public final String unknownArtistName;
        public int albumColumn;
        public int artistColumn;
        public int songCountColumn;
        public int idColumn;
        /**
         * Runs the Albums query off the main thread. Its result comes back through
         * AlbumQueryHandler.onQueryComplete, which passes it to changeCursor.
         */
        public AsyncQueryHandler queryHandler;
        public QuickActionPopup optionsDialog;
        /**
         * Both fields are overwritten on every bindView, so they hold the values of the row bound
         * most recently, not those of any particular album.
         */
        public String albumTitle;
        public String songCountText;

        public AlbumAdapter(Context context, Cursor cursor) {
            super(context, cursor);
            com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions()
                    .diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE)
                    .override(Integer.MIN_VALUE)
                    .dontAnimate();

            // Built here so getQueryHandler never returns null. onLoadFinished relies on that when
            // it starts the Albums query.
            this.queryHandler = new AlbumQueryHandler(context.getContentResolver());
            this.unknownAlbumName = context.getString(R.string.unknown_album_name);
            this.unknownArtistName = context.getString(R.string.unknown_artist_name);
            // onCreateView passes a null cursor, so at first this does nothing and the column
            // indices stay 0 until the first real cursor arrives through changeCursor.
            this.bindColumns(cursor);
        }

        /**
         * A cursor that arrives while the activity is finishing, or after this screen has left it,
         * is closed at once and treated as null, so no rows are bound to a closing screen. Column
         * indices are rebound and the parent updated only when the cursor differs from the
         * fragment's stored one, so passing the same cursor again does nothing. The fragment's
         * cursor field is kept in step only here.
         */
        @Override
        public void changeCursor(Cursor cursor) {
            if ((AlbumsFragment.this.getActivity() == null || AlbumsFragment.this.getActivity().isFinishing()) && cursor != null) {
                cursor.close();
                cursor = null;
            }

            if (cursor != AlbumsFragment.this.cursor) {
                AlbumsFragment.this.cursor = cursor;
                this.bindColumns(cursor);
                super.changeCursor(cursor);
            }
        }

        /**
         * Returns the adapter's item id for the position, which every caller here treats as the
         * album's _id.
         */
        public final long albumIdAt(int position) {
            return this.getItemId(position);
        }

        /**
         * getColumnIndexOrThrow throws if any of the four columns is absent. Every cursor passed
         * in must therefore use a projection that includes them, as the Albums projections in
         * onLoadFinished and the search watcher do. A null cursor leaves the previous indices
         * unchanged.
         */
        public final void bindColumns(Cursor cursor) {
            if (cursor != null) {
                this.albumColumn = cursor.getColumnIndexOrThrow("album");
                this.artistColumn = cursor.getColumnIndexOrThrow("artist");
                this.songCountColumn = cursor.getColumnIndexOrThrow("numsongs");
                this.idColumn = cursor.getColumnIndexOrThrow("_id");
            }
        }

        public AsyncQueryHandler getQueryHandler() {
            return this.queryHandler;
        }

        @Override
        public void bindView(AlbumHolder holder, Cursor cursor) {
            // The song count is read as a string and shown as is, so a numsongs value of 12 shows
            // "12 Songs".
            this.albumTitle = cursor.getString(this.albumColumn);
            String artist = cursor.getString(this.artistColumn);
            this.songCountText = cursor.getString(this.songCountColumn);
            long albumId = cursor.getLong(this.idColumn);
            // The art URI is derived from the album id alone, so all albums load their cover
            // through the same URI scheme.
            String albumArtUri = UiUtils.getAlbumArtUri(albumId).toString();
            String albumTitle = this.albumTitle;
            // The null check comes first, so the equals calls never see null. Checking
            // this.albumTitle in the third test gives the same value, because the local copy has
            // not been replaced yet.
            if (albumTitle == null || albumTitle.equals("<unknown>") || this.albumTitle.equalsIgnoreCase("unknown")) {
                albumTitle = this.unknownAlbumName;
            }
            holder.titleText.setText(albumTitle);
            holder.countText.setText(this.songCountText + " Songs");
            // Glide is bound to the host activity, and the ic_image placeholder shows while the
            // cover loads.
            com.bumptech.glide.Glide.with(AlbumsFragment.this.getActivity()).load(albumArtUri).placeholder(R.drawable.ic_image).into(holder.thumbnail);
            // Artists follow the same rule as album titles: a null value, "<unknown>" or any case
            // of "unknown" shows the resource name instead.
            if (artist == null || artist.equals("<unknown>") || artist.equalsIgnoreCase("unknown")) {
                artist = this.unknownArtistName;
            }
            holder.artistText.setText(artist);

        }

        @Override
        public AlbumHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Album rows reuse a shared grid item layout; AlbumHolder maps its views by id.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_artist_folder_grid, parent, false);
            return new AlbumHolder(view);
        }

        /**
         * Builds a new popup on each call and replaces optionsDialog, and the caller shows it.
         * Every option reads the shared songs list when tapped and hides the popup afterwards.
         */
        public void showAlbumOptions() {
            View popupView = AlbumsFragment.this.getLayoutInflater().inflate(R.layout.popup_gener_more, null);

            optionsDialog = new QuickActionPopup(AlbumsFragment.this.getActivity());
            optionsDialog.setContentView(popupView);
            optionsDialog.setBackgroundDrawable(AlbumsFragment.this.getResources().getDrawable(R.drawable.audioplusminus));

            popupView.findViewById(R.id.txt_play).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // Play acts on the first loaded song, and does nothing while none has loaded. A
                    // song that is current while playback is paused is resumed in place; otherwise
                    // the whole list goes to the player, starting at that song.
                    if (!songs.isEmpty()) {
                        // The album art for the mini player comes from the first song's album id.
                        String albumArtUri = UiUtils.getAlbumArtUri(songs.get(0).getAlbumId()).toString();
                        if (PlayerManager.getInstance().isCurrentSong(songs.get(0)) && !PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().play(songs.get(0));
                        } else {
                            // The whole list is handed to the player with the first song as the
                            // starting point.
                            PlayerManager.getInstance().playSongs(songs, songs.get(0), 1, -1);
                        }
                        ((MusicMainActivity) AlbumsFragment.this.getActivity()).updateMiniPlayer(albumArtUri, songs.get(0).getArtist(), songs.get(0).getTitle());
                    }
                    optionsDialog.hide();
                }
            });

            popupView.findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // One share carries every song of the album.
                    UiUtils.shareSongs(AlbumsFragment.this.getActivity(), songs);
                    optionsDialog.hide();
                }
            });

            popupView.findViewById(R.id.txt_delete).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // The confirmation dialog decides whether onDelete or onCancel runs; nothing
                    // is deleted before the user confirms.
                    MediaDeleteDialogFragment mediaDeleteDialogFragment = new MediaDeleteDialogFragment(new MediaDeleteDialogFragment.MediaDeleteListener() {
                        public void onCancel(View view, Dialog dialog) {
                            dialog.dismiss();
                        }

                        public void onDelete(View view, Dialog dialog) {
                            // Each existing file is deleted, and on success its path is scanned so
                            // MediaStore updates its entry. A refresh of the albums and of the
                            // album's songs is posted 1000 ms later for every file that existed,
                            // whether or not its delete succeeded, so n files schedule n
                            // refreshes. Missing files are skipped without notice.
                            for (int i = 0; i < songs.size(); i++) {
                                File file = new File(songs.get(i).getFilePath());
                                // The album id is copied into a final local for each song, so
                                // every delayed refresh reloads the album that song belonged to
                                // even after songs has been replaced.
                                final long songAlbumId = songs.get(i).getAlbumId();
                                if (file.exists()) {
                                    boolean deleted = file.delete();
                                    if (deleted) {
                                        MediaScannerConnection.scanFile(AlbumsFragment.this.getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                            public void onScanCompleted(String path, Uri uri) {
                                                Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                            }
                                        });
                                    }
                                    // A no-argument Handler posts to the looper of the thread
                                    // running onDelete, so the refresh runs on that same thread
                                    // after the delay.
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Restarting loader 6 queries the media rows again,
                                            // and onLoadFinished then starts a fresh Albums query,
                                            // so the counts in the album grid reflect the
                                            // deletion.
                                            AlbumsFragment.this.getLoaderManager().restartLoader(6, null, AlbumsFragment.this);
                                            albumAdapter.notifyDataSetChanged();
                                            loadAlbumSongs(songAlbumId);
                                        }
                                    }, 1000);

                                }
                            }


                            // The dialog closes right away, before any of the posted refreshes
                            // runs.
                            dialog.dismiss();


                        }
                    });
                    Bundle bundle = new Bundle();
                    // Type 2 is passed to the dialog as it stands. Because the dialog is not
                    // cancelable, only its own buttons can close it.
                    bundle.putInt("type", 2);
                    mediaDeleteDialogFragment.setArguments(bundle);
                    mediaDeleteDialogFragment.setCancelable(false);
                    mediaDeleteDialogFragment.show(AlbumsFragment.this.getActivity().getSupportFragmentManager(), "");
                    optionsDialog.hide();


                }
            });

            popupView.findViewById(R.id.txt_add_to).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    UiUtils.defaultGenre = "playAdapter";
                    new PlaylistDialogFragment(new PlaylistDialogFragment.PlaylistSelectListener() {

                        public void onPlaylistSelected(Dialog dialog, PlaylistDatabase playlistsDatabase, ArrayList<Playlist> list, int selectedItemPosition) {

                            // Every song is added to the playlist at selectedItemPosition, in list
                            // order. The dialog itself is not dismissed in this callback.
                            for (int i = 0; i < songs.size(); i++) {
                                playlistsDatabase.addPlaylistAudio(songs.get(i), list.get(selectedItemPosition).getId());
                            }

                        }
                    }).show(AlbumsFragment.this.getActivity().getSupportFragmentManager(), "");
                    optionsDialog.hide();
                }
            });

            popupView.findViewById(R.id.txt_add_queue).setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {

                    // Appends the album's songs, in order, to the end of the shared static queue;
                    // no check for songs already in the queue is made here.
                    for (int i = 0; i < songs.size(); i++) {
                        PlayQueue.queue.add(songs.get(i));
                    }
                    optionsDialog.hide();
                }
            });

        }

        /**
         * AsyncQueryHandler delivers onQueryComplete on the thread that created it. Here that is
         * the thread that built the adapter, so the cursor swap touches views on that thread.
         */
        public class AlbumQueryHandler extends AsyncQueryHandler {
            public AlbumQueryHandler(ContentResolver cr) {
                super(cr);
            }

            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor) {
                // The albumAdapter field is read at delivery time, so after search close replaces
                // the adapter, the pending result goes to the new adapter. A result that arrives
                // while no adapter exists is ignored.
                if (albumAdapter == null) return;

                albumAdapter.changeCursor(cursor);
                if (AlbumsFragment.this.cursor == null) {
                }
            }
        }

        /**
         * Uses the view ids as the layout names them: tv_videocount holds the artist and tv_artist
         * holds the song count.
         */
        public class AlbumHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView artistText;
            public TextView countText;
            public ImageView moreButton;
            public ImageView thumbnail;

            public AlbumHolder(View itemView) {
                super(itemView);

                titleText = itemView.findViewById(R.id.tv_foldername);
                artistText = itemView.findViewById(R.id.tv_videocount);
                moreButton = itemView.findViewById(R.id.iv_more);
                thumbnail = itemView.findViewById(R.id.iv_videothumb);
                countText = itemView.findViewById(R.id.tv_artist);
                LinearLayout mainCard = itemView.findViewById(R.id.main_card);

                moreButton.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View view) {
                        // The album's songs load asynchronously into the fragment-level songs
                        // list, emptied first. The popup built next reads that list only when an
                        // option is tapped, so no option acts on the previous album's songs. The
                        // load also switches this screen from the album grid to the song list.
                        final long albumId = albumIdAt(getAdapterPosition());
                        AlbumsFragment.this.songs = new ArrayList<>();
                        loadAlbumSongs(albumId);
                        // Built after the load has started but before it answers, so the popup
                        // exists at once while its actions wait for songs to fill.
                        showAlbumOptions();
                        optionsDialog.show(moreButton);
                    }
                });

                thumbnail.setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        // A thumbnail tap leaves this screen entirely instead of switching to the
                        // song list as the options button does.
                        long albumId = albumIdAt(getAdapterPosition());

                        selectedAlbumId = albumId;
                        // The title and count come from the adapter's cursor at its current
                        // position, with column indices looked up again by name instead of the
                        // cached ones.
                        String title = getCursor().getString(getCursor().getColumnIndexOrThrow("album"));
                        String songCount = getCursor().getString(getCursor().getColumnIndexOrThrow("numsongs"));

                        // Open the album's detail screen and add it to the back stack
                        MusicMainActivity.currentFragment = new AlbumDetailFragment();
                        // Uses this fragment's own fragment manager, so the new screen replaces
                        // the content of frame_fragments within the same host.
                        androidx.fragment.app.FragmentTransaction transaction = AlbumsFragment.this.getFragmentManager().beginTransaction();

                        Bundle bundle = new Bundle();
                        // The detail screen receives the id, name and count under these three
                        // keys, spelled exactly as written.
                        bundle.putLong("albumID", selectedAlbumId);
                        bundle.putString("albumNAme", title);
                        bundle.putString("albumsongs", songCount);

                        MusicMainActivity.currentFragment.setArguments(bundle);
                        // The transaction is named ALBUMLIST on the back stack, so popping it
                        // returns to this album grid.
                        transaction.addToBackStack("ALBUMLIST");
                        transaction.replace(R.id.frame_fragments, MusicMainActivity.currentFragment);
                        transaction.commit();

                    }
                });
            }
        }
    }

    /**
     * Android recreates fragments through their public no-argument constructor, so this
     * constructor must stay public and take no arguments.
     */
    public AlbumsFragment() {
        new ArrayList<>();
    }

    /**
     * Finds the views, builds both adapters and all listeners, and only then calls initLoader.
     * That order ensures albumAdapter and its query handler exist before onLoadFinished can use
     * them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_audio_albums, container, false);

        emptyView = view.findViewById(R.id.lnr_no_data);
        albumList = view.findViewById(R.id.rv_music_albums);
        songList = view.findViewById(R.id.rv_music);
        backButton = view.findViewById(R.id.iv_back);
        moreButton = view.findViewById(R.id.more);
        searchButton = view.findViewById(R.id.iv_search);
        searchCloseButton = view.findViewById(R.id.iv_search_close);
        searchEdit = view.findViewById(R.id.ed_search);
        searchLayout = view.findViewById(R.id.rv_search);
        titleText = view.findViewById(R.id.tv_title);
        titleText.setText("Album");


        // Waits 500 ms after the view is created before the rate dialog helper decides whether to
        // show anything.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdsHelper.showRateDialogIfDue(getActivity());
            }
        }, 500);

        // Read once per view creation. The song adapter's onCreateViewHolder() picks the row layout from it, so a
        // changed preference shows only after the view is rebuilt.
        useListLayout = MainApplication.isListView(getActivity());
        // Each new view starts on the album grid with the song list hidden.
        songList.setVisibility(View.GONE);
        albumList.setVisibility(View.VISIBLE);

        // Three albums per row. The song list uses a one-column grid, which lays out like a plain
        // vertical list.
        albumList.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        songList.setLayoutManager(new GridLayoutManager(getActivity(), 1));

        // Starts empty; rows appear once the first Albums query finishes and reaches changeCursor.
        albumAdapter = new AlbumAdapter(getActivity(), null);
        albumList.setHasFixedSize(true);
        albumList.setAdapter(albumAdapter);

        // Has no data of its own and reads the fragment's songs list, so it can be created before
        // any album is chosen.
        songAdapter = new AlbumSongAdapter();
        songList.setHasFixedSize(true);
        songList.setAdapter(songAdapter);


        // While the song list is showing, back returns to the album grid on this same screen.
        // Otherwise the drawer is unlocked as well, with
        // DrawerLayout.LOCK_MODE_UNLOCKED applied only when the host is MusicMainActivity.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (songList.getVisibility() == View.VISIBLE) {
                    try {
                        // The views are switched only after initLoader returns. If it throws, the
                        // exception is printed and the song list stays visible.
                        getLoaderManager().initLoader(6, null, AlbumsFragment.this);
                        songList.setVisibility(View.GONE);
                        albumList.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // The host's back stack is popped first, and then the drawer is unlocked if
                    // the host is MusicMainActivity.
                    getActivity().getSupportFragmentManager().popBackStack();
                    if (getActivity() instanceof MusicMainActivity) {
                        ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening search hides the whole header (back, title, search and more) and shows
                // the search field in their place.
                searchLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                titleText.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                albumAdapter.notifyDataSetChanged();

            }
        });

        searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing search restores the header views and hides the keyboard.
                searchLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                titleText.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                UiUtils.hideKeyboard(getActivity(), searchCloseButton);
                // The loader is restarted before the adapter is replaced. The Albums result
                // arrives later and onQueryComplete reads albumAdapter at that time, so it fills
                // the new, empty adapter and clears any search filter.
                getLoaderManager().restartLoader(6, null, AlbumsFragment.this);
                albumAdapter = new AlbumAdapter(getActivity(), null);
                albumList.setHasFixedSize(true);
                albumList.setAdapter(albumAdapter);

            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

                Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.NUMBER_OF_SONGS};
                Cursor searchCursorResult = getActivity().getContentResolver().query(uri, projection,
                        MediaStore.Audio.Albums.ALBUM + " like '%'", null, null);
                albumAdapter.changeCursor(searchCursorResult);

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.NUMBER_OF_SONGS};

                Cursor searchCursorResult = getActivity().getContentResolver().query(uri, projection,
                        MediaStore.Audio.Albums.ALBUM + " like ?", new String[]{charSequence.toString() + "%"}, null);
                albumAdapter.changeCursor(searchCursorResult);

            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        // Both callbacks only log or reset state; nothing here starts a scan directly, and every
        // path is handled by the queue.
        new MediaScanQueue(getActivity(), new MediaScanListener() {
            @Override
            public void onUriScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);

            }

            @Override
            public void onPathsScanned(String[] scannedPaths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                // These two fields are set on the calling thread. Work that touches views and the
                // loader is moved to the UI thread through runOnUiThread.
                scanResults = new ArrayList<>();
                selectionMode = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoaderManager().restartLoader(6, null, AlbumsFragment.this);
                        // After a scan, the album list is queried again, any song selection is
                        // cleared, and the host hides its search UI.
                        resetSelection();
                        (((MusicMainActivity) getActivity())).setSearchVisibility(false, songList.getVisibility() == View.VISIBLE);
                    }
                });
            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSortPopup(moreButton);

            }
        });
        // Must run before the more button can be tapped, because toggleSortPopup uses sortPopup
        // without a null check.
        setupSortPopup();

        // Starts the first query. Its result goes through onLoadFinished and the adapter's query
        // handler before any album appears.
        getLoaderManager().initLoader(6, null, this);
        return view;
    }

    /**
     * Sets a new SongLoader callback and then starts an Album-source load for the given id. When
     * the load answers, the callback replaces songs, refreshes the song adapter, switches from the
     * grid to the song list and shows the empty view for an album with no songs. A later call sets
     * its own callback before loading again.
     */
    public final void loadAlbumSongs(long albumId) {

        SongLoader loader = SongLoader.getInstance();
        SongLoader.setCallback(new SongLoader.GenreSongsCallback() {
            @Override
            public void onSongsLoaded(ArrayList<Song> songs) {
                // The loaded list is stored as it is, not copied, so the song adapter and every
                // popup action read this same list afterwards.
                AlbumsFragment.this.songs = songs;
                songAdapter.notifyDataSetChanged();
                albumList.setVisibility(View.GONE);
                songList.setVisibility(View.VISIBLE);

                // Zero songs shows the empty view over the song list; one or more hides it.
                if (songs.size() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);

                }
            }
        });
        loader.load(getActivity(), albumId, SongLoader.SongSource.Album, "");
    }

    /**
     * Only id 6 is served. The sort index is read on every call, which is why a restartLoader
     * after a sort change picks up the new order.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Any other id returns null, and LoaderManager gets no loader for it.
        if (id != 6) {
            return null;
        }
        switch (MainApplication.getSorting(getActivity())) {
            case 0:
                // A null projection returns every column of the Media table, and "is_music = 1"
                // keeps only rows flagged as music.
                return new CursorLoader(
                        getActivity(),
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "is_music = 1",
                        null,
                        "title ASC"
                );
            case 1:
                return new CursorLoader(
                        getActivity(),
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "is_music = 1",
                        null,
                        "title DESC"
                );
            case 2:
                return new CursorLoader(
                        getActivity(),
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "is_music = 1",
                        null,
                        "date_added DESC"
                );
            case 3:
                return new CursorLoader(
                        getActivity(),
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "is_music = 1",
                        null,
                        "date_added ASC"
                );
            case 4:
                return new CursorLoader(
                        getActivity(),
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "is_music = 1",
                        null,
                        "_size DESC"
                );
            case 5:
                return new CursorLoader(
                        getActivity(),
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "is_music = 1",
                        null,
                        "_size ASC"
                );
            // Any sort index outside 0 to 5 passes a null sort order, so the provider's default
            // order applies.
            default:
                return new CursorLoader(
                        getActivity(),
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
                        null,
                        "is_music = 1",
                        null,
                        null
                );
        }
    }

    /**
     * The Media rows delivered here are never read. Their arrival only starts a separate Albums
     * query through the adapter's query handler, and that result reaches the list in
     * AlbumQueryHandler.onQueryComplete. The sort preference keeps the same meaning by index as in
     * onCreateLoader(): 0/1 sort by name, 2/3 by year (minyear here, date_added there), 4/5 by size (numsongs
     * here, _size there). Any other value sorts by album_key.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // Results from any loader other than 6 are ignored.
        if (loader.getId() != 6) {
        } else {

            Uri uri = MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI;
            // Exactly the four columns that bindColumns looks up, so the resulting cursor always
            // passes its getColumnIndexOrThrow checks.
            final String[] projection = {MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.NUMBER_OF_SONGS};

            switch (MainApplication.getSorting(getActivity())) {
                case 0:
                    // Token 0 and a null cookie are passed; onQueryComplete ignores both and binds
                    // whatever cursor arrives.
                    albumAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "album ASC");
                    return;
                case 1:
                    albumAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "album DESC");

                    return;
                case 2:
                    albumAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "minyear DESC");

                    return;
                case 3:
                    albumAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "minyear ASC");

                    return;
                case 4:
                    albumAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "numsongs DESC");

                    return;
                case 5:
                    albumAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "numsongs ASC");

                    return;
                default:
                    albumAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "album_key");

                    return;
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Uses swapCursor rather than the overridden changeCursor, so the finishing check and the
        // fragment's cursor field are both bypassed on reset.
        albumAdapter.swapCursor(null);
    }

    /**
     * Tapping the anchor while the popup is open closes it, and the next tap opens it again as a
     * drop-down under the anchor view.
     */
    public void toggleSortPopup(View view) {
        if (this.sortPopup.isShowing()) {
            this.sortPopup.dismiss();
            return;
        }
        this.sortPopup.showAsDropDown(view);
    }

    public void setupSortPopup() {
        // Builds the sort popup once per view creation. Its two entries are sort, which opens the
        // sort dialog, and equalizer.
        View view = getLayoutInflater().inflate(R.layout.popup_edit, null);
        sortPopup = new PopupWindow();
        sortPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setContentView(view);
        sortPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));
        view.findViewById(R.id.txt_sort_by).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                sortPopup.dismiss();
                new SortDialogFragment(new SortDialogFragment.SortSelectionListener() {
                    public void onSortSelected(Dialog dialog) {
                        // The sort dialog is expected to have stored the new index already;
                        // restarting the loader makes onCreateLoader and onLoadFinished read it
                        // again.
                        getLoaderManager().restartLoader(6, null, AlbumsFragment.this);
                    }
                }).show(getActivity().getSupportFragmentManager(), "");
            }
        });

        view.findViewById(R.id.txt_equalizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The equalizer opens only when the player exists. The popup is dismissed either
                // way.
                if (PlayerManager.getInstance().getPlayer() != null) {
                    Intent intent = new Intent(getActivity(), EqualizerActivity.class);
                    AdsHelper.showAdThenLaunch(getActivity(), intent);
                }
                sortPopup.dismiss();

            }
        });
        // With focus, outside touches and a background drawable all set, a tap outside the popup
        // closes it.
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);
    }

    /**
     * Lists the fragment's songs field and marks selection through each Song's favorite flag
     * together with the fragment's selectionMode.
     */
    public class AlbumSongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Counts the songs whose favorite flag is set; for example, three songs with two flagged
         * return 2. An exception for one item is printed and that item is skipped.
         */
        public int countSelected() {
            int counter = 0;
            for (int i = 0; i < songs.size(); i++) {
                try {
                    if (songs.get(i).isFavorite())
                        counter++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return counter;
        }

        /**
         * Leaves selection mode and then clears the flag on every song before redrawing. The host
         * cast requires MusicMainActivity.
         */
        public void clearSelection() {
            selectionMode = false;
            ((MusicMainActivity) AlbumsFragment.this.getActivity()).setSearchVisibility(false, songList.getVisibility() == View.VISIBLE);

            for (int i = 0; i < songs.size(); i++) {
                try {
                    songs.get(i).setFavorite(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // useListLayout chooses between the item_audio and grid layouts. Both use
            // AlbumSongHolder, so both must contain the same view ids.
            if (useListLayout) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false);
                return new AlbumSongHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_grid, parent, false);
                return new AlbumSongHolder(view);
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
            String duration;
            try {
                // Long.parseLong throws NumberFormatException for null as well as for non-numeric
                // text, so a missing or malformed duration shows as an empty string rather than
                // crashing the bind.
                duration = FormatUtils.formatTimeHms(Long.parseLong(songs.get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                duration = "";
            }

            final AlbumSongHolder holder = (AlbumSongHolder) viewHolder;

            // The holder field named nameText shows the artist and artistText shows the title, as
            // written.
            holder.nameText.setText(songs.get(position).getArtist());
            holder.artistText.setText(songs.get(position).getTitle());
            holder.durationText.setText(!duration.isEmpty() ? duration : "");


            // Final so the tap and menu listeners can pass it to the mini player.
            final String albumArtUri = UiUtils.getAlbumArtUri(songs.get(position).albumId).toString();
            try {
                com.bumptech.glide.Glide.with(AlbumsFragment.this.getActivity()).load(albumArtUri).placeholder(R.drawable.ic_image).into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // In selection mode the more button is hidden and the select icon shows the song's
            // flag; otherwise the icon is hidden and the more button shown.
            if (selectionMode) {
                holder.moreButton.setVisibility(View.GONE);

                if (songs.get(position).isFavorite()) {
                    holder.selectIcon.setImageResource(R.drawable.ic_rectangle_select);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.ic_rectangle_unselect);
                }
                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
                holder.moreButton.setVisibility(View.VISIBLE);
            }

            // Listeners capture the position given at bind time and read songs.get(position) from
            // whatever list is stored when the row is tapped.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectionMode) {
                        boolean isSelected = songs.get(position).isFavorite();
                        songs.get(position).setFavorite(!isSelected);
                        // Selecting down to zero leaves selection mode: with one song selected,
                        // tapping it gives a count of 0, and resetSelection clears the mode.
                        if (countSelected() == 0) {
                            resetSelection();
                        }
                        notifyDataSetChanged();
                    } else {
                        Song song = songs.get(position);
                        if (song != null) {
                            // Same rule as the popup play: resume the current, paused song, or else
                            // start the list from this one.
                            if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().isPlaying()) {
                                PlayerManager.getInstance().play(song);
                            } else {
                                PlayerManager.getInstance().playSongs(songs, song, 1, -1);
                            }
                        }
                        (((MusicMainActivity) AlbumsFragment.this.getActivity())).updateMiniPlayer(albumArtUri, songs.get(position).getArtist(), songs.get(position).getTitle());
                    }
                }
            });

            holder.moreButton.setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    // The themed wrapper applies MyPopupStyle to the row menu.
                    ContextThemeWrapper ctw = new ContextThemeWrapper(AlbumsFragment.this.getActivity(), R.style.MyPopupStyle);
                    PopupMenu popupMenu = new PopupMenu(ctw, holder.moreButton);
                    // Force the popup menu to show its item icons
                    try {
                        Field[] fields = popupMenu.getClass().getDeclaredFields();
                        for (Field field : fields) {
                            // Looks for PopupMenu's field named "mPopup". If no such field exists,
                            // the loop ends without changes, and any reflection failure is caught,
                            // so the menu still shows, only without forced icons.
                            if ("mPopup".equals(field.getName())) {
                                field.setAccessible(true);
                                Object menuPopupHelper = field.get(popupMenu);
                                Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                                Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", new Class[]{Boolean.TYPE});
                                setForceIcons.invoke(menuPopupHelper, new Object[]{Boolean.valueOf(true)});
                                break;
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    popupMenu.getMenuInflater().inflate(R.menu.menu_audio, popupMenu.getMenu());

                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        public boolean onMenuItemClick(MenuItem item) {
                            switch (item.getItemId()) {
                                case R.id.menu_information:
                                    // The info dialog receives the song's file path.
                                    new FileInfoDialogFragment(songs.get(position).getFilePath()).show(AlbumsFragment.this.getFragmentManager(), "");
                                    return true;

                                case R.id.menu_trim: {
                                    // Playback is paused before the trim screen opens.
                                    PlayerManager.getInstance().pause();
                                    Intent intent = new Intent(AlbumsFragment.this.getActivity(), RingCutterEditActivity.class);
                                    // The extras carry the song's album field under FILE_PATH, its
                                    // title under FILE_Artist and its album id under FILE_AlbumID.
                                    // finishScreenKey is passed as false to the ad helper's
                                    // launch.
                                    intent.putExtra("FILE_PATH", songs.get(position).album);
                                    intent.putExtra("FILE_Artist", songs.get(position).title);
                                    intent.putExtra("FILE_AlbumID", songs.get(position).albumId);
                                    intent.putExtra(AdsHelper.finishScreenKey, false);
                                    AdsHelper.showAdThenLaunch(AlbumsFragment.this.getActivity(), intent);
                                    return true;
                                }

                                case R.id.menu_play:
                                    Song song = songs.get(position);
                                    if (song != null) {
                                        if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().isPlaying()) {
                                            PlayerManager.getInstance().play(song);
                                        } else {
                                            PlayerManager.getInstance().playSongs(songs, song, 1, -1);
                                        }
                                    }
                                    (((MusicMainActivity) AlbumsFragment.this.getActivity())).updateMiniPlayer(albumArtUri, songs.get(position).getArtist(), songs.get(position).getTitle());
                                    return true;

                                case R.id.menu_delete:
                                    MediaDeleteDialogFragment mediaDeleteDialogFragment = new MediaDeleteDialogFragment(new MediaDeleteDialogFragment.MediaDeleteListener() {
                                        public void onCancel(View view, Dialog dialog) {
                                            dialog.dismiss();
                                        }

                                        public void onDelete(View view, Dialog dialog) {
                                            // Only this row's file is deleted. The 1000 ms refresh
                                            // of the albums and of this album's songs is posted
                                            // only when the file existed, even if the delete
                                            // failed.
                                            File file = new File(songs.get(position).getFilePath());
                                            // The album id is captured before the dialog closes,
                                            // so the delayed refresh reloads this album's songs.
                                            final long songAlbumId = songs.get(position).getAlbumId();
                                            if (file.exists()) {
                                                boolean deleted = file.delete();
                                                if (deleted) {
                                                    MediaScannerConnection.scanFile(AlbumsFragment.this.getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener() {
                                                        public void onScanCompleted(String path, Uri uri) {
                                                            Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                                        }

                                                    });
                                                }
                                                new Handler().postDelayed(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        AlbumsFragment.this.getLoaderManager().restartLoader(6, null, AlbumsFragment.this);
                                                        loadAlbumSongs(songAlbumId);
                                                    }
                                                }, 1000);

                                            }

                                            dialog.dismiss();
                                        }
                                    });
                                    Bundle bundle = new Bundle();
                                    bundle.putInt("type", 2);
                                    mediaDeleteDialogFragment.setArguments(bundle);
                                    mediaDeleteDialogFragment.setCancelable(false);
                                    mediaDeleteDialogFragment.show(AlbumsFragment.this.getFragmentManager(), "");
                                    return true;

                                case R.id.menu_set_as_ringtone:
                                    // From API 23, changing the default ringtone needs the
                                    // write-settings grant. Without it, the system settings screen
                                    // for this package opens and nothing is set, so the user must
                                    // choose the option again after granting.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                        if (Settings.System.canWrite(AlbumsFragment.this.getActivity())) {
                                            setAsRingtone(songs.get(position), AlbumsFragment.this.getActivity());
                                        } else {
                                            Intent goToSettings = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                                            goToSettings.setData(Uri.parse("package:" + AlbumsFragment.this.getActivity().getPackageName()));
                                            AlbumsFragment.this.startActivity(goToSettings);
                                        }
                                    } else {
                                        // Below API 23 the ringtone is set directly.
                                        setAsRingtone(songs.get(position), AlbumsFragment.this.getActivity());
                                    }
                                    return true;

                                case R.id.menu_share:
                                    File file = new File(songs.get(position).getFilePath());
                                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                        try {
                                            Intent share = new Intent(Intent.ACTION_SEND);
                                            share.setType("audio/*");
                                            share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                            AlbumsFragment.this.startActivity(share);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    } else {
                                        try {
                                            // getUriForFile needs this authority to match a
                                            // provider declared in the app's manifest that covers
                                            // the file's path. Only ActivityNotFoundException is
                                            // caught around it.
                                            Uri fileUri = FileProvider.getUriForFile(AlbumsFragment.this.getActivity(), "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file);
                                            Intent intent = new Intent(Intent.ACTION_SEND);
                                            intent.setType("audio/*");
                                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                            intent.putExtra(Intent.EXTRA_STREAM, fileUri);
                                            AlbumsFragment.this.startActivity(intent);
                                        } catch (ActivityNotFoundException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    return true;

                                case R.id.menu_playlist:
                                    // Adds only this row's song, through the playlist bottom
                                    // sheet.
                                    showAddToPlaylist(position);
                                    return true;

                                default:
                                    // Unknown menu ids are still reported as handled.
                                    return true;
                            }
                        }
                    });
                    popupMenu.show();
                }
            });

        }

        @Override
        public int getItemCount() {
            // The count always follows the fragment's current songs list, so notifyDataSetChanged
            // after replacing that list is enough.
            return songs.size();
        }

        /**
         * Builds the song's MediaStore row URI: songId 42 gives EXTERNAL_CONTENT_URI followed by
         * "/42". Only RingtoneManager.TYPE_RINGTONE is set, so notification and alarm sounds are
         * left unchanged.
         */
        public void setAsRingtone(Song song, Activity activity) {
            StringBuilder sb = new StringBuilder();
            sb.append(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            sb.append("/");
            sb.append(song.songId);
            // The URI points at the song's MediaStore row, and the call needs the write-settings
            // grant checked by the menu on API 23 and above.
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.parse(sb.toString()));
            Toast.makeText(AlbumsFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        /**
         * Shows every saved playlist in a bottom sheet; tapping one adds the song at position to
         * it and closes the sheet.
         */
        public final void showAddToPlaylist(final int position) {
            final com.google.android.material.bottomsheet.BottomSheetDialog bottomSheet = new com.google.android.material.bottomsheet.BottomSheetDialog(AlbumsFragment.this.getActivity());
            bottomSheet.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialogInterface) {
                    // Expands the sheet once it is shown, so the playlist list opens at full
                    // height.
                    UiUtils.expandBottomSheet(AlbumsFragment.this.getActivity(), bottomSheet);
                }
            });
            bottomSheet.setContentView(R.layout.bottom_playlist_dialog);
            // Makes the sheet's container transparent so only the inflated layout's own background
            // shows.
            bottomSheet.getWindow().findViewById(R.id.design_bottom_sheet).setBackgroundResource(android.R.color.transparent);

            // This local back button belongs to the sheet and only dismisses it; it hides the
            // fragment's field of the same name.
            ImageView backButton = bottomSheet.findViewById(R.id.iv_back);
            RecyclerView playlistRecyclerView = bottomSheet.findViewById(R.id.rcv_playlist);
            TextView doneText = bottomSheet.findViewById(R.id.txt_done);

            final PlaylistDatabase playlistsDatabase = new PlaylistDatabase(AlbumsFragment.this.getActivity());
            final ArrayList<Playlist> list = new ArrayList<Playlist>();
            // A snapshot of the playlists taken when the sheet opens; playlists added later do not
            // appear until it is opened again.
            list.addAll(playlistsDatabase.getAllPlaylists());

            final SongListAdapter songListAdapter = new SongListAdapter(AlbumsFragment.this.getActivity(), R.layout.plalist_list, list, new ItemClickListener() {
                @Override
                public void onItemClick(int playlistPosition) {
                    Song song = songs.get(position);
                    playlistsDatabase.addPlaylistAudio(song, list.get(playlistPosition).getId());
                    bottomSheet.dismiss();
                }
            });

            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    bottomSheet.dismiss();
                }
            });

            playlistRecyclerView.setLayoutManager(new LinearLayoutManager(AlbumsFragment.this.getActivity(), RecyclerView.VERTICAL, false));
            playlistRecyclerView.setAdapter(songListAdapter);

            bottomSheet.show();
        }

        /**
         * Both song row layouts must provide all six ids; findViewById returns null for any that
         * is absent.
         */
        public class AlbumSongHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView nameText;
            public TextView artistText;
            public TextView durationText;
            public ImageView moreButton;
            public ImageView selectIcon;

            public AlbumSongHolder(View itemView) {
                super(itemView);

                thumbnail = itemView.findViewById(R.id.iv_videothumb);
                nameText = itemView.findViewById(R.id.tv_foldername);
                durationText = itemView.findViewById(R.id.tv_videocount);
                moreButton = itemView.findViewById(R.id.iv_more);
                selectIcon = itemView.findViewById(R.id.iv_select);
                artistText = itemView.findViewById(R.id.tv_artist);
            }
        }
    }


    /**
     * Any exception from clearSelection, including the host cast there, is caught and printed, so
     * callers such as the row tap and scan completion continue.
     */
    public void resetSelection() {
        try {
            songAdapter.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
