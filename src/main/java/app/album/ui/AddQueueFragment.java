/*
 * Takes a queue of songs passed as JSON in the fragment's arguments and adds all of them at once
 * to favorites, to a new playlist, or to an existing playlist picked from a list. onCreate opens
 * the two databases and parses the songs; onCreateView builds the views and wires the click
 * handlers; onResume fills the playlists list the adapter shows. The handlers read songs and the
 * managers, so onCreate has to run first. Each completed action pops the back stack; the favorite
 * and new-playlist actions first show a non-cancelable progress dialog for two seconds.
 */
package app.album.ui;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SongListAdapter;
import app.dialog.RenameDialogFragment;
import app.favorites.db.FavoriteDatabase;
import app.favorites.db.PlaylistDatabase;
import app.listener.ItemClickListener;
import app.media.Playlist;
import app.media.Song;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import com.example.musicsetting.activity.MusicMainActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.ArrayList;

public class AddQueueFragment extends Fragment {

    public RecyclerView playlistRecyclerView;
    /**
     * The queued songs; onCreate replaces this list when the argument is present and leaves it
     * empty otherwise, so the actions below then do nothing per song.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    public FavoriteDatabase favoriteManager;
    public PlaylistDatabase playlistManager;
    public LinearLayout addFavouriteLayout, createPlaylistLayout;
    /**
     * Shared with playlistAdapter, so it is cleared and refilled in place, never reassigned.
     */
    public ArrayList<Playlist> playlists = new ArrayList<>();
    public SongListAdapter playlistAdapter;
    public ImageView backButton;

    @Override
    public void onResume() {


        super.onResume();
        // playlistAdapter must already exist here; it is only assigned in onCreateView. The list
        // is filled afresh, so each playlist shows once.
        this.playlists.clear();
        this.playlists.addAll(this.playlistManager.getAllPlaylists());
        this.playlistAdapter.notifyDataSetChanged();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        this.favoriteManager = new FavoriteDatabase(getActivity());
        this.playlistManager = new PlaylistDatabase(getActivity());

        Gson jsonParser = new Gson();

        // getArguments() must not be null, so the fragment has to be created with an arguments
        // Bundle; a missing "queueList" key only yields null, handled below.
        String song_list = getArguments().getString("queueList");

        // The queued songs arrive as a JSON list in the arguments, with the queue screen's ad rows
        // as nulls; those are dropped.
        if (song_list != null) {
            this.songs = jsonParser.fromJson(song_list, new TypeToken<ArrayList<Song>>() {
            }.getType());
            // Removes every null entry, not just the first: [a, null, b, null] becomes [a, b].
            this.songs.removeAll(java.util.Collections.singleton(null));
            Log.e("Location Count", Integer.toString(this.songs.size()));
        } else {
            Log.e("Location Count", "failed");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.activity_add_queue_module, container, false);
        backButton =  rootView.findViewById(R.id.iv_back);
        addFavouriteLayout = rootView.findViewById(R.id.add_favourite);
        createPlaylistLayout = rootView.findViewById(R.id.create_playlist);
        this.playlistRecyclerView = rootView.findViewById(R.id.playlist_folder);

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back leaves the fragment without touching any database.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });



        addFavouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final Dialog progressDialog = new Dialog(getActivity());
                // The feature must be requested before setContentView.
                progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                progressDialog.setCancelable(false);
                progressDialog.setContentView(R.layout.progress_dlg_layout);
                progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                progressDialog.show();
                // The boolean from toggleFavorite picks the branch for each song: on true the
                // favorites are re-read and each album printed, on false the entry is deleted by
                // the song's file path.
                for (int i = 0; i < songs.size(); i++) {
                    if (favoriteManager.toggleFavorite(songs.get(i))) {
                        ArrayList<Song> favorites = favoriteManager.getFavorites(getActivity());
                        for (int j = 0; j < favorites.size(); j++) {
                            System.out.println("Favorite Path ======>>>>  " + favorites.get(j).album);
                        }
                    } else {
                        favoriteManager.deleteByPath(songs.get(i).getFilePath());
                    }
                }
                // The work above has already finished synchronously; the delay only keeps the
                // progress dialog on screen for 2000 ms before closing it and the fragment.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        progressDialog.dismiss();
                        AddQueueFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                    }
                }, 2000);

            }
        });

        createPlaylistLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new RenameDialogFragment("Create New Playlist", "Playlist name", new RenameDialogFragment.RenameListener() {
                    @Override
                    public void onRename(View view, Dialog dialog, String value, EditText editText) {
                        // A duplicate name puts an error on the field and leaves the rename dialog
                        // open so the user can retry.
                        if (playlistManager.playlistExists(value)) {
                            editText.setError("this playlist allreadyt exist!");
                        } else {
                            dialog.dismiss();
                            final Dialog progressDialog = new Dialog(getActivity());
                            progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                            progressDialog.setCancelable(false);
                            progressDialog.setContentView(R.layout.progress_dlg_layout);
                            progressDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                            progressDialog.show();
                            // The name is read again from editText rather than from value, and all
                            // queued songs go into the new playlist.
                            playlistManager.addPlaylist(editText.getText().toString(), songs);
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    getActivity().getSupportFragmentManager().popBackStack();
                                    // The playlists list is not re-read here; only onResume
                                    // refills it from the database.
                                    playlistAdapter.notifyDataSetChanged();
                                    // The host activity keeps its own playlist grid, so it is
                                    // reloaded too, but only when it is a MusicMainActivity.
                                    if(getActivity() instanceof MusicMainActivity)
                                    {
                                        ((MusicMainActivity)getActivity()).loadPlaylists(((MusicMainActivity)getActivity()).playlistId);

                                    }
                                }
                            }, 2000);


                        }
                    }
                }).show(getFragmentManager(), "");
            }
        });

        // The adapter is given this.playlists, the list that onResume fills later. The click listeners
        // above only read playlistAdapter when clicked, so it may be created after them.
        this.playlistAdapter = new SongListAdapter(getActivity(), R.layout.plalist_list, this.playlists, new ItemClickListener() {
            @Override
            public void onItemClick(int position) {
                // Reused for each queued song in turn.
                Song song;
                for (int i = 0; i < songs.size(); i++) {
                    song = songs.get(i);
                    // position indexes playlists, so the adapter's rows must match that list's
                    // order; every queued song is added to the chosen playlist by name, so with 3
                    // songs and position 1 all three go to the second playlist.
                    playlistManager.addPlaylistAudio(song, playlists.get(position).getName());
                }
                // Unlike the other two actions, this one closes at once with no progress dialog.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });

        // false keeps the normal top-to-bottom order.
        this.playlistRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        this.playlistRecyclerView.setAdapter(this.playlistAdapter);


        return rootView;
    }

}
