/*
 * Lists every audio item in the device's external MediaStore, newest first, lets the user check
 * songs, and moves the checked files into a folder under external storage named by the
 * "folderName" intent extra. onCreate starts loader 50, whose cursor onLoadFinished turns into the
 * shared songs list that SongAdapter reads and marks; the mark is each Song's favorite flag. On
 * done, moveSelectedSongs renames the files and hands old and new paths to MediaScanQueue. Its
 * completion callback clears movedPaths, leaves select mode, re-inits the loader and clears all
 * marks.
 */
package com.example.musicsetting.activity;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import app.ads.helper.ActivityUtils;
import app.listener.MediaScanListener;
import app.media.Song;
import app.prefs.FormatUtils;
import app.prefs.MediaScanQueue;
import app.prefs.UiUtils;

import com.example.musicsetting.MainApplication;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.File;
import java.util.ArrayList;

public class AddSongfolderActivity extends AppCompatActivity implements LoaderManager.LoaderCallbacks<Cursor> {
    public RecyclerView recyclerView;
    public SongAdapter adapter;
    public ImageView back, done;
    public ArrayList<Song> songs = new ArrayList<>();
    public File folder;
    public boolean singleColumn = true;
    public RelativeLayout emptyView;
    public ArrayList<String> movedPaths = new ArrayList<>();
    public MediaScanQueue mediaScanner;
    public TextView selectAllView;
    public boolean selectMode = false;
    public TextView titleView;

    /**
     * Static setter used from the anonymous scan listener to swap in a fresh list; it returns the
     * same list it stores.
     */
    public static ArrayList setMovedPaths(AddSongfolderActivity activity, ArrayList paths) {
        activity.movedPaths = paths;
        return paths;
    }

    /**
     * Works from the adapter's checked paths, not from the argument. movedPaths keeps growing
     * across calls until the scan callback replaces it, so one scan can cover earlier moves too.
     */
    public void moveSelectedSongs(String path) {
        ArrayList<String> selectedPaths = this.adapter.getSelectedPaths();
        // Nothing checked means no rename and no scan, only the toast.
        if (selectedPaths.size() == 0) {
            Toast.makeText(this, "please select items first!", Toast.LENGTH_SHORT).show();
        } else {
            try {
                new File(path);
                for (int i = 0; i < selectedPaths.size(); i++) {
                    File source = new File(selectedPaths.get(i));
                    File target = new File(this.folder, source.getName());
                    // Each file keeps its own name and lands directly in this.folder, whatever the
                    // path argument holds. A file there of the same name is not overwritten.
                    if (!target.exists() && source.renameTo(target)) {
                        // Both the old and the new location are rescanned.
                        this.movedPaths.add(source.getAbsolutePath());
                        this.movedPaths.add(target.getAbsolutePath());
                    } else {
                        Toast.makeText(this, "Could not move " + source.getName(), Toast.LENGTH_SHORT).show();
                    }
                }
                // The list goes to the scanner even when every rename failed; renameTo reports
                // failure as false rather than throwing, so such failures only produce the
                // per-file toast above.
                this.mediaScanner.scanPaths(this.movedPaths);
            } catch (Exception e) {
                try {
                    e.printStackTrace();
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // 50 is the id passed to initLoader in onCreate and in the scan callback; any other loader
        // is ignored.
        if (loader.getId() == 50) {
            // A new list of new Song objects, so any earlier checks are dropped on every load.
            this.songs = new ArrayList<>();
            try {
                // The result of moveToFirst is not checked: with an empty or null cursor the first
                // read throws, the catch below leaves songs empty, and the empty view is shown.
                data.moveToFirst();

                do {
                    data.getLong(data.getColumnIndex("artist_id"));
                    // Columns map by name to the Song constructor; _id is narrowed to int and
                    // duration stays a string until onBindViewHolder parses it.
                    this.songs.add(new Song(
                            (int) data.getLong(data.getColumnIndex("_id")),
                            data.getLong(data.getColumnIndex("album_id")),
                            data.getString(data.getColumnIndex("artist")),
                            data.getString(data.getColumnIndex("title")),
                            data.getString(data.getColumnIndex("_data")),
                            data.getString(data.getColumnIndex("_display_name")),
                            data.getString(data.getColumnIndex("duration"))));
                } while (data.moveToNext());

            } catch (Exception e) {
                e.printStackTrace();
            }
            // The adapter reads the activity's songs field on every call, so replacing the
            // reference above only needs this notify.
            this.adapter.notifyDataSetChanged();

            // Exactly one of the empty view and the list is shown.
            if (!this.songs.isEmpty() && this.songs.size() >= 1) {
                this.emptyView.setVisibility(View.GONE);
                this.recyclerView.setVisibility(View.VISIBLE);
            } else {
                this.emptyView.setVisibility(View.VISIBLE);
                this.recyclerView.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onBackPressed() {
        // In select mode, back leaves the mode and clears every check instead of closing the
        // screen.
        if (this.selectMode) {
            this.selectMode = false;
            try {
                this.resetSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            this.selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rectangle_unselect, 0, 0, 0);
        } else {
            // Outside select mode, back closes through ActivityUtils, as the back arrow does.
            ActivityUtils.finishActivity(this);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // FLAG_FULLSCREEN is passed as both value and mask.
        this.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        setContentView(R.layout.activity_add_song_playlist);
        this.recyclerView = findViewById(R.id.rv_playlist);
        this.back = findViewById(R.id.iv_back);
        this.emptyView = findViewById(R.id.lnr_no_data);
        this.titleView = findViewById(R.id.tv_title);
        this.selectAllView = findViewById(R.id.select_all);

        // The extra is required here: File's parent/child constructor throws NullPointerException
        // when the child name is null.
        String folderName = this.getIntent().getStringExtra("folderName");
        this.titleView.setText(this.getIntent().getStringExtra("folderName"));
        this.folder = new File(Environment.getExternalStorageDirectory(), folderName);
        // The scan callback resets the move list and select mode, then posts loader and adapter
        // work with runOnUiThread so it runs on the UI thread whatever thread delivers the
        // callback.
        this.mediaScanner = new MediaScanQueue(this, new MediaScanListener() {
            @Override
            public void onPathsScanned(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                setMovedPaths(AddSongfolderActivity.this, new ArrayList());
                selectMode = false;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // initLoader with the existing id 50 reuses the loader instead of
                        // restarting it; new rows arrive through CursorLoader's own reload when
                        // MediaStore content changes.
                        getSupportLoaderManager().initLoader(50, null, AddSongfolderActivity.this);
                        resetSelection();
                    }
                });
            }

            @Override
            public void onUriScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }
        });
        // The same flag picks the column count here and the item layout in onCreateViewHolder, so
        // both stay in step.
        this.singleColumn = MainApplication.isListView(this);
        this.done = this.findViewById(R.id.iv_done);

        if (this.singleColumn) {
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            this.recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        this.adapter = new AddSongfolderActivity.SongAdapter();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.adapter);
        // Leads to onCreateLoader and then onLoadFinished, which fills songs and toggles the empty
        // view.
        this.getSupportLoaderManager().initLoader(50, null, this);

        this.done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ArrayList<Song> selectedSongs = adapter.getSelectedSongs();
                // With nothing checked, a toast is shown and the activity stays open. One call
                // moves and rescans the whole selection.
                if (selectedSongs.size() > 0) {
                    try {
                        String filePath = selectedSongs.get(0).getFilePath();
                        moveSelectedSongs(filePath);
                        // finish runs right after the move call, even when some renames failed.
                        finish();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Song First!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        this.back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(AddSongfolderActivity.this);
            }
        });
        // Toggles select mode, its drawable and every song's check together; the adapter refreshes
        // all rows.
        this.selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!selectMode) {
                    selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rectangle_select, 0, 0, 0);
                    selectMode = true;
                    adapter.selectAll();
                } else {
                    selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rectangle_unselect, 0, 0, 0);
                    selectMode = false;
                    adapter.deselectAll();
                }
            }
        });
    }

    /**
     * clearSelection also turns select mode off, but the select-all drawable is left as it is.
     */
    public void resetSelection() {
        try {
            this.adapter.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The id and args are ignored. A null projection returns all columns, which onLoadFinished
        // needs by name, and a null selection takes every external audio item, sorted by
        // date_added descending.
        return new CursorLoader(this, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "date_added DESC");
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {

    }

    /**
     * Inner adapter over the activity's songs list; a song counts as checked when its favorite
     * flag is set, and every selection helper below reads or writes that flag.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return AddSongfolderActivity.this.songs.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
            // The cast holds because onCreateViewHolder only ever builds SongViewHolder.
            final AddSongfolderActivity.SongAdapter.SongViewHolder holder = (AddSongfolderActivity.SongAdapter.SongViewHolder) viewHolder;
            AddSongfolderActivity.this.adapter.getSelectedPaths();
            String durationText = "";

            String formatted;
            try {
                // Duration is parsed as milliseconds-style long text; a null or non-numeric value
                // throws NumberFormatException and the row shows a blank duration.
                formatted = FormatUtils.formatTimeHms(Long.parseLong(AddSongfolderActivity.this.songs.get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
                formatted = durationText;
            }

            // The tv_foldername view gets the artist and the tv_artist view the title.
            holder.folderName.setText(AddSongfolderActivity.this.songs.get(position).getArtist());
            holder.artistName.setText(AddSongfolderActivity.this.songs.get(position).getTitle());
            TextView countView = holder.videoCount;
            if (!formatted.isEmpty()) {
                durationText = formatted;
            }

            countView.setText(durationText);
            // Art is loaded from the album id's URI; the placeholder shows while Glide loads and
            // stays when no art resolves.
            String artUri = UiUtils.getAlbumArtUri(AddSongfolderActivity.this.songs.get(position).albumId).toString();
            try {
                Glide.with(AddSongfolderActivity.this.getApplicationContext())
                        .load(artUri).placeholder(R.drawable.ic_image).into(holder.thumbnail);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // The isFavorite block below runs afterwards and makes the icon visible in every case,
            // so the final icon follows only isFavorite.
            if (AddSongfolderActivity.this.selectMode) {
                if (AddSongfolderActivity.this.songs.get(position).isFavorite()) {
                    holder.selectIcon.setImageResource(R.drawable.ic_rectangle_select);
                } else {
                    holder.selectIcon.setImageResource(R.drawable.ic_rectangle_unselect);
                }

                holder.selectIcon.setVisibility(View.VISIBLE);
            } else {
                holder.selectIcon.setVisibility(View.GONE);
            }

            // The more button is always hidden on this screen.
            holder.moreButton.setVisibility(View.GONE);

            if (AddSongfolderActivity.this.songs.get(position).isFavorite()) {
                holder.selectIcon.setImageResource(R.drawable.ic_rectangle_select);
            } else {
                holder.selectIcon.setImageResource(R.drawable.ic_rectangle_unselect);
            }

            holder.selectIcon.setVisibility(View.VISIBLE);
            // A tap flips the song's flag and swaps the icon in place, without notifying the
            // adapter, so tapping works whether or not select mode is on.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (AddSongfolderActivity.this.songs.get(position).isFavorite()) {
                        AddSongfolderActivity.this.songs.get(position).setFavorite(false);
                        holder.selectIcon.setImageResource(R.drawable.ic_rectangle_unselect);
                    } else {
                        AddSongfolderActivity.this.songs.get(position).setFavorite(true);
                        holder.selectIcon.setImageResource(R.drawable.ic_rectangle_select);
                    }
                }
            });
        }

        /**
         * Returns getFilePath() of each checked song in list order; empty when nothing is checked.
         */
        public ArrayList<String> getSelectedPaths() {
            ArrayList<String> paths = new ArrayList<>();

            try {
                for (int i = 0; i < AddSongfolderActivity.this.songs.size(); ++i) {
                    try {
                        if (AddSongfolderActivity.this.songs.get(i).isFavorite()) {
                            try {
                                paths.add(AddSongfolderActivity.this.songs.get(i).getFilePath());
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
         * Marks every song and redraws all rows; select mode is set by the caller.
         */
        public void selectAll() {
            for (int i = 0; i < AddSongfolderActivity.this.songs.size(); ++i) {
                AddSongfolderActivity.this.songs.get(i).setFavorite(true);
            }

            this.notifyDataSetChanged();
        }

        /**
         * Returns the checked Song objects themselves in list order; an empty list when nothing is
         * checked.
         */
        public ArrayList<Song> getSelectedSongs() {
            ArrayList<Song> selected = new ArrayList<>();

            for (int i = 0; i < AddSongfolderActivity.this.songs.size(); ++i) {
                if (AddSongfolderActivity.this.songs.get(i).isFavorite()) {
                    selected.add(AddSongfolderActivity.this.songs.get(i));
                }
            }
            return selected;
        }

        /**
         * Same loop as deselectAll, but also turns select mode off, which is what the scan
         * callback and back press rely on.
         */
        public void clearSelection() {
            AddSongfolderActivity.this.selectMode = false;
            for (int i = 0; i < AddSongfolderActivity.this.songs.size(); ++i) {
                AddSongfolderActivity.this.songs.get(i).setFavorite(false);
            }
            this.notifyDataSetChanged();

        }

        /**
         * Clears every check and redraws, leaving selectMode to the caller.
         */
        public void deselectAll() {
            for (int i = 0; i < AddSongfolderActivity.this.songs.size(); ++i) {
                AddSongfolderActivity.this.songs.get(i).setFavorite(false);
            }

            this.notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view;
            // A one-column list uses the row layout, two columns the grid layout; both must hold
            // the same view ids.
            if (AddSongfolderActivity.this.singleColumn) {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false);
                return new AddSongfolderActivity.SongAdapter.SongViewHolder(view);
            } else {
                view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_grid, parent, false);
                return new AddSongfolderActivity.SongAdapter.SongViewHolder(view);
            }
        }

        /**
         * onBindViewHolder uses every field without null checks, so each id looked up below must
         * exist in both item layouts.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView moreButton;
            public TextView artistName;
            public TextView folderName;
            public ImageView selectIcon;
            public ImageView thumbnail;
            public TextView videoCount;

            public SongViewHolder(View view) {
                super(view);
                this.thumbnail = view.findViewById(R.id.iv_videothumb);
                this.folderName = view.findViewById(R.id.tv_foldername);
                this.videoCount = view.findViewById(R.id.tv_videocount);
                this.selectIcon = view.findViewById(R.id.iv_select);
                this.moreButton = view.findViewById(R.id.iv_more);
                this.artistName = view.findViewById(R.id.tv_artist);
            }
        }

    }
}
