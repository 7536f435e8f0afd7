/*
 * Shows playlist rows with a name and a song count, and gives each row an overflow menu to play,
 * share or delete that playlist's songs. Each time a row's menu opens, its songs are loaded from
 * the activity's playlistDao into the songs field, which the play and share actions then read. The
 * items list is stored by reference, so deleting a playlist also removes it from the list the
 * caller passed in. Tapping the row itself bounces its container and reports the position to the
 * ItemClickListener. The overflow button is hidden when UiUtils.defaultGenre is exactly
 * playAdapter.
 */
package app.adapter;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import app.dialog.MediaDeleteDialogFragment;
import app.listener.ItemClickListener;
import app.media.Playlist;
import app.media.Song;
import app.player.PlayerManager;
import app.prefs.UiUtils;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.PopupMenu;

import com.example.musicsetting.activity.MusicMainActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

public class SongListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public int layoutId;
    /**
     * Same list object as the caller's; the delete action removes entries from it directly.
     */
    public ArrayList<Playlist> items;
    /**
     * Overwritten with the opened row's songs on every overflow tap; it starts empty until the
     * first load.
     */
    public ArrayList<Song> songs = new ArrayList<>();
    public ItemClickListener listener;

    /**
     * resource is the row layout; SongViewHolder expects the ids it looks up to exist in it.
     */
    public SongListAdapter(Context context, int resource,
                           ArrayList<Playlist> items, ItemClickListener listener) {
        this.context = context;
        layoutId = resource;
        this.items = items;
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The parent is passed for layout params, but attachToRoot is false since RecyclerView
        // attaches rows itself.
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(layoutId, viewGroup, false);
        return new SongViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder viewHolder, final int position) {
        final SongViewHolder holder = (SongViewHolder) viewHolder;

        // matches requires the whole string to fit the pattern, so only a defaultGenre equal to
        // playAdapter hides the button.
        if (UiUtils.defaultGenre.matches("playAdapter")) {
            holder.moreView.setVisibility(View.GONE);
        } else {
            holder.moreView.setVisibility(View.VISIBLE);
        }

        holder.titleView.setText(items.get(position).getName());
        // E.g. a playlist with a song count of 7 shows "7 Music".
        holder.countView.setText(items.get(position).getSongCount() + " Music");

        holder.moreView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Loading happens on each menu open, tied to this row's playlist id. Without a
                // MusicMainActivity context, the previous songs list is kept.
                if (context instanceof MusicMainActivity) {
                    songs = ((MusicMainActivity) context).playlistDao.getPlaylistAudios(items.get(position).getId());
                }

                ContextThemeWrapper ctw = new ContextThemeWrapper(context, R.style.MyPopupStyle);
                final PopupMenu popupMenu = new PopupMenu(ctw, holder.moreView);
                // Looks up the PopupMenu field named mPopup and calls setForceShowIcon(true) on
                // its object through reflection, so menu icons are drawn.
                try {
                    Field[] fields = popupMenu.getClass().getDeclaredFields();
                    for (Field field : fields) {
                        if ("mPopup".equals(field.getName())) {
                            field.setAccessible(true);
                            Object menuPopupHelper = field.get(popupMenu);
                            Class<?> classPopupHelper = Class.forName(menuPopupHelper.getClass().getName());
                            Method setForceIcons = classPopupHelper.getMethod("setForceShowIcon", boolean.class);
                            setForceIcons.invoke(menuPopupHelper, true);
                            break;
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                popupMenu.getMenuInflater().inflate(R.menu.popup_song, popupMenu.getMenu());

                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_play:
                                // An empty list leaves play with nothing to start, and it also
                                // protects the get(0) calls that follow.
                                if (songs.isEmpty()) break;
                                String sArtworkUri = "content://media/external/audio/media/"
                                        + songs.get(0).getSongId() + "/albumart";
                                // Starts playback of the whole list at its first song, then
                                // updates the mini player with that song's artwork, artist and
                                // title.
                                PlayerManager.getInstance().playSongs(
                                        songs, songs.get(0), 1, -1);
                                ((MusicMainActivity) context).updateMiniPlayer(
                                        sArtworkUri, songs.get(0).getArtist(),
                                        songs.get(0).getTitle());
                                break;

                            case R.id.menu_share:
                                // Devices below API 24 get file URIs; API 24 and up get
                                // FileProvider content URIs in the else branch.
                                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                                    try {

                                        ArrayList<Uri> uris = new ArrayList<Uri>();
                                        for (int i = 0; i < songs.size(); i++) {
                                            // getFilePath() is used as the file path of each song.
                                            uris.add(Uri.fromFile(
                                                    new File(songs.get(i).getFilePath())));
                                        }
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                        shareIntent.setType("audio/*");
                                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                        context.startActivity(shareIntent);

                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    // A missing share target only prints the
                                    // ActivityNotFoundException.
                                    try {
                                        ArrayList<Uri> uris = new ArrayList<Uri>();
                                        for (int i = 0; i < songs.size(); i++) {
                                            uris.add(FileProvider.getUriForFile(context,
                                                    "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider",
                                                    new File(songs.get(i).getFilePath())));
                                        }
                                        Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                        shareIntent.setType("audio/*");
                                        // Grants the receiving app read access to the content
                                        // URIs, which it needs in order to open the shared files.
                                        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                                        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                        context.startActivity(shareIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }
                                break;
                            case R.id.menu_delete:
                                // Cancel just dismisses the dialog; delete removes the playlist.
                                MediaDeleteDialogFragment dialogFragmentDelete = new MediaDeleteDialogFragment(
                                        new MediaDeleteDialogFragment.MediaDeleteListener() {
                                            @Override
                                            public void onCancel(View v, Dialog dialog) {
                                                dialog.dismiss();
                                            }

                                            @Override
                                            public void onDelete(View v, Dialog dialog) {
                                                // Deletes in the DAO first, then removes the row
                                                // from items and redraws before dismissing. Nothing
                                                // happens unless the context is a MusicMainActivity.
                                                if (context instanceof MusicMainActivity) {
                                                    ((MusicMainActivity) context)
                                                            .playlistDao.deletePlaylist(
                                                            items.get(position).getId());
                                                    items.remove(position);
                                                    notifyDataSetChanged();
                                                    dialog.dismiss();
                                                }
                                            }
                                        });
                                Bundle bundle = new Bundle();
                                // The dialog receives type 2 through its arguments bundle.
                                bundle.putInt("type", 2);
                                dialogFragmentDelete.setArguments(bundle);
                                // Not cancelable, so the dialog closes only through its own cancel
                                // or delete callbacks.
                                dialogFragmentDelete.setCancelable(false);
                                dialogFragmentDelete.show(
                                        ((AppCompatActivity) context).getSupportFragmentManager(), "");
                                break;
                            default:
                                break;
                        }
                        // Every menu click is reported as handled, whatever its id.
                        return true;
                    }
                });
                popupMenu.show();
            }
        });

        // The tap first bounces containerView, then reports this row's position to the listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                UiUtils.bounceView(holder.containerView);
                listener.onItemClick(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Holds the views the adapter uses; containerView is the view the row tap animates.
     */
    public class SongViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, countView;
        public ImageView moreView;
        public LinearLayout containerView;

        public SongViewHolder(View view) {
            super(view);

            // These ids must be present in the constructor's layout, or the later setText,
            // setVisibility and listener calls fail on null.
            titleView = view.findViewById(R.id.tv_foldername);
            countView = view.findViewById(R.id.tv_videocount);
            moreView = view.findViewById(R.id.iv_more);
            ImageView imgViewAdd = view.findViewById(R.id.iv_plus);
            ImageView foldervw = view.findViewById(R.id.iv_folder);
            ImageView imgViewSelect = view.findViewById(R.id.iv_select);
            containerView = view.findViewById(R.id.rltv_main);
        }
    }
}
