/*
 * Shows the user's favourite songs from the favourites database in a one- or two-column list. Null
 * entries in songs act as ad slots, which the adapter draws as banner cells. loadFavourites
 * rebuilds songs, inserts those slots and switches between the list and the empty layout;
 * onCreateView must run first, because it creates the views, database and adapter that
 * loadFavourites uses. The inner adapter reads songs by position for each row and handles taps as
 * play or selection toggles. It also builds a per-row options popup for play, ringtone, info,
 * share, delete, trim and removing the favourite. In selection mode each song's favourite flag
 * serves as its selection mark.
 */
package app.album.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.helper.AdsHelper;
import app.dialog.FileInfoDialogFragment;
import app.dialog.QuickActionPopup;
import app.favorites.db.FavoriteDatabase;
import app.listener.MediaScanListener;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.FormatUtils;
import app.prefs.MediaScanQueue;
import app.prefs.UiUtils;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.activity.AddSongfavouriteActivity;
import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.File;
import java.util.ArrayList;

public class FavouriteFragment extends Fragment {
    public FavouriteAdapter favouriteAdapter;
    public RecyclerView recyclerView;
    public RelativeLayout noDataLayout;
    public LinearLayout addFavouriteLayout;
    public LinearLayout listLayout;
    public ImageView backButton;
    public ImageView addMusicButton;
    public TextView titleText;
    public FavoriteDatabase favouriteManager;
    /**
     * Mixes Song objects with null entries, where each null is an ad slot; every index used by the
     * adapter and the popup actions refers to this mixed list.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    public boolean listMode = true;
    /**
     * When true, row taps toggle each song's favourite flag as a selection mark instead of
     * playing, and rows show the select box in place of the more button.
     */
    public boolean selectionMode = false;

    public FavouriteFragment() {
    }

    /**
     * Replaces songs with a new list; the adapter always reads FavouriteFragment.this.songs, so it
     * sees the new data after the notify below.
     */
    public void loadFavourites() {
        this.songs = new ArrayList<>();
        this.songs.addAll(this.favouriteManager.getFavorites(getActivity()));
        // The loop re-reads size on each pass, so slots inserted by insertAdSlot extend it. With
        // five songs A to E and an interval of 3, the list becomes null,A,B,null,C,D,null,E.
        for (int i = 0; i < this.songs.size(); i++) {
            insertAdSlot(i);
        }
        this.favouriteAdapter.notifyDataSetChanged();
        // After slot insertion the list is empty only when the database returned no favourites; a
        // single favourite already gives a size of two.
        if (this.songs.isEmpty() || this.songs.size() <= 0) {
            this.noDataLayout.setVisibility(View.VISIBLE);
            this.listLayout.setVisibility(View.GONE);
            return;
        }
        this.noDataLayout.setVisibility(View.GONE);
        this.listLayout.setVisibility(View.VISIBLE);
    }

    // Puts a null entry (a banner ad slot) at every interval position of the list.
    public final void insertAdSlot(int i) {
        // Only indexes that are multiples of the interval are touched. An interval of zero would
        // make this modulo throw ArithmeticException, which none of the try blocks below cover.
        if (i % UiUtils.getAdSlotInterval() == 0) {
            try {
                // An index that already holds a slot is left alone, so repeated calls do not stack
                // slots; an index past the end throws and is only logged.
                if (this.songs.get(i) == null) {
                    return;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                if (this.songs.get(i) == null) {
                    try {
                        this.songs.remove(i);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // size >= i allows i == size, which appends the slot at the end. From
                // loadFavourites, i is always below size, so the slot goes in before the song at i
                // and shifts it and all later songs up one.
                if (this.songs.size() >= i) {
                    try {
                        this.songs.add(i, null);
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
     * Swallows any exception from the adapter's clearSelection, for example the ClassCastException
     * raised there when the host activity is not a MusicMainActivity.
     */
    public void clearSelection() {
        try {
            this.favouriteAdapter.clearSelection();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * On first display this follows onCreateView, which has already called loadFavourites once.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the database, so favourites added in the picker show on coming back.
        loadFavourites();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_fvrt_audio, container, false);
        this.recyclerView = view.findViewById(R.id.rv_music);
        this.noDataLayout = view.findViewById(R.id.lnr_no_data);
        this.titleText = view.findViewById(R.id.tv_title);
        this.backButton = view.findViewById(R.id.iv_back);
        this.addMusicButton = view.findViewById(R.id.iv_add_music);
        this.addFavouriteLayout = view.findViewById(R.id.add_favourite);
        this.listLayout = view.findViewById(R.id.recycler_list);
        // Created here, before the loadFavourites call below, which needs it.
        this.favouriteManager = new FavoriteDatabase(getActivity());
        // The add-favourite layout starts gone and nothing here shows it; the header button opens
        // the same AddSongfavouriteActivity.
        this.addFavouriteLayout.setVisibility(View.GONE);
        // listMode holds isListView. True gives one column with item_audio rows; false gives two
        // columns with adepter_audio_grid cells.
        this.listMode = MainApplication.isListView(getActivity());
        this.titleText.setText("Favourites");
        // A GridLayoutManager with a span of 1 lays rows out as a vertical list, so both modes use
        // one manager type.
        if (this.listMode) {
            this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        } else {
            this.recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        // The rate prompt check runs 500 ms after view creation, as in the sibling screens.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                AdsHelper.showRateDialogIfDue(FavouriteFragment.this.getActivity());
            }
        }, 500);
        // The adapter must be attached before loadFavourites, which calls notifyDataSetChanged on
        // it.
        this.favouriteAdapter = new FavouriteAdapter();
        // Tells RecyclerView that changes to the adapter's contents do not change the
        // RecyclerView's own size, so it can skip re-measuring itself.
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.setAdapter(this.favouriteAdapter);
        loadFavourites();
        MediaScanListener scanListener = new MediaScanListener() {
            @Override
            public void onUriScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }

            @Override
            public void onPathsScanned(String[] scannedPaths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                // Scan completion turns selection mode off, and rows pick that up on their next
                // bind.
                FavouriteFragment.this.selectionMode = false;
            }
        };
        // MediaScanQueue receives the listener, whose callbacks log scanned paths and end
        // selection mode.
        new MediaScanQueue(getActivity(), scanListener);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The drawer is unlocked only when the host is a MusicMainActivity.
                FavouriteFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                if (FavouriteFragment.this.getActivity() instanceof MusicMainActivity) {
                    ((MusicMainActivity) FavouriteFragment.this.getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });
        this.addMusicButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavouriteFragment.this.getActivity(), AddSongfavouriteActivity.class);
                // Both this button and the add layout go through AdsHelper.showAdThenLaunch
                // instead of calling startActivity directly.
                AdsHelper.showAdThenLaunch(FavouriteFragment.this.getActivity(), intent);
            }
        });
        this.addFavouriteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(FavouriteFragment.this.getActivity(), AddSongfavouriteActivity.class);
                AdsHelper.showAdThenLaunch(FavouriteFragment.this.getActivity(), intent);
            }
        });
        return view;
    }

    /**
     * Reads the enclosing fragment's songs, listMode and selectionMode directly on every call and
     * holds no copy of the data.
     */
    public class FavouriteAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        /**
         * Replaced by each showOptionsPopup call, so it always refers to the popup of the last row
         * whose more button was tapped; DeleteClickListener hides it through this field.
         */
        public QuickActionPopup optionsPopup;

        /**
         * Holds one song row; the same view IDs are looked up in both the list layout and the grid
         * layout.
         */
        public class AudioViewHolder extends RecyclerView.ViewHolder {
            public ImageView moreImage;
            public ImageView selectImage;
            public ImageView thumbImage;
            public TextView artistText;
            public TextView folderNameText;
            public TextView durationText;

            public AudioViewHolder(View view) {
                super(view);
                this.thumbImage = view.findViewById(R.id.iv_videothumb);
                // As set in onBindViewHolder, folderNameText shows the artist, artistText shows
                // the title and durationText shows the formatted duration.
                this.folderNameText = view.findViewById(R.id.tv_foldername);
                this.durationText = view.findViewById(R.id.tv_videocount);
                this.selectImage = view.findViewById(R.id.iv_select);
                this.moreImage = view.findViewById(R.id.iv_more);
                this.artistText = view.findViewById(R.id.tv_artist);
            }
        }
        /**
         * Only the first AdViewHolder this adapter creates loads a native ad into its layout,
         * because adShown is true from then on; later ad cells load nothing.
         */
        public class AdViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout adsLayout;

            public AdViewHolder(View view) {
                super(view);
                this.adsLayout = view.findViewById(R.id.adsLayout);
                if (!FavouriteAdapter.this.adShown) {
                    Log.e("vv", "AdViewHolder: loaded");
                    FavouriteAdapter.this.adShown = true;
                    AdsHelper.showNativeSequenceAd(FavouriteFragment.this.getActivity(), this.adsLayout, true);
                }
            }
        }

        /**
         * Resets only when a new adapter is made, which onCreateView does each time the view is
         * created.
         */
        public boolean adShown = false;

        public FavouriteAdapter() {
        }

        /**
         * Type 1 marks a null ad slot and type 0 a song; both onCreateViewHolder and
         * onBindViewHolder rely on these values.
         */
        @Override
        public int getItemViewType(int position) {
            if (FavouriteFragment.this.songs.get(position) == null) {
                return 1;
            }
            return 0;
        }

        /**
         * Counts songs whose favourite flag is set, which in selection mode are the selected rows;
         * null ad slots throw on isFavorite, and the catch skips them.
         */
        public int countSelected() {
            int count = 0;
            for (int i = 0; i < FavouriteFragment.this.songs.size(); i++) {
                try {
                    if (FavouriteFragment.this.songs.get(i).isFavorite()) {
                        count++;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return count;
        }

        /**
         * Leaves selection mode, calls the host's setSearchVisibility with false and whether the
         * list layout is visible, then clears every song's flag. The host is cast to
         * MusicMainActivity, so any other host throws here.
         */
        public void clearSelection() {
            FavouriteFragment.this.selectionMode = false;
            ((MusicMainActivity) FavouriteFragment.this.getActivity()).setSearchVisibility(false, FavouriteFragment.this.listLayout.getVisibility() == View.VISIBLE);
            for (int i = 0; i < FavouriteFragment.this.songs.size(); i++) {
                try {
                    // Null slots throw here and are skipped by the catch.
                    FavouriteFragment.this.songs.get(i).setFavorite(false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Ad slots use the banner layout; songs use item_audio in list mode and
            // adepter_audio_grid otherwise, and both song layouts are bound by AudioViewHolder.
            if (viewType == 1) {
                return new AdViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_place, parent, false));
            }
            if (FavouriteFragment.this.listMode) {
                return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false));
            }
            return new AudioViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_grid, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            // Only song rows are bound; ad cells keep whatever their holder's constructor loaded.
            if (getItemViewType(position) != 1) {
                final AudioViewHolder audioViewHolder = (AudioViewHolder) viewHolder;
                String duration;
                try {
                    // Only NumberFormatException is caught, which also covers a null duration
                    // string; the row then shows no duration.
                    duration = FormatUtils.formatTimeHms(Long.parseLong(FavouriteFragment.this.songs.get(position).getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    duration = "";
                }
                audioViewHolder.folderNameText.setText(FavouriteFragment.this.songs.get(position).getArtist());
                audioViewHolder.artistText.setText(FavouriteFragment.this.songs.get(position).getTitle());
                audioViewHolder.durationText.setText(!duration.isEmpty() ? duration : "");
                // The album art URI is built from albumId and is also passed to the mini player
                // and the popup actions.
                final String uri = UiUtils.getAlbumArtUri(FavouriteFragment.this.songs.get(position).albumId).toString();
                try {
                    // Glide errors are only logged; the placeholder shows until the image loads.
                    com.bumptech.glide.Glide.with(FavouriteFragment.this.getActivity()).load(uri).placeholder(R.drawable.ic_image).into(audioViewHolder.thumbImage);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // In selection mode the favourite flag is drawn as a checked or unchecked box.
                if (FavouriteFragment.this.selectionMode) {
                    audioViewHolder.moreImage.setVisibility(View.GONE);
                    if (FavouriteFragment.this.songs.get(position).isFavorite()) {
                        audioViewHolder.selectImage.setImageResource(R.drawable.ic_rectangle_select);
                    } else {
                        audioViewHolder.selectImage.setImageResource(R.drawable.ic_rectangle_unselect);
                    }
                    audioViewHolder.selectImage.setVisibility(View.VISIBLE);
                } else {
                    audioViewHolder.selectImage.setVisibility(View.GONE);
                    audioViewHolder.moreImage.setVisibility(View.VISIBLE);
                }
                // The listeners capture the bind-time position. The notifyDataSetChanged calls
                // made after list changes rebind the rows, which keeps the captured index in step
                // with songs.
                audioViewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A tap toggles this song's flag; when no song is left flagged, selection
                        // mode ends through the fragment's clearSelection.
                        if (FavouriteFragment.this.selectionMode) {
                            boolean isFavorite = FavouriteFragment.this.songs.get(position).isFavorite();
                            FavouriteFragment.this.songs.get(position).setFavorite(!isFavorite);
                            if (FavouriteAdapter.this.countSelected() == 0) {
                                FavouriteFragment.this.clearSelection();
                            }
                            FavouriteAdapter.this.notifyDataSetChanged();
                            return;
                        }
                        // After this block, the host is cast to MusicMainActivity to refresh the
                        // mini player with the art URI, artist and title.
                        if (FavouriteFragment.this.songs.get(position) != null) {
                            // playSongs gets the whole list, ad slots included, with this song as
                            // the start; play(song) is used only when this song is already current
                            // and the player is not playing.
                            if (!PlayerManager.getInstance().isCurrentSong(FavouriteFragment.this.songs.get(position)) || PlayerManager.getInstance().isPlaying()) {
                                PlayerManager.getInstance().playSongs(FavouriteFragment.this.songs, FavouriteFragment.this.songs.get(position), 1, -1);
                            } else {
                                PlayerManager.getInstance().play(FavouriteFragment.this.songs.get(position));
                            }
                        }
                        ((MusicMainActivity) FavouriteFragment.this.getActivity()).updateMiniPlayer(uri, FavouriteFragment.this.songs.get(position).getArtist(), FavouriteFragment.this.songs.get(position).getTitle());
                    }
                });
                audioViewHolder.moreImage.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The popup is rebuilt for this row and then shown anchored on the more
                        // button.
                        FavouriteAdapter.this.showOptionsPopup(uri, position);
                        FavouriteAdapter.this.optionsPopup.show(audioViewHolder.moreImage);
                    }
                });
            }
        }

        /**
         * Builds a fresh popup for one row, wires each action to the song at position, and leaves
         * the popup hidden.
         */
        public void showOptionsPopup(final String albumArtUri, final int position) {
            View popupView = FavouriteFragment.this.getLayoutInflater().inflate(R.layout.popup_song_more, null);
            this.optionsPopup = new QuickActionPopup(FavouriteFragment.this.getActivity());
            this.optionsPopup.setContentView(popupView);
            this.optionsPopup.setBackgroundDrawable(FavouriteFragment.this.getResources().getDrawable(R.drawable.audioplusminus));
            ((TextView) popupView.findViewById(R.id.txt_favrt_play)).setText("Remove Favourite");
            // Play follows the same rule as a row tap: it calls playSongs unless this song is
            // current and not playing.
            popupView.findViewById(R.id.txt_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FavouriteFragment.this.songs.get(position) != null) {
                        if (!PlayerManager.getInstance().isCurrentSong(FavouriteFragment.this.songs.get(position)) || PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().playSongs(FavouriteFragment.this.songs, FavouriteFragment.this.songs.get(position), 1, -1);
                        } else {
                            PlayerManager.getInstance().play(FavouriteFragment.this.songs.get(position));
                        }
                    }
                    ((MusicMainActivity) FavouriteFragment.this.getActivity()).updateMiniPlayer(albumArtUri, FavouriteFragment.this.songs.get(position).getArtist(), FavouriteFragment.this.songs.get(position).getTitle());
                    FavouriteAdapter.this.optionsPopup.hide();
                }
            });
            popupView.findViewById(R.id.txt_ringtone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Below Android 6.0, writing system settings needs no runtime grant. From 6.0
                    // on, a tap without the grant only opens the system screen for this package
                    // and sets nothing.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                        FavouriteAdapter.this.setAsRingtone(FavouriteFragment.this.songs.get(position), FavouriteFragment.this.getActivity());
                    } else if (Settings.System.canWrite(FavouriteFragment.this.getActivity())) {
                        FavouriteAdapter.this.setAsRingtone(FavouriteFragment.this.songs.get(position), FavouriteFragment.this.getActivity());
                    } else {
                        // The package: URI takes the settings screen straight to this app's entry.
                        Intent intent = new Intent("android.settings.action.MANAGE_WRITE_SETTINGS");
                        StringBuilder sb = new StringBuilder();
                        sb.append("package:");
                        sb.append(FavouriteFragment.this.getActivity().getPackageName());
                        intent.setData(Uri.parse(sb.toString()));
                        FavouriteFragment.this.startActivity(intent);
                    }
                    FavouriteAdapter.this.optionsPopup.hide();
                }
            });
            popupView.findViewById(R.id.txt_information).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The dialog receives the song's file path and is shown with the fragment's
                    // manager.
                    new FileInfoDialogFragment(FavouriteFragment.this.songs.get(position).getFilePath()).show(FavouriteFragment.this.getFragmentManager(), "");
                    FavouriteAdapter.this.optionsPopup.hide();
                }
            });
            popupView.findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // getFilePath() is used as the audio file's path here and in the info, delete and
                    // trim actions.
                    File file = new File(FavouriteFragment.this.songs.get(position).getFilePath());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        try {
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("audio/*");
                            intent.putExtra("android.intent.extra.STREAM", Uri.fromFile(file));
                            FavouriteFragment.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The authority must match a provider the app declares, and the file
                            // must lie under one of its configured paths; otherwise getUriForFile
                            // throws IllegalArgumentException, which this catch does not cover.
                            Uri uri = FileProvider.getUriForFile(FavouriteFragment.this.getActivity(), "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file);
                            Intent intent = new Intent("android.intent.action.SEND");
                            intent.setType("audio/*");
                            // The flag lets the receiving app read the content URI.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            intent.putExtra("android.intent.extra.STREAM", uri);
                            FavouriteFragment.this.startActivity(intent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }
                    FavouriteAdapter.this.optionsPopup.hide();
                }
            });
            // Deletion goes through DeleteClickListener and DeleteConfirmListener, which reload
            // the list after the file is removed.
            popupView.findViewById(R.id.txt_delete).setOnClickListener(new DeleteClickListener(this, position));
            popupView.findViewById(R.id.txt_trim).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Playback is paused before the trim editor opens.
                    PlayerManager.getInstance().pause();
                    Intent intent = new Intent(FavouriteFragment.this.getActivity(), RingCutterEditActivity.class);
                    // The extras carry album under FILE_PATH, title under FILE_Artist and albumId
                    // under FILE_AlbumID.
                    intent.putExtra("FILE_PATH", FavouriteFragment.this.songs.get(position).album);
                    intent.putExtra("FILE_Artist", FavouriteFragment.this.songs.get(position).title);
                    intent.putExtra("FILE_AlbumID", FavouriteFragment.this.songs.get(position).albumId);
                    AdsHelper.showAdThenLaunch(FavouriteFragment.this.getActivity(), intent);
                    FavouriteAdapter.this.optionsPopup.hide();
                }
            });
            popupView.findViewById(R.id.txt_add_to).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Removes the favourite from the database by path, then drops this entry from
                    // songs. Later rows shift down one index, and ad slots keep their places until
                    // loadFavourites runs again, for example on the next onResume.
                    FavouriteFragment.this.favouriteManager.deleteByPath(FavouriteFragment.this.songs.get(position).getFilePath());
                    FavouriteFragment.this.songs.remove(position);
                    // The full refresh that follows makes every row rebind, so each captures its
                    // new position.
                    FavouriteAdapter.this.notifyItemRemoved(position);
                    FavouriteAdapter.this.notifyDataSetChanged();
                    FavouriteAdapter.this.optionsPopup.hide();
                }
            });
            // The popup starts hidden; the more button's handler shows it after this method
            // returns.
            this.optionsPopup.hide();
        }

        @Override
        public int getItemCount() {
            // Ad slots count as items, which matches the positions getItemViewType sees.
            return FavouriteFragment.this.songs.size();
        }

        /**
         * From Android 6.0 on, this needs the write-settings grant; the ringtone click handler
         * checks it before calling.
         */
        public void setAsRingtone(Song song, Activity activity) {
            StringBuilder sb = new StringBuilder();
            sb.append(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
            sb.append("/");
            sb.append(song.songId);
            // The URI is the MediaStore audio URI followed by the song id.
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE, Uri.parse(sb.toString()));
            Toast.makeText(FavouriteFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        /**
         * Package-level access lets the delete listeners and RefreshTask reach the fragment's
         * songs and loadFavourites.
         */
        final FavouriteFragment getFragment() {
            return FavouriteFragment.this;
        }
    }
}
