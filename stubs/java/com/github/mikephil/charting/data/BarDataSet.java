/* Stand-in for MPAndroidChart (not served by Maven Central): the bars of one series, with their colour. */
package com.github.mikephil.charting.data;

import com.github.mikephil.charting.interfaces.datasets.IBarDataSet;

import java.util.List;

public class BarDataSet implements IBarDataSet {
    private List<BarEntry> values;
    private final String label;
    private int color = 0xFF2F7CF6;

    public BarDataSet(List<BarEntry> values, String label) {
        this.values = values;
        this.label = label;
    }

    @Override
    public List<BarEntry> getValues() {
        return values;
    }

    public void setValues(List<BarEntry> values) {
        this.values = values;
    }

    @Override
    public int getColor() {
        return color;
    }

    public void setDrawIcons(boolean enabled) {
    }

    /** Bars are drawn in one colour: the start of the gradient. */
    public void setGradientColor(int startColor, int endColor) {
        color = startColor;
    }
}
