/*
 * Opens the delete confirmation for one folder row. A click builds a non-cancelable delete dialog
 * whose confirm listener receives this object, so it can reach the adapter and row later, then
 * closes the row's quick-action popup.
 */
package app.album.ui;

import android.os.Bundle;
import android.view.View;

import app.dialog.MediaDeleteDialogFragment;

public class FolderDeleteClickListener implements View.OnClickListener {
    public final FolderFragment.FolderAdapter folderAdapter;
    /**
     * Index into displayedFolders at the time the folder menu was built; the confirm step looks
     * the folder up through it.
     */
    public final int position;

    public FolderDeleteClickListener( FolderFragment.FolderAdapter folderAdapter, int position ) {
        this.folderAdapter = folderAdapter;
        this.position = position;
    }

    public void onClick(View view) {
        MediaDeleteDialogFragment dialogFragment = new MediaDeleteDialogFragment( new FolderDeleteConfirmListener( this ) );
        Bundle bundle = new Bundle();
        bundle.putInt( "type", 2 );
        dialogFragment.setArguments( bundle );
        dialogFragment.setCancelable( false );
        dialogFragment.show( folderAdapter.folderFragment.getActivity().getSupportFragmentManager(), "" );
        folderAdapter.quickActionPopup.hide();
    }
}
