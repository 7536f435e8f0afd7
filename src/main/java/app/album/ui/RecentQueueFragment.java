/*
 * Shows the recently played songs in the reverse of the order RecentDatabase returns them, in a
 * vertical list with ad rows mixed in. onCreateView copies the stored plays into recentSongs,
 * reverses them, and calls insertAdSlot for each index, which places a null entry at multiples of
 * the ad interval. The inner RecentAdapter reads that same list and renders null entries as ad
 * rows and the rest as song rows. Tapping a song hands playback to PlayerManager, updates the host
 * activity's mini player and pops this screen. The back button also pops the screen and unlocks
 * the drawer.
 */
package app.album.ui;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.helper.AdsHelper;
import app.favorites.db.RecentDatabase;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.FormatUtils;
import app.prefs.UiUtils;

import com.example.musicsetting.activity.MusicMainActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.ArrayList;
import java.util.Collections;

/**
 * The inner adapter reads recentSongs itself on every count, type and bind call, so this one list
 * is the source for both song rows and ad rows.
 */
public class RecentQueueFragment extends Fragment {
    /**
     * Created anew in each onCreateView from the host activity, and queried twice there: once to
     * fill the list and once for the log line.
     */
    public RecentDatabase recentSongStore;
    /**
     * Songs and null ad placeholders in display order; to the adapter a null entry always means an
     * ad row.
     */
    public ArrayList<Song> recentSongs = new ArrayList<>();

    // Inserts a null placeholder (ad slot) at every position that is a multiple of the ad interval
    public final void insertAdSlot(int position) {

        // The ad interval from getAdSlotInterval() must be non-zero, because a zero divisor
        // throws ArithmeticException outside every try block. Position 0 always qualifies, so a
        // non-empty list starts with an ad row.
        if (position % UiUtils.getAdSlotInterval() == 0) {
            // An index that already holds a slot is left alone, so a repeated call at the same
            // position adds no second ad row. When the index equals the size, get throws, the
            // error is printed and insertion still goes ahead below, appending the slot.
            try {
                if (recentSongs.get(position) == null) {
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (recentSongs.get(position) == null) {
                    try {
                        recentSongs.remove(position);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // List.add with an index accepts 0 through size, the same range this check allows;
                // a larger index is skipped instead of throwing.
                if (recentSongs.size() >= position) {
                    try {
                        recentSongs.add(position, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.activity_recentlist_queue, viewGroup, false);
        recentSongStore = new RecentDatabase(getActivity());
        RecyclerView recyclerView = view.findViewById(R.id.rcv_recent);
        LinearLayout lnr_no_data = view.findViewById(R.id.lnr_no_data);
        ImageView add_queuq_list = view.findViewById(R.id.add_queuq_list);
        ImageView delete_queue_list = view.findViewById(R.id.delete_queue_list);
        TextView tv_title = view.findViewById(R.id.tv_title);
        tv_title.setText("Recently Played");
        delete_queue_list.setVisibility(View.GONE);
        add_queuq_list.setVisibility(View.GONE);
        view.findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The screen removes itself from the back stack, and the drawer is unlocked only
                // when the host is MusicMainActivity, whose drawerLayout field this needs.
                RecentQueueFragment.this.getActivity().getSupportFragmentManager().popBackStack();
                if (RecentQueueFragment.this.getActivity() instanceof MusicMainActivity) {
                    ((MusicMainActivity) RecentQueueFragment.this.getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });


        // Reversal must come before slot insertion; reversing afterwards would move the ad rows
        // off their multiples of the interval. A view made anew starts from the stored plays alone.
        this.recentSongs.clear();
        this.recentSongs.addAll(recentSongStore.getRecentPlays());
        Collections.reverse(this.recentSongs);
        // An empty store shows the no-data panel and hides the list, and no ad slot is inserted,
        // so the adapter reports zero rows.
        if (recentSongs.isEmpty() || recentSongs.size() < 1) {
            lnr_no_data.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            lnr_no_data.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            // The bound is read on each pass, so slots inserted during the loop push later songs
            // along. With an interval of 2 and songs A, B, C: i=0 gives [ad,A,B,C], i=2 sees B and
            // gives [ad,A,ad,B,C], i=4 sees C and gives [ad,A,ad,B,ad,C], and the loop stops at
            // size 6, so no slot follows the last song.
            for (int i = 0; i < recentSongs.size(); i++) {
                insertAdSlot(i);
            }
        }

        // The count comes from a second store query, so it leaves out the ad slots.
        Log.e("recentQueue", "getRecentSongData: " + recentSongStore.getRecentPlays().size());
        RecentAdapter myAdapter = new RecentAdapter(getActivity());
        // Vertical, and false keeps the first item at the top.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(myAdapter);
        return view;
    }


    public class RecentAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        public Context context;
        /**
         * Set by the first AdViewHolder and never reset, so ad rows created later by this adapter
         * are inflated without an ad request.
         */
        public boolean adsShown = false;

        public RecentAdapter(Context context) {
            this.context = context;

        }

        @Override
        public int getItemCount() {
            // The count includes the null ad slots, matching the positions that getItemViewType
            // and onBindViewHolder index into.
            return recentSongs.size();
        }


        @Override
        public int getItemViewType(int position) {

            // Type 1 marks an ad slot and type 0 a song; onCreateViewHolder and onBindViewHolder
            // branch on these same numbers.
            if (recentSongs.get(position) == null) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Ad rows get no binding here; their content is set up once, when their holder is
            // created.
            if (getItemViewType(position) != 1) {
                SongViewHolder songViewHolder = (SongViewHolder) holder;

                String duration = FormatUtils.formatTimeHms(Long.parseLong(recentSongs.get(position).getDuration()));
                songViewHolder.titleView.setText(recentSongs.get(position).getDisplayName());
                songViewHolder.artistView.setText(recentSongs.get(position).getArtist());
                songViewHolder.durationView.setText(duration);
                String uri = UiUtils.getAlbumArtUri(recentSongs.get(position).albumId).toString();
                try {
                    // Glide fills the thumbnail from the album art URI and shows ic_image until it
                    // loads; a failure to start the request is only printed.
                    com.bumptech.glide.Glide.with(context).load(uri).placeholder(R.drawable.ic_image).into(songViewHolder.thumbnailView);
                } catch (Exception e) {
                    e.printStackTrace();
                }


                // On a tap, playback is started and then the host's mini player gets the album art
                // URI, artist and title before this screen leaves the back stack.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Song recentSongData = recentSongs.get(position);
                        String uri = UiUtils.getAlbumArtUri((recentSongs.get(position)).getAlbumId()).toString();
                        if (recentSongData != null) {
                            // Restart playback from the list unless the tapped song is the current one
                            if (!PlayerManager.getInstance().isCurrentSong(recentSongData) || PlayerManager.getInstance().isPlaying()) {
                                // play runs only when the tapped song is already the current one
                                // and the player is not playing. In every other case the whole
                                // recent list is handed to playSongs together with the tapped
                                // song.
                                PlayerManager.getInstance().playSongs(recentSongs, recentSongData, 1, -1);
                            } else {
                                PlayerManager.getInstance().play(recentSongData);
                            }
                        }
                        ((MusicMainActivity) context).updateMiniPlayer(uri, recentSongData.getArtist(), recentSongData.getTitle());
                        ((MusicMainActivity) context).getSupportFragmentManager().popBackStack();
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
            // Any type other than 1 inflates a song row, and type 1 inflates the banner ad
            // placeholder layout.
            if (itemViewType != 1) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.recent_list, viewGroup, false);
                return new SongViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_ad_place, viewGroup, false);
                return new AdViewHolder(view);
            }
        }


        /**
         * Keeps the four views that onBindViewHolder writes: title, duration, artist and
         * thumbnail.
         */
        public class SongViewHolder extends RecyclerView.ViewHolder {
            public ImageView thumbnailView;
            public TextView titleView, durationView, artistView;

            public SongViewHolder(View itemView) {
                super(itemView);
                titleView = itemView.findViewById(R.id.tv_foldername);
                durationView = itemView.findViewById(R.id.tv_videocount);
                ImageView moreView = itemView.findViewById(R.id.iv_more);
                ImageView plusTile = itemView.findViewById(R.id.iv_plus);
                thumbnailView = itemView.findViewById(R.id.iv_folder);
                ImageView selectIconView = itemView.findViewById(R.id.iv_select);
                artistView = itemView.findViewById(R.id.tv_artist);

            }


        }

        public class AdViewHolder extends RecyclerView.ViewHolder {

            public LinearLayout adLayout;

            public AdViewHolder(View itemView) {
                super(itemView);
                adLayout = itemView.findViewById(R.id.adsLayout);
                // Only the first ad holder loads an ad
                if (!adsShown) {
                    Log.e("vv", "AdViewHolder: loaded" );
                    adsShown = true;
                    // The context is the activity passed in from onCreateView, cast to Activity
                    // for the ad helper.
                    AdsHelper.showNativeSequenceAd((Activity) context, adLayout, true);
                }
            }
        }


    }
}
