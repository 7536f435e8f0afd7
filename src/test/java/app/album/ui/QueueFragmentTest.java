/*
 * Drags the first song of a three-song play queue by its handle on the queue screen and checks
 * that the shared queue list is reordered. The songs are built in memory and put straight into the
 * queue before the screen is added to a plain activity.
 */
package app.album.ui;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.guru.audio.bassbooster.equalizer.musicplayer.R;
import com.wonshinhyo.dragrecyclerview.DragRecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import app.media.Song;
import app.prefs.PlayQueue;

@RunWith(RobolectricTestRunner.class)
public class QueueFragmentTest {

    /**
     * Builds a Song without the media store by setting its fields directly; artist carries the
     * name, which the list rows show.
     */
    private static Song song(String name) {
        Song song = new Song();
        song.title = name;
        song.artist = name;
        song.album = "/music/" + name + ".mp3";
        song.path = name + ".mp3";
        song.duration = "180";
        return song;
    }

    private static void touch(DragRecyclerView list, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        // Coordinates are relative to the list, since the event is dispatched straight to it.
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
        // Measuring and laying out again at the list's current size after each event lets row
        // moves caused by the drag take effect before the next event.
        list.measure(View.MeasureSpec.makeMeasureSpec(list.getWidth(), View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(list.getHeight(), View.MeasureSpec.EXACTLY));
        list.layout(list.getLeft(), list.getTop(), list.getRight(), list.getBottom());
    }

    @Test
    public void draggingASongByItsHandleReordersThePlayQueue() {
        Song a = song("a");
        Song b = song("b");
        Song c = song("c");
        PlayQueue.queue.clear();
        PlayQueue.queue.addAll(Arrays.asList(a, b, c));
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        QueueFragment fragment = new QueueFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The screen puts an ad row (a null) at the head of the queue.
        assertEquals(Arrays.asList(null, a, b, c), PlayQueue.queue);

        DragRecyclerView list = fragment.recyclerView;
        View row = list.findViewHolderForAdapterPosition(1).itemView;
        View handle = row.findViewById(R.id.drag_line);
        int[] listAt = new int[2];
        int[] handleAt = new int[2];
        list.getLocationInWindow(listAt);
        handle.getLocationInWindow(handleAt);
        // The handle's window position minus the list's gives its offset inside the list; adding
        // half its size aims at its centre. For example, a handle at window x 300 in a list at x
        // 20, 40 wide, gives x = 300 - 20 + 20 = 300.
        float x = handleAt[0] - listAt[0] + handle.getWidth() / 2f;
        float y = handleAt[1] - listAt[1] + handle.getHeight() / 2f;
        // Down on a's handle, then past b's row but not c's.
        touch(list, MotionEvent.ACTION_DOWN, x, y);
        // Moving in 10-pixel steps down to one and a half row heights carries a past b's row
        // without reaching c's.
        for (int dy = 0; dy <= row.getHeight() * 3 / 2; dy += 10) {
            touch(list, MotionEvent.ACTION_MOVE, x, y + dy);
        }
        touch(list, MotionEvent.ACTION_UP, x, y + row.getHeight() * 3 / 2);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList(null, b, a, c), PlayQueue.queue);
    }
}
