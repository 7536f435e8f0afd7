/*
 * Lets the user pick one saved playlist from a full-screen list and reports the pick to a
 * listener. onCreateDialog reads every playlist from PlaylistDatabase into a local list and binds
 * it to a vertical RecyclerView through SongListAdapter. When the list is empty, a no-data panel
 * is shown in its place. A row click passes the dialog, the database, the list and the clicked
 * position to the listener and then dismisses the dialog; the back icon only dismisses it.
 */
package app.dialog;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.SongListAdapter;
import app.favorites.db.PlaylistDatabase;
import app.listener.ItemClickListener;
import app.media.Playlist;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.ArrayList;

public class PlaylistDialogFragment extends DialogFragment {
    public Dialog dialog;
    public PlaylistSelectListener listener;

    /** Used when the framework re-creates the dialog; without the listener it closes at once. */
    public PlaylistDialogFragment() {
    }

    public PlaylistDialogFragment(PlaylistSelectListener listener) {

        this.listener = listener;
    }

    @Override
    @SuppressLint("SetTextI18n")
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        if (listener == null) dismiss();
        Context context = getActivity();
        dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(DialogFragment.STYLE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.bottom_playlist_dialog);
        // Both dimensions are MATCH_PARENT, so the window covers the whole screen.
        dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        LinearLayout lnr_no_data = dialog.findViewById(R.id.lnr_no_data);
        ImageView ivBack = dialog.findViewById(R.id.iv_back);
        RecyclerView rcv_playlist = dialog.findViewById(R.id.rcv_playlist);
        PlaylistDatabase db = new PlaylistDatabase(getActivity());
        // The list is filled once, when the dialog is created. Playlists added while the dialog is
        // open do not appear in it.
        ArrayList<Playlist> arrayList = new ArrayList<>();
        arrayList.addAll(db.getAllPlaylists());

        SongListAdapter playList_adapter = new SongListAdapter(getActivity(), R.layout.plalist_list, arrayList, new ItemClickListener() {
            @Override
            public void onItemClick(int pos) {
                // The listener runs first and gets the same database and list that the adapter
                // shows, so pos indexes into that list. The dismiss that follows means the
                // listener does not need to close the dialog.
                listener.onPlaylistSelected(dialog, db, arrayList, pos);
                dialog.dismiss();
            }
        });

        // An empty result shows the no-data panel and hides the list; otherwise the list is shown
        // and the panel hidden.
        if (arrayList.isEmpty()) {
            if (arrayList.size() >= 0) {
                lnr_no_data.setVisibility(View.VISIBLE);
                rcv_playlist.setVisibility(View.GONE);
            }
        } else {
            lnr_no_data.setVisibility(View.GONE);
            rcv_playlist.setVisibility(View.VISIBLE);
        }

        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        rcv_playlist.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        rcv_playlist.setAdapter(playList_adapter);

        return dialog;
    }

    /**
     * Single callback for picking a row.
     */
    public interface PlaylistSelectListener {
        public void onPlaylistSelected(Dialog dialog, PlaylistDatabase db, ArrayList<Playlist> arrayList, int pos);
    }
}
