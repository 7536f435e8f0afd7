/*
 * Tracks one drag from its touch-down point and turns the straight-line length into a progress
 * ratio that drives the listener. The listener gets onTouchStart on down and onDrag with the ratio
 * on each move, then onUnlocked or onReset when the finger lifts or the gesture is cancelled. The
 * dragging flag and the down and current coordinates are shared between onTouchEvent and onDraw.
 * onDraw puts the handle under the finger while dragging and at the centre otherwise.
 */
package com.example.musicsetting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Touch and drag to unlock. The drag's progress is its distance from where the finger went down,
 * over 40% of the view's width: at 1 or more when the finger lifts the view is unlocked, short of
 * it the drag springs back. A handle is drawn under the finger inside a ring showing that distance.
 */
public class TouchToUnLockView extends View {
    private static final float UNLOCK_FRACTION = 0.4f;

    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private UnlockListener listener;
    private boolean dragging;
    private float downX;
    private float downY;
    private float touchX;
    private float touchY;

    public TouchToUnLockView(Context context, AttributeSet attrs) {
        super(context, attrs);
        handlePaint.setColor(Color.parseColor("#CCFFFFFF"));
        ringPaint.setColor(Color.parseColor("#80FFFFFF"));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
    }

    public void setOnTouchToUnlockListener(UnlockListener listener) {
        this.listener = listener;
    }

    /** Drops a drag in progress and tells the listener to restore its screen. */
    public void reset() {
        dragging = false;
        invalidate();
        if (listener != null) {
            listener.onReset();
        }
    }

    private float unlockDistance() {
        // Before layout the width is 0, so 300 pixels is used instead and the division in
        // onTouchEvent never divides by zero; a 1000 px wide view needs 400.
        return getWidth() > 0 ? getWidth() * UNLOCK_FRACTION : 300;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        touchX = event.getX();
        touchY = event.getY();
        // Computed before the switch, so on ACTION_DOWN it still measures from the previous
        // origin, but that value goes unused there. A 200 px move on a 1000 px view gives 0.5.
        float progress = (float) Math.hypot(touchX - downX, touchY - downY) / unlockDistance();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = true;
                downX = touchX;
                downY = touchY;
                if (listener != null) {
                    listener.onTouchStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging && listener != null) {
                    listener.onDrag(progress);
                }
                break;
            case MotionEvent.ACTION_UP:
                // Only a drag that began with ACTION_DOWN can unlock, and reaching exactly the
                // distance (progress 1) already counts.
                if (dragging && progress >= 1) {
                    dragging = false;
                    if (listener != null) {
                        listener.onUnlocked();
                    }
                } else {
                    // A short release goes through reset, so the listener hears onReset and the
                    // handle returns to the centre.
                    reset();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                reset();
                break;
        }
        // Redraws after every event so the handle follows the finger.
        invalidate();
        // Every event is consumed, so the view keeps receiving the rest of the gesture after
        // ACTION_DOWN.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float handleRadius = Math.min(getWidth(), getHeight()) * 0.12f;
        if (dragging) {
            canvas.drawCircle(downX, downY, unlockDistance(), ringPaint);
            canvas.drawCircle(touchX, touchY, handleRadius, handlePaint);
        } else {
            canvas.drawCircle(getWidth() / 2f, getHeight() / 2f, handleRadius, handlePaint);
        }
    }

    public interface UnlockListener {
        void onTouchStart();

        void onUnlocked();

        void onDrag(float progress);

        void onReset();
    }
}
