/*
 * Displays the shared play queue as a list that can be reordered by dragging, with ad rows mixed
 * in, and offers actions for each song. onCreateView strips null entries left in PlayQueue.queue,
 * takes that same list object as queueList, and calls insertAdSlot for each index so that null
 * entries mark ad positions. QueueAdapter shows a null entry as an ad row and a song as a song
 * row. Because queueList and PlayQueue.queue are one list, the inserted nulls, menu removals and
 * the clear action all change the shared queue directly.
 */
package app.album.ui;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.helper.AdsHelper;
import app.dialog.ConfirmDeleteDialogFragment;
import app.dialog.FileInfoDialogFragment;
import app.dialog.MediaDeleteDialogFragment;
import app.dialog.QuickActionPopup;
import app.favorites.db.FavoriteDatabase;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.PlayQueue;
import app.prefs.UiUtils;

import com.airbnb.lottie.LottieAnimationView;
import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;
import com.wonshinhyo.dragrecyclerview.DragRecyclerView;

import java.io.File;
import java.lang.reflect.Type;
import java.util.ArrayList;

public class QueueFragment extends Fragment {

    /**
     * Set in onCreateView; the clear action later swaps its adapter.
     */
    public DragRecyclerView recyclerView;

    /**
     * After onCreateView runs this is the same object as PlayQueue.queue, and its null entries
     * stand for ad rows.
     */
    public ArrayList<Song> queueList;

    public FavoriteDatabase favoritesManager;
    /**
     * Each showSongMenu call replaces this popup, and the more button and every menu action act on
     * the latest instance.
     */
    public QuickActionPopup songMorePopup;
    public QueueAdapter queueAdapter;

    /**
     * Set to true when the first AdViewHolder loads a native ad, and never reset in this class.
     * Later ad rows of this fragment instance therefore get no ad loaded into their containers.
     */
    public boolean adLoaded =false;

    // Puts a null entry (shown as an ad row) at every slot index that divides evenly
    public final void insertAdSlot(int index){

        // UiUtils.getAdSlotInterval() must not be zero, since this modulo runs outside any try
        // and would throw ArithmeticException. With a count of 4, the loop in onCreateView puts
        // nulls at indices 0, 4, 8 and so on.
        if (index%UiUtils.getAdSlotInterval()==0) {
            // If the slot already holds null it is left alone, so a second run over the same list
            // adds no extra ad at that index. When index equals the list size, get throws, the
            // exception is printed, and the code goes on to add.
            try {
                if (queueList.get(index)==null)
                    return;
            }catch (Exception e){

                e.printStackTrace();
            }
            try {
                if (queueList.get(index)==null) {
                    try {
                        queueList.remove(index);
                    }catch (Exception e){e.printStackTrace();}
                }
            }catch (Exception e){
                e.printStackTrace();
            }
            try {
                // Adding at an index equal to the size appends to the list, and this check skips
                // any index past the end. Example with five songs and an interval of 4: index 0
                // gives [null, s0, s1, s2, s3, s4]. At index 4 the entry is s3, so a null goes
                // before it, giving [null, s0, s1, s2, null, s3, s4].
                if (queueList.size()>=index) {
                    try {
                        queueList.add(index, null);
                    }catch (Exception e){e.printStackTrace();}
                }
            }catch (Exception e){
                e.printStackTrace();
            }
        }

    }


    public class QueueAdapter extends com.wonshinhyo.dragrecyclerview.DragAdapter {
        /**
         * Glide options for row art: no disk cache, images sized to 100 pixels, and no fade
         * animation.
         */
        public com.bumptech.glide.request.RequestOptions requestOptions = new com.bumptech.glide.request.RequestOptions().diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).override(100).dontAnimate();

        public Context context;

        /**
         * Builds a new popup for one row. It hides the add-to entry, relabels the remove entry,
         * and binds each action to the song at position in queueList. The caller shows the popup
         * afterwards.
         */
        public void showSongMenu(final String albumArt, final int position) {

            View view = QueueFragment.this.getLayoutInflater().inflate(R.layout.popup_song_more, null);
            songMorePopup = new QuickActionPopup(QueueFragment.this.getActivity());
            songMorePopup.setContentView(view);

            view.findViewById(R.id.txt_add_to).setVisibility(View.GONE);
            ((TextView)view.findViewById(R.id.txt_remove)).setText("Remove");

            songMorePopup.setBackgroundDrawable(QueueFragment.this.getResources().getDrawable(R.drawable.audioplusminus));

            view.findViewById(R.id.txt_play).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Null entries are ad rows. A song that is current but paused is resumed with
                    // play; otherwise playSongs is given the whole queueList, ad nulls included,
                    // together with this song.
                    if (queueList.get(position)!=null) {
                        if (PlayerManager.getInstance().isCurrentSong(queueList.get(position)) && !PlayerManager.getInstance().isPlaying()) {
                            PlayerManager.getInstance().play(queueList.get(position));
                        } else {
                            PlayerManager.getInstance().playSongs(queueList,queueList.get(position),1,-1);
                        }
                    }
                    ((MusicMainActivity) QueueFragment.this.getActivity()).updateMiniPlayer(albumArt, queueList.get(position).getArtist(), queueList.get(position).getTitle());
                    songMorePopup.hide();
                }
            });
            view.findViewById(R.id.txt_ringtone).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
                        // From Android 6.0, setting a ringtone needs the WRITE_SETTINGS grant.
                        // Without it, this opens the system screen for this package and sets
                        // nothing, so the user must choose the action again after granting.
                        if(Settings.System.canWrite(QueueFragment.this.getActivity())){
                            //Go ahead with setting ringtone
                            UiUtils.setAsRingtone(queueList.get(position), QueueFragment.this.getActivity());

                        }else{
                            Intent intent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                            intent.setData(Uri.parse("package:" + QueueFragment.this.getActivity().getPackageName()));
                            QueueFragment.this.startActivity( intent);
                        }
                    }else{
                        UiUtils.setAsRingtone(queueList.get(position), QueueFragment.this.getActivity());
                    }

                    songMorePopup.hide();
                }
            });
            view.findViewById(R.id.txt_information).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // In this adapter, getFilePath() holds the song's file path, as the share and
                    // trim actions also show.
                    new FileInfoDialogFragment(queueList.get(position).getFilePath()).show(QueueFragment.this.getFragmentManager(), "");
                    songMorePopup.hide();
                }
            });
            view.findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    File file = new File(queueList.get(position).getFilePath());
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                        try {
                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("audio/*");
                            shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                            QueueFragment.this.startActivity( shareIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    } else {
                        try {
                            // The authority string must match a FileProvider declared in the
                            // manifest. Only ActivityNotFoundException is caught, so an
                            // IllegalArgumentException for a file outside the provider's paths is
                            // not.
                            Uri uri = FileProvider.getUriForFile(QueueFragment.this.getActivity(), "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file);

                            Intent shareIntent = new Intent(Intent.ACTION_SEND);
                            shareIntent.setType("audio/*");
                            shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                            shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                            QueueFragment.this.startActivity( shareIntent);
                        } catch (ActivityNotFoundException e) {
                            e.printStackTrace();
                        }
                    }

                    songMorePopup.hide();
                }
            });


            // The entry is removed from the queue only after the user confirms in a dialog; see
            // DeleteClickListener.
            DeleteClickListener deleteClickListener = new DeleteClickListener(this, position);
            view.findViewById(R.id.txt_delete).setOnClickListener(deleteClickListener);

            view.findViewById(R.id.txt_trim).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Playback pauses before the editor opens. The intent carries album, title and
                    // albumId under the FILE_ keys, and AdsHelper is given the intent to launch.
                    PlayerManager.getInstance().pause();
                    Intent intent = new Intent(QueueFragment.this.getActivity(), RingCutterEditActivity.class);
                    intent.putExtra("FILE_PATH", queueList.get(position).album);
                    intent.putExtra("FILE_Artist", queueList.get(position).title);
                    intent.putExtra("FILE_AlbumID", queueList.get(position).albumId);
                    AdsHelper.showAdThenLaunch(QueueFragment.this.getActivity(), intent);
                    songMorePopup.hide();

                }
            });

        }

        public QueueAdapter(Context context) {
            // The drag adapter receives the queueList of this moment. If queueList is later
            // reassigned, a new adapter is needed, as the clear action does.
            super(context, queueList);
            this.context = context;
        }


        public class SongViewHolder extends com.wonshinhyo.dragrecyclerview.DragHolder implements View.OnClickListener {

            public ImageView albumArtView;
            public TextView songNameView;
            public TextView artistNameView;
            public TextView durationView;
            public ImageView moreButton;
            public ImageView dragHandle;
            public ImageView favoriteButton;
            public LinearLayout itemLayout;

            public LottieAnimationView animationView;

            public SongViewHolder(View itemView) {
                super(itemView);
                albumArtView = itemView.findViewById(R.id.album_art_image_view);
                songNameView = itemView.findViewById(R.id.song_name);
                artistNameView = itemView.findViewById(R.id.artist_name);
                durationView = itemView.findViewById(R.id.song_duration);
                moreButton = itemView.findViewById(R.id.img_more);
                dragHandle = itemView.findViewById(R.id.drag_line);
                favoriteButton = itemView.findViewById(R.id.img_favrt);
                itemLayout = itemView.findViewById(R.id.gridViewItemLayout);

                animationView = itemView.findViewById(R.id.animationView);


            }

            @Override
            public void onClick(View v) {

            }
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
            super.onBindViewHolder(viewHolder, position);

            // View type 1 is an ad row. Its holder needs no binding here because its ad is loaded
            // when the holder is built.
            if (getItemViewType(position) ==1){
                AdViewHolder holder = (AdViewHolder) viewHolder;

            }else {


                // Get song duration
                SongViewHolder holder = (SongViewHolder) viewHolder;
                // duration is a string parsed as an int, and a non-numeric value throws
                // NumberFormatException here with no catch.
                int songDuration = Integer.parseInt(queueList.get(position).duration); // Get duration as int
                holder.durationView.setText(UiUtils.formatDuration(context, songDuration/1000));

                // Format duration properly
                holder.durationView.setText((songDuration != 0) ?
                        String.format("%d:%02d", songDuration/60, songDuration%60) :
                        "-:--");

                // Get artist name
                holder.songNameView.setText(queueList.get(position).artist);
                holder.artistNameView.setText(queueList.get(position).title);
                holder.itemLayout.setBackgroundColor(Color.parseColor("#00000000"));

                final String albumArt = UiUtils.getAlbumArtUri(queueList.get(position).albumId).toString();

                com.bumptech.glide.Glide.with(context)
                        .load(albumArt)
                        .placeholder(R.drawable.ic_image)
                        .apply(requestOptions).into(holder.albumArtView);

                // Handlers capture position at bind time, so they read the right entry only while
                // the list has not shifted since then. The notifyDataSetChanged calls elsewhere
                // rebind the rows to refresh these captured positions.
                holder.moreButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        showSongMenu(albumArt, position);

                        songMorePopup.show(holder.moreButton);

                    }
                });

                try {
                    // Compares file paths to mark the playing song. Any exception in this lookup
                    // is printed, and the row keeps the icon and animation state it had before it
                    // was recycled.
                    if (PlayerManager.getInstance().getCurrentSong().getFilePath().equals(queueList.get(position).getFilePath())) {
                        holder.dragHandle.setImageResource(R.drawable.ic_scroll_select);
                        holder.animationView.setVisibility(View.VISIBLE);
                    } else {
                        holder.dragHandle.setImageResource(R.drawable.ic_scroll);
                        holder.animationView.setVisibility(View.GONE);
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }

                // Favorite state is looked up by the album field, while the removal below goes by
                // getFilePath.
                if (favoritesManager.isFavorite(queueList.get(position).album))
                    holder.favoriteButton.setImageResource(R.drawable.ic_heart_select);
                else
                    holder.favoriteButton.setImageResource(R.drawable.ic_heart__unselect);


                holder.favoriteButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // When toggleFavorite returns true the song is now a favorite, and the
                        // full favorites list is printed to standard output. Otherwise the entry
                        // is removed by file path.
                        if (favoritesManager.toggleFavorite(queueList.get(position))) {
                            holder.favoriteButton.setImageResource(R.drawable.ic_heart_select);
                            ArrayList<Song> favarityList = favoritesManager.getFavorites(QueueFragment.this.getActivity());
                            for (int i = 0; i < favarityList.size(); i++) {

                                System.out.println("Favorite Path ======>>>>  " + favarityList.get(i).album);

                            }

                        } else {
                            favoritesManager.deleteByPath(queueList.get(position).getFilePath());
                            holder.favoriteButton.setImageResource(R.drawable.ic_heart__unselect);
                        }

                    }
                });

                // Handle item clicks
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Song song = queueList.get(position);

                        if (song != null) {

                            // A current but paused song resumes. Any other tap hands the song to
                            // addToQueue and marks this row before notifyDataSetChanged redraws
                            // all rows.
                            if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().isPlaying()) {
                                PlayerManager.getInstance().play(song);
                            } else {
                                PlayerManager.getInstance().addToQueue(song);
                                holder.dragHandle.setImageResource(R.drawable.ic_scroll_select);
                                holder.animationView.setVisibility(View.VISIBLE);
                                notifyDataSetChanged();
                            }


                        }
                        ((MusicMainActivity) QueueFragment.this.getActivity()).updateMiniPlayer(albumArt, song.getArtist(), song.getTitle());


                    }
                });

            }
        }




        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            // Any view type other than 1 gets a song row, which matches getItemViewType, since it
            // returns only 0 or 1.
            if (viewType != 1){

                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_songs, parent, false);
                return new SongViewHolder(v);
            }else{
                View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_place, parent, false);
                return new AdViewHolder(v);
            }

        }

        public class AdViewHolder extends com.wonshinhyo.dragrecyclerview.DragHolder {
            public LinearLayout adsContainer;
            public AdViewHolder(View itemView) {
                super(itemView);
                adsContainer = itemView.findViewById(R.id.adsLayout);

                // This runs in the constructor, so the ad goes into whichever ad row RecyclerView
                // creates first.
                if (!adLoaded) {
                    Log.e("vv", "AdViewHolder: loaded");
                    adLoaded = true;
                    AdsHelper.showNativeSequenceAd(QueueFragment.this.getActivity(), adsContainer, true);
                }
            }
        }

        @Override
        public int getItemViewType(int position) {
            // A null entry placed by insertAdSlot marks an ad row.
            return queueList.get(position) == null ?1 :0;
        }

        @Override
        public int getItemCount() {
            // queueList is null until onCreateView assigns it, and the count is 0 until then.
            return queueList == null ? 0 : queueList.size();
        }

        /**
         * Keeps the adapter and the row position from the moment the menu was built, for use once
         * the user confirms.
         */
        private class DeleteClickListener implements View.OnClickListener {

            private final QueueAdapter adapter;
            private final int position;

            private DeleteClickListener(QueueAdapter adapter, int position) {
                this.adapter = adapter;
                this.position = position;
            }

            @Override
            public void onClick(View view) {

                MediaDeleteDialogFragment deleteDialog = new MediaDeleteDialogFragment(new RemoveConfirmListener(this));

                Bundle args = new Bundle();
                args.putInt("type", 2);
                deleteDialog.setArguments(args);
                // A non-cancelable dialog cannot be dismissed with back or an outside tap, so it
                // closes only through RemoveConfirmListener.
                deleteDialog.setCancelable(false);
                deleteDialog.show(QueueFragment.this.getFragmentManager(), "");
                songMorePopup.hide();
            }

            private class RemoveConfirmListener implements MediaDeleteDialogFragment.MediaDeleteListener {

                private final DeleteClickListener listener;

                private RemoveConfirmListener(DeleteClickListener listener) {
                    this.listener = listener;
                }

                @Override
                public void onCancel(View view, Dialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDelete(View view, Dialog dialog) {

                    DeleteClickListener clickListener = this.listener;

                    // remove(int) takes the saved index out of queueList, which is
                    // PlayQueue.queue, so the entry leaves the shared queue. Ad slot positions are
                    // left as they are.
                    queueList.remove(clickListener.position);
                    clickListener.adapter.notifyDataSetChanged();

                    dialog.dismiss();
                }
            }

        }

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.activity_playlist_queue, container, false);

        favoritesManager = new FavoriteDatabase(getActivity());
        TextView title = v.findViewById(R.id.tv_title);
        title.setText("Queue");

        recyclerView = v.findViewById(R.id.rcv_queue);

        // Drops null ad markers left in the shared queue by an earlier visit. The i-- rechecks the
        // same index, because a removal shifts the later entries left.
        for (int i=0;i<PlayQueue.queue.size();i++){
            if (PlayQueue.queue.get(i)==null){
                PlayQueue.queue.remove(i--);
            }
        }

        // Assignment shares the list rather than copying it, so PlayQueue.queue receives the ad
        // slots inserted below.
        queueList = PlayQueue.queue;

        // The bound is read on each pass, so entries added by insertAdSlot extend the loop over
        // the grown list.
        for (int i=0;i<queueList.size();i++){
            insertAdSlot(i);
        }

        ImageView deleteListButton = v.findViewById(R.id.delete_queue_list);

        queueAdapter = new QueueAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        recyclerView.setAdapter(queueAdapter);
        // Reordering starts only from the drag handle; long press and swipe are turned off.
        queueAdapter.setHandleDragEnabled(true);
        queueAdapter.setLongPressDragEnabled(false);
        queueAdapter.setSwipeEnabled(false);
        queueAdapter.setOnItemDragListener(new com.wonshinhyo.dragrecyclerview.SimpleDragListener() {
            @Override
            public void onDrop(int fromPosition, int toPosition) {
                super.onDrop(fromPosition, toPosition);
                Log.i("drag", "onDrop " + fromPosition + " -> " + toPosition);

                // Rebinding after a drop refreshes the positions captured by the handlers of every
                // row.
                queueAdapter.notifyDataSetChanged();
            }

            @Override
            public void onSwiped(int position) {
                super.onSwiped(position);
                Log.d("drag", "onSwiped " + position);
                Toast.makeText(QueueFragment.this.getActivity(), "onSwiped\n" + "pos: " + position, Toast.LENGTH_SHORT).show();
            }
        });

        ImageView addQueueListButton = v.findViewById(R.id.add_queuq_list);
        addQueueListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.defaultGenre = "playAdapter";
                com.google.gson.Gson gson = new com.google.gson.Gson();
                // The TypeToken gives Gson the generic ArrayList<Song> type to serialize against.
                Type type = new com.google.gson.reflect.TypeToken<ArrayList<Song>>() {
                }.getType();
                // The whole list, including null ad entries, is passed to AddQueueFragment as
                // one string under the key "queueList".
                String jsonArray = gson.toJson(queueList, type);
                Fragment fragment = new AddQueueFragment();
                androidx.fragment.app.FragmentTransaction transaction = getFragmentManager().beginTransaction();
                Bundle queueBundle = new Bundle();
                queueBundle.putString("queueList", jsonArray);
                fragment.setArguments(queueBundle);

                // The transaction goes on the back stack, so back returns to this queue screen;
                // replace swaps the fragment shown in flContainerFragment.
                transaction.addToBackStack("QUEUELIST");
                transaction.replace(R.id.flContainerFragment, fragment);
                transaction.commit();

            }
        });
        deleteListButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ConfirmDeleteDialogFragment firstDialog = new ConfirmDeleteDialogFragment(new ConfirmDeleteDialogFragment.DeleteConfirmListener() {
                    @Override
                    public void onCancel(View view, Dialog dialog) {
                        dialog.dismiss();
                    }

                    @Override
                    public void onDelete(View view, Dialog dialog) {
                        // Clearing leaves only the current song in the shared queue. A new adapter
                        // is built because the old one holds the previous list, and no ad slots
                        // are inserted into this list.
                        PlayQueue.queue.clear();

                                        Song activeSong = PlayerManager.getInstance().getCurrentSong();
                                        PlayQueue.queue.add(activeSong);
                                        queueList = PlayQueue.queue;
                                        queueAdapter = new QueueAdapter(getActivity());
                                        recyclerView.setAdapter(queueAdapter);


                        dialog.dismiss();
                    }
                });

                firstDialog.setCancelable(false);
                firstDialog.show(getActivity().getSupportFragmentManager(), "");
            }
        });

        ImageView backButton = v.findViewById(R.id.iv_back);
        LinearLayout noDataView = v.findViewById(R.id.lnr_no_data);

        // After ad insertion, any non-empty queue holds a null at index 0, so the size counts ad
        // entries too. An empty queue gets no ad slot and shows the no-data view.
        if (!PlayQueue.queue.isEmpty() && PlayQueue.queue.size()>0){
            noDataView.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
        }else {
            noDataView.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        }

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Pops this screen and unlocks the main activity's drawer, as the privacy policy
                // screen does.
                getActivity().getSupportFragmentManager().popBackStack();
                if (getActivity() instanceof MusicMainActivity){

                    ((MusicMainActivity)getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });

        return v;
    }

}
