/*
 * Maps an integer progress in 0..19 to an angle and back. onTouchEvent turns a touch position into
 * a step and reports changes, and onDraw turns the current step into the filled arc and the
 * pointer position. setProgress is where the value is clamped and a redraw is requested, for both
 * the touch path and outside callers. All geometry is recomputed from the padded view size on
 * every draw.
 */
package com.example.musicsetting.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Rotary knob with 20 steps (0..19) laid over a 270 degree arc that opens at the bottom. The
 * screen colours its {@link #dial} (the pointer on the knob face) and {@link #arc} (the turned
 * part of the ring) to show whether it is enabled. Turned by touching or dragging around it.
 */
public class AnalogController extends View {
    /**
     * Highest step, so each step covers SWEEP / MAX, about 14.2 degrees.
     */
    private static final int MAX = 19;
    /**
     * Canvas angles grow clockwise from three o'clock, so 135 puts the start at the lower left and
     * the end, 135 + 270 = 405 (45), at the lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP = 270f;

    public Paint dial = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint arc = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint track = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint face = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF ring = new RectF();
    private String label = "";
    private int progress;
    private OnProgressChangedListener listener;

    public AnalogController(Context context, AttributeSet attrs) {
        super(context, attrs);
        dial.setColor(Color.parseColor("#217AEB"));
        arc.setColor(Color.parseColor("#217AEB"));
        arc.setStyle(Paint.Style.STROKE);
        arc.setStrokeCap(Paint.Cap.ROUND);
        track.setColor(Color.parseColor("#1E2326"));
        track.setStyle(Paint.Style.STROKE);
        track.setStrokeCap(Paint.Cap.ROUND);
        face.setColor(Color.parseColor("#2C3338"));
        text.setColor(Color.WHITE);
        text.setTextAlign(Paint.Align.CENTER);
    }

    public void setLabel(String label) {
        this.label = label;
        invalidate();
    }

    public void setProgress(int progress) {
        // Out-of-range values are clamped, so 25 becomes 19 and -3 becomes 0; the listener is not
        // called from here.
        this.progress = Math.max(0, Math.min(MAX, progress));
        invalidate();
    }

    public void setOnProgressChangedListener(OnProgressChangedListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            // Stops a scrolling parent from taking over the gesture once the drag wanders.
            getParent().requestDisallowInterceptTouchEvent(true);
        }
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_MOVE) {
            double angle = Math.toDegrees(Math.atan2(event.getY() - getHeight() / 2f,
                    event.getX() - getWidth() / 2f));
            // Degrees turned from the start of the arc; touches in the gap at the bottom go to
            // the nearer end.
            double turned = (angle - START_ANGLE + 720) % 360;
            // turned lies in 0..360, and values above 270 fall in the 90 degree gap, which is
            // split at 315: a touch straight below the centre gives 315 and snaps to 270 (the
            // maximum), while 330 snaps to 0.
            if (turned > SWEEP) {
                turned = turned > SWEEP + (360 - SWEEP) / 2 ? 0 : SWEEP;
            }
            // Example: turned 135 gives 135 / 270 * 19 = 9.5, which rounds to step 10.
            int step = (int) Math.round(turned / SWEEP * MAX);
            // The listener fires only when the step really changes, so a drag within one step
            // raises no events.
            if (step != progress) {
                setProgress(step);
                if (listener != null) {
                    listener.onProgressChanged(step);
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float cx = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        float cy = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        // The stroke is 6% of the smaller side, and the radius is pulled in by a full stroke so
        // the round caps stay inside the view; size 200 gives stroke 12 and radius 88.
        float stroke = size * 0.06f;
        float radius = size / 2f - stroke;
        track.setStrokeWidth(stroke);
        arc.setStrokeWidth(stroke);
        ring.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(ring, START_ANGLE, SWEEP, false, track);
        // Progress 10 sweeps 270 * 10 / 19, about 142 degrees; SWEEP being float keeps the
        // division from truncating.
        canvas.drawArc(ring, START_ANGLE, SWEEP * progress / MAX, false, arc);
        canvas.drawCircle(cx, cy, radius * 0.72f, face);
        // The pointer dot sits halfway out, on the face circle, at the same angle as the end of
        // the filled arc.
        double pointer = Math.toRadians(START_ANGLE + SWEEP * progress / MAX);
        canvas.drawCircle(cx + (float) Math.cos(pointer) * radius * 0.5f,
                cy + (float) Math.sin(pointer) * radius * 0.5f, radius * 0.09f, dial);
        text.setTextSize(size * 0.11f);
        // The label sits in the open gap at the bottom, with its baseline a third of the text size
        // below the ring's lowest point.
        canvas.drawText(label, cx, cy + radius + text.getTextSize() / 3, text);
    }

    public interface OnProgressChangedListener {
        void onProgressChanged(int value);
    }
}
