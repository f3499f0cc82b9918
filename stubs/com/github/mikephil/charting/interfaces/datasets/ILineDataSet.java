// Stand-in for the chart library (a renderer, not rebuilt here): it keeps what it is given so it
// can be read back, and draws nothing.
package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.Entry;

public interface ILineDataSet {
    String getLabel();

    int getEntryCount();

    Entry getEntryForIndex(int index);
}
