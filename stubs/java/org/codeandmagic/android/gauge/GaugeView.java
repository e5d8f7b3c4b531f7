/*
 * Stand-in for the android-gauge library's GaugeView, which no registry serves: a dial from 0 to
 * 150 whose needle shows the target value.
 */
package org.codeandmagic.android.gauge;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class GaugeView extends View {
    private static final float MAX_VALUE = 150f;
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float mTargetValue;

    public GaugeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(6f);
    }

    public float getTargetValue() {
        return mTargetValue;
    }

    /**
     * In this stub the needle jumps straight to the new value on the next redraw, whereas the
     * library's GaugeView moves the needle toward the target gradually.
     */
    public void setTargetValue(float value) {
        mTargetValue = value;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy) - mPaint.getStrokeWidth();
        mPaint.setColor(Color.WHITE);
        canvas.drawArc(new RectF(cx - radius, cy - radius, cx + radius, cy + radius), START_ANGLE,
                SWEEP_ANGLE, false, mPaint);
        double angle = Math.toRadians(START_ANGLE
                + SWEEP_ANGLE * Math.max(0f, Math.min(MAX_VALUE, mTargetValue)) / MAX_VALUE);
        mPaint.setColor(Color.RED);
        canvas.drawLine(cx, cy, cx + (float) (radius * Math.cos(angle)),
                cy + (float) (radius * Math.sin(angle)), mPaint);
    }
}
