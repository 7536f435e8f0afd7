/*
 * Handles the delete entry of a song row's more menu in the song list. It shows a non-cancelable
 * delete dialog whose ConfirmDeleteListener receives this object, then hides the adapter's menu.
 */
package app.album.ui;

import android.os.Bundle;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

/**
 * Holds the row index captured when the more menu opened. The confirm step reads the song at that
 * index.
 */
public class SongListDeleteClickListener implements View.OnClickListener {

    public final SongListFragment.SongAdapter adapter;

    public final int position;

    public SongListDeleteClickListener(SongListFragment.SongAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        MediaDeleteDialogFragment mediaDeleteDialogFragment = new MediaDeleteDialogFragment(new ConfirmDeleteListener(this));
        Bundle bundle = new Bundle();
        // Same type argument as the playlist screen's delete.
        bundle.putInt("type", 2);
        mediaDeleteDialogFragment.setArguments(bundle);
        // Back presses and outside taps do not dismiss it, so it ends only through its buttons.
        mediaDeleteDialogFragment.setCancelable(false);
        mediaDeleteDialogFragment.show(adapter.fragment.getFragmentManager(), "");
        // Hides the menu stored on the adapter, which is the one most recently opened.
        adapter.menu.hide();
    }
}
