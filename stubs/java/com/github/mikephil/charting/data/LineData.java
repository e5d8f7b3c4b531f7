/*
 * Stand-in for the MPAndroidChart library, which no registry serves: only the members that the
 * meter calls, with a line chart that really keeps and draws its entries.
 */
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** The x-values of a chart and its data sets. */
public class LineData {
    private final List<String> mXVals = new ArrayList<String>();
    private final List<LineDataSet> mDataSets = new ArrayList<LineDataSet>();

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
    }

    public void addEntry(Entry e, int dataSetIndex) {
        mDataSets.get(dataSetIndex).getEntries().add(e);
    }

    public void setValueTextColor(int color) {
    }
}
