/*
 * Lists the media store's audio genres in one RecyclerView and a genre's songs in a second one,
 * with only one of the two shown at a time. Loader 6 drives the genre list: when it finishes,
 * onLoadFinished starts an asynchronous genre query through the adapter's AlbumQueryHandler, and
 * onQueryComplete passes the resulting cursor to changeCursor on the current genreAdapter. Tapping
 * a genre row loads its songs through SongLoader and replaces this fragment with a
 * GenreListFragment that receives them as JSON. The row's more icon first refills the shared
 * songList and then opens a menu whose play, share, delete, playlist and queue actions read
 * songList at the moment they are tapped. Search runs direct queries that filter genres by name
 * prefix, and the popup menu offers sorting and the equalizer.
 */
package app.album.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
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
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import androidx.appcompat.widget.PopupMenu;

import app.adapter.CursorAdapter;
import app.adapter.SongListAdapter;
import app.ads.helper.AdsHelper;
import app.dialog.FileInfoDialogFragment;
import app.dialog.MediaDeleteDialogFragment;
import app.dialog.PlaylistDialogFragment;
import app.dialog.QuickActionPopup;
import app.dialog.SimpleSortDialogFragment;
import app.favorites.db.PlaylistDatabase;
import app.listener.ItemClickListener;
import app.listener.MediaScanListener;
import app.media.Playlist;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.FormatUtils;
import app.prefs.MediaScanQueue;
import app.prefs.PlayQueue;
import app.prefs.SongLoader;
import app.prefs.UiUtils;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.activity.EqualizerActivity;
import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Type;
import java.util.ArrayList;

/**
 * The fragment is its own LoaderManager callback. Only loader id 6 does anything here:
 * onCreateLoader builds it, onLoadFinished reacts to it, and the sort dialog, media scans, deletes
 * and search close restart it.
 */
public class GenreFragment extends Fragment implements androidx.loader.app.LoaderManager.LoaderCallbacks<Cursor>
{
    /**
     * genresRecycler shows genres through AlbumAdapter, and songsRecycler shows songList through
     * SongAdapter. The back button relies on songsRecycler's visibility to know which of the two
     * is on screen.
     */
    public RecyclerView genresRecycler;
    public RecyclerView songsRecycler;

    /**
     * songList is the list that SongAdapter draws and that the genre menu acts on. Code reassigns
     * it instead of mutating it, so readers always get the list currently held in the field.
     */
    public ArrayList<Song> songList;
    public ArrayList<Song> genreSongs;

    public AlbumAdapter genreAdapter;
    public SongAdapter songAdapter;
    /**
     * genreCursor holds the last cursor that changeCursor accepted. It is compared by identity so
     * the same cursor is not bound twice.
     */
    public Cursor genreCursor;
    public ImageView backButton, searchButton, moreButton, searchCloseButton;
    public EditText searchEdit;
    public TextView titleView;
    /**
     * selectionMode controls SongAdapter rows: when true they show a select box and a tap toggles
     * the song's isFavorite flag. In that mode isFavorite serves as the selection mark. A media
     * scan and clearSelection set it back to false.
     */
    public boolean selectionMode = false;
    public LinearLayout searchLayout;
    /**
     * Built by initPopup, which onCreateView calls before returning. togglePopup therefore only
     * works once the view has been created.
     */
    public PopupWindow popupWindow;

    /**
     * Both lists start empty, not null, so SongAdapter.getItemCount can run before any song load
     * finishes.
     */
    public GenreFragment()
    {
        songList = new ArrayList<Song>();
        genreSongs = new ArrayList<Song>();
    }

    @Override
    public void onLoaderReset(androidx.loader.content.Loader<Cursor> cursorLoader)
    {
        genreAdapter.swapCursor(null);
    }

    /**
     * The id goes into Genres.Members, so it is a genre id.
     * Returns the row count, or -1 when the query gives null or no rows, so callers never see 0.
     */
    public final int countSongs(long genreId)
    {
        Uri uri = MediaStore.Audio.Genres.Members.getContentUri("external", genreId);

        // Passing a null projection asks for all columns. Only the row count is read from the
        // result.
        Cursor cursor = getActivity().getContentResolver().query(uri, null, null, null, null);

        // Worked example: a genre with 12 member rows returns 12. A genre with no rows, or a query
        // that returns null, falls through to -1.
        if (cursor != null && cursor.getCount() != 0)
        {
            int count = cursor.getCount();
            cursor.close();
            return count;
        }

        return -1;
    }

    public final void loadGenreSongList(long genreId)
    {
        // The callback is set as a static on SongLoader before load is called. The anonymous class
        // replaces songList with the delivered list and redraws SongAdapter.
        SongLoader songLoader = SongLoader.getInstance();
        // The previous genre's songs go at once, so nothing acts on them while this load runs.
        songList = new ArrayList<Song>();

        SongLoader.setCallback(new SongLoader.GenreSongsCallback()
        {
            @Override
            public void onSongsLoaded(ArrayList<Song> songList)
            {
                // After this assignment, songList and genreSongs both refer to the same delivered
                // list object.
                GenreFragment.this.songList = songList;
                genreSongs = songList;
                songAdapter.notifyDataSetChanged();
            }
        });

        songLoader.load(getActivity(), genreId, SongLoader.SongSource.Gener, "");
    }

    public final void showGenreSongList(long genreId, Cursor cursor, int idColumn, int nameColumn)
    {
        SongLoader songLoader = SongLoader.getInstance();
        // Read now: the adapter's shared cursor has moved on by the time the songs arrive.
        final String genreName = cursor.getString(nameColumn);

        SongLoader.setCallback(new SongLoader.GenreSongsCallback()
        {
            @Override
            public void onSongsLoaded(ArrayList<Song> songList)
            {
                // Gson needs the TypeToken to serialize the generic ArrayList<Song>, because a
                // plain class literal would lose the element type. The receiving fragment gets the
                // genre under four argument keys: id, name, count and the JSON list.
                genreSongs = songList;
                com.google.gson.Gson gson = new com.google.gson.Gson();
                Type type = new com.google.gson.reflect.TypeToken<ArrayList<Song>>(){}.getType();
                String songsJson = gson.toJson(genreSongs, type);
                // MusicMainActivity.currentFragment is a static field and is pointed at the new
                // fragment before the transaction, so the activity can see which fragment is now
                // in front.
                MusicMainActivity.currentFragment = new GenreListFragment();
                androidx.fragment.app.FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                Bundle bundle = new Bundle();
                bundle.putLong("genersID", genreId);
                bundle.putString("genersNAme", genreName);
                // countSongs runs one more query on this thread.
                bundle.putInt("generssongs", countSongs(genreId));
                bundle.putString("genresList", songsJson);
                MusicMainActivity.currentFragment.setArguments(bundle);
                // Adding the transaction to the back stack under GENERSLIST lets back navigation
                // pop the GenreListFragment and return to this genre screen.
                fragmentTransaction.addToBackStack("GENERSLIST");
                fragmentTransaction.replace(R.id.frame_fragments, MusicMainActivity.currentFragment);
                fragmentTransaction.commit();
            }
        });

        songLoader.load(getActivity(), genreId, SongLoader.SongSource.Gener, "");
    }

    @Override
    public void onLoadFinished(androidx.loader.content.Loader<Cursor> loader, Cursor data)
    {
        // Only loader id 6 is handled. Results from any other id are ignored.
        switch (loader.getId())
        {
            case 6:
            {
                // The loader's own cursor (audio media rows) is not bound. Its arrival only
                // triggers this second, asynchronous query for genre id and name. Those two
                // columns are exactly what bindColumns looks up with getColumnIndexOrThrow.
                Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
                String[] projection = {MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME};
                // Sort setting 0 orders genre names ascending and 1 orders them descending. Any
                // other value, such as 2, orders by name alone, which SQL sorts ascending by
                // default.
                switch (MainApplication.getSorting(getActivity()))
                {
                    case 0:
                    {
                        // Token 0 and a null cookie are passed here.
                        // AlbumQueryHandler.onQueryComplete reads neither of them, only the
                        // cursor.
                        genreAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, MediaStore.Audio.Genres.NAME + " ASC");
                        break;
                    }
                    case 1:
                    {
                        genreAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, MediaStore.Audio.Genres.NAME + " DESC");
                        break;
                    }
                    default:
                    {
                        genreAdapter.getQueryHandler().startQuery(0, null, uri, projection, null, null, MediaStore.Audio.Genres.NAME);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Works as a toggle: the first tap shows the popup anchored below the given view, and the next
     * tap dismisses it.
     */
    public void togglePopup(View view)
    {
        if (popupWindow.isShowing())
        {
            popupWindow.dismiss();
        } else
        {
            popupWindow.showAsDropDown(view);
        }

    }

    public void initPopup()
    {
        View popupView = getLayoutInflater().inflate(R.layout.popup_edit, null);
        popupWindow = new PopupWindow();
        // The popup is sized to wrap its inflated content in both directions.
        popupWindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setContentView(popupView);
        // A background drawable is set together with outside-touchable further down. With both in
        // place, a tap outside the popup dismisses it.
        popupWindow.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));
        popupView.findViewById(R.id.txt_sort_by).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                popupWindow.dismiss();
                UiUtils.defaultAlbum = "genersort";
                new SimpleSortDialogFragment(new SimpleSortDialogFragment.SimpleSortListener()
                {
                    @Override
                    public void onSortSelected(Dialog dialog)
                    {
                        // The id 6 handlers in onCreateLoader and onLoadFinished read MainApplication.getSorting each time,
                        // so calling into id 6 again picks up the new choice.
                        getLoaderManager().restartLoader(6, null, GenreFragment.this);
                    }
                }).show(getActivity().getSupportFragmentManager(), "");
            }
        });

        popupView.findViewById(R.id.txt_equalizer).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The equalizer opens only when PlayerManager already holds a player. Without one,
                // the tap just closes the popup.
                if (PlayerManager.getInstance().getPlayer() != null)
                {
                    Intent intent = new Intent(getActivity(), EqualizerActivity.class);
                    AdsHelper.showAdThenLaunch(getActivity(), intent);
                }
                popupWindow.dismiss();
            }
        });

        // A focusable popup takes input focus while it is shown. Together with outside touches,
        // this makes back presses and taps elsewhere close it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
    }

    /**
     * Wraps clearSelection so that any exception from it, for example when songAdapter has not
     * been created yet, is only printed and does not propagate to the caller.
     */
    public void resetSelection()
    {
        try
        {
            songAdapter.clearSelection();
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public androidx.loader.content.Loader<Cursor> onCreateLoader(int id, Bundle args)
    {
        switch (id)
        {
            case 6:
            {
                switch (MainApplication.getSorting(getActivity()))
                {
                    case 0:
                    {
                        return new androidx.loader.content.CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.AudioColumns.IS_MUSIC + " = 1", null, MediaStore.Audio.AudioColumns.TITLE + " ASC");
                    }
                    case 1:
                    {
                        return new androidx.loader.content.CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, MediaStore.Audio.AudioColumns.IS_MUSIC + " = 1", null, MediaStore.Audio.AudioColumns.TITLE + " DESC");
                    }
                    default:
                    {
                        return new androidx.loader.content.CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
                    }
                }
            }
            default:
                return null;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = inflater.inflate(R.layout.fragment_geners_albums, container, false);

        RelativeLayout lnr_no_data = view.findViewById(R.id.lnr_no_data);
        genresRecycler = view.findViewById(R.id.rv_music_albums);
        songsRecycler = view.findViewById(R.id.rv_music);
        backButton = view.findViewById(R.id.iv_back);
        moreButton = view.findViewById(R.id.more);
        titleView = view.findViewById(R.id.tv_title);
        searchButton = view.findViewById(R.id.iv_search);
        searchCloseButton = view.findViewById(R.id.iv_search_close);
        searchEdit = view.findViewById(R.id.ed_search);
        searchLayout = view.findViewById(R.id.rv_search);
        // new Handler() binds to the current thread's looper, which is the main thread here. The
        // rate dialog check therefore runs on the UI thread 500 ms after the view is created.
        new Handler().postDelayed(new Runnable()
        {
            @Override
            public void run()
            {
                AdsHelper.showRateDialogIfDue(getActivity());
            }
        }, 500);
        titleView.setText("Genres");

        MainApplication.isListView(getActivity());
        songsRecycler.setVisibility(View.GONE);
        genresRecycler.setVisibility(View.VISIBLE);
        // A GridLayoutManager with a span count of 1 lays rows out as a single-column list.
        genresRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        songsRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        // The genre adapter starts without a cursor and shows no rows. It gets data only when the
        // first genre query reaches onQueryComplete.
        genreAdapter = new AlbumAdapter(getActivity(), null);
        genresRecycler.setHasFixedSize(true);
        genresRecycler.setAdapter(genreAdapter);
        songAdapter = new SongAdapter();
        songsRecycler.setHasFixedSize(true);
        songsRecycler.setAdapter(songAdapter);

        // The scan listener resets selectionMode at once, then posts the loader restart and view
        // changes through runOnUiThread. That way they run on the main thread whichever thread
        // delivers onPathsScanned.
        new MediaScanQueue(getActivity(), new MediaScanListener()
        {
            @Override
            public void onPathsScanned(String[] paths)
            {
                System.out.println("====>>>> MediaScan ===>>> Complate");
                selectionMode = false;
                getActivity().runOnUiThread(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        getLoaderManager().restartLoader(6, null, GenreFragment.this);
                        resetSelection();
                        ((MusicMainActivity) getActivity()).setSearchVisibility(false, songsRecycler.getVisibility() == View.VISIBLE);
                    }
                });
            }

            @Override
            public void onUriScanned(String path, Uri uri)
            {
                System.out.println("====>>>> MediaScan ===>>> " + path);
            }
        });
        backButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // With the song list showing, back returns to the genre list inside this fragment.
                // Only from the genre list does it leave the screen and unlock the drawer.
                if (songsRecycler.getVisibility() == View.VISIBLE)
                {
                    try
                    {
                        // When loader 6 already exists and has data, initLoader hands that data to
                        // onLoadFinished again. That in turn starts a fresh genre query before the
                        // genre list becomes visible.
                        getLoaderManager().initLoader(6, null, GenreFragment.this);
                        songsRecycler.setVisibility(View.GONE);
                        genresRecycler.setVisibility(View.VISIBLE);
                    } catch (Exception e)
                    {
                        e.printStackTrace();
                    }
                } else
                {
                    // Popping the activity's back stack leaves this screen. The drawer is then
                    // unlocked only when the host is MusicMainActivity.
                    getActivity().getSupportFragmentManager().popBackStack();
                    if (getActivity() instanceof MusicMainActivity)
                    {
                        ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                    }
                }
            }
        });
        searchButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Opening search shows the search bar and hides the four header controls. The
                // close button reverses exactly these five visibility changes.
                searchLayout.setVisibility(View.VISIBLE);
                backButton.setVisibility(View.GONE);
                titleView.setVisibility(View.GONE);
                searchButton.setVisibility(View.GONE);
                moreButton.setVisibility(View.GONE);
                genreAdapter.notifyDataSetChanged();
            }
        });
        searchCloseButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                searchLayout.setVisibility(View.GONE);
                backButton.setVisibility(View.VISIBLE);
                titleView.setVisibility(View.VISIBLE);
                searchButton.setVisibility(View.VISIBLE);
                moreButton.setVisibility(View.VISIBLE);
                UiUtils.hideKeyboard(getActivity(), searchCloseButton);
                getLoaderManager().restartLoader(6, null, GenreFragment.this);
                // A fresh adapter replaces the one filtered by search and starts with no cursor.
                // It gets rows when the next query result reaches onQueryComplete, which always
                // targets the current genreAdapter field.
                genreAdapter = new AlbumAdapter(getActivity(), null);
                genresRecycler.setHasFixedSize(true);
                genresRecycler.setAdapter(genreAdapter);
            }
        });
        searchEdit.addTextChangedListener(new TextWatcher()
        {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after)
            {

                // Runs before every edit and binds all genres whose name matches LIKE '%', which
                // is any non-null name. onTextChanged then narrows the list, so each keystroke
                // runs two synchronous queries on the UI thread.
                Cursor cursor;
                ContentResolver contentResolver = getActivity().getContentResolver();
                Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
                String[] projection = { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME };
                String selection = MediaStore.Audio.Genres.NAME + " like '%'";
                cursor = contentResolver.query(uri, projection, selection, null, null);
                genreAdapter.changeCursor(cursor);
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count)
            {

                Cursor cursor;
                ContentResolver contentResolver = getActivity().getContentResolver();
                Uri uri = MediaStore.Audio.Genres.EXTERNAL_CONTENT_URI;
                String[] projection = { MediaStore.Audio.Genres._ID, MediaStore.Audio.Genres.NAME };
                // the typed text is bound as an argument, not concatenated into the SQL
                String selection = MediaStore.Audio.Genres.NAME + " like ?";
                // Uses a prefix match: typing "ro" binds "ro%", which matches "Rock", because
                // SQLite LIKE ignores case for ASCII letters. A typed % or _ still acts as a LIKE
                // wildcard.
                String[] selectionArgs = { s.toString() + "%" };
                cursor = contentResolver.query(uri, projection, selection, selectionArgs, null);
                genreAdapter.changeCursor(cursor);
            }

            @Override
            public void afterTextChanged(Editable s)
            {

            }
        });
        moreButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

                togglePopup(moreButton);
            }
        });
        // Starting loader 6 begins the chain that fills the genre list: onCreateLoader, then
        // onLoadFinished, then the async genre query, then onQueryComplete.
        getLoaderManager().initLoader(6, null, this);

        initPopup();

        return view;
    }

    /**
     * Every method reads the fragment's songList field at call time. Reassigning that field
     * followed by notifyDataSetChanged is enough to show a new list.
     */
    public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>
    {

        @Override
        public int getItemCount()
        {
            return songList.size();
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder rvHolder, final int position)
        {
            SongViewHolder vHolder = (SongViewHolder) rvHolder;

            String duration = "";

            try
			{
                // Duration is stored as a string. When it does not parse as a long, the exception
                // is printed and the duration text stays empty.
                duration = FormatUtils.formatTimeHms(Long.parseLong(songList.get(position).getDuration()));
            } catch (NumberFormatException e)
			{
                e.printStackTrace();
            }

            // folderNameView shows the song's artist, and artistView shows its title.
            vHolder.folderNameView.setText(songList.get(position).getArtist());
            vHolder.artistView.setText(songList.get(position).getTitle());
            vHolder.songCountView.setText((!duration.isEmpty()) ? duration : "");

            // The album art URI is built from the song id under the audio media path, and Glide
            // loads it with a placeholder image. A failure to start the load is printed and does
            // not break binding.
            String myUri = "content://media/external/audio/media/" + songList.get(position).getSongId() + "/albumart";
            try
			{
                com.bumptech.glide.Glide.with(GenreFragment.this.getActivity()).load(myUri).placeholder(R.drawable.ic_image).into(vHolder.thumbView);
            } catch (Exception e)
			{
                e.printStackTrace();
            }
            if (selectionMode)
			{
                vHolder.moreView.setVisibility(View.GONE);
                if (songList.get(position).isFavorite())
				{
                    vHolder.selectView.setImageResource(R.drawable.ic_rectangle_select);
                } else
				{
                    vHolder.selectView.setImageResource(R.drawable.ic_rectangle_unselect);
                }
                vHolder.selectView.setVisibility(View.VISIBLE);
            } else
			{
                vHolder.selectView.setVisibility(View.GONE);
                vHolder.moreView.setVisibility(View.VISIBLE);
            }
            vHolder.itemView.setOnClickListener(new View.OnClickListener()
			{
                @Override
                public void onClick(View v)
				{
                    // In selection mode a tap flips the song's isFavorite flag. When that leaves
                    // zero songs selected, for example after unticking the only selected song,
                    // resetSelection ends selection mode.
                    if (selectionMode)
					{
                        boolean check = songList.get(position).isFavorite();
                        songList.get(position).setFavorite(!check);
                        if (countSelected() == 0)
						{
                            resetSelection();
                        }
                        notifyDataSetChanged();
                    } else
					{
                        Song song = songList.get(position);
                        if (song != null)
						{
                            // A song that is current but paused resumes through play. Any other
                            // case hands the whole songList to playSongs with the tapped song as
                            // the start.
                            if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().isPlaying())
							{
                                PlayerManager.getInstance().play(song);
                            } else
							{
                                PlayerManager.getInstance().playSongs(songList, song, 1, -1);
                            }
                        }
                        ((MusicMainActivity) GenreFragment.this.getActivity()).updateMiniPlayer(myUri, songList.get(position).getArtist(), songList.get(position).getTitle());
                    }
                }
            });
            // The position is captured at bind time. Every menu action of this listener indexes
            // songList with it.
            vHolder.moreView.setOnClickListener(new MoreClickListener(vHolder, position, myUri));
        }

        private class MoreClickListener implements View.OnClickListener
		{

            private final SongViewHolder holder;
            private final int position;
            private final String albumArtUri;

            MoreClickListener(SongViewHolder holder, int position, String albumArtUri)
			{
                this.holder = holder;
                this.position = position;
                this.albumArtUri = albumArtUri;
            }

            @Override
            public void onClick(View view)
			{
                // Wrapping the activity in MyPopupStyle gives this PopupMenu its own theme without
                // changing the activity's theme.
                ContextThemeWrapper ctw = new ContextThemeWrapper(GenreFragment.this.getActivity(), R.style.MyPopupStyle);
                PopupMenu popupMenu = new PopupMenu(ctw, holder.moreView);
                try
				{
                    // Uses reflection to find PopupMenu's mPopup field and call
                    // setForceShowIcon(true) on it, so menu icons are drawn. If anything in that
                    // chain throws, the error is printed and the menu still shows, only without
                    // forced icons.
                    Field[] fields = popupMenu.getClass().getDeclaredFields();
                    for (Field field : fields)
					{

                        if ("mPopup".equals(field.getName()))
						{
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popupMenu);
                            @SuppressWarnings("rawtypes")
                            Class classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                            @SuppressWarnings("unchecked")
                            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }

                    }
                } catch (Exception e)
				{
                    e.printStackTrace();
                }
                popupMenu.getMenuInflater().inflate(R.menu.menu_audio, popupMenu.getMenu());
                popupMenu.setOnMenuItemClickListener(new MenuItemListener());
                popupMenu.show();
            }

            private class MenuItemListener implements PopupMenu.OnMenuItemClickListener
			{

                @Override
                public boolean onMenuItemClick(MenuItem menuItem)
				{
                    // Every branch falls through to return true, so every item click is reported
                    // as handled.
                    switch (menuItem.getItemId())
					{
                        case R.id.menu_play:

                            Song song = songList.get(position);
                            if (song != null)
							{
                                if (PlayerManager.getInstance().isCurrentSong(song) && !PlayerManager.getInstance().isPlaying())
								{
                                    PlayerManager.getInstance().play(song);
                                } else
								{
                                    PlayerManager.getInstance().playSongs(songList, song, 1, -1);
                                }
                            }
                            ((MusicMainActivity) GenreFragment.this.getActivity()).updateMiniPlayer(albumArtUri, songList.get(position).getArtist(), songList.get(position).getTitle());
                            break;

                        case R.id.menu_playlist:
                            showPlaylistPicker(position);
                            break;

                        case R.id.menu_share:
                            // getFilePath() serves as the song's file path here, and again in info
                            // and delete.
                            File file = new File(songList.get(position).getFilePath());

                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N)
							{ //this will work if you version is below than Android 7.0

                                try
								{
                                    Intent share = new Intent(Intent.ACTION_SEND);
                                    share.setType("audio/*");
                                    share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                                    startActivity(share);
                                } catch (ActivityNotFoundException e)
								{
                                    e.printStackTrace();
                                }
                            } else
							{//version 7.0 and grate then provide a content uri to another app

                                try
								{
                                    Uri uri = FileProvider.getUriForFile(GenreFragment.this.getActivity(), "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file);
                                    Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                    shareIntent.setType("audio/*");
                                    // The read grant lets the receiving app open the FileProvider
                                    // content URI for as long as it handles this intent.
                                    shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                    shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
                                    startActivity(shareIntent);
                                } catch (ActivityNotFoundException e)
								{
                                    e.printStackTrace();
                                }
                            }
                            break;

                        case R.id.menu_information:
							new FileInfoDialogFragment(songList.get(position).getFilePath())
								.show(getFragmentManager(), "");
                            break;
                            
                        case R.id.menu_delete:
                            
                            MediaDeleteDialogFragment deleteDialogFragment = new MediaDeleteDialogFragment(new MediaDeleteDialogFragment.MediaDeleteListener()
								{
                                @Override
                                public void onCancel(View cancelView, Dialog dialog)
								{
                                    dialog.dismiss();
                                }

                                @Override
                                public void onDelete(View deleteView, Dialog dialog)
								{
                                    // The file is deleted, and the path is scanned so the media
                                    // store drops the row. The song is then removed from songList
                                    // at the captured position. The delayed refresh is posted
                                    // whenever the file existed, even if the delete failed.
                                    File file = new File(songList.get(position).getFilePath());
                                    if (file.exists())
									{
                                        if (file.delete())
										{
                                            MediaScannerConnection.scanFile(GenreFragment.this.getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener()
                                                {
                                                    public void onScanCompleted(String path, Uri uri)
													{
                                                        Log.v("update File ==>> ",
                                                              "file " + path + " was scanned seccessfully: " + uri);
                                                    }
                                                });
                                            songList.remove(position);
                                        }
                                        // DeleteRunnable runs on the main thread 1000 ms later. It
                                        // restarts loader 6 and redraws the song rows.
                                        new Handler().postDelayed(new DeleteRunnable(), 1000);
                                    }
                                    dialog.dismiss();
                                }
                            });

                            Bundle deleteMediaBundle = new Bundle();
                            deleteMediaBundle.putInt("type", 2);
                            deleteDialogFragment.setArguments(deleteMediaBundle);
                            // A non-cancelable dialog ignores back presses and outside taps, so
                            // only its cancel or delete button can close it.
                            deleteDialogFragment.setCancelable(false);
                            deleteDialogFragment.show(getFragmentManager(), "");

                            break;
                            
                        case R.id.menu_trim:
                            PlayerManager.getInstance().pause();
                            Intent intent = new Intent(GenreFragment.this.getActivity(), RingCutterEditActivity.class);
                            intent.putExtra("FILE_PATH", songList.get(position).album);
                            intent.putExtra("FILE_Artist", songList.get(position).title);
                            intent.putExtra("FILE_AlbumID", songList.get(position).albumId);
                            AdsHelper.showAdThenLaunch(GenreFragment.this.getActivity(), intent);
                            break;
                            
                        case R.id.menu_set_as_ringtone:
                            // From API 23 on, setting the ringtone needs write-settings access.
                            // Without it, the system settings page for this package opens and
                            // nothing is set on that tap, so the user has to choose the item again
                            // after granting access. Below API 23 the ringtone is set directly.
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
							{
                                if (Settings.System.canWrite(GenreFragment.this.getActivity()))
								{
                                    setRingtone(songList.get(position), GenreFragment.this.getActivity());
                                } else
								{
                                    Intent settingsIntent = new Intent(android.provider.Settings.ACTION_MANAGE_WRITE_SETTINGS);
                                    settingsIntent.setData(Uri.parse("package:" + GenreFragment.this.getActivity().getPackageName()));
                                    startActivity(settingsIntent);
                                }
                            } else
							{
                                setRingtone(songList.get(position), GenreFragment.this.getActivity());
                            }
                            break;
                    }
                    return true;
                }

                private class DeleteRunnable implements Runnable
				{

                    @Override
                    public void run()
					{
                        getLoaderManager().restartLoader(6, null, GenreFragment.this);
                        songAdapter.notifyDataSetChanged();
                    }
                }
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
		{
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_audio, viewGroup, false);
            return new SongViewHolder(view);
        }

        /**
         * Counts the songs whose isFavorite flag is set. An exception on one item is printed and
         * that item is skipped, so the count continues.
         */
        public int countSelected()
		{
            int selectedCount = 0;
            for (int i = 0; i < songList.size(); i++)
			{
                try
				{
                    if (songList.get(i).isFavorite())
					{
                        selectedCount++;
                    }
                } catch (Exception e)
				{
                    e.printStackTrace();
                }
            }
            return selectedCount;
        }

        /**
         * Leaves selection mode, tells the activity to hide its search, clears every song's flag
         * and redraws, in that order.
         */
        public void clearSelection()
		{
            selectionMode = false;
            ((MusicMainActivity) GenreFragment.this.getActivity()).setSearchVisibility(false, songsRecycler.getVisibility() == View.VISIBLE);
            for (int i = 0; i < songList.size(); i++)
			{
                try
				{
                    songList.get(i).setFavorite(false);
                } catch (Exception e)
				{
                    e.printStackTrace();
                }
            }
            notifyDataSetChanged();
        }

        public class SongViewHolder extends RecyclerView.ViewHolder
		{
            public ImageView thumbView, moreView, selectView;
            public TextView songCountView, folderNameView, artistView;

            public SongViewHolder(View itemView)
			{
                super(itemView);
                thumbView = itemView.findViewById(R.id.iv_videothumb);
                folderNameView = itemView.findViewById(R.id.tv_foldername);
                songCountView = itemView.findViewById(R.id.tv_videocount);
                moreView = itemView.findViewById(R.id.iv_more);
                selectView = itemView.findViewById(R.id.iv_select);
                artistView = itemView.findViewById(R.id.tv_artist);
            }
        }

        public void setRingtone(Song song, Activity activity)
		{
            RingtoneManager.setActualDefaultRingtoneUri(activity, RingtoneManager.TYPE_RINGTONE,
                                                        Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + song.songId));
            Toast.makeText(GenreFragment.this.getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
        }

        /**
         * Shows a playlist picker as a bottom sheet and adds the song at position to the tapped
         * playlist. playlistPosition indexes playlists; position indexes songList.
         */
        public final void showPlaylistPicker(final int position)
		{
			final com.google.android.material.bottomsheet.BottomSheetDialog dialog = new com.google.android.material.bottomsheet.BottomSheetDialog(GenreFragment.this.getActivity());
			dialog.setOnShowListener(new DialogInterface.OnShowListener()
				{
					@Override
					public void onShow(DialogInterface dialogInterface)
					{
						UiUtils.expandBottomSheet(GenreFragment.this.getActivity(), dialog);

					}
				});
			dialog.setContentView(R.layout.bottom_playlist_dialog);
			// Makes the sheet container transparent so only the inflated layout's own background
			// is visible.
			dialog
				.getWindow()
				.findViewById(R.id.design_bottom_sheet)
				.setBackgroundResource(android.R.color.transparent);
			ImageView iv_back = dialog.findViewById(R.id.iv_back);
			RecyclerView rcv_playlist = dialog.findViewById(R.id.rcv_playlist);
			TextView txt_done = dialog.findViewById(R.id.txt_done);
			final PlaylistDatabase database = new PlaylistDatabase(GenreFragment.this.getActivity());
			final ArrayList<Playlist> playlists = new ArrayList<>();
			// Playlists are read from the database once, when the sheet opens. The list does not
			// change while the sheet is showing.
			playlists.addAll(database.getAllPlaylists());
			SongListAdapter playlistAdapter = new SongListAdapter(GenreFragment.this.getActivity(), R.layout.plalist_list, playlists, new ItemClickListener(){

					@Override
					public void onItemClick(int playlistPosition)
					{
						Song song = songList.get(position);
						// Adds the song to the tapped playlist by that playlist's id, then closes
						// the sheet.
						database.addPlaylistAudio(song, playlists.get(playlistPosition).getId());
						dialog.dismiss();
					}
				});
			iv_back.setOnClickListener(new View.OnClickListener()
				{
					@Override
					public void onClick(View view)
					{
						dialog.dismiss();
					}
				});
			rcv_playlist.setLayoutManager(new LinearLayoutManager(GenreFragment.this.getActivity(), LinearLayoutManager.VERTICAL, false));
			rcv_playlist.setAdapter(playlistAdapter);
			dialog.show();
        }
    }

    /**
     * Binds genre rows from a cursor. The same fragment-level genreCursor, songList and countSongs
     * are used by every instance, including the replacement adapter created on search close.
     */
    public class AlbumAdapter extends CursorAdapter<AlbumAdapter.AlbumViewHolder>
    {
        public QuickActionPopup genreMenu;
        public AsyncQueryHandler queryHandler;
        public int idColumn;
        public int nameColumn;
        public long genreId;
        public String genreName;
        public int songCount;
        public final String unknownArtist;

        public AlbumAdapter(Context context, Cursor cursor)
        {
            super(context, cursor);
            // The query handler is built on the resolver of the context passed in. onLoadFinished
            // starts genre queries through it.
            queryHandler = new AlbumQueryHandler(context.getContentResolver());
            context.getString(R.string.unknown_album_name);
            unknownArtist = context.getString(R.string.unknown_artist_name);
            // With the null cursor passed at construction, bindColumns does nothing and both
            // column indexes stay 0 until a real cursor arrives.
            bindColumns(cursor);
        }

        /**
         * While the screen is finishing, an incoming cursor is closed and treated as null, so
         * nothing binds to a closing screen. The identity check against the fragment's genreCursor
         * skips rebinding the same cursor. genreCursor is shared by every AlbumAdapter this
         * fragment creates, including the one made on search close.
         */
        @Override
        public void changeCursor(Cursor cursor)
        {
            if (GenreFragment.this.getActivity().isFinishing() && cursor != null)
            {
                cursor.close();
                cursor = null;
            }
            if (cursor != genreCursor)
            {
                genreCursor = cursor;
                bindColumns(cursor);

                super.changeCursor(cursor);
            }
        }

        public final long getItemIdAt(int position)
        {
            return getItemId(position);
        }

        /**
         * getColumnIndexOrThrow throws if either column is missing. Every genre query in this file
         * projects both _ID and NAME.
         */
        public final void bindColumns(Cursor cursor)
        {
            if (cursor != null)
            {
                idColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres._ID);
                nameColumn = cursor.getColumnIndexOrThrow(MediaStore.Audio.Genres.NAME);
            }
        }

        public AsyncQueryHandler getQueryHandler()
        {
            return queryHandler;
        }

        /**
         * Runs one countSongs query per bound row on the UI thread, and a count of -1 is shown as
         * is. genreId, genreName and songCount are overwritten for each row and hold only the last
         * bound one.
         */
        @Override
        public void bindView(AlbumViewHolder holder, Cursor cursor)
        {
            genreId = cursor.getLong(idColumn);
            genreName = cursor.getString(nameColumn);
            songCount = countSongs(genreId);

            holder.songCountView.setText((songCount + " Songs"));
            holder.thumbView.setImageResource(R.drawable.ic_image);

            boolean unknown;

            // A null name, "<unknown>", or "unknown" in any letter case all show the
            // unknown_artist_name string instead of the name.
            if (genreName == null || genreName.equals("<unknown>") || genreName.equalsIgnoreCase("unknown"))
            {
                unknown = true;
            } else
            {
                unknown = false;
            }
            holder.folderNameView.setText(unknown ? unknownArtist : genreName);
        }


        @Override
        public AlbumViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
        {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_music_folderlist, parent, false);
            return new AlbumViewHolder(view);
        }

        /**
         * Builds the genre menu. Its actions use songList as it stands when tapped, and
         * loadGenreSongList fills that list asynchronously. Until that load finishes, the list is
         * empty.
         */
        public void showGenreMenu()
        {
            final View musicPopupView = GenreFragment.this.getLayoutInflater().inflate(R.layout.popup_gener_more, null);
            genreMenu = new QuickActionPopup(GenreFragment.this.getActivity());
            genreMenu.setContentView(musicPopupView);
            genreMenu.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));
            musicPopupView.findViewById(R.id.txt_play).setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						// Play starts from the first song; with none (not loaded yet, or an empty
						// genre) it plays nothing.
						if (songList.isEmpty())
						{
							genreMenu.hide();
							return;
						}
						// The mini player uses album art built from the first song's album id.
						String finalMyUri = UiUtils.getAlbumArtUri(songList.get(0).getAlbumId()).toString();
						if  (songList.get(0) != null)
						{
							if  (PlayerManager.getInstance().isCurrentSong(songList.get(0)) && !PlayerManager.getInstance().isPlaying())
							{
								PlayerManager.getInstance().play(songList.get(0));
							}
							else
							{
								PlayerManager.getInstance().playSongs(songList, songList.get(0), 1, -1);
							}
						}
						((MusicMainActivity) GenreFragment.this.getActivity()).updateMiniPlayer(finalMyUri, songList.get(0).getArtist(), songList.get(0).getTitle());
						genreMenu.hide();
					}
            }); 
            musicPopupView.findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						// Starts one ACTION_SEND per song, so a genre of three songs launches
						// three share activities one after another.
						for (int i=0; i<songList.size(); i++)
						{
							File file = new File(songList.get(i).getFilePath());

							if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
								//this will work if you version is below than Android 7.0
								try
								{
									Intent share = new Intent(Intent.ACTION_SEND);
									share.setType("audio/*");
									share.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
									startActivity(share);
								}
								catch (ActivityNotFoundException e)
								{
									e.printStackTrace();
								}
							}
							else
							{//version 7.0 and grate then provide a content uri to another app
								try
								{
									Uri uri = FileProvider.getUriForFile(GenreFragment.this.getActivity(),"com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider",file);
									Intent shareIntent = new Intent(Intent.ACTION_SEND);
									shareIntent.setType("audio/*");
									shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
									shareIntent.putExtra(Intent.EXTRA_STREAM, uri);
									startActivity(shareIntent);
								}
								catch (ActivityNotFoundException e)
								{
									e.printStackTrace();
								}
							}
						}
						genreMenu.hide();
					}
            });
            musicPopupView.findViewById(R.id.txt_delete).setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						MediaDeleteDialogFragment deleteDialogFragment = new MediaDeleteDialogFragment(new MediaDeleteDialogFragment.MediaDeleteListener()
							{
								@Override
								public void onCancel(View cancelView, Dialog dialog)
								{
									dialog.dismiss();
								}

								@Override
								public void onDelete(View deleteView, Dialog dialog)
								{
									// Deletes and scans each existing file. One delayed refresh of
									// loader 6 and the genre list is posted for every file that
									// existed. songList itself is left unchanged.
									for (int i = 0; i < songList.size(); i++)
									{
										File file = new File(songList.get(i).getFilePath());
										if (file.exists())
										{
											if (file.delete()){
												MediaScannerConnection.scanFile(GenreFragment.this.getActivity(), new String[]{file.getAbsolutePath()}, new String[]{"audio/*"}, new MediaScannerConnection.OnScanCompletedListener()
													{
														public void onScanCompleted(String path, Uri uri)
														{
															Log.v("update File ==>> ",
                                                    "file " + path + " was scanned seccessfully: " + uri);
														}
													});
											}
											new Handler().postDelayed(new Runnable()
												{
													@Override
													public void run()
													{
														getLoaderManager().restartLoader(6, null, GenreFragment.this);
														genreAdapter.notifyDataSetChanged();
													}
												}, 1000);
										}
									}
									dialog.dismiss();
								}
							});

						Bundle deleteMediaBundle = new Bundle();
						deleteMediaBundle.putInt("type", 2);
						deleteDialogFragment.setArguments(deleteMediaBundle);
						deleteDialogFragment.setCancelable(false);
						deleteDialogFragment.show(GenreFragment.this.getActivity().getSupportFragmentManager(), "");
						genreMenu.hide();
					}
            });
            musicPopupView.findViewById(R.id.txt_add_to).setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						UiUtils.defaultGenre = "playAdapter";
						new PlaylistDialogFragment(new PlaylistDialogFragment.PlaylistSelectListener()
							{
								@Override
								public void onPlaylistSelected(Dialog dialog, PlaylistDatabase database,
															   ArrayList<Playlist> playlists, int position)
								{
									// Each song is added to the chosen playlist in list order.
									// This listener does not dismiss the dialog.
									for (int i=0; i<songList.size(); i++)
									{
										database.addPlaylistAudio(songList.get(i), playlists.get(position).getId());
									}
								}
							}).show(GenreFragment.this.getActivity().getSupportFragmentManager(), "");
						genreMenu.hide();
					}
            });
            musicPopupView.findViewById(R.id.txt_add_queue).setOnClickListener(new View.OnClickListener(){

					@Override
					public void onClick(View v)
					{
						// Appends every song to the static PlayQueue.queue in list order, and does
						// not check for songs already queued.
						for (int i = 0; i < songList.size() ; i++){
						PlayQueue.queue.add(songList.get(i));
						}
						genreMenu.hide();
					}
            });
			
            
        }
        
        /**
         * Calls back on the thread that created it, the one building the adapter. The result goes
         * to the fragment's current genreAdapter, which after a search close can be a different
         * instance from the one that started the query. A null genreAdapter drops the result.
         */
        public class AlbumQueryHandler extends AsyncQueryHandler
        {
            public AlbumQueryHandler(ContentResolver resolver)
			{
                super(resolver);
            }

            @Override
            public void onQueryComplete(int token, Object cookie, Cursor cursor)
			{
                if (genreAdapter == null)
				{
                    return;
                }
                
                genreAdapter.changeCursor(cursor);
                if (genreCursor == null)
                {
                    
                }
            }
        }

        @Override
        public int getItemCount()
        {
            return super.getItemCount();
        }

        public class AlbumViewHolder extends RecyclerView.ViewHolder
		{
            public ImageView thumbView, moreView;
            public TextView songCountView, folderNameView;
            public LinearLayout lnr_click;

            public AlbumViewHolder(View itemView)
			{
                super(itemView);
                thumbView = itemView.findViewById(R.id.iv_folder);
                folderNameView = itemView.findViewById(R.id.tv_foldername);
                songCountView = itemView.findViewById(R.id.tv_videocount);
                moreView = itemView.findViewById(R.id.iv_more);
                lnr_click = itemView.findViewById(R.id.lnr_click);

                // A row tap opens the genre's song screen. It passes the adapter's current cursor
                // and column indexes, from which showGenreSongList reads the name before its load
                // finishes.
                lnr_click.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
					{
                        long genreId = getItemIdAt(getAdapterPosition());
                        showGenreSongList(genreId, getCursor(), idColumn, nameColumn);
                    }
                });
                moreView.setOnClickListener(new View.OnClickListener()
                {

                    @Override
                    public void onClick(View v)
					{
                        // Order matters here: loadGenreSongList empties songList and starts the
                        // load, and only then is the menu built and shown. Menu actions use
                        // whatever songList holds when they are tapped.
                        long genreId = getItemIdAt(getAdapterPosition());
                        loadGenreSongList(genreId);
                        showGenreMenu();
                        genreMenu.show(moreView);

                    }
                });
            }
        }
    }    
}
