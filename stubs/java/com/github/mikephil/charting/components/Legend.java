/*
 * Stand-in for the MPAndroidChart library, which no registry serves: only the members that the
 * meter calls, with a line chart that really keeps and draws its entries.
 */
package com.github.mikephil.charting.components;

public class Legend {
    public enum LegendForm {
        LINE
    }

    public void setForm(LegendForm form) {
    }

    public void setTextColor(int color) {
    }
}
