/*
 * Fills the navigation list from ArtistSummary items, each row showing a name and an icon, and
 * reports taps to a NavigationListener by row position. Two rows show extra state read from
 * PrefsHelper: row 0 shows a switch image for the shuffleAll flag, and row 5 shows a live
 * countdown while sleepon is set. setItems replaces the adapter's own list, and
 * setSelectedPosition marks one item enabled. toggleShuffle flips the stored flag without
 * redrawing, so the switch image changes at the next bind.
 */
package app.adapter;

import android.content.Context;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.listener.NavigationListener;
import app.media.ArtistSummary;
import app.prefs.PrefsHelper;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;

import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

public class NavigationAdapter extends RecyclerView.Adapter<NavigationAdapter.NavViewHolder> {

    public Context context;
    public ArrayList<ArtistSummary> items;

    public NavigationListener listener;
    public PrefsHelper preferences;

    public NavigationAdapter(Context context, NavigationListener listener) {
        this.context = context;
        // The adapter owns this list; setItems copies entries into it rather than keeping the
        // caller's list.
        items = new ArrayList<>();
        this.listener = listener;
        preferences = new PrefsHelper(context);
    }

    @Override
    public NavViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_navigation, parent, false);
        return new NavViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final NavViewHolder holder, int position) {
        final ArtistSummary item = items.get(position);

        // Both views are null-checked, so a layout without the name or icon view can still bind.
        // shuffleView and sleepView are used without a check.
        if (holder.titleView != null) {
            holder.titleView.setText(item.getName());
        }

        if (holder.iconView != null) {
            holder.iconView.setImageResource(item.getIconRes());
            holder.iconView.setTag(position);
        }

        // Only the first row carries the shuffle switch; every other row hides it, because
        // recycled holders may still show it from an earlier bind.
        if (position == 0)
        {
            holder.shuffleView.setVisibility(View.VISIBLE);
            if (preferences.getBooleanPref("shuffleAll")) {
                holder.shuffleView.setImageResource(R.drawable.on_switch);
            } else {
                holder.shuffleView.setImageResource(R.drawable.off_switch);
            }
        } else {
            holder.shuffleView.setVisibility(View.GONE);
        }

        // sleepData is compared against the current time in seconds, so it holds an end time in
        // epoch seconds. E.g. with sleepData at now + 90, diffInSec is 90 and the timer runs 90000
        // ms, ticking each second.
        if (position == 5) {
            if (preferences.getBooleanPref("sleepon")) {
                holder.sleepView.setVisibility(View.VISIBLE);
                long diffInSec = preferences.getLongPref("sleepData") - TimeUnit.MILLISECONDS.toSeconds(System.currentTimeMillis());

                new CountDownTimer(
                        TimeUnit.SECONDS.toMillis(diffInSec), 1000) {
                    public String timeText;

                    @Override
                    public void onTick(long millisUntilFinished) {

                        // Picks the format by remaining size. For example, 45000 ms gives "45
                        // sec", 125000 ms gives 2 min 5 s as "02:05", and 3725000 ms gives 1 h 2
                        // min 5 s as "01:02:05". Each smaller part is the remainder after removing
                        // the larger units.
                        if (TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) == 0) {
                            timeText = String.format("%02d", TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished))) + " sec";
                        } else if (TimeUnit.MILLISECONDS.toHours(millisUntilFinished) == 0) {
                            timeText = String.format("%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)), TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));
                        } else {
                            timeText = String.format("%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(millisUntilFinished),
                                    TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(millisUntilFinished)),
                                    TimeUnit.MILLISECONDS.toSeconds(millisUntilFinished) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(millisUntilFinished)));

                        }
                        holder.sleepView.setText(timeText);
                    }

                    @Override
                    public void onFinish() {
                        // When the countdown ends the text is cleared, but the view stays visible.
                        holder.sleepView.setText("");
                    }

                }.start();
            } else {
                holder.sleepView.setVisibility(View.GONE);
            }
        } else {
            holder.sleepView.setVisibility(View.GONE);
        }

        // The position is read back from the itemView tag when the tap happens, so the value set
        // below at the end of this bind is the one reported.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemSelected(Integer.parseInt(v.getTag().toString()));
            }
        });
        holder.itemView.setTag(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Clears and refills the adapter's own list, so later changes to the passed list do not reach
     * the adapter.
     */
    public void setItems(ArrayList<ArtistSummary> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * Enables only the item at position and disables all others; a position outside the list
     * disables every item. E.g. with 4 items, position 2 leaves only index 2 enabled.
     */
    public void setSelectedPosition(int position) {
        for (int i = 0; i < items.size(); i++) {
            if (i == position)
                items.get(i).setEnabled(true);
            else
                items.get(i).setEnabled(false);
        }
        notifyDataSetChanged();
    }

    public class NavViewHolder extends RecyclerView.ViewHolder {
        public TextView titleView, sleepView;
        public ImageView iconView, shuffleView;

        public NavViewHolder(View view) {
            super(view);

            titleView = view.findViewById(R.id.tvNavigationName);
            iconView = view.findViewById(R.id.ivNavigation);
            sleepView = view.findViewById(R.id.txt_time_sleep);
            RelativeLayout rltvMain = view.findViewById(R.id.main_rltv);
            shuffleView = view.findViewById(R.id.img_shuffle_all);
        }
    }

    /**
     * Only flips the stored flag and does not notify the adapter; row 0 shows the new switch image
     * once it is bound again.
     */
    public void toggleShuffle() {
        if (preferences.getBooleanPref("shuffleAll")) {
            preferences.putBooleanPref("shuffleAll", false);
        } else
            preferences.putBooleanPref("shuffleAll", true);
    }
}
