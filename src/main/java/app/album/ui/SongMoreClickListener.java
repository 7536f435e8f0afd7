/*
 * Opens the per-song popup menu anchored to a row's more button, styled through a
 * ContextThemeWrapper, and hands item picks to SongMenuItemListener. The fragment, adapter,
 * holder, position and art URL are fixed when the row is bound, so the menu acts on the song at
 * that position.
 */
package app.album.ui;

import android.view.ContextThemeWrapper;
import android.view.View;

import androidx.appcompat.widget.PopupMenu;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class SongMoreClickListener implements View.OnClickListener
{
    public final ArtistFragment.SongAdapter.SongViewHolder holder;
    public final ArtistFragment fragment;
    public final ArtistFragment.SongAdapter songAdapter;
    public final int position;
    public final String albumArtUrl;

    public SongMoreClickListener(final ArtistFragment fragment,
                                 final ArtistFragment.SongAdapter songAdapter,
                                 final ArtistFragment.SongAdapter.SongViewHolder holder,
                                 final int position,
                                 final String albumArtUrl)
    {
        this.fragment = fragment;
        this.songAdapter = songAdapter;
        this.holder = holder;
        this.position = position;
        this.albumArtUrl = albumArtUrl;
    }

    @Override
    public void onClick(View v) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(
                fragment.getActivity(), R.style.MyPopupStyle);
        PopupMenu popup = new PopupMenu(wrapper, holder.moreButton);

        // Force the popup menu to show its item icons
        try {
            // The private mPopup helper is found by name, and its setForceShowIcon(true) is called
            // by reflection. If the field or method cannot be found or called, the exception is
            // printed and the menu still opens as usual.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields) {
                if ("mPopup".equals(field.getName())) {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // Class.forName on the helper's own class name gives the same runtime class as
                    // getClass, whose public setForceShowIcon is then looked up.
                    Class<?> classPopupHelper = Class
                            .forName(menuPopupHelper
                                    .getClass()
                                    .getName());

                    Method setForceIcons = classPopupHelper
                            .getMethod("setForceShowIcon",
                                    boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    break;
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        popup.getMenuInflater().inflate(R.menu.menu_audio,
                popup.getMenu());
        // Each click builds a new SongMenuItemListener holding this listener, through which it
        // reaches the captured fields.
        popup.setOnMenuItemClickListener(
                new SongMenuItemListener(this));
        popup.show();
    }
}
