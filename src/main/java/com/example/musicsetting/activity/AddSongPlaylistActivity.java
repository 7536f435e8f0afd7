/*
 * Lets the user pick songs from the device's audio library and put them into a playlist. A
 * CursorLoader queries every MediaStore external audio item, newest first. onLoadFinished turns
 * the rows into Song objects in the songs list, and the inner SongAdapter shows them as a list or
 * a two-column grid. Each song's favorite flag serves as its selection mark: row taps toggle it,
 * select-all sets or clears it for every song, and getSelectedSongs collects the marked songs. The
 * done button writes them on a background thread, either into the existing playlist given by
 * PlayListId or into a new playlist named after the title, and then closes the screen.
 */
package com.example.musicsetting.activity;

import android.app.Dialog;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.helper.ActivityUtils;
import app.favorites.db.PlaylistDatabase;
import app.media.Song;
import app.prefs.FormatUtils;
import app.prefs.UiUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.loader.content.Loader;

import com.example.musicsetting.MainApplication;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.ArrayList;

public class AddSongPlaylistActivity extends AppCompatActivity implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor> {
    /**
     * onLoadFinished replaces this list, and the adapter reads the field directly rather than
     * keeping its own copy, so notifyDataSetChanged shows the new list.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    public SongAdapter adapter;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public ImageView doneButton;
    public RelativeLayout noDataLayout;
    public PlaylistDatabase playlistDb;
    public TextView titleView;
    /**
     * Comes from the "existPlaylist" extra. True appends the selection to playlistId, and false
     * creates a new playlist.
     */
    public boolean existPlaylist = false;
    /**
     * Comes from the "PlayListId" extra and is 0 when the extra is absent. It is used only when
     * existPlaylist is true.
     */
    public int playlistId = 0;
    public boolean isListView = true;
    public TextView selectAllView;
    /**
     * Toggled by the select-all view and cleared by onBackPressed and deselectAllAndReset. The
     * back key reads it to choose between clearing the selection and leaving the screen.
     */
    public boolean selectAllMode = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.activity_add_song_playlist);

        recyclerView = findViewById(R.id.rv_playlist);
        backButton = findViewById(R.id.iv_back);
        noDataLayout = findViewById(R.id.lnr_no_data);
        titleView = findViewById(R.id.tv_title);
        selectAllView = findViewById(R.id.select_all);

        // For a new playlist, the save path later reads the name back from this view, so this text
        // becomes the stored playlist name.
        titleView.setText(getIntent().getStringExtra("playlistName"));
        existPlaylist = getIntent().getBooleanExtra("existPlaylist", false);
        playlistId = getIntent().getIntExtra("PlayListId", 0);
        isListView = MainApplication.isListView(this);
        doneButton = findViewById(R.id.iv_done);

        // One column for list view and two for grid. onCreateViewHolder() reads the same flag to choose the item
        // layout, so the two must stay in step.
        if (isListView) {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 1));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        }

        playlistDb = new PlaylistDatabase(this);
        adapter = new SongAdapter();
        recyclerView.setHasFixedSize(true);
        recyclerView.setAdapter(adapter);
        // This 50 is the id that onLoadFinished() checks with loader.getId(); change both together.
        getSupportLoaderManager().initLoader(50, null, this);

        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A snapshot of the songs marked at tap time. Both save paths work from this list,
                // not from the live adapter.
                ArrayList<Song> selected = adapter.getSelectedSongs();


                // With nothing marked, only the toast is shown and nothing is written.
                if (selected.size() >= 1) {

                    if (existPlaylist) {
                        // The progress dialog cannot be cancelled, which blocks further taps while
                        // the background write runs. It is closed only by the runOnUiThread
                        // callback after the insert.
                        Dialog dialog = new Dialog(AddSongPlaylistActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.progress_dlg_layout);
                        TextView txt_text = dialog.findViewById(R.id.txt_text);
                        txt_text.setText("Please Wait");

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();


                        // Inserts one row per selected song for playlistId off the UI thread. The
                        // dismiss and finish steps are posted back with runOnUiThread because the
                        // dialog and the activity must be handled on the main thread.
                        new Thread(new Runnable() {
                            public void run() {
                                for (Song s : selected)
                                    playlistDb.addPlaylistAudio(s, playlistId);

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                            }
                        }).start();

                    } else {
                        Dialog dialog = new Dialog(AddSongPlaylistActivity.this);
                        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        dialog.setCancelable(false);
                        dialog.setContentView(R.layout.progress_dlg_layout);
                        TextView txt_text = dialog.findViewById(R.id.txt_text);
                        txt_text.setText("Please Wait");

                        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        dialog.show();

                        new Thread(new Runnable() {
                            public void run() {
                                String name = titleView.getText().toString();
                                // Creates the playlist and its songs in one call, using the name
                                // shown in the title view.
                                playlistDb.addPlaylist(name, selected);

                                runOnUiThread(new Runnable() {
                                    public void run() {
                                        dialog.dismiss();
                                        finish();
                                    }
                                });
                            }
                        }).start();
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Please Select Song First!", Toast.LENGTH_SHORT).show();
                }

            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityUtils.finishActivity(AddSongPlaylistActivity.this);
            }
        });

        selectAllView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap flips the mode. It swaps the checkbox icon on the select-all view, then
                // marks or unmarks every song through the adapter.
                if (!selectAllMode) {
                    selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rectangle_select, 0, 0, 0);
                    selectAllMode = true;
                    adapter.selectAll();
                } else {
                    selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rectangle_unselect, 0, 0, 0);
                    selectAllMode = false;
                    adapter.unselectAll();
                }
            }
        });
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the loader started in onCreate with id 50 is handled. Results from any other id are
        // ignored.
        if (loader.getId() == 50) {
            songs = new ArrayList<>();

            try {
                // On an empty cursor moveToFirst fails and the first column read throws. The catch
                // below absorbs it, songs stays empty, and the no-data layout is shown. If a read
                // throws partway through, the rows read so far are kept.
                cursor.moveToFirst();

                do {
                    int id = (int) cursor.getLong(cursor.getColumnIndex("_id"));
                    long albumId = cursor.getLong(cursor.getColumnIndex("album_id"));
                    long artistId = cursor.getLong(cursor.getColumnIndex("artist_id"));
                    String artist = cursor.getString(cursor.getColumnIndex("artist"));
                    String title = cursor.getString(cursor.getColumnIndex("title"));
                    String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    String duration = cursor.getString(cursor.getColumnIndex("duration"));
                    String path = cursor.getString(cursor.getColumnIndex("_data"));

                    Song song = new Song(id, albumId, artist, title, path, displayName, duration);
                    songs.add(song);

                } while (cursor.moveToNext());

            } catch (Exception ex) {
                ex.printStackTrace();
            }

            adapter.notifyDataSetChanged();

            // An empty result shows the no-data layout in place of the RecyclerView. Otherwise the
            // reverse.
            if (songs.isEmpty() || songs.size() < 1) {
                noDataLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
            } else {
                noDataLayout.setVisibility(View.GONE);
                recyclerView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // A null projection returns every column, including those read in onLoadFinished. No
        // selection is given, so all external audio items are returned, sorted by DATE_ADDED with
        // the newest first.
        Uri contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        return new androidx.loader.content.CursorLoader(
                AddSongPlaylistActivity.this,
                contentUri,
                null,
                null,
                null,
                MediaStore.Audio.Media.DATE_ADDED + " DESC");
    }

    /**
     * Clears every mark and select-all mode. Any exception from the adapter is only printed.
     */
    public void clearSelection() {
        try {
            adapter.deselectAllAndReset();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBackPressed() {
        // The first back press while select-all mode is on only clears the marks and resets the
        // icon. A press outside that mode closes the activity.
        if (selectAllMode) {
            selectAllMode = false;
            try {
                clearSelection();
            } catch (Exception e) {
                e.printStackTrace();
            }
            selectAllView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rectangle_unselect, 0, 0, 0);
        } else {
            ActivityUtils.finishActivity(this);
        }
    }

    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Picks the item layout from the same isListView flag that set the span count in
            // onCreate. Both layouts are bound through the same holder ids.
            if (isListView) {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false);
                return new SongViewHolder(view);
            } else {
                View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_grid, parent, false);
                return new SongViewHolder(view);
            }

        }

        /**
         * Sets the flag on every loaded song and redraws, so getSelectedSongs then returns the
         * whole list.
         */
        public void selectAll() {
            for (int i = 0; i < songs.size(); i++) {
                songs.get(i).setFavorite(Boolean.TRUE);
            }
            notifyDataSetChanged();
        }

        /**
         * Unlike unselectAll, this also turns off selectAllMode. onBackPressed relies on that
         * through clearSelection.
         */
        public void deselectAllAndReset() {
            selectAllMode = false;
            for (int i = 0; i < songs.size(); i++) {
                songs.get(i).setFavorite(Boolean.FALSE);
            }
            notifyDataSetChanged();
        }

        public void unselectAll() {
            for (int i = 0; i < songs.size(); i++) {
                songs.get(i).setFavorite(Boolean.FALSE);
            }
            notifyDataSetChanged();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            SongViewHolder songHolder = (SongViewHolder) holder;

            // MediaStore keeps duration as text. A null or non-numeric value makes parseLong throw
            // NumberFormatException, which is caught, so the duration view is left blank.
            String durationStr = "";
            try {
                durationStr = FormatUtils.formatTimeHms(Long.parseLong(songs.get(position).getDuration()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }

            songHolder.nameView.setText(songs.get(position).getArtist());
            songHolder.artistView.setText(songs.get(position).getTitle());
            songHolder.durationView.setText(!durationStr.isEmpty() ? durationStr : "");
            // The album art URI is built from albumId and loaded with Glide. The placeholder shows
            // while it loads or if nothing is found.
            String albumArtWork = UiUtils.getAlbumArtUri(songs.get(position).albumId).toString();
            try {
                com.bumptech.glide.Glide.with(getApplicationContext())
                        .load(albumArtWork)
                        .placeholder(R.drawable.ic_image)
                        .into(songHolder.thumbnailView);
            } catch (Exception exception) {
                exception.printStackTrace();
            }

            // The block after moreButton sets the icon from the flag again and makes the select
            // view visible, so each row shows its mark whatever selectAllMode holds.
            if (selectAllMode) {
                if (songs.get(position).isFavorite())
                    songHolder.selectView.setImageResource(R.drawable.ic_rectangle_select);
                else
                    songHolder.selectView.setImageResource(R.drawable.ic_rectangle_unselect);

                songHolder.selectView.setVisibility(View.VISIBLE);
            } else
                songHolder.selectView.setVisibility(View.GONE);

            songHolder.moreButton.setVisibility(View.GONE);

            if (songs.get(position).isFavorite())
                songHolder.selectView.setImageResource(R.drawable.ic_rectangle_select);
            else
                songHolder.selectView.setImageResource(R.drawable.ic_rectangle_unselect);

            songHolder.selectView.setVisibility(View.VISIBLE);

            // A tap flips the song's flag and swaps the icon straight on this holder without
            // notifying the adapter. The position captured at bind time picks the song.
            songHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (songs.get(position).isFavorite()) {
                        songs.get(position).setFavorite(Boolean.FALSE);
                        songHolder.selectView.setImageResource(R.drawable.ic_rectangle_unselect);
                    } else {
                        songs.get(position).setFavorite(Boolean.TRUE);
                        songHolder.selectView.setImageResource(R.drawable.ic_rectangle_select);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {

            return songs.size();
        }

        /**
         * Walks songs in display order and returns a new list of the marked songs, which is empty
         * when none are marked.
         */
        public ArrayList<Song> getSelectedSongs() {
            final ArrayList<Song> selectedSongs = new ArrayList<>();
            try {
                for (int i = 0; i < songs.size(); i++) {
                    try {
                        if (songs.get(i).isFavorite()) {
                            try {
                                selectedSongs.add(songs.get(i));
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
            return selectedSongs;
        }

        /**
         * Caches the views of one row. The ids are looked up once per inflated view and reused
         * each time the holder is rebound.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailView;
            public TextView nameView, durationView, artistView;
            public ImageView selectView, moreButton;

            public SongViewHolder(View view) {
                super(view);

                thumbnailView = view.findViewById(R.id.iv_videothumb);
                nameView = view.findViewById(R.id.tv_foldername);
                durationView = view.findViewById(R.id.tv_videocount);
                selectView = view.findViewById(R.id.iv_select);
                moreButton = view.findViewById(R.id.iv_more);
                artistView = view.findViewById(R.id.tv_artist);
            }
        }
    }

}
