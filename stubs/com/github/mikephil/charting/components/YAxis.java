// Stand-in for the chart library (a renderer, not rebuilt here): it keeps what it is given so it
// can be read back, and draws nothing.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {
}
