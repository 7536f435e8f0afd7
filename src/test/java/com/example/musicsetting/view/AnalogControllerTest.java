/*
 * Lays an AnalogController out at 200 by 200 inside a parent, so its centre is at (100, 100).
 * touch then dispatches single-pointer events at chosen points. The listener records every step
 * reported, which shows how a touch angle maps to a step from 0 to 19, and that a disabled knob
 * reports nothing.
 */
package com.example.musicsetting.view;

import static org.junit.Assert.assertEquals;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AnalogControllerTest {

    private AnalogController knob;
    private final List<Integer> reported = new ArrayList<>();

    @Before
    public void setUp() {
        FrameLayout parent = new FrameLayout(RuntimeEnvironment.getApplication());
        knob = new AnalogController(RuntimeEnvironment.getApplication(), null);
        parent.addView(knob);
        knob.layout(0, 0, 200, 200);
        // Each reported step is appended, so repeated reports would show up as duplicates.
        knob.setOnProgressChangedListener(reported::add);
    }

    private void touch(int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        knob.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void turnsToTheStepUnderTheFingerAndReportsEachChange() {
        touch(MotionEvent.ACTION_DOWN, 100, 0);    // top: half way round, step 19 * 135 / 270
        touch(MotionEvent.ACTION_MOVE, 101, 0);    // same step: not reported again
        touch(MotionEvent.ACTION_MOVE, 200, 100);  // right: 225 of 270 degrees
        touch(MotionEvent.ACTION_MOVE, 190, 190);  // bottom-right end of the arc
        touch(MotionEvent.ACTION_MOVE, 110, 199);  // gap near the right end: stays at the end
        touch(MotionEvent.ACTION_MOVE, 90, 199);   // gap near the left end: goes to the start
        touch(MotionEvent.ACTION_UP, 90, 199);
        // Steps per the comments above: 19 × 135 / 270 = 9.5 is reported as 10, and 19 × 225 / 270
        // ≈ 15.8 as 16. The end gives 19 and the left gap gives 0, while the move to 101 and the
        // stay at the end add nothing.
        assertEquals(List.of(10, 16, 19, 0), reported);
    }

    @Test
    public void aDisabledKnobIgnoresTouches() {
        knob.setEnabled(false);
        touch(MotionEvent.ACTION_DOWN, 100, 0);
        assertEquals(List.of(), reported);
    }
}
