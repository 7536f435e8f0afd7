/*
 * Lets the user pick songs from the device's audio library and record them as favourites. Opening
 * the screen starts a media scan, and a cursor loader reads every audio row, newest first, into
 * the shared songs list that the inner adapter shows as a one or two column grid. Each song's
 * favourite flag is the selection state: tapping a row flips it and writes to the favourite
 * database right away, select all only flips flags, and Done stores any flagged songs not yet
 * stored. The scan callback restarts loading and clears every flag, so flags set before it ends
 * are dropped.
 */
package com.example.musicsetting.activity;

import android.annotation.SuppressLint;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ads.helper.ActivityUtils;
import app.favorites.db.FavoriteDatabase;
import app.listener.MediaScanListener;
import app.prefs.MediaScanQueue;
import app.media.Song;
import app.prefs.FormatUtils;
import app.prefs.UiUtils;

import com.example.musicsetting.MainApplication;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.ArrayList;

public class AddSongfavouriteActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public ImageView backButton;
    public RecyclerView recyclerView;
    public ImageView doneButton;
    public RelativeLayout emptyLayout;
    public TextView titleView;
    public TextView selectAllView;
    public SongAdapter adapter;
    /**
     * True after select all selected everything. It is reset by a second select all tap, back, the
     * scan callback and clearSelection.
     */
    public boolean selectionMode;
    /**
     * Replaced with a new list on each load result; the adapter always reads this field, so the
     * new list is seen on the next notify.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    /**
     * Picks both the grid span count (1 or 2) and the row layout the adapter inflates, so the two
     * always match.
     */
    public boolean singleColumn = true;
    /**
     * Set to an empty list when the scan ends.
     */
    public ArrayList<String> favouritePaths;
    public FavoriteDatabase favouriteManager;

    public AddSongfavouriteActivity() {
        this.selectionMode = false;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_add_song_playlist);
        this.recyclerView = findViewById(R.id.rv_playlist);
        this.backButton = findViewById(R.id.iv_back);
        this.emptyLayout = findViewById(R.id.lnr_no_data);
        this.titleView = findViewById(R.id.tv_title);
        this.selectAllView = findViewById(R.id.select_all);
        this.favouriteManager = new FavoriteDatabase(this);
        titleView.setText("All Songs");

        // The scan callback posts its loader and adapter calls to the UI thread with
        // runOnUiThread. Id 50 is the same loader started below, so LoaderManager reuses it rather
        // than making a second one.
        new MediaScanQueue(this, new MediaScanListener() {
            public void onPathsScanned(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                favouritePaths = new ArrayList<>();
                selectionMode = false;
                runOnUiThread(new Runnable() {

                    public void run() {
                        getSupportLoaderManager().initLoader(50, null, AddSongfavouriteActivity.this);
                        // Clears every song's flag in memory only; rows already written to the
                        // database stay stored.
                        resetSelection();
                    }
                });
            }
            public  void onUriScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }
        });
        singleColumn = MainApplication.isListView(this);

        this.doneButton = findViewById(R.id.iv_done);
        if (singleColumn)
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        else
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        // Created and attached before initLoader so onLoadFinished always has an adapter to
        // notify.
        this.adapter = new SongAdapter();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        // Id 50 must match the id checked in onLoadFinished, or results are ignored.
        getSupportLoaderManager().initLoader(50, null, this);

        this.doneButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Each tap has already written to the database; Done saves the rest of the
                // selection, such as the songs that select all checked.
                ArrayList<Song> selectedSongs = adapter.getSelectedSongs();
                // Songs already stored are skipped because toggleFavorite on a stored song could
                // remove it instead of adding it.
                for (int i = 0; i < selectedSongs.size(); i++) {
                    if (!favouriteManager.isFavorite(selectedSongs.get(i).getFilePath())) {
                        favouriteManager.toggleFavorite(selectedSongs.get(i));
                    }
                }
                finish();
            }
        });
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                ActivityUtils.finishActivity(AddSongfavouriteActivity.this);
            }
        });
        // Alternates between two states: the first tap flags every song, the next tap unflags
        // every song. Neither touches the database; only Done or a row tap does.
        this.selectAllView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if (!selectionMode) {
                    selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rectangle_select, 0, 0, 0);
                    selectionMode = true;
                    adapter.selectAll();
                    return;
                }
                selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rectangle_unselect, 0, 0, 0);
                selectionMode = false;
                adapter.unselectAll();
            }
        });
    }

    /**
     * While select all is on, back clears the in-memory flags and resets the select all icon
     * instead of closing the screen. A second press then finishes the activity.
     */
    public void onBackPressed() {
        if (selectionMode) {
            this.selectionMode = false;
            try {
                resetSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rectangle_unselect, 0, 0, 0);
            return;
        }
        ActivityUtils.finishActivity(this);
    }

    /**
     * Any exception from the adapter is printed and swallowed.
     */
    public void resetSelection() {
        try {
            this.adapter.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // A null projection and selection return every column of every external audio row;
        // "date_added DESC" puts the newest files first.
        return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
    }

    public void onLoadFinished(@NonNull Loader<Cursor> loader, Cursor cursor) {
        // Results from any loader id other than 50 are ignored.
        if (loader.getId() == 50) {
            this.songs = new ArrayList();
            try {
                // The return value of moveToFirst is not checked. With zero rows the first column
                // read throws, the catch prints it, and songs stays empty, so the empty layout is
                // shown. A failure partway through keeps the songs read so far.
                cursor.moveToFirst();
                do {
                    cursor.getLong(cursor.getColumnIndex("artist_id"));
                    // The "_id" value is narrowed from long to int. Duration is kept as a string
                    // and parsed only when a row is bound.
                    Song song = new Song((int) cursor.getLong(cursor.getColumnIndex("_id")),
                            cursor.getLong(cursor.getColumnIndex("album_id")),
                            cursor.getString(cursor.getColumnIndex("artist")),
                            cursor.getString(cursor.getColumnIndex("title")),
                            cursor.getString(cursor.getColumnIndex("_data")),
                            cursor.getString(cursor.getColumnIndex("_display_name")),
                            cursor.getString(cursor.getColumnIndex("duration")));
                    this.songs.add(song);
                } while (cursor.moveToNext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.adapter.notifyDataSetChanged();
            // Shows the empty layout or the list, never both.
            if (this.songs.isEmpty() || this.songs.size() < 1) {
                this.emptyLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);

            } else {
                this.emptyLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onLoaderReset(@NonNull Loader<Cursor> loader) {
    }

    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public SongAdapter() {
        }

        /**
         * Collects the file path of each flagged song, in list order. Errors are printed per song
         * and the loop carries on, so one failure drops only that song.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> paths = new ArrayList();
            try {
                for (int i = 0; i < songs.size(); i++) {
                    try {
                        if (songs.get(i).isFavorite()) {
                            try {
                                paths.add(songs.get(i).getFilePath());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return paths;
        }

        /**
         * Returns the same Song objects held in songs, not copies, in list order.
         */
        public ArrayList<Song> getSelectedSongs() {
            ArrayList<Song> selectedSongs = new ArrayList<>();
            for (int i = 0; i < AddSongfavouriteActivity.this.songs.size(); i++) {
                if (songs.get(i).isFavorite()) {
                    selectedSongs.add(AddSongfavouriteActivity.this.songs.get(i));
                }
            }
            return selectedSongs;
        }

        public void selectAll() {
            for (int i = 0; i < songs.size(); i++) {
                songs.get(i).setFavorite(true);
            }
            notifyDataSetChanged();
        }

        /**
         * Unlike unselectAll, this also turns selectionMode off.
         */
        @SuppressLint("NotifyDataSetChanged")
        public void clearSelection() {
            selectionMode = false;
            for (int i = 0; i < songs.size(); i++) {
                songs.get(i).setFavorite(false);
            }
            notifyDataSetChanged();
        }

        public void unselectAll() {
            for (int i = 0; i < songs.size(); i++) {
                songs.get(i).setFavorite(false);
            }
            notifyDataSetChanged();
        }

        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Both layouts are wrapped by the same holder, so each must contain the view ids the
            // holder looks up.
            if (singleColumn) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false);
                return new AddSongfavouriteActivity.SongAdapter.SongViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_grid, parent, false);
                return new AddSongfavouriteActivity.SongAdapter.SongViewHolder(view);
            }
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final SongViewHolder viewHolder = (SongViewHolder) holder;

            adapter.getSelectedPaths();

            // Stays empty if parsing fails. Long.parseLong throws NumberFormatException for a null
            // or non-numeric duration, so such rows show a blank duration rather than crashing.
            String duration = "";
            try {
                duration = FormatUtils.formatTimeHms(Long.parseLong(songs.get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            // folderName shows the artist and artistView shows the title.
            viewHolder.folderName.setText(songs.get(position).getArtist());
            viewHolder.artistView.setText(songs.get(position).getTitle());
            viewHolder.countView.setText(duration.isEmpty() ? "" : duration);
            // Album art is found by the song's album id; Glide shows ic_image until it loads.
            String path = UiUtils.getAlbumArtUri(songs.get(position).albumId).toString();
            try {
                Glide.with(getApplicationContext()).load(path).placeholder(R.drawable.ic_image).into(viewHolder.thumbnail);

            } catch (Exception e) {
                e.printStackTrace();
            }
            if (selectionMode) {
                if (songs.get(position).isFavorite()) {
                    viewHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_select);
                } else {
                    viewHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_unselect);
                }
                viewHolder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.selectIcon.setVisibility(View.GONE);
            }
            viewHolder.moreButton.setVisibility(View.GONE);

            // The icon is set again from the flag on every bind and always made visible, so a
            // recycled holder never keeps the previous song's state.
            if (songs.get(position).isFavorite()) {
                viewHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_select);
            } else {
                viewHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_unselect);
            }
            viewHolder.selectIcon.setVisibility(View.VISIBLE);


            // position is captured when the row is bound and is used by this listener when the row
            // is tapped.
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    // A flagged row is unflagged and deleted from the database at once, without
                    // waiting for Done.
                    if (songs.get(position).isFavorite()) {
                        songs.get(position).setFavorite(false);
                        viewHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_unselect);

                        // Favourites are keyed by the song's getFilePath() value, the same value
                        // getSelectedPaths collects, so adding and removing go through one key.
                        favouriteManager.deleteByPath(songs.get(position).getFilePath());
                    } else {
                        // The flag and icon are set before the database call, so they show
                        // selected whether toggleFavorite returns true or false.
                        songs.get(position).setFavorite(true);
                        viewHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_select);

                        // A true result prints the stored favourites. A false result removes the
                        // row again by the same getFilePath() key.
                        if (favouriteManager.toggleFavorite(songs.get(position))) {
                            // Reads back all stored favourites and prints each one's album field
                            // to standard output.
                            ArrayList<Song> favorites = favouriteManager.getFavorites(AddSongfavouriteActivity.this);
                            for (int j = 0; j < favorites.size(); j++) {
                                System.out.println("Favorite Path ======>>>>  " + favorites.get(j).album);
                            }
                        } else {
                            favouriteManager.deleteByPath(songs.get(position).getFilePath());
                        }
                    }
                }
            });
        }

        /**
         * Reads the outer list each time, so a list replaced by onLoadFinished is counted once the
         * adapter is notified.
         */
        public int getItemCount() {
            return AddSongfavouriteActivity.this.songs.size();
        }

        /**
         * Holds the views of one row. moreButton is hidden on every bind, and countView shows the
         * formatted duration.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public TextView artistView;
            public TextView countView;
            public TextView folderName;
            public ImageView moreButton;
            public ImageView selectIcon;
            public ImageView thumbnail;


            public SongViewHolder(View itemView) {
                super(itemView);
                this.thumbnail = itemView.findViewById(R.id.iv_videothumb);
                this.folderName = itemView.findViewById(R.id.tv_foldername);
                this.countView = itemView.findViewById(R.id.tv_videocount);

                this.selectIcon = itemView.findViewById(R.id.iv_select);
                this.moreButton = itemView.findViewById(R.id.iv_more);
                this.artistView = itemView.findViewById(R.id.tv_artist);
            }
        }
    }
}
