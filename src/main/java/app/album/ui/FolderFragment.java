/*
 * Shows the device's audio grouped by parent folder and, once a folder is picked, that folder's
 * songs, in one fragment whose two panes swap visibility. Loader 8 queries the external audio
 * store, and onLoadFinished rebuilds displayedFolders and allFolders from the cursor, then
 * refreshes the adapter on screen. Clicking a folder makes its song list the shared
 * displayedSongs, puts null ad slots into it and attaches a new SongAdapter. Search, sort,
 * selection and delete then all act on that same list. Deletes and finished media scans restart or
 * re-init the loader, which rebuilds the folders.
 */
package app.album.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaScannerConnection;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.helper.AdsHelper;
import app.dialog.FileInfoDialogFragment;
import app.dialog.MediaDeleteDialogFragment;
import app.dialog.PlaylistDialogFragment;
import app.dialog.QuickActionPopup;
import app.dialog.RenameDialogFragment;
import app.favorites.db.PlaylistDatabase;
import app.listener.MediaScanListener;
import app.media.AlbumInfo;
import app.media.Playlist;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.FormatUtils;
import app.prefs.MediaScanQueue;
import app.prefs.PlayQueue;
import app.prefs.PrefsHelper;
import app.prefs.UiUtils;

import com.example.musicsetting.MainApplication;
import com.example.musicsetting.activity.AddSongfolderActivity;
import com.example.musicsetting.activity.EqualizerActivity;
import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Locale;

public class FolderFragment extends Fragment implements LoaderManager.LoaderCallbacks<Cursor> {
  /**
   * Folders the folder list shows. filterFolders clears and refills this same list object from
   * allFolders, and the adapter reads the field on every call.
   */
  public ArrayList<AlbumInfo> displayedFolders;
  /**
   * Song list of the opened folder. It is the folder's own list, not a copy, except while a search
   * narrows it to a new list of the matches, and null entries in it are ad slots (see insertAdSlot).
   */
  public ArrayList<Song> displayedSongs;
  /**
   * Every folder found by the last load, in load order, and the source folder search filters from.
   * It holds the same AlbumInfo objects as displayedFolders.
   */
  public ArrayList<AlbumInfo> allFolders;
  /**
   * The opened folder's own song list, set on folder click. Ad slots inserted into displayedSongs
   * appear here too, song search filters from it, and an empty query restores it.
   */
  public ArrayList<Song> allSongs;
  /**
   * Orders songs by display name; initSongComparator sets it each time the song sort dialog opens.
   */
  public Comparator<Song> songNameComparator;
  /**
   * Orders folders by the last name part of their path; initFolderComparator sets it when the
   * folder sort dialog opens.
   */
  public Comparator<AlbumInfo> folderComparator;
  public FolderAdapter folderAdapter;

  /**
   * Set by the SongAdapter constructor to the position of the folder it was built for.
   */
  public int selectedFolderIndex;
  public SongAdapter songAdapter;

  /**
   * songContainer is the song pane. The back buttons and onLoadFinished check its visibility to
   * tell which pane is showing.
   */
  public LinearLayout songContainer, noDataLayout;
  /**
   * Scratch flag of onLoadFinished: whether the current row's parent folder is already in
   * displayedFolders.
   */
  public boolean folderFound = false;

  public RecyclerView folderRecycler, songRecycler;

  public ImageView backButton, moreButton, searchButton, searchCloseButton;

  public TextView titleText, titleTextSongs;
  public ImageView backButtonSongs, moreButtonSongs, searchButtonSongs, searchCloseButtonSongs, allDeleteButton;

  public EditText searchEdit, searchEditSongs;

  public LinearLayout createFolderButton, searchLayout, searchLayoutSongs, folderLayout;

  /**
   * Chooses list or grid item layouts in both adapters; onCreateView reads it from
   * MainApplication.isListView.
   */
  public boolean listMode = true;

  public PopupWindow sortPopup, songPopup;


  /**
   * While true, song rows show check boxes, taps toggle selection and delete-all is shown. A long
   * press turns it on; clearSelection, a finished scan, opening a folder or a delete turn it off.
   */
  public boolean selectionMode = false;
  /**
   * Holds the last folder sort under sortFolder and the last song sort under sortFolderSong. They
   * are read only to mark the current choice in the sort dialogs.
   */
  public PrefsHelper prefs;

  /**
   * Asks for a name and creates that folder under the external storage root. If it did not exist,
   * the dialog closes and the add-songs screen opens through AdsHelper.showAdThenLaunch with the
   * name as folderName. An existing name only shows a toast and leaves the dialog open.
   */
  public void showCreateFolderDialog() {
    RenameDialogFragment renameDialogFragment =
        new RenameDialogFragment("Create Folder", "Enter Folder Name", new RenameDialogFragment.RenameListener() {
          @Override
          public void onRename(View v, Dialog dialog, String name, EditText editText) {
            // The typed name is taken as a relative path, so a name containing slashes makes
            // nested folders through mkdirs.
            File file = new File(Environment.getExternalStorageDirectory(), editText.getText().toString());
            if (!file.exists()) {
              file.mkdirs();
              dialog.dismiss();
              Intent intent = new Intent(getActivity(), AddSongfolderActivity.class);
              intent.putExtra("folderName", editText.getText().toString());
              AdsHelper.showAdThenLaunch(getActivity(), intent);
            } else {
              Toast.makeText(getActivity(), "Already have", Toast.LENGTH_SHORT).show();
            }
          }
        });
    renameDialogFragment.show(getFragmentManager(), "");
  }

  /**
   * Only loader id 8 is handled; any other id gets null. It queries all columns of all external
   * audio rows, ordered by MainApplication.getSorting: 0/1 title asc/desc, 2/3 date added
   * desc/asc, 4 size desc, 5 duration asc, and anything else the provider's default order.
   */
  @Override
  public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
    if (id == 8) {

      switch (MainApplication.getSorting(getActivity())) {
        case 0:
          return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " ASC");
        case 1:
          return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.TITLE + " DESC");
        case 2:
          return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_ADDED + " DESC");
        case 3:
          return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DATE_ADDED + " ASC");
        case 4:
          return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.SIZE + " DESC");
        case 5:
          return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, MediaStore.Audio.Media.DURATION + " ASC");

        default:
          return new CursorLoader(getActivity(), MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
      }

    }
    return null;
  }

  /**
   * Rebuilds both folder lists from the audio rows. Each row's parent folder is matched by exact
   * absolute path, and the song is either appended to that folder or starts a new one. Folders
   * appear in the order their first song is met under the loader's sort. Example: rows /a/x.mp3,
   * /b/y.mp3, /a/z.mp3 give folder a [x, z] and folder b [y].
   */
  @Override
  public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {

    if (cursorLoader.getId() == 8) {
      // New list objects. The folder adapter reads the field, so it sees them on the next notify.
      displayedFolders = new ArrayList<>();
      allFolders = new ArrayList<>();
      folderFound = false;
      try {
        // The result of moveToFirst is not checked. On an empty cursor the first read throws, the
        // inner catch logs it and moveToNext ends the loop, leaving both lists empty. A null
        // cursor throws here and the outer catch takes it.
        cursor.moveToFirst();
        // Songs are grouped by their parent folder; this is the index of the matching folder
        int folderIndex = 0;

        do {
          try {
            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA));
            File parent = new File(cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Audio.Media.DATA))).getParentFile();
            // Linear search over the folders found so far. folderFound ends true only when a match
            // breaks the loop; a full pass with no match leaves it false.
            for (int i = 0; i < displayedFolders.size(); i++) {
              if (displayedFolders.get(i).getPath().equals(parent.getAbsolutePath())) {
                folderFound = true;
                folderIndex = i;
                break;
              } else {
                folderFound = false;
              }
            }

            try {
              if (folderFound) {
                // The folder's list is replaced by a fresh one holding its old songs plus this
                // one. Both lists hold the same AlbumInfo at this index, so the second setSongs
                // stores the same list again.
                ArrayList<Song> audios = new ArrayList<>();
                // The song id and artist id are narrowed to int, and the duration is passed as the
                // column's string.
                Song audio = new Song((int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)), cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)), (int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION)));
                audios.addAll(displayedFolders.get(folderIndex).getSongs());
                audios.add(audio);
                displayedFolders.get(folderIndex).setSongs(audios);
                allFolders.get(folderIndex).setSongs(audios);

              } else {
                ArrayList<Song> audios = new ArrayList<>();
                audios.add(new Song((int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media._ID)), cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ALBUM_ID)), (int) cursor.getLong(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST_ID)), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.ARTIST)), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.TITLE)), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DATA)), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DISPLAY_NAME)), cursor.getString(cursor.getColumnIndex(MediaStore.Audio.Media.DURATION))));
                AlbumInfo folder = new AlbumInfo();

                // The folder key is the parent's absolute path. Its title is the last path part,
                // which folder search matches on.
                folder.setPath(parent.getAbsolutePath());
                folder.setTitle(parent.getName());
                folder.setSongs(audios);

                displayedFolders.add(folder);
                allFolders.add(folder);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }
          } catch (Exception e) {
            e.printStackTrace();
          }

        } while (cursor.moveToNext());
      } catch (Exception e) {
        e.printStackTrace();
      }

      // The adapter of the visible pane is notified first. The other one is notified only if it
      // exists, because songAdapter is created only when a folder is opened. Any exception is
      // logged.
      try {

        if (songContainer.getVisibility() == View.VISIBLE) {
          songAdapter.notifyDataSetChanged();
          if (folderAdapter != null) {
            folderAdapter.notifyDataSetChanged();
          }
        } else {
          folderAdapter.notifyDataSetChanged();
          if (songAdapter != null) {
            songAdapter.notifyDataSetChanged();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

    }
  }

  @Override
  public void onLoaderReset(Loader<Cursor> cursorLoader) {
  }

  /**
   * Binds the views of both panes, wires every button, search box and popup, and starts loader 8.
   * Data arrives later through onLoadFinished.
   */
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    View view = inflater.inflate(R.layout.fragment_folder_albums, container, false);
    prefs = new PrefsHelper(getActivity());
    folderRecycler = view.findViewById(R.id.rv_music_folder);

    backButton = view.findViewById(R.id.iv_back);
    moreButton = view.findViewById(R.id.more);
    titleText = view.findViewById(R.id.tv_title);
    searchButton = view.findViewById(R.id.iv_search);
    searchCloseButton = view.findViewById(R.id.iv_search_close);
    searchEdit = view.findViewById(R.id.ed_search);
    searchLayout = view.findViewById(R.id.rv_search);

    createFolderButton = view.findViewById(R.id.create_folder);
    folderLayout = view.findViewById(R.id.rv_folder);
    allDeleteButton = view.findViewById(R.id.all_delete);
    songRecycler = view.findViewById(R.id.rv_music_list);
    backButtonSongs = view.findViewById(R.id.iv_back_songlist);
    moreButtonSongs = view.findViewById(R.id.more_songlist);
    titleTextSongs = view.findViewById(R.id.tv_title_songlist);
    searchButtonSongs = view.findViewById(R.id.iv_search_songlist);
    searchCloseButtonSongs = view.findViewById(R.id.iv_search_close_songlist);
    searchEditSongs = view.findViewById(R.id.ed_search_songlist);
    searchLayoutSongs = view.findViewById(R.id.rv_search_songlist);
    songContainer = view.findViewById(R.id.rv_songlist);
    noDataLayout = view.findViewById(R.id.lnr_no_data_songlist);

    // Delete-all stays hidden until a song row is bound in selection mode.
    allDeleteButton.setVisibility(View.GONE);
    titleText.setText("Folders");

    // Runs on this thread's looper 500 ms later. getActivity() is evaluated then, not now.
    new Handler().postDelayed(() -> AdsHelper.showRateDialogIfDue(getActivity()), 500);

    // The adapter reads displayedFolders on every call, so the lists only need to be set before
    // setAdapter.
    folderAdapter = new FolderAdapter();
    listMode = MainApplication.isListView(getActivity());
    displayedFolders = new ArrayList<>();
    allFolders = new ArrayList<>();

    // Both recyclers use span count 1, so even the grid item layouts stack in a single column.
    folderRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));


    songRecycler.setLayoutManager(new GridLayoutManager(getActivity(), 1));
    folderRecycler.setHasFixedSize(true);
    folderRecycler.setAdapter(folderAdapter);

    // When the queue reports its paths scanned, selection mode ends. Then, on the UI thread,
    // loader 8 is restarted for fresh rows, the selection is cleared and the activity's
    // setSearchVisibility is called with false.
    new MediaScanQueue(getActivity(), new MediaScanListener() {
      @Override
      public void onPathsScanned(String[] scannedPaths) {
        System.out.println("====>>>> MediaScan ===>>> Complate");
        selectionMode = false;
        getActivity().runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // restartLoader rather than initLoader, so a new query runs even though loader 8
            // already exists.
            getLoaderManager().restartLoader(8, null, FolderFragment.this);
            exitSelectionMode();
            ((MusicMainActivity) getActivity()).setSearchVisibility(false, songContainer.getVisibility() == View.VISIBLE);
          }
        });
      }

      @Override
      public void onUriScanned(String path, Uri uri) {
        System.out.println("====>>>> MediaScan ===>>> " + path);
      }
    });

    // On the song pane it returns to the folder pane. There, initLoader on the existing loader 8
    // delivers its last result to onLoadFinished again instead of running a new query. On the
    // folder pane it pops the fragment back stack and unlocks the activity's drawer.
    backButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (songContainer.getVisibility() == View.VISIBLE) {
          try {
            getLoaderManager().initLoader(8, null, FolderFragment.this);
            songContainer.setVisibility(View.GONE);
            folderLayout.setVisibility(View.VISIBLE);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          titleText.setText("Folder");
          getActivity().getSupportFragmentManager().popBackStack();
          if (getActivity() instanceof MusicMainActivity) {
            ((MusicMainActivity) getActivity()).drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
          }
        }
      }
    });


    // Swaps the folder toolbar for the search box; the list itself is only redrawn.
    searchButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        searchLayout.setVisibility(View.VISIBLE);
        backButton.setVisibility(View.GONE);
        titleText.setVisibility(View.GONE);
        searchButton.setVisibility(View.GONE);
        moreButton.setVisibility(View.GONE);
        folderAdapter.notifyDataSetChanged();
      }
    });
    // Closing clears the text after the redraw. That text change runs filterFolders with an empty
    // string, which restores all folders.
    searchCloseButton.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        searchLayout.setVisibility(View.GONE);
        backButton.setVisibility(View.VISIBLE);
        titleText.setVisibility(View.VISIBLE);
        searchButton.setVisibility(View.VISIBLE);
        moreButton.setVisibility(View.VISIBLE);
        UiUtils.hideKeyboard(getActivity(), searchCloseButton);
        folderAdapter.notifyDataSetChanged();
        searchEdit.setText("");
      }
    });
    // Every edit first restores all folders in beforeTextChanged, then filters by the new text in
    // onTextChanged, so the result depends only on the full current text.
    searchEdit.addTextChangedListener(new TextWatcher() {
      public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
        folderAdapter.filterFolders("");

      }

      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        folderAdapter.filterFolders(charSequence);

      }

      public void afterTextChanged(Editable editable) {


      }
    });


    createFolderButton.setOnClickListener(v -> showCreateFolderDialog());

    // Works like the folder pane's back button, except that its folder-pane branch does not unlock
    // the drawer.
    backButtonSongs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        if (songContainer.getVisibility() == View.VISIBLE) {
          try {
            getLoaderManager().initLoader(8, null, FolderFragment.this);
            songContainer.setVisibility(View.GONE);
            folderLayout.setVisibility(View.VISIBLE);

          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          titleText.setText("Folder");
          getActivity().getSupportFragmentManager().popBackStack();


        }
      }
    });

    // Shows the song search box in place of the song toolbar.
    searchButtonSongs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        searchLayoutSongs.setVisibility(View.VISIBLE);
        backButtonSongs.setVisibility(View.GONE);
        titleTextSongs.setVisibility(View.GONE);
        searchButtonSongs.setVisibility(View.GONE);
        moreButtonSongs.setVisibility(View.GONE);
        songAdapter.notifyDataSetChanged();
      }
    });
    // Clearing the text restores the full song list through the watcher below.
    searchCloseButtonSongs.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        searchLayoutSongs.setVisibility(View.GONE);
        backButtonSongs.setVisibility(View.VISIBLE);
        titleTextSongs.setVisibility(View.VISIBLE);
        searchButtonSongs.setVisibility(View.VISIBLE);
        moreButtonSongs.setVisibility(View.VISIBLE);
        UiUtils.hideKeyboard(getActivity(), searchCloseButton);
        searchEditSongs.setText("");
      }
    });


    // As with folders, each edit resets to the whole list in beforeTextChanged and then filters in
    // onTextChanged. songAdapter is non-null only after a folder has been opened, and this box
    // sits on the song pane.
    searchEditSongs.addTextChangedListener(new TextWatcher() {
      @Override
      public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        songAdapter.filterSongs("");

      }

      @Override
      public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
        songAdapter.filterSongs(charSequence.toString());

      }

      @Override
      public void afterTextChanged(Editable editable) {

      }
    });

    setupSortPopup();

    moreButton.setOnClickListener(v -> toggleSortPopup(moreButton));


    // Deletes every selected song of the shown list after confirmation. The walk runs from the
    // end, so removing index i leaves the indexes still to visit unchanged.
    allDeleteButton.setOnClickListener((View v) -> {
      MediaDeleteDialogFragment.MediaDeleteListener mediaDeleteListener = new MediaDeleteDialogFragment.MediaDeleteListener() {
        @Override
        public void onCancel(View v, Dialog dialog) {
          dialog.dismiss();
        }

        @Override
        public void onDelete(View v, Dialog dialog) {
          for (int i = displayedSongs.size() - 1; i >= 0; i--) {
            // Null entries are ad slots
            if (displayedSongs.get(i) != null
                && displayedSongs.get(i).isSelected()) {

              File file = new File(displayedSongs.get(i).getFilePath());
              // Only songs whose file exists are removed from the list; a selected song whose file
              // is already gone stays.
              if (file.exists()) {
                file.delete();
                // Scanning the deleted path lets the media store catch up; the callback only logs.
                MediaScannerConnection.scanFile(getActivity(), new String[]{
                        file.getAbsolutePath()},
                    new String[]{"audio/*"},
                    new MediaScannerConnection.OnScanCompletedListener() {
                      public void onScanCompleted(String path, Uri uri) {
                        Log.v("update File ==>> ", "file " + path + " was scanned seccessfully: " + uri);
                      }
                    });


                // removeSong looks up the entry at i and removes the first list element equal to
                // it, redrawing each time.
                songAdapter.removeSong(i);
                selectionMode = false;
              }

            }

          }
          songAdapter.notifyDataSetChanged();
          dialog.dismiss();
        }
      };
      // Same dialog setup as the row delete listeners: type 2 in the arguments and not cancelable.
      MediaDeleteDialogFragment mediaDeleteDialogFragment = new MediaDeleteDialogFragment(mediaDeleteListener);

      Bundle bundle = new Bundle();
      bundle.putInt("type", 2);
      mediaDeleteDialogFragment.setArguments(bundle);
      mediaDeleteDialogFragment.setCancelable(false);
      mediaDeleteDialogFragment.show(getFragmentManager(), "");

    });
    setupSongPopup();
    moreButtonSongs.setOnClickListener(v -> toggleSongPopup(moreButtonSongs));

    // Starts the audio query; the folder lists fill in when onLoadFinished runs.
    getLoaderManager().initLoader(8, null, this);

    return view;
  }


  /**
   * A second tap on the more button closes the popup instead of opening another.
   */
  public void toggleSortPopup(View v) {
    if (sortPopup.isShowing()) {
      sortPopup.dismiss();
    } else {
      sortPopup.showAsDropDown(v);
    }
  }

  public void toggleSongPopup(View v) {
    if (songPopup.isShowing()) {

      songPopup.dismiss();
    } else {
      songPopup.showAsDropDown(v);
    }
  }

  /**
   * Builds the folder pane's menu once per view. Sort opens the folder sort dialog on
   * displayedFolders. Equalizer opens the equalizer screen through AdsHelper only when
   * PlayerManager has a player. The popup closes either way.
   */
  public void setupSortPopup() {
    final View popupView = getLayoutInflater().inflate(R.layout.popup_edit, null);
    this.sortPopup = new PopupWindow();

    // WRAP_CONTENT sizes the popup to its content in both directions.
    this.sortPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.sortPopup.setContentView(popupView);
    this.sortPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));

    popupView.findViewById(R.id.txt_sort_by).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        showFolderSortDialog(displayedFolders);
        sortPopup.dismiss();
      }
    });
    popupView.findViewById(R.id.txt_equalizer).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (PlayerManager.getInstance().getPlayer() != null) {
          Intent intent = new Intent(getActivity(), EqualizerActivity.class);
          AdsHelper.showAdThenLaunch(getActivity(), intent);
        }
        sortPopup.dismiss();
      }
    });


    // With a background drawable set, these let a tap outside or Back dismiss the popup.
    this.sortPopup.setFocusable(true);
    this.sortPopup.setOutsideTouchable(true);
  }

  /**
   * Same menu for the song screen. Its sort acts on the shown songs of the opened folder.
   */
  public void setupSongPopup() {
    final View popupView = getLayoutInflater().inflate(R.layout.popup_edit, null);
    this.songPopup = new PopupWindow();

    this.songPopup.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    this.songPopup.setContentView(popupView);
    this.songPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));

    popupView.findViewById(R.id.txt_sort_by).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        // displayedSongs is read at click time. During a search only the new list of matches is
        // sorted, and clearing the search brings back the folder's own order.
        showSongSortDialog(displayedSongs);
        songPopup.dismiss();
      }
    });
    popupView.findViewById(R.id.txt_equalizer).setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        if (PlayerManager.getInstance().getPlayer() != null) {
          Intent intent = new Intent(getActivity(), EqualizerActivity.class);
          AdsHelper.showAdThenLaunch(getActivity(), intent);
        }
        songPopup.dismiss();
      }
    });


    this.songPopup.setFocusable(true);
    this.songPopup.setOutsideTouchable(true);
  }


// all related to ad code

  public static void insertAdSlotFor(FolderFragment fragment, int i) {
    // Static route into insertAdSlot, used by the folder click handler for each index.
    fragment.insertAdSlot(i);
  }

  // A null entry in the song list marks an ad slot
  public final void insertAdSlot(int i) {
    // insertAdSlot makes sure a null sits at index i of displayedSongs when i is a multiple of
    // UiUtils.getAdSlotInterval(). If a null is already there, nothing changes. Otherwise the
    // null goes in before the current entry, pushing it one place on. Example with a count of 3
    // and songs A..E, called for i = 0, 1, 2, ...: i=0 gives [_,A,B,C,D,E], i=3 gives
    // [_,A,B,_,C,D,E], and i=6 gives [_,A,B,_,C,D,_,E]. A count of zero makes the modulo throw
    // ArithmeticException, which nothing here catches.
    if (i % UiUtils.getAdSlotInterval() == 0) {
      // An index at or past the end throws in get. The catch logs it and the code goes on, so when
      // i equals the size a null is appended at the end.
      try {
        if (displayedSongs.get(i) == null) {
          return;
        }
      } catch (Exception e) {
        e.printStackTrace();
      }

      try {
        if (displayedSongs.get(i) == null) {
          try {
            displayedSongs.remove(i);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      } catch (Exception e) {
        e.printStackTrace();
      }
      try {
        // size() >= i lets i equal to the size append at the end; a larger i would make add throw,
        // and the catch logs it.
        if (displayedSongs.size() >= i) {
          try {
            displayedSongs.add(i, null);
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
   * Any failure of clearSelection, such as songAdapter still being null before a folder was
   * opened, is logged and ignored.
   */
  public void exitSelectionMode() {
    try {
      songAdapter.clearSelection();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


  /**
   * Compares the last path part of each folder with String.compareTo, which is case-sensitive, so
   * upper-case names sort before lower-case ones.
   */
  public void initFolderComparator() {

    try {
      folderComparator = new Comparator<AlbumInfo>() {
        @Override
        public int compare(AlbumInfo a, AlbumInfo b) {
          return new File(a.getPath()).getName().compareTo(new File(b.getPath()).getName());
        }
      };
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Only name order is offered; the date, size and duration rows are hidden. Each choice sorts the
   * given list in place at once and saves its direction. OK only redraws, and Cancel closes
   * without a redraw even though the list is already sorted.
   */
  public void showFolderSortDialog(ArrayList<AlbumInfo> folders) {
    final Dialog dialog = new Dialog(getActivity());
    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.popup_sort);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    TextView txt_date, txt_size, txt_length, txt_ascending, txt_descending, btn_cancel, btn_ok;
    txt_date = dialog.findViewById(R.id.txt_date);
    txt_size = dialog.findViewById(R.id.txt_size);
    txt_length = dialog.findViewById(R.id.txt_duration);
    txt_ascending = dialog.findViewById(R.id.txt_ascending);
    txt_descending = dialog.findViewById(R.id.txt_descending);
    btn_cancel = dialog.findViewById(R.id.btn_cancel);
    btn_ok = dialog.findViewById(R.id.btn_ok);
    // matches tests the whole string as a regex, so only exactly ASC marks ascending; any other
    // stored value marks descending.
    if (prefs.getString("sortFolder").matches("ASC")) {
      txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
      txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
    } else {
      txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
      txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
    }
    txt_date.setVisibility(View.GONE);
    txt_size.setVisibility(View.GONE);
    txt_length.setVisibility(View.GONE);
    dialog.findViewById(R.id.view3).setVisibility(View.GONE);


    initFolderComparator();
    txt_ascending.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
        txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
        // folders is the displayedFolders passed in. allFolders keeps load order, so any edit of
        // the folder search box brings that order back.
        Collections.sort(folders, folderComparator);
        prefs.putString("sortFolder", "ASC");
      }
    });
    txt_descending.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
        txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
        Collections.sort(folders, Collections.reverseOrder(folderComparator));
        prefs.putString("sortFolder", "DESC");
      }
    });
    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });
    btn_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        folderAdapter.notifyDataSetChanged();
        dialog.dismiss();
      }
    });


    dialog.show();

  }

  /**
   * The comparator's order with the ad slots (nulls) first, on every API level.
   */
  public static Comparator<Song> adSlotsFirst(Comparator<Song> comparator) {
    // Example: for (null, A) Boolean.compare(false, true) is negative, so the null goes first; two
    // nulls compare as 0, and two songs go to the given comparator.
    return (song, song2) -> song == null || song2 == null ? Boolean.compare(song2 == null, song == null) : comparator.compare(song, song2);
  }

  /**
   * Each option sorts the given list in place immediately, its ad slots first, and stores its
   * choice under "sortFolderSong". OK redraws the song list; Cancel closes without a redraw.
   */
  public void showSongSortDialog(ArrayList<Song> songs) {
    final Dialog dialog = new Dialog(getActivity());

    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
    dialog.setCancelable(false);
    dialog.setContentView(R.layout.popup_sort);
    dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    TextView txt_date, txt_size, txt_length, txt_ascending, txt_descending, btn_cancel, btn_ok;
    txt_date = dialog.findViewById(R.id.txt_date);
    txt_size = dialog.findViewById(R.id.txt_size);
    txt_length = dialog.findViewById(R.id.txt_duration);
    txt_ascending = dialog.findViewById(R.id.txt_ascending);
    txt_descending = dialog.findViewById(R.id.txt_descending);
    btn_cancel = dialog.findViewById(R.id.btn_cancel);
    btn_ok = dialog.findViewById(R.id.btn_ok);
    // Built fresh here so the ascending and descending options have a comparator to use.
    initSongComparator();

    // The radio marks follow the stored choice; DESC or any unknown value marks descending.
    if (prefs.getString("sortFolderSong").matches("DATE")) {
      txt_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);//left
      txt_size.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_length.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
    } else if (prefs.getString("sortFolderSong").matches("DURATION")) {
      txt_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_size.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_length.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);//left
      txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left

    } else if (prefs.getString("sortFolderSong").matches("SIZE")) {

      txt_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_size.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);//left
      txt_length.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left

    } else if (prefs.getString("sortFolderSong").matches("ASC")) {
      txt_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_size.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_length.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);//left
      txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left

    } else {
      txt_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_size.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_length.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
      txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);//left
    }

    // Every null sorts first, so any of these sorts gathers all ad slots at the top of the list
    // instead of spacing them. Date added is narrowed to int before comparing.
    txt_date.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Collections.sort(songs, adSlotsFirst(new Comparator<Song>() {
          @Override
          public int compare(Song song, Song song2) {
            return Integer.valueOf((int) song.getDateAdded()).compareTo(Integer.valueOf((int) song2.getDateAdded()));
          }
        }));
        txt_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);
        txt_size.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
        txt_length.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
        txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
        txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);
        prefs.putString("sortFolderSong", "DATE");
      }
    });
    txt_length.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // getDuration is a string parsed by Long.valueOf; a value that is not a number throws out
        // of the sort.
        Collections.sort(songs, adSlotsFirst(new Comparator<Song>() {
          @Override
          public int compare(Song song, Song song2) {
            return Long.valueOf(song.getDuration()).compareTo(Long.valueOf(song2.getDuration()));
          }
        }));
        txt_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_size.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_length.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);//left
        txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        prefs.putString("sortFolderSong", "DURATION");
      }
    });
    txt_size.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // Sizes are compared in whole KiB, formatted and parsed back as an Integer, so files
        // within the same KiB tie and keep their order in the stable sort. A missing file has
        // length 0.
        Collections.sort(songs, adSlotsFirst(new Comparator<Song>() {
          @Override
          public int compare(Song song, Song song2) {
            File file = new File(song.getFilePath());
            File file2 = new File(song2.getFilePath());
            return Integer.valueOf(String.valueOf(file.length() / 1024)).compareTo(Integer.valueOf(String.valueOf(file2.length() / 1024)));
          }
        }));
        txt_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_size.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);//left
        txt_length.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        prefs.putString("sortFolderSong", "SIZE");
      }
    });
    txt_ascending.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        Collections.sort(songs, adSlotsFirst(songNameComparator));

        txt_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_size.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_length.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);//left
        txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        prefs.putString("sortFolderSong", "ASC");
      }
    });
    txt_descending.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        // The reversed name order still has its ad slots first, because adSlotsFirst wraps the
        // reversed comparator.
        Collections.sort(songs, adSlotsFirst(Collections.reverseOrder(songNameComparator)));

        txt_date.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_size.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_length.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_ascending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion, 0, 0, 0);//left
        txt_descending.setCompoundDrawablesWithIntrinsicBounds(R.drawable.ic_rediyo_buttion_select, 0, 0, 0);//left
        prefs.putString("sortFolderSong", "DESC");
      }
    });
    // The lists were already sorted on each option click; OK only redraws them.
    btn_ok.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {

        songAdapter.notifyDataSetChanged();
        dialog.dismiss();
      }
    });
    btn_cancel.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View view) {
        dialog.dismiss();
      }
    });


    dialog.show();
  }

  /**
   * Case-sensitive compare of display names by String.compareTo.
   */
  public void initSongComparator() {

    songNameComparator = new Comparator<Song>() {
      @Override
      public int compare(Song a, Song b) {
        return a.getDisplayName().compareTo(b.getDisplayName());
      }
    };
  }

  /**
   * Shows displayedSongs, read from the field on every call, as song rows and ad rows: view type 1
   * for a null entry and 0 otherwise. Each Song carries its own selected flag, and the adapter
   * also builds the per-row quick-action menu.
   */
  public class SongAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Popup of the last opened song menu; SongDeleteClickListener hides it through this field.
     */
    public QuickActionPopup quickActionPopup;
    // Outer fragment, reached by the delete listeners of this package
    final FolderFragment folderFragment = FolderFragment.this;

    /**
     * Records only the folder position; the rows themselves come from displayedSongs.
     */
    public SongAdapter(int folderPos) {
      selectedFolderIndex = folderPos;
    }


    /**
     * Each new ad holder asks AdsHelper for a native ad in its layout. Binding an ad row does
     * nothing more.
     */
    public class AdHolder extends RecyclerView.ViewHolder {
      public LinearLayout adsLayout;

      public AdHolder(View v) {
        super(v);

        adsLayout = v.findViewById(R.id.adsLayout);
        Log.e("vv", "AdViewHolder: folder");
        AdsHelper.showNativeSequenceAd(getActivity(), adsLayout, true);

      }
    }


    public class SongHolder extends RecyclerView.ViewHolder {
      public ImageView thumbView, selectIcon, moreIcon;
      public TextView folderNameText, durationText, artistText;

      public SongHolder(View v) {
        super(v);
        thumbView = v.findViewById(R.id.iv_videothumb);
        folderNameText = v.findViewById(R.id.tv_foldername);
        durationText = v.findViewById(R.id.tv_videocount);
        selectIcon = v.findViewById(R.id.iv_select);
        moreIcon = v.findViewById(R.id.iv_more);
        artistText = v.findViewById(R.id.tv_artist);

      }
    }

    /**
     * Returns 0 while displayedSongs is null; the exception is logged.
     */
    @Override
    public int getItemCount() {

      try {
        return displayedSongs.size();
      } catch (Exception e) {
        e.printStackTrace();
      }

      return 0;

    }


    /**
     * Type 1 gets the ad placeholder layout; other types get the list or grid song item according
     * to listMode.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;

      if (viewType != 1) {
        View view;
        if (listMode) {
          view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_audio, parent, false);
          holder = new SongHolder(view);
        } else {
          view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_audio_grid, parent, false);
          holder = new SongHolder(view);
        }
      } else {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.banner_ad_place, parent, false);
        holder = new AdHolder(view);
      }
      return holder;
    }


    /**
     * An empty query points displayedSongs back at allSongs itself. Any other query builds a new
     * list of the songs whose display name's last path part contains it, ignoring case in the
     * default locale. Example: the query Lo keeps both Love.mp3 and Hello.mp3. Nothing happens
     * while displayedSongs is null.
     */
    public void filterSongs(CharSequence charSequence) {


      if (displayedSongs != null) {
        String filterString = charSequence.toString().toLowerCase(Locale.getDefault());
        if (filterString.length() == 0) {
          try {
            displayedSongs = allSongs;
          } catch (Exception e) {
            e.printStackTrace();
          }

        } else {
          // The matches go to a new list, so allSongs, the folder's own list, stays whole.
          displayedSongs = new ArrayList<>();
          // next runs before hasNext, so an empty allSongs throws on the first pass; the catch
          // logs it and the result stays empty. Null ad slots throw on getDisplayName and are
          // dropped, so a filtered list holds no ad slots.
          Iterator<Song> iterator = allSongs.iterator();
          do {
            try {
              Song song = iterator.next();
              String name = new File(song.getDisplayName()).getName();

              if (name.toLowerCase(Locale.getDefault()).contains(filterString)) {
                displayedSongs.add(song);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }

          } while (iterator.hasNext());
        }

        notifyDataSetChanged();
      }

    }

    /**
     * Null ad slots throw on isSelected and are skipped by the catch.
     */
    public int countSelected() {
      int cnt = 0;
      for (int i = 0; i < displayedSongs.size(); i++) {
        try {
          if (displayedSongs.get(i).isSelected()) {
            cnt++;
          }
        } catch (Exception e) {
          e.printStackTrace();
        }

      }
      return cnt;
    }

    @Override
    public int getItemViewType(int pos) {
      if (displayedSongs.get(pos) == null) {
        return 1;
      }
      return 0;
    }

    /**
     * Builds a new popup for the song at pos each time the more icon is tapped. Every action reads
     * displayedSongs at click time, so the entry at pos must still be that song.
     */
    public void showSongMenu(String uri, final int pos) {
      View popupView = getLayoutInflater().inflate(R.layout.popup_song_more, null);
      this.quickActionPopup = new QuickActionPopup(getActivity());
      this.quickActionPopup.setContentView(popupView);
      this.quickActionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));
      popupView.findViewById(R.id.txt_play).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          if (displayedSongs.get(pos) != null) {
            // Starts the whole list from this song, unless the song is the current one and the
            // player is paused; in that case playback resumes.
            if (((!PlayerManager.getInstance().isCurrentSong(displayedSongs.get(pos))) || PlayerManager.getInstance().isPlaying())) {
              // The whole shown list, ad slots included, goes to the player with this song as the
              // start.
              PlayerManager.getInstance().playSongs(displayedSongs, displayedSongs.get(pos), 1, -1);
            } else {
              PlayerManager.getInstance().play(displayedSongs.get(pos));
            }
          }
          ((MusicMainActivity) getActivity()).updateMiniPlayer(uri, displayedSongs.get(pos).getDisplayName(), displayedSongs.get(pos).getArtist());

          quickActionPopup.hide();

        }
      });
      popupView.findViewById(R.id.txt_ringtone).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          // From API 23 on, setting the ringtone needs the write-settings grant. Without it, this
          // app's settings screen opens and no ringtone is set.
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (Settings.System.canWrite(getActivity())) {
              setRingtone(displayedSongs.get(pos), getActivity());

            } else {
              Intent intent = new Intent(Settings.ACTION_MANAGE_WRITE_SETTINGS);
              intent.setData(Uri.parse("package:" + getActivity().getPackageName()));
              startActivity(intent);
            }
          } else {
            setRingtone(displayedSongs.get(pos), getActivity());
          }
          quickActionPopup.hide();
        }
      });
      popupView.findViewById(R.id.txt_information).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          new FileInfoDialogFragment(displayedSongs.get(pos).getFilePath()).show(getFragmentManager(), "");
          quickActionPopup.hide();
        }
      });
      popupView.findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          File file = new File(displayedSongs.get(pos).getFilePath());
          // Before API 24 a file uri is shared directly. From API 24 on, a FileProvider content
          // uri with a read grant is used, because passing a file uri to another app throws there.
          if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            try {
              Intent sendIntent = new Intent(Intent.ACTION_SEND);
              sendIntent.setType("audio/*");
              sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
              startActivity(sendIntent);

            } catch (ActivityNotFoundException e) {
              e.printStackTrace();
            }

          } else {
            try {
              Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file);
              Intent sendIntent = new Intent(Intent.ACTION_SEND);
              sendIntent.setType("audio/*");
              sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
              sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
              startActivity(sendIntent);

            } catch (ActivityNotFoundException e) {
              e.printStackTrace();
            }

          }
          quickActionPopup.hide();
        }
      });
      // SongDeleteClickListener asks for confirmation, then removes index pos from displayedSongs.
      popupView.findViewById(R.id.txt_delete).setOnClickListener(new SongDeleteClickListener(this, pos));
      popupView.findViewById(R.id.txt_trim).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          PlayerManager.getInstance().pause();
          Intent intent = new Intent(getActivity(), RingCutterEditActivity.class);
          intent.putExtra("FILE_PATH", displayedSongs.get(pos).album);
          intent.putExtra("FILE_Artist", displayedSongs.get(pos).title);
          intent.putExtra("FILE_AlbumID", displayedSongs.get(pos).albumId);
          AdsHelper.showAdThenLaunch(getActivity(), intent);
          quickActionPopup.hide();
        }
      });
      popupView.findViewById(R.id.txt_add_to).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          UiUtils.defaultGenre = "playAdapter";

          new PlaylistDialogFragment(new PlaylistDialogFragment.PlaylistSelectListener() {
            @Override
            public void onPlaylistSelected(Dialog dialog, PlaylistDatabase db, ArrayList<Playlist> playlists, int index) {


              // Adds this song to the picked playlist, which is looked up by name.
              db.addPlaylistAudio(displayedSongs.get(pos), playlists.get(index).getName());
            }
          }).show(getFragmentManager(), "");


          quickActionPopup.hide();
        }
      });

    }

    /**
     * Ends selection mode and clears every song's flag; null ad slots throw and are skipped. The
     * redraw hides the check boxes and delete-all.
     */
    public void clearSelection() {
      selectionMode = false;
      ((MusicMainActivity) getActivity()).setSearchVisibility(false, songContainer.getVisibility() == View.VISIBLE);
      for (int i = 0; i < displayedSongs.size(); i++) {
        try {
          displayedSongs.get(i).setSelected(false);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }
      notifyDataSetChanged();
    }

    public void setRingtone(Song audio, Activity context) {
      RingtoneManager.setActualDefaultRingtoneUri(context, RingtoneManager.TYPE_RINGTONE, Uri.parse(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI + "/" + audio.songId));
      Toast.makeText(getContext(), "Set ringtone sucessfully.", Toast.LENGTH_SHORT).show();
    }

    /**
     * Removes the first element equal to the entry at position, then redraws the whole list.
     */
    public void removeSong(int position) {
      displayedSongs.remove(displayedSongs.get(position));
      notifyDataSetChanged();
    }

    /**
     * Ad rows need nothing here. Song rows show name, artist, duration and album art. They also
     * set the pane's delete-all and more buttons, so the last bound row decides the state of
     * those.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      String contentDurationStr = "";
      if (getItemViewType(position) == 1) {
        AdHolder adsHelper = (AdHolder) holder;
      } else {


        SongHolder viewHolder = (SongHolder) holder;


        try {
          // Duration is stored as text; a null or non-numeric value leaves the duration text
          // empty.
          contentDurationStr = FormatUtils.formatTimeHms(Long.parseLong(displayedSongs.get(position).getDuration()));

        } catch (NumberFormatException e) {
          e.printStackTrace();
        }


        viewHolder.folderNameText.setText(displayedSongs.get(position).getDisplayName());
        viewHolder.artistText.setText(displayedSongs.get(position).getArtist());

        viewHolder.durationText.setText(!contentDurationStr.isEmpty() ? contentDurationStr : "");

        // The row's tap and more handlers reuse this uri for the mini player.
        final String uri = UiUtils.getAlbumArtUri(displayedSongs.get(position).albumId).toString();
        try {
          com.bumptech.glide.Glide.with(getActivity()).load(uri)
              .placeholder(R.drawable.ic_image)
              .into(viewHolder.thumbView);
        } catch (Exception e) {
          e.printStackTrace();
        }

        if (selectionMode) {
          viewHolder.moreIcon.setVisibility(View.GONE);

          allDeleteButton.setVisibility(View.VISIBLE);
          moreButtonSongs.setVisibility(View.GONE);
          noDataLayout.setVisibility(View.GONE);
          if (displayedSongs.get(position).isSelected()) {
            viewHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_select);
          } else {
            viewHolder.selectIcon.setImageResource(R.drawable.ic_rectangle_unselect);
          }
          viewHolder.selectIcon.setVisibility(View.VISIBLE);
        } else {
          allDeleteButton.setVisibility(View.GONE);
          moreButtonSongs.setVisibility(View.VISIBLE);
          viewHolder.selectIcon.setVisibility(View.GONE);
          viewHolder.moreIcon.setVisibility(View.VISIBLE);
        }


        // In selection mode a tap toggles this song and exits selection mode once none are
        // selected. Otherwise it plays the song the same way the menu's play entry does and
        // updates the mini player.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            if (selectionMode) {
              if (displayedSongs.get(position).isSelected()) {
                displayedSongs.get(position).setSelected(false);
              } else {
                displayedSongs.get(position).setSelected(true);
              }
              notifyDataSetChanged();
              if (countSelected() == 0) {
                exitSelectionMode();
              }
            } else {
              Song song = displayedSongs.get(position);

              if (song != null) {
                if (((!PlayerManager.getInstance().isCurrentSong(song)) || PlayerManager.getInstance().isPlaying())) {
                  PlayerManager.getInstance().playSongs(displayedSongs, song, 1, -1);
                } else {
                  PlayerManager.getInstance().play(song);
                }
              }

              ((MusicMainActivity) getActivity()).updateMiniPlayer(uri, displayedSongs.get(position).getDisplayName(), displayedSongs.get(position).getArtist());
            }


          }
        });
        // A long press enters selection mode, then performClick runs the tap handler, which now
        // selects this song.
        viewHolder.itemView.setOnLongClickListener(new View.OnLongClickListener() {
          @Override
          public boolean onLongClick(View view) {

            selectionMode = true;
            notifyDataSetChanged();
            view.performClick();
            return true;
          }
        });


        // showSongMenu builds quickActionPopup, which is then shown anchored on this icon.
        viewHolder.moreIcon.setOnClickListener(new View.OnClickListener() {
          @Override
          public void onClick(View view) {
            showSongMenu(uri, position);
            quickActionPopup.show(viewHolder.moreIcon);
          }
        });
      }
    }


  }

  /**
   * Shows displayedFolders. A tap opens the folder's songs, and the more icon's click opens a
   * folder menu.
   */
  public class FolderAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public QuickActionPopup quickActionPopup;
    // Outer fragment, reached by the delete listeners of this package
    final FolderFragment folderFragment = FolderFragment.this;

    public class FolderHolder extends RecyclerView.ViewHolder {
      public TextView folderNameText, songCountText;
      public ImageView moreButton;


      /**
       * The more icon is hidden when the holder is made; its click is set in onBindViewHolder.
       */
      public FolderHolder(View v) {
        super(v);
        folderNameText = v.findViewById(R.id.tv_foldername);
        songCountText = v.findViewById(R.id.tv_videocount);
        ImageView selectIcon = v.findViewById(R.id.iv_folder);
        moreButton = v.findViewById(R.id.iv_more);
        ImageView selectButton = v.findViewById(R.id.iv_select);
        moreButton.setVisibility(View.GONE);
      }
    }

    /**
     * Reads the field on every call, so it follows list replacement in onLoadFinished.
     */
    @Override
    public int getItemCount() {
      return displayedFolders.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
      RecyclerView.ViewHolder holder;
      View view;
      if (listMode) {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_folderlist, parent, false);
        holder = new FolderHolder(view);
      } else {
        view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adepter_video_folder_grid, parent, false);
        holder = new FolderHolder(view);
      }
      return holder;
    }


    /**
     * Refills displayedFolders in place from allFolders: all of them on an empty query, otherwise
     * those whose title's last path part contains the query, ignoring case in the default locale.
     * Example: mus keeps both Music and MyMusic.
     */
    public void filterFolders(CharSequence charSequence) {

      if (displayedFolders != null) {
        String filterString = charSequence.toString().toLowerCase(Locale.getDefault());
        displayedFolders.clear();
        if (filterString.length() == 0) {
          try {
            displayedFolders.addAll(allFolders);
          } catch (Exception e) {
            e.printStackTrace();
          }

        } else {
          for (AlbumInfo folder : allFolders) {
            try {
              String name = new File(folder.getTitle()).getName();

              if (name.toLowerCase(Locale.getDefault()).contains(filterString)) {
                displayedFolders.add(folder);
              }
            } catch (Exception e) {
              e.printStackTrace();
            }

          }
        }
        notifyDataSetChanged();
      }

    }

    /**
     * Builds a new popup for folder pos each time; its actions read displayedFolders at click
     * time.
     */
    public void showFolderMenu(final int pos) {
      View popupView = getLayoutInflater().inflate(R.layout.popup_gener_more, null);

      this.quickActionPopup = new QuickActionPopup(getActivity());
      this.quickActionPopup.setContentView(popupView);
      this.quickActionPopup.setBackgroundDrawable(getResources().getDrawable(R.drawable.audioplusminus));

      popupView.findViewById(R.id.txt_play).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Plays from the folder's first song, whose album-art uri feeds the mini player.
          String uri = UiUtils.getAlbumArtUri(displayedFolders.get(pos).getSongs().get(0).getAlbumId()).toString();
          if (displayedFolders.get(pos).getSongs().get(0) != null) {
            if (((!PlayerManager.getInstance().isCurrentSong(displayedFolders.get(pos).getSongs().get(0))) || PlayerManager.getInstance().isPlaying())) {
              PlayerManager.getInstance().playSongs(displayedFolders.get(pos).getSongs(), displayedFolders.get(pos).getSongs().get(0), 1, -1);
            } else {
              PlayerManager.getInstance().play(displayedFolders.get(pos).getSongs().get(0));
            }
          }
          ((MusicMainActivity) getActivity()).updateMiniPlayer(uri, displayedFolders.get(pos).getSongs().get(0).getDisplayName(), displayedFolders.get(pos).getSongs().get(0).getArtist());
          quickActionPopup.hide();
        }
      });

      popupView.findViewById(R.id.txt_share).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Starts one share intent for each song of the folder, each a single-file ACTION_SEND.
          for (int i = 0; i < displayedFolders.get(pos).getSongs().size(); i++) {
            File file = new File(displayedFolders.get(pos).getSongs().get(i).getFilePath());
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
              try {
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("audio/*");
                sendIntent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));

                startActivity(sendIntent);

              } catch (ActivityNotFoundException e) {
                e.printStackTrace();
              }

            } else {
              try {
                Uri fileUri = FileProvider.getUriForFile(getActivity(), "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider", file);
                Intent sendIntent = new Intent(Intent.ACTION_SEND);
                sendIntent.setType("audio/*");
                sendIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                sendIntent.putExtra(Intent.EXTRA_STREAM, fileUri);
                startActivity(sendIntent);

              } catch (ActivityNotFoundException e) {
                e.printStackTrace();
              }

            }
          }
          quickActionPopup.hide();
        }
      });
      popupView.findViewById(R.id.txt_delete).setOnClickListener(new FolderDeleteClickListener(this, pos));

      popupView.findViewById(R.id.txt_add_to).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {

          UiUtils.defaultGenre = "playAdapter";
          new PlaylistDialogFragment(new PlaylistDialogFragment.PlaylistSelectListener() {
            @Override
            public void onPlaylistSelected(Dialog dialog, PlaylistDatabase db, ArrayList<Playlist> playlists, int index) {
              // Adds every song of the folder to the picked playlist, one call per song.
              for (int i = 0; i < displayedFolders.get(pos).getSongs().size(); i++) {
                db.addPlaylistAudio(displayedFolders.get(pos).getSongs().get(i), playlists.get(index).getName());
              }
            }
          }).show(getActivity().getSupportFragmentManager(), "");


          quickActionPopup.hide();
        }
      });
      popupView.findViewById(R.id.txt_add_queue).setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View v) {
          // Appends every song of the folder to the shared PlayQueue.queue in folder order,
          // without checking for duplicates.
          for (int i = 0; i < displayedFolders.get(pos).getSongs().size(); i++) {
            PlayQueue.queue.add(displayedFolders.get(pos).getSongs().get(i));
          }
          quickActionPopup.hide();
        }
      });


    }

    /**
     * Shows the last part of the folder path and the size of its song list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
      FolderAdapter.FolderHolder viewHolder = (FolderAdapter.FolderHolder) holder;
      viewHolder.folderNameText.setText(new File(displayedFolders.get(position).getPath()).getName());
      viewHolder.songCountText.setText(displayedFolders.get(position).getSongs().size() + " Songs");


      // Opening a folder: displayedSongs and allSongs both become the folder's own list, ad slots
      // are inserted into it, and a new SongAdapter is attached before the panes swap.
      viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          songAdapter = new SongAdapter(position);
          displayedSongs = displayedFolders.get(position).getSongs();
          allSongs = displayedFolders.get(position).getSongs();

          // displayedSongs.size() is read on each pass, so it grows as nulls go in and the loop
          // reaches slots past the original end. Example with interval 3 and 5 songs: i runs 0 to
          // 7, and nulls land at 0, 3 and 6. The nulls stay in the folder's list, so reopening the
          // folder finds them in place and adds none.
          for (int i = 0; i < displayedSongs.size(); i++) {
            FolderFragment.insertAdSlotFor(FolderFragment.this, i);
          }

          songRecycler.setHasFixedSize(true);
          songRecycler.setAdapter(songAdapter);

          folderLayout.setVisibility(View.GONE);
          songContainer.setVisibility(View.VISIBLE);
          searchButton.setVisibility(View.VISIBLE);

          selectionMode = false;

        }
      });

      viewHolder.moreButton.setOnClickListener(new View.OnClickListener() {
        @Override
        public void onClick(View view) {
          showFolderMenu(position);
          quickActionPopup.show(viewHolder.moreButton);
        }
      });
    }


  }



}
