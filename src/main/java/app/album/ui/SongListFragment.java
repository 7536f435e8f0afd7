/*
 * Shows every audio file in the device media store as a list with ad slots mixed in, and offers
 * search, shuffle, sorting, playback and per-song actions. Loader 5 queries the store in the
 * chosen sort order. onLoadFinished fills two lists: songs is what is shown, and allSongs is the
 * source the search filter copies from. It also inserts null entries, which SongAdapter draws as
 * ad rows. The Song favorite flag doubles as the selection mark in select mode. Sorting, media
 * scans and deletes all restart loader 5, which rebuilds both lists.
 */
package app.album.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.example.musicsetting.MainApplication;
import com.example.musicsetting.activity.EqualizerActivity;
import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import app.ads.helper.AdsHelper;
import app.dialog.FileInfoDialogFragment;
import app.dialog.PlaylistDialogFragment;
import app.dialog.QuickActionPopup;
import app.dialog.SortDialogFragment;
import app.favorites.db.PlaylistDatabase;
import app.listener.MediaScanListener;
import app.media.Playlist;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.FormatUtils;
import app.prefs.MediaScanQueue;
import app.prefs.PrefsHelper;
import app.prefs.UiUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Locale;

public class SongListFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public RecyclerView recyclerView;

    public SongAdapter adapter;
    /**
     * songs is the displayed list and may be shuffled or filtered, while allSongs keeps loader
     * order and is what filter copies back; both hold the same Song objects, so a flag set through
     * one shows in the other.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    public ArrayList<Song> allSongs = new ArrayList<>();
    /**
     * Only read when the layout manager is chosen in onCreateView, so changing it later has no
     * effect until the view is rebuilt.
     */
    public boolean singleColumn = true;

    public TextView titleView;
    /**
     * When true, rows show a check box driven by each Song's favorite flag and a tap toggles that
     * flag instead of playing.
     */
    public boolean selectMode = false;

    public LinearLayout searchLayout;
    public EditText searchEdit;
    public ImageView backButton, searchButton, searchCloseButton, moreButton;
    /**
     * Set by the first AdViewHolder created, so only that holder requests a native ad.
     */
    public boolean adLoaded = false;
    public TextView shuffleButton, emptyView;

    public PopupWindow sortPopup;
    public PrefsHelper settings;

    public SongListFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_audio, container, false);

        settings = new PrefsHelper(getActivity());

        recyclerView = view.findViewById(R.id.rv_music);
        shuffleButton = view.findViewById(R.id.Shuffle_on);
        emptyView = view.findViewById(R.id.tv_empty_data);
        titleView = view.findViewById(R.id.tv_title);
        searchButton = view.findViewById(R.id.iv_search);
        searchCloseButton = view.findViewById(R.id.iv_search_close);
        searchEdit = view.findViewById(R.id.ed_search);
        searchLayout = view.findViewById(R.id.rv_search);
        backButton = view.findViewById(R.id.iv_back);
        moreButton = view.findViewById(R.id.more);

        // Asks for the rate prompt 500 ms after the view is built rather than during inflation.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdsHelper.showRateDialogIfDue(getActivity());
            }
        },500);

        // singleColumn starts true, so this picks a one-column grid unless the field was changed
        // before onCreateView.
        if (singleColumn)
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        else
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        // The shuffle button appears only when the shuffleAll preference is set.
        if (settings.getBooleanPref("shuffleAll"))
            shuffleButton.setVisibility(View.VISIBLE);
        else
            shuffleButton.setVisibility(View.GONE);

        // The adapter must exist before initLoader at the end, because onLoadFinished calls
        // notifyDataSetChanged on it.
        adapter = new SongAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);

        createSortPopup();

        // When the queued scan finishes, the callback moves to the UI thread before restarting the
        // loader and touching views, then leaves select mode and hides the activity search.
        new MediaScanQueue(getActivity(), new MediaScanListener() {
            @Override
            public void onUriScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }

            @Override
            public void onPathsScanned(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                selectMode = false;
                getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        getLoaderManager().restartLoader(5, null, SongListFragment.this);
                        resetSelection();
                        ((MusicMainActivity)getActivity()).setSearchVisibility(false, true);
                    }
                });
            }
        });

        shuffleButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Shuffles songs in place with the null ad slots included, so ad rows move too;
                // allSongs keeps loader order, which closing search brings back.
                Collections.shuffle(songs);
                adapter.notifyDataSetChanged();
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pops this screen and, when the host is MusicMainActivity, unlocks its drawer
                // again.
                getActivity().getSupportFragmentManager().popBackStack();

                if (getActivity() instanceof MusicMainActivity) {
                    ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Swaps the header for the search row; the list itself is narrowed by the text
                // watcher below.
                searchLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        searchCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text also fires the watcher, and the explicit filter("") then
                // restores allSongs before the header returns and the keyboard is hidden.
                searchEdit.setText("");
                adapter.filter("");
                searchLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                UiUtils.hideKeyboard(getActivity(), searchCloseButton);
                adapter.notifyDataSetChanged();
            }
        });

        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit first restores the full list, then onTextChanged filters it again by
                // the new text.
                adapter.filter("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                adapter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePopup(moreButton);
            }
        });

        // Starts loader 5, whose results arrive in onLoadFinished; sorting, scans and deletes
        // restart the same id to reload.
        getLoaderManager().initLoader(5, null, this);

        return view;
    }

    /**
     * createSortPopup must have run first, since sortPopup is built there and is null before that.
     */
    public void togglePopup(View anchor){
        if(sortPopup.isShowing()) {
            sortPopup.dismiss();
        } else {
            sortPopup.showAsDropDown(anchor);
        }
    }


    /**
     * Builds the popup once per view creation; each item dismisses it through getSortPopup before
     * acting.
     */
    public void createSortPopup() {

        View popContentView = getLayoutInflater().inflate(R.layout.popup_edit, null);
        sortPopup = new PopupWindow();
        sortPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        sortPopup.setContentView(popContentView);

        final Drawable background = getResources().getDrawable(R.drawable.audioplusminus);
        sortPopup.setBackgroundDrawable(background);
        final View sortBtn = popContentView.findViewById(R.id.txt_sort_by);

        sortBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getSortPopup(SongListFragment.this).dismiss();

                //show sort dailog
                new SortDialogFragment(
                        new SortDialogFragment.SortSelectionListener() {
                            @Override
                            public void onSortSelected(Dialog dialog) {
                                // Restarting loader 5 makes onCreateLoader read the current value
                                // from MainApplication.getSorting, so the new order takes effect.
                                getLoaderManager().restartLoader(5, null, SongListFragment.this);
                            }
                        }
                ).show(getActivity().getSupportFragmentManager(), "");
            }
        });

        final View equalizerBtn = popContentView.findViewById(R.id.txt_equalizer);

        equalizerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The equalizer opens only while PlayerManager holds a player; the popup is
                // dismissed either way.
                if (PlayerManager.getInstance().getPlayer() != null) {

                    // open the equalizer screen
                    Intent intent = new Intent(getActivity(), EqualizerActivity.class);
                    AdsHelper.showAdThenLaunch(getActivity(), intent);
                }
                getSortPopup(SongListFragment.this).dismiss();
            }
        });

        // Focusable plus outside-touchable, with a background already set, lets a tap outside or
        // the back key close the popup.
        sortPopup.setFocusable(true);
        sortPopup.setOutsideTouchable(true);
    }

    public static PopupWindow getSortPopup(SongListFragment fragment){
        return fragment.sortPopup;
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // Only id 5 is served. Sorting values 0 to 5 each map to a column and direction; for
        // example, 2 gives newest date_added first. Any other value passes null and leaves the
        // order to the media provider. The null projection returns every column.
        if (id == 5) {
            final String sortOrder;
            switch (MainApplication.getSorting(getActivity())) {
                case 0:
                    sortOrder = "title ASC";
                    break;
                case 1:
                    sortOrder = "title DESC";
                    break;
                case 2:
                    sortOrder = "date_added DESC";
                    break;
                case 3:
                    sortOrder = "date_added ASC";
                    break;
                case 4:
                    sortOrder = "_size DESC";
                    break;
                case 5:
                    sortOrder = "duration ASC";
                    break;
                default:
                    sortOrder = null;
            }
            return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, sortOrder);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Fresh lists replace the old ones, so the adapter and filter see only this load's rows.
        if (loader.getId() == 5) {
            songs = new ArrayList<>();
            allSongs = new ArrayList<>();

            try {
                // On an empty cursor moveToFirst fails, but the do-while still reads once. That
                // read throws and is caught per row, and moveToNext then ends the loop with both
                // lists empty. A null cursor is caught by the outer handler.
                cursor.moveToFirst();

                do {
                    try {
                        // Each row is built in its own try, so a row that fails to read is skipped
                        // without ending the loop.
                        int id = (int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ALBUM_ID));
                        int artistId = (int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.AudioColumns.ARTIST_ID));
                        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        // The DATA column, the file path, goes into the album argument; the trim
                        // action later sends this album field as FILE_PATH.
                        String album = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        Song song = new Song(id, albumId, artistId, artist, title, album, displayName, duration);
                        songs.add(song);
                        allSongs.add(song);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } while (cursor.moveToNext());

            } catch (Exception e) {
                e.printStackTrace();
            }

            // Ad slots are added only when at least one song loaded, so an empty library shows
            // just the empty text.
            if (songs.size() == 0){
                emptyView.setVisibility(View.VISIBLE);
            }
            else{
                // songs.size() is read again on each pass because every inserted null lengthens
                // the list.
                for (int i =0; i<songs.size(); i++){
                    insertPlaceholder(i);
                }
                emptyView.setVisibility(View.GONE);
            }

            System.out.println(" Refresh Data ==>>>  call loader ");
            // Runs after both lists are swapped, so counts and view types come from the new data.
            adapter.notifyDataSetChanged();

        }
    }

    // every interval-th position holds a null entry that is shown as an ad slot
    public final void insertPlaceholder(int position) {
        // Worked case with an interval of 3 and songs A B C D. At i=0, a null is inserted, giving
        // [null,A,B,C,D]. At i=3, C is found and a null goes before it, giving
        // [null,A,B,null,C,D]. At i=6 the index equals the size and the loop stops. Each ad slot
        // is followed by interval minus one songs.
        int interval = UiUtils.getAdSlotInterval();
        if (position % interval == 0) {
            try {
                // If both lists already hold null here, the slot exists and nothing changes, so a
                // second pass over the same position does not stack ads.
                if (songs.get(position) == null && allSongs.get(position) == null)
                    return;
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // A null present in only one list is removed here and re-added below, leaving one
                // null at this position in each list.
                if (songs.get(position) == null) {
                    try {
                        songs.remove(position);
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
            try {
                // add needs position no greater than size; an equal size appends the slot at the
                // end, and a shorter list is skipped.
                if (songs.size() >= position) {
                    try {
                        songs.add(position, null);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (allSongs.size() >= position) {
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

    /**
     * Failures inside deselectAll are printed, not thrown to the caller.
     */
    public void resetSelection() {
        try {
            adapter.deselectAll();
        }catch (Exception e){
            e.printStackTrace();
        }
    }


    /**
     * Renders songs, drawing a null entry as an ad row and any Song as a playable row with a more
     * menu.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private static final int VIEW_TYPE_SONG = 0;
        private static final int VIEW_TYPE_AD = 1;
        // outer fragment, used by the delete listeners
        public final SongListFragment fragment = SongListFragment.this;
        public QuickActionPopup menu;

        @Override
        public int getItemCount() {
            return songs.size();
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry, inserted by insertPlaceholder, marks an ad slot.
            if (songs.get(position) == null)
                return VIEW_TYPE_AD;
            return VIEW_TYPE_SONG;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            switch (viewType) {
                case VIEW_TYPE_SONG:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false);
                    return new SongViewHolder(view);
                case VIEW_TYPE_AD:
                    view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_place, parent, false);
                    return new AdViewHolder(view);
                default:
                    // Not reached by this adapter, since getItemViewType returns only the two
                    // known types.
                    return null;
            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            switch (getItemViewType(position)) {
                case VIEW_TYPE_AD:
                    // Ad rows need no binding; their content is set up in the AdViewHolder
                    // constructor.
                    break;
                case VIEW_TYPE_SONG:
                    final SongViewHolder itemHolder = (SongViewHolder) holder;

                    String duration = "";

                    try {
                        // A null or non-numeric duration throws NumberFormatException, and the
                        // text stays empty.
                        duration = FormatUtils.formatTimeHms(Long.parseLong(songs.get(position).getDuration()));
                    } catch (NumberFormatException e) {
                        e.printStackTrace();
                    }

                    // The folderName view receives the artist and the artistName view the title.
                    itemHolder.folderName.setText(songs.get(position).getArtist());
                    itemHolder.artistName.setText(songs.get(position).getTitle());
                    itemHolder.durationText.setText(duration.isEmpty() ? "" : duration);

                    Uri albumArtUri = UiUtils.getAlbumArtUri(songs.get(position).albumId);

                    try {
                        // Glide loads the album-art URI built from albumId and shows ic_image
                        // while it loads.
                        RequestBuilder requestBuilder = Glide.with(getActivity()).load(albumArtUri.toString()).placeholder(R.drawable.ic_image);
                        requestBuilder.into(itemHolder.thumbnail);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    // Toggle visibility if in select mode.
                    if (selectMode) {
                        itemHolder.moreIcon.setVisibility(View.GONE);
                        if (songs.get(position).isFavorite())
                            itemHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_select);
                        else
                            itemHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_unselect);
                        itemHolder.selectIcon.setVisibility(View.VISIBLE);
                    } else {
                        itemHolder.selectIcon.setVisibility(View.GONE);
                        itemHolder.moreIcon.setVisibility(View.VISIBLE);
                    }

                    itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // In select mode a tap flips the favorite flag used as the selection
                            // mark; clearing the last mark ends select mode through
                            // resetSelection.
                            if (selectMode) {
                                boolean isSelected = songs.get(position).isFavorite();
                                songs.get(position).setFavorite(!isSelected);
                                if (countSelected() == 0) {
                                    resetSelection();
                                }
                                notifyDataSetChanged();
                            } else {

                                if (songs.get(position) != null) {
                                    // Tapping the current song while it is paused resumes it; in
                                    // any other case, playback of the whole songs list starts from
                                    // this song.
                                    if (PlayerManager.getInstance().isCurrentSong(songs.get(position)) && !PlayerManager.getInstance().isPlaying()) {
                                        PlayerManager.getInstance().play(songs.get(position));
                                    } else {
                                        PlayerManager.getInstance().playSongs(songs, songs.get(position), 1, -1);

                                    }
                                }
                                ((MusicMainActivity) getActivity()).updateMiniPlayer(albumArtUri.toString(), songs.get(position).getArtist(), songs.get(position).getTitle());
                            }

                        }
                    });

                    itemHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // A new popup is built on every tap and then shown anchored to the
                            // more icon.
                            showMoreMenu(albumArtUri.toString(), position);
                            menu.show(itemHolder.moreIcon);
                        }
                    });

                    break;
            }
        }

        /**
         * Every listener captures position, so each action uses whatever entry sits at that index
         * of songs when it is tapped.
         */
        public void showMoreMenu(String albumArtUri, final int position) {

            View popupView = getLayoutInflater().inflate(R.layout.popup_song_more, null);

            menu = new QuickActionPopup(getActivity());
            menu.setContentView(popupView);

            final View addPlaylistBtn = popupView.findViewById(R.id.txt_add_to);
            addPlaylistBtn.setVisibility(View.GONE);

            menu.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));

            final View playBtn = popupView.findViewById(R.id.txt_play);
            playBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (songs.get(position) != null) {
                        if (PlayerManager.getInstance().isCurrentSong(songs.get(position)) && !PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().play(songs.get(position));
                        } else {
                            PlayerManager.getInstance().playSongs(songs, songs.get(position), 1, -1);
                        }
                    }

                    ((MusicMainActivity) getActivity()).updateMiniPlayer(albumArtUri, songs.get(position).getArtist(), songs.get(position).getTitle());

                    menu.hide();
                }
            });

            final View ringtoneBtn = popupView.findViewById(R.id.txt_ringtone);
            ringtoneBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // From API 23, writing a ringtone needs the write-settings grant. Without it,
                    // the user is sent to that settings page for this package and must pick the
                    // action again afterwards.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (Settings.System.canWrite(getActivity())) {
                            UiUtils.setAsRingtone(songs.get(position), getActivity());
                        } else {
                            Intent goToSettings = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            goToSettings.setData(Uri.parse("package:" + getActivity().getPackageName()));
                            startActivity(goToSettings);
                        }
                    } else {
                        UiUtils.setAsRingtone(songs.get(position), getActivity());
                    }
                    menu.hide();
                }
            });

            final View infoBtn = popupView.findViewById(R.id.txt_information);
            infoBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new FileInfoDialogFragment(songs.get(position).getFilePath()).show(getFragmentManager(), "");
                    menu.hide();
                }
            });

            final View shareBtn = popupView.findViewById(R.id.txt_share);
            shareBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    File shareFile = new File(songs.get(position).getFilePath());

                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        try {
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("audio/*");
                            sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(shareFile));
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            Uri shareUri = FileProvider.getUriForFile(getActivity(), "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", shareFile);
                            Intent sendIntent = new Intent(Intent.ACTION_SEND);
                            sendIntent.setType("audio/*");
                            sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            sendIntent.putExtra(Intent.EXTRA_STREAM, shareUri);
                            startActivity(sendIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    menu.hide();
                }
            });

            final View deleteBtn = popupView.findViewById(R.id.txt_delete);
            // The delete flow reads this adapter and position back when the dialog confirms.
            deleteBtn.setOnClickListener(new SongListDeleteClickListener(this, position));

            final View trimBtn = popupView.findViewById(R.id.txt_trim);
            trimBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback is paused before the trim editor opens; FILE_PATH carries the album
                    // field, which holds the DATA path.
                    PlayerManager.getInstance().pause();
                    // open trim activity
                    Intent intent = new Intent(getActivity(), RingCutterEditActivity.class);
                    intent.putExtra("FILE_PATH", songs.get(position).album);
                    intent.putExtra("FILE_Artist", songs.get(position).title);
                    intent.putExtra("FILE_AlbumID", songs.get(position).albumId);
                    AdsHelper.showAdThenLaunch(getActivity(), intent);
                    menu.hide();
                }
            });

            final View addToBtn = popupView.findViewById(R.id.txt_add_to);
            addToBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // defaultGenre is set before the playlist dialog opens; choosing a playlist
                    // adds this song under that playlist's id.
                    UiUtils.defaultGenre = "playAdapter";

                    new PlaylistDialogFragment(
                            new PlaylistDialogFragment.PlaylistSelectListener() {
                                @Override
                                public void onPlaylistSelected(Dialog dialog, PlaylistDatabase database, ArrayList<Playlist> playlists, int index) {
                                    database.addPlaylistAudio(songs.get(position), playlists.get(index).getId());
                                }
                            }
                    ).show(getFragmentManager(), "");
                    menu.hide();
                }
            });

        }

        /**
         * Leaves select mode, hides the activity search and clears every flag; a null ad slot
         * throws on setFavorite, which is caught and skipped.
         */
        public void deselectAll() {
            selectMode = false;
            ((MusicMainActivity) getActivity()).setSearchVisibility(false, true);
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
         * Counts the set flags; ad slots throw and are skipped, as in deselectAll.
         */
        public int countSelected() {
            int selectedCount = 0;
            for (int i = 0; i < songs.size(); i++) {
                try {
                    if (songs.get(i).isFavorite())
                        selectedCount++;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return selectedCount;
        }

        /**
         * Matches the file name from getDisplayName in the default locale and rebuilds songs from
         * allSongs. Empty text restores allSongs whole, ad nulls included. Any other text drops
         * the nulls, since getDisplayName on them throws and is caught.
         */
        public void filter(CharSequence s) {
            if (songs != null) {
                String query = s.toString().toLowerCase(Locale.getDefault());
                songs.clear();
                if (query.length() == 0) {
                    try {
                        songs.addAll(allSongs);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    for (Song song : allSongs) {
                        try {
                            String fileName = new File(song.getDisplayName()).getName();
                            if (fileName.toLowerCase(Locale.getDefault()).contains(query)) {
                                songs.add(song);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                notifyDataSetChanged();
            }
        }

        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnail;
            public TextView durationText, folderName, artistName;
            public ImageView moreIcon, selectIcon;

            public SongViewHolder(View itemView) {
                super(itemView);
                thumbnail = itemView.findViewById(R.id.iv_videothumb);
                folderName = itemView.findViewById(R.id.tv_foldername);
                durationText = itemView.findViewById(R.id.tv_videocount);
                selectIcon = itemView.findViewById(R.id.iv_select);
                moreIcon = itemView.findViewById(R.id.iv_more);
                artistName = itemView.findViewById(R.id.tv_artist);
            }
        }

        public class AdViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout adContainer;

            public AdViewHolder(View itemView) {
                super(itemView);
                adContainer = itemView.findViewById(R.id.adsLayout);

                // Only the first ad holder created requests a native ad; later ones inflate the
                // placeholder layout with nothing loaded into it.
                if (!adLoaded) {
                    Log.e("vv", "AdViewHolder: loaded");
                    adLoaded = true;

                    AdsHelper.showNativeSequenceAd(getActivity(), adContainer,true);

                }

            }
        }


    }

}
