/*
 * Feeds a RecyclerView from a JSONArray of app entries that setApps supplies after construction.
 * Each bind reads app_name, app_icon and app_id from the entry at the row's position. The icon URL
 * is assembled from a stored preference, a string resource and the entry's file name, then loaded
 * with Glide. The click listener captures the entry object rather than the position, so a tap
 * opens the store page of the app that row was bound to.
 */
package app.ads.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ads.helper.AdsHelper;

import com.bumptech.glide.Glide;
import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The trending-apps grid: one cell per entry of the config's list, showing its icon and name;
 * a tap opens the app's store page.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {

    public final Activity activity;
    public JSONArray apps;

    public AppListAdapter(Activity activity) {
        this.activity = activity;
    }

    // A null list shows an empty grid.
    public void setApps(JSONArray apps) {
        this.apps = apps;
        // Redraws every row, since the whole list may have changed.
        notifyDataSetChanged();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AppHolder(LayoutInflater.from(activity).inflate(R.layout.trending_app_item, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        // Reached only for positions below getItemCount, so apps is not null here.
        final JSONObject app = apps.optJSONObject(position);
        holder.name.setText(app.optString("app_name"));
        // Same image URL as the trending-app dialog: stored BASE_URL + half_url + file name.
        String url = AdsHelper.getPrefString(activity, "BASE_URL", "") + activity.getResources().getString(R.string.half_url) + app.optString("app_icon");
        // Glide ties the request to the activity, so loads stop when that screen goes away.
        Glide.with(activity).load(url).into(holder.icon);
        // A new listener on each bind replaces the one left from the row's previous entry, since
        // holders are recycled.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AdsHelper.openPlayStoreListing(activity, app.optString("app_id"));
            }
        });
    }

    @Override
    public int getItemCount() {
        // This check is what keeps onBindViewHolder from being reached while there is no list.
        return apps == null ? 0 : apps.length();
    }

    public static class AppHolder extends RecyclerView.ViewHolder {
        public final ImageView icon;
        public final TextView name;

        public AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.imgAppIcon);
            name = itemView.findViewById(R.id.txtAppName);
        }
    }
}
