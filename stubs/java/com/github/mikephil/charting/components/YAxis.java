/*
 * Stand-in for the MPAndroidChart library, which no registry serves: only the members that the
 * meter calls, with a line chart that really keeps and draws its entries.
 */
package com.github.mikephil.charting.components;

/** A y axis; the chart draws its lines between the axis' min and max values. */
public class YAxis extends AxisBase {
    public enum AxisDependency {
        LEFT
    }

    private float mAxisMinValue = 0f;
    private float mAxisMaxValue = 100f;

    public float getAxisMinValue() {
        return mAxisMinValue;
    }

    public void setAxisMinValue(float min) {
        mAxisMinValue = min;
    }

    public float getAxisMaxValue() {
        return mAxisMaxValue;
    }

    public void setAxisMaxValue(float max) {
        mAxisMaxValue = max;
    }

    public void setStartAtZero(boolean enabled) {
    }
}
