/*
 * Opens the delete confirmation for the song at one position of the shown list. The confirm
 * listener gets this object so it can reach the adapter and position later, and the row's
 * quick-action popup closes once the dialog is shown.
 */
package app.album.ui;

import android.os.Bundle;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

public class SongDeleteClickListener implements View.OnClickListener {
    public final FolderFragment.SongAdapter songAdapter;
    /**
     * Index into displayedSongs as it was when the menu was built.
     */
    public final int position;

    public SongDeleteClickListener( FolderFragment.SongAdapter songAdapter, int position ) {
        this.songAdapter = songAdapter;
        this.position = position;
    }

    public void onClick( View view ) {
        MediaDeleteDialogFragment dialogFragment = new MediaDeleteDialogFragment( new SongDeleteConfirmListener( this ) );
        Bundle bundle = new Bundle();
        bundle.putInt( "type", 2 );
        dialogFragment.setArguments( bundle );
        dialogFragment.setCancelable( false );
        dialogFragment.show( songAdapter.folderFragment.getFragmentManager(), "" );
        songAdapter.quickActionPopup.hide();
    }
}
