/*
 * Fills the navigation drawer list with named items that each carry an icon. A tap on the first
 * item toggles shuffle; any other tap goes to the host MusicMainActivity's openMenuItem. setupList
 * must run after onCreateView has found recyclerView.
 */
package app.album.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.adapter.NavigationAdapter;
import app.listener.NavigationListener;
import app.media.ArtistSummary;

import com.example.musicsetting.activity.MusicMainActivity;
import com.example.musicsetting.fragment.SettingFragment;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.ArrayList;

public class NavigationFragment extends Fragment implements NavigationListener {

    /**
     * Gives the passed fragment an empty argument bundle and returns that same instance.
     */
    public static NavigationFragment newInstance(NavigationFragment fragment) {
        Bundle bundle = new Bundle();
        fragment.setArguments(bundle);
        return fragment;
    }
    public RecyclerView recyclerView;
    public NavigationAdapter navigationAdapter;

    /**
     * Names come from array_navigation and are paired by index with navIcons. The array may have
     * at most 11 entries, or navIcons[i] throws.
     */
    public final ArrayList<ArtistSummary> buildNavItems() {
        ArrayList<ArtistSummary> navItems = new ArrayList<>();
        String[] names = getResources().getStringArray(R.array.array_navigation);
        for (int i = 0; i < names.length; i++) {
            ArtistSummary navItem = new ArtistSummary();
            navItem.setName(names[i]);
            navItem.setIconRes(this.navIcons[i]);
            navItems.add(navItem);
        }
        return navItems;
    }

    /**
     * Casts the host to MusicMainActivity, so any other host throws ClassCastException; the
     * adapter then highlights the opened item.
     */
    public final void openNavItem(int position) {
        ((MusicMainActivity) getActivity()).openMenuItem(position);
        this.navigationAdapter.setSelectedPosition(position);
    }

    /**
     * Builds a fresh adapter on each call and fills it from buildNavItems.
     */
    public final void setupList() {
        this.navigationAdapter = new NavigationAdapter(getActivity(), this);
        this.recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        this.recyclerView.setAdapter(this.navigationAdapter);
        this.navigationAdapter.setItems(buildNavItems());
    }
    @Override
    public void onItemSelected(int position) {
        // Item 0 toggles shuffle in place and redraws only that row; it neither opens a screen nor
        // moves the selection. A tap on item 3, for example, goes to openNavItem(3).
        if (position == 0) {
            this.navigationAdapter.toggleShuffle();
            this.navigationAdapter.notifyItemChanged(0);
            return;
        }
        openNavItem(position);
    }
    /**
     * Field initializers run at construction, so the icons exist before onCreateView calls
     * buildNavItems; their order must match array_navigation.
     */
    public int[] navIcons = {R.drawable.ic_shuffle_nav, R.drawable.ic_ringtone_cutte, R.drawable.ic_equalizer_nav, R.drawable.ic_scan_nav, R.drawable.ic_widget, R.drawable.ic_sleep, R.drawable.ic_setting, R.drawable.ic_privacy_policy, R.drawable.ic_share_nav, R.drawable.ic_rate_us, R.drawable.ic_more_2_app};

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.fragment_navigation_drawer, viewGroup, false);
        SettingFragment.newInstance();
        this.recyclerView = view.findViewById(R.id.rvNavigation);
        buildNavItems();
        // recyclerView must be assigned first, because setupList sets its layout manager and
        // adapter.
        setupList();
        return view;
    }

}
