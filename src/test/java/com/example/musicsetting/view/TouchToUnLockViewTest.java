/*
 * Lays a TouchToUnLockView out at 500 by 800 and records each UnlockListener callback as a string.
 * drag sends down at (250, 600), one move and an up. The expected lists show that progress is the
 * straight-line distance moved divided by 200 px: a drag of 1 or more unlocks, and anything less
 * resets.
 */
package com.example.musicsetting.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TouchToUnLockViewTest {

    private TouchToUnLockView view;
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        view = new TouchToUnLockView(RuntimeEnvironment.getApplication(), null);
        view.layout(0, 0, 500, 800); // unlocks at 200 px
        view.setOnTouchToUnlockListener(new TouchToUnLockView.UnlockListener() {
            @Override
            public void onTouchStart() {
                calls.add("start");
            }

            @Override
            public void onUnlocked() {
                calls.add("unlocked");
            }

            @Override
            public void onDrag(float progress) {
                calls.add("drag " + progress);
            }

            @Override
            public void onReset() {
                calls.add("reset");
            }
        });
    }

    /**
     * Down, move and up share the same time values; only the positions matter here.
     */
    private void drag(float toX, float toY) {
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 250, 600, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    @Test
    public void aDragPastTheDistanceUnlocks() {
        // Moving from y 600 to 350 is 250 px, and 250 / 200 = 1.25, which reaches the unlock
        // distance.
        drag(250, 350);
        assertEquals(List.of("start", "drag 1.25", "unlocked"), calls);
    }

    @Test
    public void aDragShortOfTheDistanceSpringsBack() {
        // dx 60 and dy 80 give 100 px, and 100 / 200 = 0.5, so the view resets.
        drag(310, 520);
        assertEquals(List.of("start", "drag 0.5", "reset"), calls);
    }
}
