/*
 * Stand-in for the MPAndroidChart library, which no registry serves: only the members that the
 * meter calls, with a line chart that really keeps and draws its entries.
 */
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;

/**
 * Draws each data set of its data as a line over the window of x indices that
 * setVisibleXRangeMaximum and moveViewToX pick, between the left axis' min and max values.
 */
public class LineChart extends View {
    private final Legend mLegend = new Legend();
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private LineData mData;
    private float mVisibleXRange = 50f;
    private float mLowestVisibleX;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setData(LineData data) {
        mData = data;
        invalidate();
    }

    public LineData getData() {
        return mData;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    /**
     * Only redraws in this stub; MPAndroidChart's notifyDataSetChanged also recomputes the data's
     * minimum, maximum and axis ranges.
     */
    public void notifyDataSetChanged() {
        invalidate();
    }

    public void setVisibleXRangeMaximum(float maxXRange) {
        mVisibleXRange = maxXRange;
        invalidate();
    }

    /** Scrolls so that the given x index is the first one shown. */
    public void moveViewToX(float xIndex) {
        mLowestVisibleX = Math.max(0f, xIndex);
        invalidate();
    }

    public float getYMin() {
        return mData == null ? 0f : mData.getYMin();
    }

    public float getYMax() {
        return mData == null ? 0f : mData.getYMax();
    }

    public float getAverage() {
        return mData == null ? 0f : mData.getAverage();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mData == null || mVisibleXRange <= 0) {
            return;
        }
        float min = mAxisLeft.getAxisMinValue();
        float span = mAxisLeft.getAxisMaxValue() - min;
        for (LineDataSet set : mData.getDataSets()) {
            Path path = new Path();
            boolean first = true;
            for (Entry e : set.getEntries()) {
                float x = (e.getXIndex() - mLowestVisibleX) / mVisibleXRange;
                if (x < 0 || x > 1) {
                    continue;
                }
                float y = getHeight() * (1 - (e.getVal() - min) / span);
                if (first) {
                    path.moveTo(x * getWidth(), y);
                    first = false;
                } else {
                    path.lineTo(x * getWidth(), y);
                }
            }
            mPaint.setColor(set.getColor());
            mPaint.setStrokeWidth(set.getLineWidth());
            canvas.drawPath(path, mPaint);
        }
    }

    /**
     * These setters ignore their arguments in this stub. In MPAndroidChart they set the
     * description, the no-data text, highlighting, touch, dragging, scaling, the grid background
     * and pinch zoom.
     */
    public void setDescription(String desc) {
    }

    public void setNoDataTextDescription(String text) {
    }

    public void setHighlightEnabled(boolean enabled) {
    }

    public void setTouchEnabled(boolean enabled) {
    }

    public void setDragEnabled(boolean enabled) {
    }

    public void setScaleEnabled(boolean enabled) {
    }

    public void setDrawGridBackground(boolean enabled) {
    }

    public void setPinchZoom(boolean enabled) {
    }
}
