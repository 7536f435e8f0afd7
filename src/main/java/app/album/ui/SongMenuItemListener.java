/*
 * Handles the per-song popup menu opened from a song row: delete, file information, add to
 * playlist, set as ringtone, share, trim and play. Each case reads the song at the position
 * captured by the SongMoreClickListener that built the menu, from the fragment's shared songs
 * list, so that index has to still be in range when the item is picked. onMenuItemClick returns
 * true for every item, unknown ids included, which marks the click as handled.
 */
package app.album.ui;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.MenuItem;

import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.FileProvider;

import app.ads.helper.AdsHelper;
import app.dialog.FileInfoDialogFragment;
import app.dialog.MediaDeleteDialogFragment;
import app.media.Song;
import app.player.PlayerManager;

import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.activity.RingCutterEditActivity;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.io.File;

public class SongMenuItemListener implements PopupMenu.OnMenuItemClickListener {
    public final SongMoreClickListener clickListener;
    public SongMenuItemListener(final SongMoreClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        switch (menuItem.getItemId()) {
            // The confirm dialog is not cancelable, and DeleteConfirmCallback does the actual
            // delete.
            case R.id.menu_delete: {
                MediaDeleteDialogFragment delDialog = new MediaDeleteDialogFragment(
                        new DeleteConfirmCallback(this));

                Bundle bundle = new Bundle();
                bundle.putInt("type", 2);
                delDialog.setArguments(bundle);
                delDialog.setCancelable(false);
                delDialog.show(clickListener.fragment.getFragmentManager(), "");
                break;
            }
            // The info dialog gets the song's file path.
            case R.id.menu_information: {
                FileInfoDialogFragment infoDialog = new FileInfoDialogFragment(
                        ArtistFragment.getSongs(clickListener.fragment).
                                get(clickListener.position).getFilePath());
                infoDialog.show(clickListener.fragment.getFragmentManager(), "");
                break;
            }
            // Adding to a playlist uses the adapter's bottom sheet with the same position.
            case R.id.menu_playlist: {
                clickListener.songAdapter.showPlaylistDialog(clickListener.position);
                break;
            }
            // From Android 6 (API level M), changing the default ringtone needs the WRITE_SETTINGS
            // grant. Without it, the user is sent to the system page for granting it and the
            // ringtone is not set on this tap, so the item has to be picked again afterwards.
            // Older versions set it directly.
            case R.id.menu_set_as_ringtone: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (Settings.System.canWrite(clickListener.fragment.getActivity())) {
                        clickListener.songAdapter.setAsRingtone(
                                ArtistFragment.getSongs(clickListener.fragment).get(clickListener.position),
                                clickListener.fragment.getActivity());
                    } else {
                        Intent writeSettingsIntent = new Intent(
                                Settings.ACTION_MANAGE_WRITE_SETTINGS);
                        // The package: URI opens the settings page for this app rather than a list
                        // of apps.
                        writeSettingsIntent.setData(Uri.parse("package:" +
                                clickListener.fragment.getActivity().getPackageName()));
                        clickListener.fragment.startActivity(writeSettingsIntent);
                    }
                } else {
                    clickListener.songAdapter.setAsRingtone(
                            ArtistFragment.getSongs(clickListener.fragment).get(clickListener.position),
                            clickListener.fragment.getActivity());
                }
                break;
            }
            // Before Android 7 (API level N), the file is shared as a file URI. From N on, a file
            // URI leaving the app throws FileUriExposedException, so a FileProvider content URI is
            // shared with a temporary read grant instead. When no app can take the share,
            // ActivityNotFoundException is printed and nothing else happens.
            case R.id.menu_share: {
                File file = new File(ArtistFragment.getSongs(clickListener.fragment).
                        get(clickListener.position).getFilePath());

                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("audio/*");
                        intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
                        clickListener.fragment.startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }

                } else {
                    try {
                        // The authority must match a provider declared in the manifest, or
                        // getUriForFile throws IllegalArgumentException.
                        Uri uri = FileProvider.getUriForFile(clickListener.fragment.getActivity(),
                                "com.guru.audio.bassbooster.equalizer.musicplayer.fileProvider",
                                file);

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("audio/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.putExtra(Intent.EXTRA_STREAM, uri);
                        clickListener.fragment.startActivity(intent);

                    } catch (ActivityNotFoundException e) {
                        e.printStackTrace();
                    }
                }
                break;
            }
            // Playback is paused before the cutter screen opens after AdsHelper's ad step. The
            // song's path, artist and album id travel as the extras FILE_PATH, FILE_Artist and
            // FILE_AlbumID, read directly from its fields.
            case R.id.menu_trim: {
                PlayerManager.getInstance().pause();
                Intent intent = new Intent(clickListener.fragment.getActivity(), RingCutterEditActivity.class);
                intent.putExtra("FILE_PATH", ArtistFragment.getSongs(clickListener.fragment)
                        .get(clickListener.position)
                        .path);
                intent.putExtra("FILE_Artist", ArtistFragment.getSongs(clickListener.fragment)
                        .get(clickListener.position)
                        .artist);
                intent.putExtra("FILE_AlbumID", ArtistFragment.getSongs(clickListener.fragment)
                        .get(clickListener.position)
                        .albumId);
                AdsHelper.showAdThenLaunch(
                        clickListener.fragment.getActivity(), intent);
                break;
            }
            // Same rule as a row tap: a paused current song resumes, otherwise the whole list is
            // queued from this song. The mini player gets the art URL captured when the row was
            // bound and needs a MusicMainActivity host.
            case R.id.menu_play: {
                Song song = ArtistFragment.getSongs(clickListener.fragment)
                        .get(clickListener.position);
                if (song != null) {
                    if (PlayerManager.getInstance().isCurrentSong(song)
                            && !PlayerManager.getInstance().isPlaying()) {
                        PlayerManager.getInstance().play(song);
                    } else {
                        PlayerManager.getInstance().playSongs(ArtistFragment.getSongs(
                                clickListener.fragment), song, 1, -1);
                    }
                    ((MusicMainActivity) clickListener.fragment.getActivity()).updateMiniPlayer(
                            clickListener.albumArtUrl,
                            ArtistFragment.getSongs(clickListener.fragment)
                                    .get(clickListener.position)
                                    .getTitle(),
                            ArtistFragment.getSongs(clickListener.fragment).
                                    get(clickListener.position).getArtist());
                }
                break;
            }
            default:
                break;
        }
        return true;
    }
}
