package com.dm.apps.sound.meter;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A horizontal bar filled to the fraction of its width that the level gives, from 0 to 1.
 */
public class BarLevelDrawable extends View {
    private final Paint mPaint = new Paint();
    private double mLevel;

    public BarLevelDrawable(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(Color.GREEN);
    }

    public void setLevel(double level) {
        mLevel = level;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        double fill = Math.max(0, Math.min(1, mLevel));
        canvas.drawRect(0, 0, (float) (getWidth() * fill), getHeight(), mPaint);
    }
}
