/*
 * Lists the device's audio files from MediaStore so that one can be opened in
 * RingCutterEditActivity, with search, a sort menu and ad rows. A CursorLoader with id 5 queries
 * in the saved sort order, and onLoadFinished fills allSongs and filteredSongs with the same songs
 * and then null ad slots. RingtoneAdapter renders filteredSongs, showing null entries as ad rows.
 * Searching rebuilds filteredSongs from allSongs by display name, while choosing a sort or a
 * finished media scan restarts the loader. Tapping a song launches the editor through an ad.
 */
package app.album.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.helper.AdsHelper;
import app.dialog.SortDialogFragment;
import app.listener.MediaScanListener;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.FormatUtils;
import app.prefs.MediaScanQueue;
import app.prefs.UiUtils;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.activity.EqualizerActivity;
import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The fragment implements the loader callbacks itself, so every initLoader and restartLoader call
 * passes this fragment as the callback.
 */
public class RingtoneSelectFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {

    /**
     * Built once by setupPopup in onCreateView; togglePopup and the menu listeners need it to be
     * set first.
     */
    public PopupWindow popupWindow;
    /**
     * The rows the adapter shows. After a load these are songs plus null ad slots; while a query
     * is typed they are only the matching songs, because the filter drops null entries. A new list
     * replaces this one on each load.
     */
    public ArrayList<Song> filteredSongs = new ArrayList<>();
    /**
     * Every loaded song with its ad slots, in query order. filter rebuilds filteredSongs from this
     * list and never changes it.
     */
    public ArrayList<Song> allSongs = new ArrayList<>();
    public EditText searchEditText;
    public TextView titleView;
    public ImageView searchButton, clearSearchButton, backButton, moreButton;
    public LinearLayout searchLayout;
    public RecyclerView recyclerView;
    /**
     * singleColumn is read from MainApplication.isListView on each onCreateView and picks one or
     * two grid columns; scanPending is only ever cleared, by the finished media scan.
     */
    public boolean scanPending, singleColumn = true;
    public RingtoneAdapter adapter;

    public static RingtoneSelectFragment newInstance() {
        return new RingtoneSelectFragment();
    }

    /**
     * Static accessor that the menu listeners use to reach the popup of a given fragment.
     */
    public static PopupWindow getPopupWindow(RingtoneSelectFragment fragment) {
        return fragment.popupWindow;
    }

    /**
     * Only loader id 5 is handled, and every initLoader and restartLoader call in this class uses
     * that id. Sort codes 0 to 5 map to title asc/desc, date_added desc/asc, _size desc and
     * duration asc. Any other code falls through to the provider's default order, and the null
     * projection fetches every column.
     */
    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (id == 5) {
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
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "_size" + " DESC");
                case 5:
                    return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, "duration" + " ASC");

            }
            return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
        }
        return null;
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        if (loader.getId() == 5) {
            // filteredSongs gets a fresh list while allSongs is cleared in place. The adapter
            // reads the field on each call, so it sees the new list from the next notify onward.
            filteredSongs = new ArrayList<>();
            allSongs.clear();
            try {
                // On an empty cursor moveToFirst returns false, the first read in the loop throws
                // and is caught, and moveToNext then ends the loop, so both lists stay empty. A
                // null cursor throws here and is caught by the outer block.
                cursor.moveToFirst();
                do {
                    Song song = null;
                    try {
                        // A row whose column read fails is skipped on its own, and the rest of the
                        // cursor is still read.
                        long id = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID));
                        long albumId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID));
                        long artistId = cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID));
                        String artist = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST));
                        String title = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE));
                        String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME));
                        String duration = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION));
                        String path = cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA));
                        // The Song argument order follows these columns.
                        song = new Song((int) id, albumId, (int) artistId, artist, title, path, displayName, duration);
                        // Each song goes into both lists in the same order, so before ad slots are
                        // added the two lists hold the same entries at the same indices.
                        filteredSongs.add(song);
                        allSongs.add(song);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }

                } while (cursor.moveToNext());
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // Slot positions are checked against filteredSongs indices, but insertAdSlot adds to
            // both lists and keeps them aligned. The loop bound grows with each slot, as in the
            // example on insertAdSlot.
            if (filteredSongs.size() != 0) {
                for (int i = 0; i < filteredSongs.size(); i++) {
                    insertAdSlot(i);

                }
            }

            // A full refresh is needed after the load because the list field was swapped for a new
            // one.
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Nothing is released on reset, so both lists keep their last contents.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
    }

    /**
     * Shows the menu below the anchor, or closes it when it is already open, so the more button
     * acts as a toggle.
     */
    public void togglePopup(View view) {
        if (popupWindow.isShowing()) {
            popupWindow.dismiss();
        } else {
            popupWindow.showAsDropDown(view);
        }
    }

    public void setupPopup() {
        // Inflated with no parent, since the popup window supplies its own container.
        View view = getLayoutInflater().inflate(R.layout.popup_edit, null);
        popupWindow = new PopupWindow();
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(view);
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));
        view.findViewById(R.id.txt_sort_by).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu closes before the sort dialog opens. Choosing an order restarts loader
                // 5, so onCreateLoader reads the saved sort code again and onLoadFinished rebuilds
                // both lists.
                getPopupWindow(RingtoneSelectFragment.this).dismiss();

                new SortDialogFragment(new SortDialogFragment.SortSelectionListener() {
                    @Override
                    public void onSortSelected(Dialog dialog) {
                        getLoaderManager().restartLoader(5, null, RingtoneSelectFragment.this);
                    }
                }).show(getActivity().getSupportFragmentManager(), "");
            }
        });

        view.findViewById(R.id.txt_equalizer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The equalizer opens, after an ad, only when the player already exists; the menu
                // closes in both cases.
                if (PlayerManager.getInstance().getPlayer() != null) {
                    Intent intent = new Intent(getActivity(), EqualizerActivity.class);
                    AdsHelper.showAdThenLaunch(getActivity(), intent);
                }
                getPopupWindow(RingtoneSelectFragment.this).dismiss();
            }
        });
        // These let the popup take focus and react to touches outside it, so it can close without
        // a menu choice.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }


    // Inserts a null placeholder (ad slot) into both lists at every multiple of the ad interval
    public final void insertAdSlot(int position) {

        // The interval from getAdSlotInterval() must be non-zero, as the modulo is outside
        // every try. With an interval of 3 and songs A to D, slots land at 0 and 3, giving
        // [ad,A,B,ad,C,D].
        if (position % UiUtils.getAdSlotInterval() == 0) {
            try {
                // The lists stay unchanged only when both already hold a slot at this index, so a
                // repeated call adds nothing. If either get throws, as it does at an index equal
                // to a list's size, the error is printed and insertion still follows.
                if (filteredSongs.get(position) == null && allSongs.get(position) == null) {
                    return;
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // When only one list already has a slot here, that slot is removed here and put
                // back by the insertion below. That list ends with one slot while the other list
                // gains its first.
                if (filteredSongs.get(position) == null) {
                    try {
                        filteredSongs.remove(position);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }

                if (allSongs.get(position) == null) {
                    try {
                        allSongs.remove(position);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                // List.add with an index accepts 0 through size, the same range this check allows;
                // a larger index is skipped.
                if (filteredSongs.size() >= position) {
                    try {
                        filteredSongs.add(position, null);
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }

            try {
                if (allSongs.size() >= position) {
                    try {
                        allSongs.add(position, null);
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
        View view = layoutInflater.inflate(R.layout.fragment_ringtone_select, viewGroup, false);
        recyclerView = view.findViewById(R.id.recycler_view);

        titleView = view.findViewById(R.id.txt_title);
        searchButton = view.findViewById(R.id.img_search);
        clearSearchButton = view.findViewById(R.id.img_close);
        searchEditText = view.findViewById(R.id.edtSerach);
        searchLayout = view.findViewById(R.id.lnr_search);
        backButton = view.findViewById(R.id.img_back);
        moreButton = view.findViewById(R.id.img_more);

        singleColumn = MainApplication.isListView(getActivity());

        // No span-size lookup is set, so in two columns an ad row fills one cell, the same as a
        // song.
        if (singleColumn) {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        } else {
            recyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));
        }
        // The adapter must exist before initLoader below, because onLoadFinished calls
        // notifyDataSetChanged on it.
        adapter = new RingtoneAdapter();


        // This tells the RecyclerView that its own size does not depend on the adapter's contents,
        // so item changes do not force it to measure itself again.
        recyclerView.setHasFixedSize(true);

        recyclerView.setAdapter(adapter);
        // Built here so the popup is ready before the more button can be clicked.
        setupPopup();
        // The media scan runs alongside the first load; when it finishes, loader 5 is restarted so
        // the query runs again after the scan.
        new MediaScanQueue(getActivity(), new MediaScanListener() {

            @Override
            public void onPathsScanned(String[] paths) {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                scanPending = false;
                // The loader restart and the activity call are posted to the UI thread, and are
                // skipped once the screen has left its activity.
                final Activity activity = getActivity();
                if (activity == null) return;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isAdded()) return;
                        getLoaderManager().restartLoader(5, null, RingtoneSelectFragment.this);
                        ((MusicMainActivity) getActivity()).setSearchVisibility(false, true);
                    }
                });
            }

            @Override
            public void onUriScanned(String path, Uri uri) {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }
        });


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
                if (getActivity() instanceof MusicMainActivity) {
                    ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
            }
        });


        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening search only swaps the header for the search field; the text watcher
                // filters the list as the user types.
                searchLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                adapter.notifyDataSetChanged();
            }
        });

        clearSearchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Clearing the text already fires the watcher, which filters with an empty query.
                // The explicit filter call repeats that, and both restore every song and ad slot
                // from allSongs.
                searchEditText.setText("");
                adapter.filter("");
                searchLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                UiUtils.hideKeyboard(getActivity(), clearSearchButton);
                adapter.notifyDataSetChanged();
            }
        });

        searchEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Each edit first restores the full list and then filters it by the new text, so
                // every keystroke rebuilds filteredSongs twice.
                adapter.filter("");
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                adapter.filter(s);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePopup(moreButton);
            }
        });

        // Starts or reconnects loader 5; if the loader already exists with data, its last cursor
        // is delivered to onLoadFinished again.
        getLoaderManager().initLoader(5, null, this);

        return view;
    }

    public class RingtoneAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        /**
         * Rebuilds filteredSongs from allSongs, matching case-insensitively against the last path
         * segment of each display name. An empty query copies everything, ad slots included.
         * Otherwise a null slot throws on getDisplayName, is caught and left out, so search
         * results have no ad rows. For the query "ro", "Rock.mp3" matches and "Jazz.mp3" does not.
         */
        public void filter(CharSequence charSequence) {

            if (filteredSongs != null) {
                String lowercaseQuery = charSequence.toString().toLowerCase(Locale.getDefault());
                filteredSongs.clear();
                if (lowercaseQuery.length() == 0) {
                    try {
                        filteredSongs.addAll(allSongs);

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    for (Song song : allSongs) {
                        try {
                            // getName keeps only the text after the last slash, so folder names
                            // inside a display name never match.
                            String name = new File(song.getDisplayName()).getName();
                            if (name.toLowerCase(Locale.getDefault()).contains(lowercaseQuery)) {
                                filteredSongs.add(song);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                        }

                    }
                }

                notifyDataSetChanged();
            }
        }

        @Override
        public int getItemCount() {
            // The count includes any null ad slots, matching the positions that getItemViewType
            // and onBindViewHolder index into.
            return filteredSongs.size();
        }


        @Override
        public int getItemViewType(int position) {
            // A null entry is an ad slot and gets type 1; a song gets type 0.
            if (filteredSongs.get(position) == null) {
                return 1;
            } else {
                return 0;
            }
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            // Ad rows need no binding, because the banner holder requests its ad when it is
            // created.
            if (getItemViewType(position) == 1) {
                BannerAdViewHolder adViewHolder = (BannerAdViewHolder) holder;
            } else {
                AudioViewHolder audioViewHolder = (AudioViewHolder) holder;
                String duration = "";
                // A duration that cannot be parsed leaves the text empty instead of failing the
                // bind.
                try {
                    duration = FormatUtils.formatTimeHms(Long.parseLong(filteredSongs.get(position).getDuration()));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                audioViewHolder.titleView.setText(filteredSongs.get(position).getArtist());
                audioViewHolder.artistView.setText(filteredSongs.get(position).getTitle());
                audioViewHolder.countView.setText(duration);
                String uri = UiUtils.getAlbumArtUri(filteredSongs.get(position).albumId).toString();

                try {
                    // Glide loads the album art URI into the thumbnail and shows ic_image until it
                    // arrives; a failure to start is only printed.
                    com.bumptech.glide.Glide.with(getActivity()).load(uri).placeholder(R.drawable.ic_image).into(audioViewHolder.thumbnailView);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The editor receives the file path, the title under the FILE_Artist key
                        // and the album id, and is launched through the ad helper.
                        Intent intent = new Intent(getActivity(), RingCutterEditActivity.class);
                        intent.putExtra("FILE_PATH", filteredSongs.get(position).path);
                        intent.putExtra("FILE_Artist", filteredSongs.get(position).title);
                        intent.putExtra("FILE_AlbumID", filteredSongs.get(position).albumId);

                        AdsHelper.showAdThenLaunch(getActivity(), intent);
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int itemViewType) {
            // Any type other than 1 inflates an audio row, and type 1 inflates the banner ad
            // placeholder layout.
            if (itemViewType != 1) {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_audio, viewGroup, false);
                return new AudioViewHolder(view);
            } else {
                View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.banner_ad_place, viewGroup, false);
                return new BannerAdViewHolder(view);
            }
        }


        /**
         * Holds the views that onBindViewHolder fills; the more button is hidden in every row this
         * screen creates.
         */
        public class AudioViewHolder extends RecyclerView.ViewHolder {
            public ImageView moreButton;
            public ImageView thumbnailView;
            public TextView countView;
            public TextView titleView;
            public TextView artistView;

            public AudioViewHolder(View view) {
                super(view);
                this.thumbnailView = view.findViewById(R.id.iv_videothumb);
                this.titleView = view.findViewById(R.id.tv_foldername);
                this.countView = view.findViewById(R.id.tv_videocount);
                ImageView selectView = view.findViewById(R.id.iv_select);
                this.moreButton = view.findViewById(R.id.iv_more);
                this.artistView = view.findViewById(R.id.tv_artist);

                moreButton.setVisibility(View.GONE);
            }

        }



        public class BannerAdViewHolder extends RecyclerView.ViewHolder {
            public LinearLayout adLayout;
            public BannerAdViewHolder(View itemView) {
                super(itemView);
                adLayout = itemView.findViewById(R.id.adsLayout);

                // Every banner holder asks for an ad when it is constructed, with no once-only
                // flag. A recycled holder is bound again without a new request.
                AdsHelper.showNativeSequenceAd(getActivity(), adLayout, true);

            }
        }
    }


}
