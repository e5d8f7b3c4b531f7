/*
 * Stand-in for the MPAndroidChart library, which no registry serves: only the members that the
 * meter calls, with a line chart that really keeps and draws its entries.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x-values of a chart and its data sets, with the min, max and sum of all their entries. */
public class LineData {
    private final List<String> mXVals = new ArrayList<String>();
    private final List<LineDataSet> mDataSets = new ArrayList<LineDataSet>();
    private float mYMin = Float.MAX_VALUE;
    private float mYMax = -Float.MAX_VALUE;
    private double mYSum;
    private int mYCount;

    public List<LineDataSet> getDataSets() {
        return mDataSets;
    }

    public void addXValue(String xVal) {
        mXVals.add(xVal);
    }

    public int getXValCount() {
        return mXVals.size();
    }

    /** The data set at that index, or null where there is none. */
    public LineDataSet getDataSetByIndex(int index) {
        return index >= 0 && index < mDataSets.size() ? mDataSets.get(index) : null;
    }

    public void addDataSet(LineDataSet set) {
        mDataSets.add(set);
        for (Entry e : set.getEntries()) {
            include(e);
        }
    }

    public void addEntry(Entry e, int dataSetIndex) {
        mDataSets.get(dataSetIndex).getEntries().add(e);
        include(e);
    }

    private void include(Entry e) {
        mYMin = Math.min(mYMin, e.getVal());
        mYMax = Math.max(mYMax, e.getVal());
        mYSum += e.getVal();
        mYCount++;
    }

    /** The lowest value of all entries, 0 while there is none. */
    public float getYMin() {
        return mYCount == 0 ? 0f : mYMin;
    }

    /** The highest value of all entries, 0 while there is none. */
    public float getYMax() {
        return mYCount == 0 ? 0f : mYMax;
    }

    /** The mean of all entries, 0 while there is none. */
    public float getAverage() {
        return mYCount == 0 ? 0f : (float) (mYSum / mYCount);
    }

    public void setValueTextColor(int color) {
    }
}
