/*
 * Lists the device's artists in a grid read from MediaStore. For each artist it offers bulk
 * actions on that artist's songs, plus a song list with per-song actions. Loader id 7 serves only
 * as a trigger: when it finishes, onLoadFinished starts an asynchronous artist query on the
 * adapter's AsyncQueryHandler, and the result reaches the grid through
 * ArtistCursorAdapter.changeCursor and is mirrored in the cursor field. Typing in the search field
 * bypasses that path and swaps filtered cursors into the adapter on the UI thread. The songs list
 * is shared state, filled by SongLoader and read by both adapters, the artist menu and this
 * package's listener classes through the static accessors.
 */
package app.album.ui;

import android.app.Activity;
import android.app.Dialog;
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
import android.provider.BaseColumns;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MediaDeleteDialogFragment;
import app.dialog.PlaylistDialogFragment;
import app.dialog.QuickActionPopup;
import app.dialog.SortDialogFragment;
import app.favorites.db.PlaylistDatabase;
import app.listener.ItemClickListener;
import app.media.AlbumQuery;
import app.media.Playlist;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.FormatUtils;
import app.prefs.PlayQueue;
import app.prefs.SongLoader;
import app.prefs.UiUtils;
import app.adapter.SongListAdapter;
import app.adapter.CursorAdapter;
import app.ads.helper.AdsHelper;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.activity.EqualizerActivity;
import com.example.musicsetting.activity.MusicMainActivity;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.File;
import java.util.ArrayList;

public class ArtistFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Songs of one artist. Shown code assigns it only through setSongs: it is emptied when a grid
     * cell's more button is tapped and replaced when SongLoader reports back. SongAdapter, the
     * artist menu and the song menu classes all read it by index.
     */
    public ArrayList<Song> songs = new ArrayList();
    public TextView titleView;
    /**
     * Both lists sit in one layout with only one visible at a time; the back button decides where
     * to go by whether songsRecycler is visible.
     */
    public RecyclerView albumsRecycler;
    public RecyclerView songsRecycler;
    /**
     * When true, song rows show a select icon in place of the more button, and a tap toggles the
     * song's selected flag instead of playing; clearSelection sets it back to false.
     */
    public boolean selectionMode = false;
    public EditText searchEdit;
    public ImageView backButton, searchButton, searchCloseButton, moreButton;
    /**
     * Created by setupPopup during onCreateView; togglePopup dereferences it without a null check,
     * so setupPopup has to run before the more button can be used.
     */
    public PopupWindow popupWindow;
    public ArtistCursorAdapter artistAdapter;
    public SongAdapter songAdapter;
    public LinearLayout searchLayout;
    /**
     * Artist cursor last delivered through ArtistCursorAdapter.changeCursor, which is the only
     * place that assigns it and which compares against it to skip a repeat delivery.
     */
    public Cursor cursor;

    /**
     * Asks MediaStore for the albums of one artist, oldest first by minyear, with five columns; an
     * id of -1 returns null without querying. The returned cursor belongs to the caller to close.
     */
    public static Cursor queryAlbums(Context context, long artistId) {
        if (artistId == -1) {
            return null;
        }
        String[] projection = {"album_id", "album", "artist", "numsongs", "minyear"};
        return context.getContentResolver().query(MediaStore.Audio.Artists.Albums.getContentUri("external", artistId), projection, null, null, "minyear");
    }

    /**
     * Empties the grid when loader 7 is reset; the artist cursor it held came from the query
     * handler, not from this loader.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        this.artistAdapter.swapCursor(null);
    }

    /**
     * Serves only id 7 and returns null for any other id. The loader reads every column of all
     * external audio rows in the saved sort order, but the rows themselves are not used because
     * onLoadFinished only needs the finish event.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        if (id != 7) {
            return null;
        }

        // Indexes 0/1 are title asc/desc, 2/3 are date added desc/asc and 4/5 are size desc/asc. onLoadFinished
        // maps the same indexes to artist orders.
        switch (MainApplication.getSorting(getActivity())) {
            case 0:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title ASC");
            case 1:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "title DESC");
            case 2:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
            case 3:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added ASC");
            case 4:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size DESC");
            case 5:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size ASC");
            // An index outside 0 to 5, for example 6, passes a null sort order and leaves the
            // order to the provider.
            default:
                return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        }
    }

    /**
     * Builds the screen from one layout holding both lists: the artist grid with three columns
     * starts visible, and the song list with one column starts hidden. Both adapters are created
     * before loader 7 starts, because onLoadFinished calls into artistAdapter's query handler. The
     * artist adapter starts with a null cursor, so its column lookup is skipped until the first
     * cursor arrives.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio_albums, container, false);
        RelativeLayout emptyView = view.findViewById(R.id.lnr_no_data);
        albumsRecycler = view.findViewById(R.id.rv_music_albums);
        songsRecycler = view.findViewById(R.id.rv_music);
        titleView = view.findViewById(R.id.tv_title);
        backButton = view.findViewById(R.id.iv_back);
        moreButton = view.findViewById(R.id.more);
        searchButton = view.findViewById(R.id.iv_search);
        searchCloseButton = view.findViewById(R.id.iv_search_close);
        searchEdit = view.findViewById(R.id.ed_search);
        searchLayout = view.findViewById(R.id.rv_search);
        // The rate prompt check is delayed by 500 ms through a Handler bound to the thread running
        // onCreateView, the main thread, so it runs after the view has been returned.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdsHelper.showRateDialogIfDue(getActivity());
            }
        }, 500);
        songsRecycler.setVisibility(View.GONE);
        albumsRecycler.setVisibility(View.VISIBLE);
        titleView.setText("Artist");
        albumsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        songsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        artistAdapter = new ArtistCursorAdapter(getActivity(), null);
        albumsRecycler.setHasFixedSize(true);
        albumsRecycler.setAdapter(artistAdapter);
        songAdapter = new SongAdapter();
        songsRecycler.setHasFixedSize(true);
        songsRecycler.setAdapter(songAdapter);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.bounceView(backButton);
                // Back from the song list stays on this screen: it asks again for id 7, which
                // re-runs the artist query in onLoadFinished, and shows the grid. Only from the grid does it
                // leave and unlock the drawer.
                if (songsRecycler.getVisibility() == View.VISIBLE) {
                    try {
                        // An existing loader 7 that already holds data redelivers it instead of
                        // querying the media store again. Any exception here is printed and leaves
                        // both lists as they were, since the visibility changes below are skipped.
                        getLoaderManager().initLoader(7, null, ArtistFragment.this);
                        songsRecycler.setVisibility(View.GONE);
                        albumsRecycler.setVisibility(View.VISIBLE);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // popBackStack only schedules the pop, so the drawer unlock below takes effect
                    // while this fragment is still being removed; the unlock happens only when the
                    // host is MusicMainActivity.
                    getActivity().getSupportFragmentManager().popBackStack();
                    if (getActivity() instanceof MusicMainActivity)
                        ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening search swaps the header for the search row; notifyDataSetChanged only
                // rebinds the current rows and changes no data.
                searchLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                artistAdapter.notifyDataSetChanged();
            }
        });
        searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing search restores the header, hides the keyboard, then restarts loader 7
                // to bring back the sorted, unfiltered list. A new adapter without a cursor
                // replaces the one holding the search results. The restart completes later, and
                // ArtistQueryHandler looks up the current adapter on completion, so the new
                // adapter is the one that receives the artist cursor.
                searchLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                UiUtils.hideKeyboard(getActivity(), searchCloseButton);
                getLoaderManager().restartLoader(7, null, ArtistFragment.this);
                artistAdapter = new ArtistCursorAdapter(getActivity(), null);
                albumsRecycler.setHasFixedSize(true);
                albumsRecycler.setAdapter(artistAdapter);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
                // Runs before every edit and swaps in the unfiltered list ("like '%'" matches
                // every non-null artist). onTextChanged replaces it right after. Both queries run
                // synchronously on the UI thread, and each closes the cursor it replaces.
                Cursor artistCursor = getActivity().getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"}, "artist like '%'", null, null);
                Cursor replaced = artistAdapter.swapCursor(artistCursor);
                if (replaced != null) {
                    replaced.close();
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

                // The typed text becomes a prefix pattern bound as an argument. Typing Ab gives
                // Ab%, which matches artists whose names start with Ab, and an empty field gives
                // %, the whole list. A % or _ typed by the user still acts as a LIKE wildcard. The
                // projection matches onLoadFinished column for column, so the adapter's cached
                // column indexes stay valid.
                Cursor artistCursor = getActivity().getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, new String[]{"_id", "artist", "number_of_albums", "number_of_tracks"}, "artist like ?", new String[]{charSequence.toString() + "%"}, null);
                Cursor replaced = artistAdapter.swapCursor(artistCursor);
                if (replaced != null) {
                    replaced.close();
                }
            }
        });
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePopup(moreButton);
            }
        });

        // The first artist list does not come from this loader's cursor. It comes from the query onLoadFinished
        // starts once id 7 delivers.
        getLoaderManager().initLoader(7, null, this);
        setupPopup();

        return view;
    }

    /**
     * Shows the popup below the given anchor, or dismisses it when it is already showing.
     */
    public void togglePopup(View view) {
        if (this.popupWindow.isShowing()) {
            this.popupWindow.dismiss();
        } else {
            this.popupWindow.showAsDropDown(view);
        }
    }

    /**
     * Builds the overflow popup with two actions, sort and equalizer, each of which dismisses the
     * popup. Making it focusable and outside-touchable lets a back press or a touch outside close
     * it.
     */
    public void setupPopup() {

        View popupView = getLayoutInflater().inflate(R.layout.popup_edit, null);
        this.popupWindow = new PopupWindow();
        this.popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.popupWindow.setContentView(popupView);
        this.popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));
        popupView.findViewById(R.id.txt_sort_by).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArtistFragment.this.popupWindow.dismiss();
                SortDialogFragment sortDialog = new SortDialogFragment(new SortDialogFragment.SortSelectionListener() {
                    @Override
                    public void onSortSelected(Dialog dialog) {
                        // A new sort choice applies only once id 7 is re-requested, because onCreateLoader and
                        // onLoadFinished read getSorting each time they run.
                        getLoaderManager().restartLoader(7, null, ArtistFragment.this);
                    }
                });
                sortDialog.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        popupView.findViewById(R.id.txt_equalizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The equalizer screen opens, after AdsHelper's ad step, only when PlayerManager
                // has a player; otherwise the tap only closes the popup.
                if (PlayerManager.getInstance().getPlayer() != null) {
                    Intent intent = new Intent(getActivity(), EqualizerActivity.class);
                    AdsHelper.showAdThenLaunch(getActivity(), intent);
                }
                ArtistFragment.this.popupWindow.dismiss();
            }
        });
        this.popupWindow.setFocusable(true);
        this.popupWindow.setOutsideTouchable(true);
    }

    /**
     * Delegates to SongAdapter.clearSelection. Any exception thrown there, for instance by its
     * cast of the host activity, is printed and ignored so the caller continues.
     */
    public void exitSelectionMode() {
        try {
            songAdapter.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static accessors through which the inner adapters, the query handler and this package's
     * listener classes read and replace the fragment's shared state; each setter stores the value
     * and returns it unchanged.
     */
    public static Cursor getCurrentCursor(ArtistFragment fragment) {
        return fragment.cursor;
    }

    public static ArrayList<Song> setSongs(ArtistFragment fragment, ArrayList<Song> songs) {
        fragment.songs = songs;
        return songs;
    }

    public static ArtistCursorAdapter setArtistAdapter(ArtistFragment fragment, ArtistCursorAdapter adapter) {
        fragment.artistAdapter = adapter;
        return adapter;
    }

    public static PopupWindow getPopupWindow(ArtistFragment fragment) {
        return fragment.popupWindow;
    }

    public static ArrayList<Song> getSongs(ArtistFragment fragment) {
        return fragment.songs;
    }

    public static ArtistCursorAdapter getArtistAdapter(ArtistFragment fragment) {
        return fragment.artistAdapter;
    }

    /**
     * songs is replaced as a whole when SongLoader reports back, and the song list is redrawn. The
     * callback is registered before load so that it is in place when results arrive.
     */
    public final void loadArtistSongs(long artistId) {
        SongLoader songLoader = SongLoader.getInstance();
        SongLoader.setCallback(new SongLoader.GenreSongsCallback() {
            @Override
            public void onSongsLoaded(ArrayList<Song> songList) {
                setSongs(ArtistFragment.this, songList);
                ArtistFragment.this.songAdapter.notifyDataSetChanged();
            }
        });
        // Results come only through the callback registered above; nothing is read from this call
        // itself.
        songLoader.load(getActivity(), artistId, SongLoader.SongSource.Artis, "");
    }

    /**
     * Uses loader 7's completion only as a trigger and ignores the delivered cursor. It starts an
     * asynchronous artist query, with token 0 and no cookie, on the handler of whichever adapter
     * is current; ArtistQueryHandler.onQueryComplete then passes the result to changeCursor. For
     * example, with sort index 4 the grid lists the artist with the most tracks first. Loaders
     * with other ids are ignored.
     */
    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 7) {
            Uri uri = MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI;
            String[] projection = {"_id", "artist", "number_of_albums", "number_of_tracks"};
            // Indexes 0/1 sort by name asc/desc, 2/3 by artist_key desc/asc and 4/5 by track count
            // desc/asc. Any other index sorts by artist_key ascending.
            switch (MainApplication.getSorting(getActivity())) {
                case 0:
                    artistAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "artist ASC");
                    return;
                case 1:
                    artistAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "artist DESC");
                    return;
                case 2:
                    artistAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "artist_key DESC");
                    return;
                case 3:
                    artistAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "artist_key ASC");
                    return;
                case 4:
                    artistAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "number_of_tracks DESC");
                    return;
                case 5:
                    artistAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "number_of_tracks ASC");
                    return;
                default:
                    artistAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, "artist_key");
                    return;
            }
        }
    }

    /**
     * Adapter for the artist grid. bindView reads columns by the indexes cached in
     * bindColumnIndices, so any cursor given to it needs the _id, artist, number_of_albums and
     * number_of_tracks columns, or the lookup throws IllegalArgumentException.
     */
    public class ArtistCursorAdapter extends CursorAdapter<ArtistCursorAdapter.ArtistViewHolder> {
        public final String unknownArtistName;
        public AsyncQueryHandler queryHandler;
        public int columnId;
        public int columnArtist;
        public int columnAlbumCount;
        public int columnTrackCount;

        public QuickActionPopup artistPopupMenu;
        /**
         * First album id found for the most recently bound artist. bindView reads it right after
         * setting it to choose the art URI; 0 means the artist id is used instead.
         */
        public long artistImageId = 0;

        /**
         * Creates the query handler on the context's content resolver and reads the unknown-artist
         * label once for all rows. The fragment passes a null cursor, for which bindColumnIndices
         * does nothing.
         */
        public ArtistCursorAdapter(Context context, Cursor cursor) {
            super(context, cursor);
            queryHandler = new ArtistQueryHandler(context.getContentResolver());
            context.getString(R.string.unknown_album_name);
            unknownArtistName = context.getString(R.string.unknown_artist_name);
            bindColumnIndices(cursor);
        }

        /**
         * While the activity is finishing, or after this screen has left it, an incoming cursor is
         * closed and treated as null so it is not held.
         */
        @Override
        public void changeCursor(Cursor cursor) {
            if ((ArtistFragment.this.getActivity() == null || ArtistFragment.this.getActivity().isFinishing()) && cursor != null) {
                cursor.close();
                cursor = null;
            }
            // Comparing with the fragment's cursor skips a second delivery of the same cursor. On
            // a finishing activity, a held cursor is still replaced by null, which empties the
            // grid; when both are already null, nothing changes.
            if (cursor != ArtistFragment.this.cursor) {
                ArtistFragment.this.cursor = cursor;
                bindColumnIndices(cursor);
                super.changeCursor(cursor);
            }
        }

        /**
         * Looks up the four column positions by name once per cursor so bindView can read by
         * index; a null cursor leaves the previous indexes in place.
         */
        public final void bindColumnIndices(Cursor cursor) {
            if (cursor != null) {
                columnId = cursor.getColumnIndexOrThrow(BaseColumns._ID);
                columnArtist = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.ARTIST);
                columnAlbumCount = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_ALBUMS);
                columnTrackCount = cursor.getColumnIndexOrThrow(MediaStore.Audio.Artists.NUMBER_OF_TRACKS);

                try {
                    ArtistFragment.queryAlbums(ArtistFragment.this.getActivity(), columnId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        public AsyncQueryHandler getQueryHandler() {
            return this.queryHandler;
        }


        /**
         * Maps an adapter position to the artist id through getItemId; the thumbnail and
         * more-button clicks call it with getAdapterPosition.
         */
        public final long artistIdAt(int position) {
            return getItemId(position);
        }

        /**
         * Fills one cell with the artist name (or the unknown-artist fallback), a label built from
         * the album and track counts, and cover art loaded through Glide with a placeholder. The
         * art source depends on whether AlbumQuery found a first album and on the Android version.
         * A failed lookup is printed and binding goes on.
         */
        @Override
        public void bindView(ArtistViewHolder holder, Cursor cursor) {

            // getting the artist id
            long artistId = cursor.getLong(columnId);
            // getting the artist name
            String artistName = cursor.getString(columnArtist);

            try {
                artistImageId = AlbumQuery.getFirstAlbumId(ArtistFragment.this.getActivity(), artistId);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A null name, MediaStore's unknown marker, or unknown in any letter case (such as
            // UNKNOWN) shows the localized label, and the same flag is passed to formatCountLabel.
            boolean unknown = (artistName == null ||
                    artistName.equals(MediaStore.UNKNOWN_STRING) ||
                    artistName.equalsIgnoreCase("unknown"));
            if (unknown) {
                artistName = unknownArtistName;
            }

            holder.titleText.setText(artistName);

            int albumCount = cursor.getInt(columnAlbumCount);
            int trackCount = cursor.getInt(columnTrackCount);
            String subtitle = FormatUtils.formatCountLabel(getContext(), albumCount, trackCount, unknown);
            holder.subtitleText.setText(subtitle);
            String albumArtUrl;
            // With no album found (id 0), the art URI is built from the artist id. From Android 10
            // (API level Q) the first album's id is used; on older versions the artist id is used
            // even when an album was found.
            if (artistImageId == 0) {
                albumArtUrl = UiUtils.getAlbumArtUri(artistId).toString();
                com.bumptech.glide.Glide.with(ArtistFragment.this.getActivity())
                        .load(albumArtUrl)
                        .placeholder(R.drawable.ic_image)
                        .into(holder.thumbnail);
            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    albumArtUrl = UiUtils.getAlbumArtUri(artistImageId).toString();
                    com.bumptech.glide.Glide.with(ArtistFragment.this.getActivity())
                            .load(albumArtUrl)
                            .placeholder(R.drawable.ic_image)
                            .into(holder.thumbnail);
                } else {
                    albumArtUrl = UiUtils.getAlbumArtUri(artistId).toString();
                    com.bumptech.glide.Glide.with(ArtistFragment.this.getActivity())
                            .load(albumArtUrl)
                            .placeholder(R.drawable.ic_image)
                            .into(holder.thumbnail);
                }
            }
        }

        @Override
        public ArtistViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_artist_folder_grid, parent, false);
            return new ArtistViewHolder(view);
        }

        /**
         * Builds a new QuickActionPopup on each call and stores it in artistPopupMenu, which the
         * caller shows right after. Each action ends by hiding the popup; delete hides it while
         * its confirm dialog stays open.
         */
        public void showArtistMenu() {
            View songMenuView = ArtistFragment.this.getLayoutInflater().inflate(R.layout.popup_gener_more, null);
            artistPopupMenu = new QuickActionPopup(ArtistFragment.this.getActivity());
            artistPopupMenu.setContentView(songMenuView);
            artistPopupMenu.setBackgroundDrawable(ArtistFragment.this.getResources().getDrawable(R.drawable.audioplusminus));
            songMenuView.findViewById(R.id.txt_play).setOnClickListener(new View.OnClickListener() {

                // With an empty songs list, such as before SongLoader has reported back, a tap
                // only hides the popup.
                @Override
                public void onClick(View view) {
                    // The artist's songs play from the first.
                    if (!songs.isEmpty()) {
                        String albumArtUrl = UiUtils.getAlbumArtUri(songs.get(0).getAlbumId()).toString();
                        // If the first song is already the current one and is paused, it resumes;
                        // in any other case the whole list goes to playSongs starting at the first
                        // song. The mini player is then updated, which needs a MusicMainActivity
                        // host.
                        if (PlayerManager.getInstance().isCurrentSong(songs.get(0)) && !PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().play(songs.get(0));
                        } else {
                            PlayerManager.getInstance().playSongs(songs, songs.get(0), 1, -1);
                        }
                        MusicMainActivity activity = (MusicMainActivity) ArtistFragment.this.getActivity();
                        activity.updateMiniPlayer(albumArtUrl, songs.get(0).getTitle(), songs.get(0).getArtist());
                    }
                    artistPopupMenu.hide();
                }
            });

            songMenuView.findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // One share carries every song of the artist.
                    UiUtils.shareSongs(ArtistFragment.this.getActivity(), songs);
                    artistPopupMenu.hide();
                }
            });
            // Asks for confirmation in a dialog that is not cancelable, so a back press or outside
            // touch does not close it; the delete work runs in onDelete.
            songMenuView.findViewById(R.id.txt_delete).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    MediaDeleteDialogFragment mediaDeleteDialogFragment = new MediaDeleteDialogFragment(new MediaDeleteDialogFragment.MediaDeleteListener() {
                        @Override
                        public void onCancel(View view, Dialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDelete(View view, Dialog dialog) {
                            // Each song whose file exists is deleted and, when deletion succeeds,
                            // rescanned so the media store drops its row; missing files are
                            // skipped. A refresh is posted one second later for every file that
                            // existed, even if deleting it failed. So an artist with three
                            // existing files schedules three restarts of loader 7.
                            for (int i = 0; i < songs.size(); i++) {
                                File file = new File(songs.get(i).getFilePath());

                                if (file.exists()) {
                                    if (file.delete()) {
                                        MediaScannerConnection.scanFile(ArtistFragment.this.getActivity(), new String[]{file.getAbsolutePath()},
                                                new String[]{"audio/*"},
                                                new MediaScannerConnection.OnScanCompletedListener() {
                                                    @Override
                                                    public void onScanCompleted(String path, Uri uri) {
                                                        Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                                                    }
                                                });
                                    }
                                    new Handler().postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            // Restarting loader 7 re-runs the artist query so the
                                            // grid picks up changed album and track counts.
                                            ArtistFragment.this.getLoaderManager().restartLoader(7, null, ArtistFragment.this);
                                            artistAdapter.notifyDataSetChanged();
                                        }
                                    }, 1000);
                                }
                            }
                            dialog.dismiss();
                        }
                    });
                    Bundle bundle = new Bundle();
                    bundle.putInt("type", 2);
                    mediaDeleteDialogFragment.setArguments(bundle);
                    mediaDeleteDialogFragment.setCancelable(false);
                    mediaDeleteDialogFragment.show(ArtistFragment.this.getActivity().getSupportFragmentManager(), "");
                    artistPopupMenu.hide();
                }
            });
            songMenuView.findViewById(R.id.txt_add_to).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    UiUtils.defaultGenre = "playAdapter";
                    PlaylistDialogFragment dialogFragment = new PlaylistDialogFragment(new PlaylistDialogFragment.PlaylistSelectListener() {
                        @Override
                        public void onPlaylistSelected(Dialog dialog, PlaylistDatabase playlistDb, ArrayList<Playlist> playlists, int position) {
                            // Adds each song of the artist to the chosen playlist in list order,
                            // one database call per song; an empty list adds nothing.
                            for (int i = 0; i < songs.size(); i++) {
                                playlistDb.addPlaylistAudio(songs.get(i),
                                        playlists.get(position).getId());
                            }
                        }
                    });
                    dialogFragment.show(ArtistFragment.this.getActivity().getSupportFragmentManager(), "");
                    artistPopupMenu.hide();
                }
            });
            songMenuView.findViewById(R.id.txt_add_queue).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Appends the artist's songs to the static PlayQueue.queue in list order.
                    for (int i = 0; i < songs.size(); i++) {
                        PlayQueue.queue.add(songs.get(i));
                    }
                    artistPopupMenu.hide();
                }
            });

        }


        /**
         * One grid cell: the thumbnail opens the artist's albums screen, and the more button opens
         * the bulk-action menu.
         */
        public class ArtistViewHolder extends RecyclerView.ViewHolder {
            public TextView titleText;
            public TextView subtitleText;
            public ImageView thumbnail;
            public ImageView moreButton;

            public ArtistViewHolder(View itemView) {
                super(itemView);
                titleText = itemView.findViewById(R.id.tv_foldername);
                TextView countText = itemView.findViewById(R.id.tv_videocount);
                this.moreButton = itemView.findViewById(R.id.iv_more);
                this.thumbnail = itemView.findViewById(R.id.iv_videothumb);
                this.subtitleText = itemView.findViewById(R.id.tv_artist);
                LinearLayout mainLayout = itemView.findViewById(R.id.main_card);
                ImageView folderImage = itemView.findViewById(R.id.iv_folder);

                thumbnail.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View view) {
                        // The artist id, name and track count are sent to ArtistAlbumsFragment
                        // under the keys artistID, artistNAme and artistsongs, with the count as a
                        // string. The new fragment is also stored in
                        // MusicMainActivity.currentFragment.
                        long artistId = ArtistCursorAdapter.this.artistIdAt(ArtistViewHolder.this.getAdapterPosition());
                        String artistName = ArtistCursorAdapter.this.getCursor().getString(ArtistCursorAdapter.this.getCursor().getColumnIndexOrThrow("artist"));
                        String trackCount = ArtistCursorAdapter.this.getCursor().getString(ArtistCursorAdapter.this.getCursor().getColumnIndexOrThrow("number_of_tracks"));
                        MusicMainActivity.currentFragment = new ArtistAlbumsFragment();
                        FragmentTransaction transaction = ArtistFragment.this.getFragmentManager().beginTransaction();
                        Bundle args = new Bundle();
                        args.putLong("artistID", artistId);
                        args.putString("artistNAme", artistName);
                        args.putString("artistsongs", trackCount);
                        MusicMainActivity.currentFragment.setArguments(args);
                        // The replace goes on the back stack as ARTISTLIST, so back returns to
                        // this grid.
                        transaction.addToBackStack("ARTISTLIST");
                        transaction.replace(R.id.frame_fragments, MusicMainActivity.currentFragment);
                        transaction.commit();
                    }
                });
                moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // Songs are emptied, requested and the menu is shown at once. The menu
                        // actions read songs only when tapped, so none acts on the previous
                        // artist's songs.
                        long artistId = ArtistCursorAdapter.this.artistIdAt(ArtistViewHolder.this.getAdapterPosition());
                        setSongs(ArtistFragment.this, new ArrayList<Song>());
                        loadArtistSongs(artistId);
                        ArtistCursorAdapter.this.showArtistMenu();
                        // show has to come after showArtistMenu, which creates the popup being
                        // shown.
                        ArtistCursorAdapter.this.artistPopupMenu.show(ArtistViewHolder.this.moreButton);
                    }
                });
            }
        }

        /**
         * Runs the artist query off the main thread; onQueryComplete is called on the thread that
         * created the handler, which is the one running onCreateView.
         */
        public class ArtistQueryHandler extends AsyncQueryHandler {
            public ArtistQueryHandler(ContentResolver contentResolver) {
                super(contentResolver);
            }

            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor) {

                // The adapter is looked up through the fragment when the query completes. The
                // result goes to whichever adapter is current then, including one installed after
                // the query started, and is dropped when there is none.
                if (ArtistFragment.getArtistAdapter(ArtistFragment.this) == null) {
                    return;
                }
                ArtistFragment.getArtistAdapter(ArtistFragment.this).changeCursor(cursor);
                if (ArtistFragment.getCurrentCursor(ArtistFragment.this) == null) {
                }
            }
        }
    }

    /**
     * Lists the fragment's songs directly, with no copy. getItemCount and each bind read it by
     * position, so whoever replaces songs must call notifyDataSetChanged, as the SongLoader
     * callback does.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Counts songs whose selected flag is set by scanning the whole list; an empty list gives
         * 0.
         */
        public int countSelected() {
            int count = 0;
            for (int i = 0; i < songs.size(); i++) {
                if (songs.get(i).isSelected()) {
                    count++;
                }
            }
            return count;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new SongViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SongViewHolder songHolder = (SongViewHolder) holder;

            // Duration is stored as text. Null or non-numeric text makes parseLong throw
            // NumberFormatException, which is printed and leaves the duration label empty.
            String durationTime = "";
            try {
                durationTime = FormatUtils.formatTimeHms(Long.parseLong(ArtistFragment.getSongs(ArtistFragment.this).get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            songHolder.folderName.setText(ArtistFragment.getSongs(ArtistFragment.this).get(position).getTitle());
            songHolder.artistText.setText(ArtistFragment.getSongs(ArtistFragment.this).get(position).getArtist());
            songHolder.countText.setText(durationTime.isEmpty() ? "" : durationTime);

            String trackImgUrl = ("content://media/external/audio/media/" + ArtistFragment.this.songs.get(position).getSongId() + "/albumart");

            try {
                com.bumptech.glide.Glide.with(ArtistFragment.this.getActivity())
                        .load(trackImgUrl)
                        .placeholder(R.drawable.ic_image)
                        .into(songHolder.thumbnail);

            } catch (Exception e) {
                e.printStackTrace();
            }


            // In selection mode the select icon replaces the more button and shows the song's
            // flag; otherwise the icon is hidden.
            if (selectionMode) {
                songHolder.moreButton.setVisibility(View.GONE);
                if (ArtistFragment.this.songs.get(position).isSelected())
                    songHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_select);
                else songHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_unselect);
                songHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                songHolder.selectIcon.setVisibility(View.GONE);
                songHolder.moreButton.setVisibility(View.VISIBLE);
            }


            songHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // In selection mode a tap flips the song's flag and ends selection mode when
                    // nothing is left selected: with one song selected, tapping it brings the
                    // count to 0 and exitSelectionMode runs. Outside selection mode, a paused
                    // current song resumes and any other tap queues the whole list starting at
                    // this song.
                    if (selectionMode) {
                        boolean isSelected = ArtistFragment.getSongs(ArtistFragment.this).get(position).isSelected();
                        ArtistFragment.getSongs(ArtistFragment.this).get(position).setSelected(!isSelected);
                        if (countSelected() == 0) {
                            exitSelectionMode();
                        }
                        SongAdapter.this.notifyDataSetChanged();
                    } else {
                        Song song = ArtistFragment.getSongs(ArtistFragment.this).get(position);
                        if (song != null) {
                            if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().isPlaying()) {
                                PlayerManager.getInstance().play(song);
                            } else {
                                PlayerManager.getInstance().playSongs(ArtistFragment.getSongs(ArtistFragment.this), song, 1, -1);
                            }
                        }
                        // The mini player update needs a MusicMainActivity host.
                        MusicMainActivity activity = (MusicMainActivity) ArtistFragment.this.getActivity();
                        activity.updateMiniPlayer(trackImgUrl, ArtistFragment.getSongs(ArtistFragment.this).get(position).getTitle(), ArtistFragment.getSongs(ArtistFragment.this).get(position).getArtist());
                    }
                }
            });
            // The menu listener keeps the position and art URL of this bind, which
            // SongMenuItemListener reads when an item is picked.
            songHolder.moreButton.setOnClickListener(new SongMoreClickListener(ArtistFragment.this, this, songHolder, position, trackImgUrl));
        }

        /**
         * Opens a bottom sheet with every saved playlist, read from PlaylistDatabase once when the
         * sheet is built. Picking one adds the song at position to that playlist and closes the
         * sheet; the back arrow closes it without adding.
         */
        public final void showPlaylistDialog(int position) {
            BottomSheetDialog playlistDialog = new BottomSheetDialog(ArtistFragment.this.getActivity());
            playlistDialog.setOnShowListener(new DialogInterface.OnShowListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    UiUtils.expandBottomSheet(ArtistFragment.this.getActivity(), playlistDialog);
                }
            });
            playlistDialog.setContentView(R.layout.bottom_playlist_dialog);
            // The standard sheet container is made transparent so only the layout's own background
            // shows.
            playlistDialog.getWindow().findViewById(R.id.design_bottom_sheet).
                    setBackgroundResource(android.R.color.transparent);
            ImageView backButton = playlistDialog.findViewById(R.id.iv_back);
            RecyclerView playListRecycler = playlistDialog.findViewById(R.id.rcv_playlist);
            TextView dialogButton = playlistDialog.findViewById(R.id.txt_done);
            PlaylistDatabase playlistDb = new PlaylistDatabase(ArtistFragment.this.getActivity());
            final ArrayList<Playlist> playlists = new ArrayList<>();
            playlists.addAll(playlistDb.getAllPlaylists());
            final SongListAdapter playlistAdapter = new SongListAdapter(
                    ArtistFragment.this.getActivity(), R.layout.plalist_list,
                    playlists, new ItemClickListener() {
                @Override
                public void onItemClick(int pos) {
                    Song song = ArtistFragment.getSongs(ArtistFragment.this).get(position);
                    Playlist playlist = playlists.get(pos);
                    playlistDb.addPlaylistAudio(song, playlist.getId());
                    playlistDialog.dismiss();
                }
            });
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    playlistDialog.dismiss();
                }
            });

            playListRecycler.setLayoutManager(new LinearLayoutManager(ArtistFragment.this.getActivity(), LinearLayoutManager.VERTICAL, false));
            playListRecycler.setAdapter(playlistAdapter);
            playlistDialog.show();
        }

        public void setAsRingtone(Song song, Activity activity) {
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE,
                    Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.songId));
            Toast.makeText(ArtistFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }


        @Override
        public int getItemCount() {
            return ArtistFragment.getSongs(ArtistFragment.this).size();
        }

        /**
         * Leaves selection mode and passes false plus the song list's visibility to the host's
         * setSearchVisibility. It then clears every song's flag and redraws; the host has to be
         * MusicMainActivity.
         */
        public void clearSelection() {
            selectionMode = false;
            ((MusicMainActivity) ArtistFragment.this.getActivity()).setSearchVisibility(false, ArtistFragment.this.songsRecycler.getVisibility() == View.VISIBLE);
            for (int i = 0; i < ArtistFragment.getSongs(ArtistFragment.this).size(); i++) {
                //set select to false
                ArtistFragment.getSongs(ArtistFragment.this).get(i).setSelected(false);
            }
            notifyDataSetChanged();
        }

        /**
         * Holds the views of one song row. The field names follow the layout ids, so folderName
         * shows the title and countText the duration.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {

            public ImageView thumbnail;
            public TextView folderName;
            public TextView countText;
            public ImageView moreButton;
            public ImageView selectIcon;
            public TextView artistText;

            public SongViewHolder(View view) {
                super(view);
                thumbnail = view.findViewById(R.id.iv_videothumb);
                this.folderName = view.findViewById(R.id.tv_foldername);
                this.countText = view.findViewById(R.id.tv_videocount);
                this.moreButton = view.findViewById(R.id.iv_more);
                this.selectIcon = view.findViewById(R.id.iv_select);
                this.artistText = view.findViewById(R.id.tv_artist);

            }
        }

    }

}
