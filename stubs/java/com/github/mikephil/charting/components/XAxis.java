/*
 * Stand-in for the MPAndroidChart library, which no registry serves: only the members that the
 * meter calls, with a line chart that really keeps and draws its entries.
 */
package com.github.mikephil.charting.components;

public class XAxis extends AxisBase {
    public void setAxisLineWidth(float width) {
    }

    public void setAvoidFirstLastClipping(boolean enabled) {
    }

    public void setSpaceBetweenLabels(int characters) {
    }
}
