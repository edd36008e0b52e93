// Replacement for the chart library's bar entry: a value at an x index.
package com.github.mikephil.charting.data;

public class BarEntry {
    public final float val;
    public final int xIndex;

    public BarEntry(float val, int xIndex) {
        this.val = val;
        this.xIndex = xIndex;
    }
}
