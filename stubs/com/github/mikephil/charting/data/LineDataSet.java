// Stand-in for the chart library (a renderer, not rebuilt here): it keeps what it is given so it
// can be read back, and draws nothing.
package com.github.mikephil.charting.data;

import android.content.Context;

import com.github.mikephil.charting.formatter.IValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet;

import java.util.ArrayList;
import java.util.List;

public class LineDataSet implements ILineDataSet {
    private final List<Entry> values;
    private final String label;
    private int[] colors = new int[0];
    private int[] circleColors = new int[0];
    private float circleRadius;
    private float valueTextSize;
    private float lineWidth;
    private IValueFormatter valueFormatter;
    private boolean drawValues = true;

    /** Keeps the caller's list itself, so entries it adds later are part of the set; null gives an empty one. */
    public LineDataSet(List<Entry> values, String label) {
        this.values = values != null ? values : new ArrayList<Entry>();
        this.label = label;
    }

    /** Takes colour resource ids and keeps the colours they name. */
    public void setColors(int[] colorIds, Context context) {
        colors = resolve(colorIds, context);
    }

    public void setCircleColors(int[] colorIds, Context context) {
        circleColors = resolve(colorIds, context);
    }

    private static int[] resolve(int[] colorIds, Context context) {
        int[] resolved = new int[colorIds.length];
        for (int i = 0; i < colorIds.length; i++) {
            resolved[i] = context.getResources().getColor(colorIds[i], null);
        }
        return resolved;
    }

    public void setCircleRadius(float radius) {
        circleRadius = radius;
    }

    public void setValueTextSize(float size) {
        valueTextSize = size;
    }

    public void setLineWidth(float width) {
        lineWidth = width;
    }

    public void setValueFormatter(IValueFormatter formatter) {
        valueFormatter = formatter;
    }

    public IValueFormatter getValueFormatter() {
        return valueFormatter;
    }

    public void setDrawValues(boolean enabled) {
        drawValues = enabled;
    }

    public boolean isDrawValuesEnabled() {
        return drawValues;
    }

    /** Nothing is cached from the entries, so there is nothing to recompute. */
    public void notifyDataSetChanged() {
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public int getEntryCount() {
        return values.size();
    }

    @Override
    public Entry getEntryForIndex(int index) {
        return values.get(index);
    }
}
