/*
 * Stand-in for the MPAndroidChart library, which no registry serves: only the members that the
 * meter calls, with a line chart that really keeps and draws its entries.
 */
package com.github.mikephil.charting.components;

/** What the x and y axes share. */
public class AxisBase {
    public void setTextColor(int color) {
    }

    public void setDrawGridLines(boolean enabled) {
    }

    public void setEnabled(boolean enabled) {
    }
}
